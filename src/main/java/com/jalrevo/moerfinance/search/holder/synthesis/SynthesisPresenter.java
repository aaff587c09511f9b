/*
 * Drives the overall search tab through two calls. search resets the pager to page 0, shows the
 * loading state and asks for every result type at once, then gives the view the whole result plus
 * its article list. loadMoreArticles then asks the article type for the pager's page and re-sends
 * the shown articles with the new ones appended. Only search updates the keyword field, so a
 * load-more answer is kept only while its keyword matches the last search.
 */
package com.jalrevo.moerfinance.search.holder.synthesis;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Articles;
import com.jalrevo.moerfinance.search.model.Syntheses;

import java.util.ArrayList;
import java.util.List;

/**
 * Overall tab: the first page of every result type, then more articles page by page.
 */
public class SynthesisPresenter extends SearchContract.Presenter {

    private final SearchModel model;

    private String keyword;

    public SynthesisPresenter(SearchModel model) {
        this.model = model;
    }

    private SearchContract.View2 view() {
        return (SearchContract.View2) presenterView;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public void search(String keyword, final PageCounter pager) {
        this.keyword = keyword;
        // With no view attached nothing is requested, though the keyword is still stored.
        if (presenterView == null) {
            return;
        }
        pager.setPage(0);
        view().hideEmpty();
        view().showLoading();
        model.search(keyword, SearchModel.TYPE_ALL, 0, pager.getPageSize(), 0).subscribe(new ResponseSubscriber<Syntheses>(this) {
            @Override
            public void onSuccess(Syntheses result) {
                if (presenterView == null || !keyword.equals(SynthesisPresenter.this.keyword)) {
                    return;
                }
                // The empty hint appears only when all five lists are null or empty; finding any
                // one type shows the overall result.
                if (isEmpty(result.getArticleAndDpList()) && isEmpty(result.getStockList()) && isEmpty(result.getLiveList())
                        && isEmpty(result.getUserList()) && isEmpty(result.getQuestionList())) {
                    view().hideLoading();
                    view().showContent();
                    return;
                }
                view().showSynthesis(result);
                // A null article list becomes an empty one, so this call never hands showArticles
                // null.
                view().showArticles(result.getArticleAndDpList() == null ? new ArrayList<Articles.ListBean>() : result.getArticleAndDpList());
            }

            @Override
            public void onFailure(Throwable e) {
                if (presenterView != null) {
                    view().hideLoading();
                    view().showContent();
                }
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    view().finishRefresh();
                }
            }
        });
    }

    @Override
    public void loadMoreArticles(String keyword, final PageCounter pager, final List<Articles.ListBean> articles) {
        model.search(keyword, SearchModel.TYPE_ARTICLE, pager.getPage(), pager.getPageSize(), 0).subscribe(new ResponseSubscriber<Syntheses>(this) {
            @Override
            public void onSuccess(Syntheses result) {
                if (presenterView == null || !keyword.equals(SynthesisPresenter.this.keyword)) {
                    return;
                }
                List<Articles.ListBean> all = new ArrayList<>();
                if (articles != null) {
                    all.addAll(articles);
                }
                // An empty or missing page rolls the pager back and re-sends the articles already
                // shown, unchanged.
                if (isEmpty(result.getArticleAndDpList())) {
                    pager.rollback();
                } else {
                    all.addAll(result.getArticleAndDpList());
                }
                view().showArticles(all);
            }

            @Override
            public void onFailure(Throwable e) {
                // Rolls the pager back whether or not a view is attached; no view method is called
                // on failure.
                pager.rollback();
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    view().finishRefresh();
                }
            }
        });
    }
}
