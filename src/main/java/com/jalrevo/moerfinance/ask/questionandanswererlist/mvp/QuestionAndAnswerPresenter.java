/*
 * Asks the repository for one page of answered questions and hands the view the full list to show.
 * On page 1 the view gets just the new page; on later pages it gets the items already loaded
 * followed by the new page. If a later page fails, the pager steps back one page. When the call
 * finishes, the view is told to end its refresh.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist.mvp;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.ask.questionandanswererlist.QuestionAndAnswerContract;
import com.jalrevo.moerfinance.ask.questionandanswererlist.mvp.QuestionListResult.QuestionItem;
import com.jalrevo.moerfinance.core.ask.manager.AskRepository;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the answered questions page by page through the repository.
 */
public class QuestionAndAnswerPresenter extends QuestionAndAnswerContract.Presenter {

    private static final String TAG = "QuestionAndAnswerPresenter";

    private final AskRepository repository;

    public QuestionAndAnswerPresenter(AskRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadQuestions(final ArticleDraft pager, final List<QuestionItem> loaded) {
        // Page 0 or below also counts as the first page, so the loaded items are dropped and
        // nothing is stepped back on failure.
        final boolean firstPage = pager.getPage() <= 1;
        repository.getQuestions(pager.getPage(), pager.getPageSize())
                .subscribe(new ResponseSubscriber<QuestionListResult>(this) {
                    @Override
                    public void onSuccess(QuestionListResult result) {
                        // The view may have been detached while the request ran; in that case the
                        // result is dropped.
                        if (presenterView == null) {
                            return;
                        }
                        // A new list is built so the caller's loaded list is left unchanged; e.g.
                        // on page 3 with 40 items loaded and 20 returned, the view gets 60 items.
                        List<QuestionItem> questions = new ArrayList<>();
                        if (!firstPage && loaded != null) {
                            questions.addAll(loaded);
                        }
                        questions.addAll(result.getList());
                        presenterView.setQuestions(questions);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Logger.error(TAG, "loadQuestions failed: " + e);
                        // the page that failed is asked for again on the next pull
                        if (!firstPage) {
                            pager.previousPage();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skipped when no view is attached any more.
                        if (presenterView != null) {
                            presenterView.completeRefreshDelayed();
                        }
                    }
                });
    }
}
