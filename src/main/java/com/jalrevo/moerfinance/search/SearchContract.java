package com.jalrevo.moerfinance.search;

import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.search.model.Articles;
import com.jalrevo.moerfinance.search.model.LiveRooms;
import com.jalrevo.moerfinance.search.model.Questions;
import com.jalrevo.moerfinance.search.model.Stocks;
import com.jalrevo.moerfinance.search.model.Syntheses;
import com.jalrevo.moerfinance.search.model.Users;

import java.util.List;

/**
 * The tabs of the search screen and their presenters.
 */
public interface SearchContract {

    /**
     * Presenter of the overall and the stock tab; each one answers the calls of its own tab.
     */
    abstract class Presenter extends MvpContract.BasePresenter<MvpContract.MvpView> {

        /** Stock tab: the page of stocks after those shown. */
        public void searchStocks(String keyword, PageCounter pager, List<Stocks.ListBean> stocks) {
        }

        /** Overall tab: the first page of every result type. */
        public void search(String keyword, PageCounter pager) {
        }

        /** Overall tab: the page of articles after those shown. */
        public void loadMoreArticles(String keyword, PageCounter pager, List<Articles.ListBean> articles) {
        }
    }

    interface StockDataView extends MvpContract.MvpView<Presenter> {

        /** number: how many stocks match in all. */
        void showStocks(int number, List<Stocks.ListBean> stocks);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void hideEmpty();

        void finishRefresh();
    }

    interface View2 extends MvpContract.MvpView<Presenter> {

        void showSynthesis(Syntheses synthesis);

        void showArticles(List<Articles.ListBean> list);

        void showLoading();

        void hideLoading();

        /** Nothing matched: shows the empty hint. */
        void showContent();

        void hideEmpty();

        void finishRefresh();
    }

    abstract class SearchPresenter extends MvpContract.BasePresenter<SearchView> {

        public abstract void searchUsers(String keyword, PageCounter pager, List<Users.ListBean> users);
    }

    interface SearchView extends MvpContract.MvpView<SearchPresenter> {

        void showUsers(int page, List<Users.ListBean> users);

        void showContent();

        void hideContent();

        void showEmptyView();

        void hideEmptyView();

        void finishRefresh();
    }

    abstract class StudiosPresenter extends MvpContract.BasePresenter<StudiosView> {

        /**
         * listType 1 pages through studios, 2 through studio messages (after the last studio).
         */
        public abstract void loadStudios(String keyword, int listType, PageCounter pager, List<LiveRooms.ListBean> studios,
                                         List<LiveRooms.ListBean> messages);
    }

    interface StudiosView extends MvpContract.MvpView<StudiosPresenter> {

        /** headCount: how many studios match in all. */
        void showData(List<LiveRooms.ListBean> studios, List<LiveRooms.ListBean> messages, int headCount, int listType);

        void showLoading();

        void hideLoading();

        /** Nothing matched: shows the empty hint. */
        void showContent();

        void hideEmptyHint();

        void finishRefresh();
    }

    abstract class QuestionsPresenter extends MvpContract.BasePresenter<QuestionsView> {

        public abstract void loadQuestions(String keyword, PageCounter pager, List<Questions.ListBean> questions);
    }

    interface QuestionsView extends MvpContract.MvpView<QuestionsPresenter> {

        void showData(int headCount, List<Questions.ListBean> questions);

        void showLoading();

        void hideLoading();

        /** Nothing matched: shows the empty hint. */
        void showContent();

        void hideEmptyHint();

        void finishRefresh();
    }
}
