/*
 * Loads one page of question search results and hands the view the full list to show. The caller
 * passes the pager and the questions already shown. The presenter asks the model for the pager's
 * page with the question type, then builds a new list: old plus received rows for later pages, or
 * the received rows alone for page 0. The keyword field remembers the latest request so that
 * answers for an earlier keyword are dropped.
 */
package com.jalrevo.moerfinance.search.holder.questions;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Questions;
import com.jalrevo.moerfinance.search.model.Syntheses;

import java.util.ArrayList;
import java.util.List;

/**
 * Q&amp;A tab: page 0 replaces the list (with the loading state), later pages are appended.
 */
public class QuestionPresenterImpl extends SearchContract.QuestionsPresenter {

    private final SearchModel model;

    private String keyword;

    public QuestionPresenterImpl(SearchModel model) {
        this.model = model;
    }

    @Override
    public void loadQuestions(String keyword, final PageCounter pager, final List<Questions.ListBean> questions) {
        this.keyword = keyword;
        final int page = pager.getPage();
        if (page == 0 && presenterView != null) {
            presenterView.hideEmptyHint();
            presenterView.showLoading();
        }
        model.search(keyword, SearchModel.TYPE_QUESTION, page, pager.getPageSize(), 0).subscribe(new ResponseSubscriber<Syntheses>(this) {
            @Override
            public void onSuccess(Syntheses result) {
                // The keyword here is this call's parameter; if another loadQuestions has run
                // since, the field differs and the stale answer is ignored.
                if (presenterView == null || !keyword.equals(QuestionPresenterImpl.this.keyword)) {
                    return;
                }
                List<Questions.ListBean> received = result.getQuestionList() == null ? new ArrayList<Questions.ListBean>() : result.getQuestionList();
                List<Questions.ListBean> all = new ArrayList<>();
                if (page > 0 && questions != null) {
                    all.addAll(questions);
                }
                // Example: page 2 with 20 questions shown and nothing received rolls the pager
                // back and shows the same 20 again.
                if (received.isEmpty() && page > 0) {
                    pager.rollback();
                }
                all.addAll(received);
                if (all.isEmpty()) {
                    presenterView.hideLoading();
                    presenterView.showContent();
                } else {
                    presenterView.showData(result.getQuestionRecord(), all);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (presenterView != null) {
                    // A failed later page keeps the list on screen and only rolls the pager back;
                    // a failed first page shows the empty hint.
                    if (page > 0) {
                        pager.rollback();
                    } else {
                        presenterView.hideLoading();
                        presenterView.showContent();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    presenterView.finishRefresh();
                }
            }
        });
    }
}
