package com.jalrevo.moerfinance.ask.questionandanswererlist;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.ask.questionandanswererlist.mvp.QuestionListResult.QuestionItem;
import com.jalrevo.moerfinance.framework.MvpContract;

import java.util.List;

/**
 * The answered questions list of the Q&A hub.
 */
public interface QuestionAndAnswerContract {

    interface View extends MvpContract.MvpView<Presenter> {

        void setQuestions(List<QuestionItem> data);

        void completeRefreshDelayed();
    }

    abstract class Presenter extends MvpContract.BasePresenter<View> {

        /**
         * Loads the page the pager points at and shows it after the questions already listed
         * (in place of them on the first page).
         */
        public abstract void loadQuestions(ArticleDraft pager, List<QuestionItem> loaded);
    }
}
