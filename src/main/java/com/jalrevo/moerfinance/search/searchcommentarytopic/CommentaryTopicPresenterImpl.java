/*
 * Searches topics by keyword through SearchModel and passes the answer to the attached view,
 * dropping answers that belong to older keywords.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;

import java.util.List;

public class CommentaryTopicPresenterImpl extends CommentaryTopicContract.CommentaryTopicPresenter {

    private static final String TAG = "CommentaryTopicPresenter";

    private final SearchModel model;

    /**
     * The latest keyword asked for. Earlier requests are not cancelled and can answer after a
     * later one, so each answer is checked against this field.
     */
    private String keyword;

    public CommentaryTopicPresenterImpl(SearchModel model) {
        this.model = model;
    }

    @Override
    public void searchTopics(String keyword) {
        // This is set before subscribing, so an answer that arrives synchronously still matches.
        this.keyword = keyword;
        model.searchTopics(keyword).subscribe(new ResponseSubscriber<List<CommentaryTopic>>(this) {
            @Override
            public void onSuccess(List<CommentaryTopic> topics) {
                // For example, searching "a" then "ab" leaves this.keyword as "ab". When the
                // answer for "a" arrives, its parameter "a" differs and that list is dropped.
                if (presenterView != null && keyword.equals(CommentaryTopicPresenterImpl.this.keyword)) {
                    presenterView.showTopics(topics);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Failures are only logged. The view keeps what it showed before.
                Logger.error(TAG, "searchTopics failed: " + e);
            }
        });
    }
}
