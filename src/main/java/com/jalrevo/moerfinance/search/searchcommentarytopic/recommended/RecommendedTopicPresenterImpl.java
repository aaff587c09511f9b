/*
 * Loads the recommended and the recently used topics through SearchModel in one request and hands
 * them to the attached view.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic.recommended;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.RecommendAndUsedTopic;
import com.jalrevo.moerfinance.search.searchcommentarytopic.CommentaryTopicContract;

public class RecommendedTopicPresenterImpl extends CommentaryTopicContract.RecommendedTopicPresenter {

    private static final String TAG = "RecommendedTopicPresenter";

    private final SearchModel model;

    public RecommendedTopicPresenterImpl(SearchModel model) {
        this.model = model;
    }

    @Override
    public void loadTopics() {
        // Each call subscribes anew. Every answer that arrives is shown, so the last answer to
        // arrive is what stays on screen.
        model.loadTopics().subscribe(new ResponseSubscriber<RecommendAndUsedTopic>(this) {
            @Override
            public void onSuccess(RecommendAndUsedTopic topics) {
                // The view may be detached by the time the request answers, so presenterView is
                // checked before use.
                if (presenterView != null) {
                    presenterView.showTopics(topics);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure only a log line is written. The view is not told and keeps whatever
                // it showed.
                Logger.error(TAG, "loadTopics failed: " + e);
            }
        });
    }
}
