/*
 * Fetches the topics of one category from TopicModel and hands the list to the attached view. Both
 * results arrive through a ResponseSubscriber bound to this presenter; a failure is only logged,
 * so the view gets no call in that case.
 */
package com.jalrevo.moerfinance.topic;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.topic.contract.TopicListPresenter;
import com.jalrevo.moerfinance.topic.model.Topic;

import java.util.List;

/**
 * Loads the topics of a category through the topic model.
 */
public class TopicListPresenterImpl extends TopicListPresenter {

    private static final String TAG = "TopicListPresenterImpl";

    private final TopicModel model = new TopicModel();

    @Override
    public void loadTopics(String category) {
        // The subscriber receives this presenter as its constructor argument.
        model.loadCategoryTopics(category).subscribe(new ResponseSubscriber<List<Topic>>(this) {
            @Override
            public void onSuccess(List<Topic> topics) {
                // The view may already be detached when the answer arrives, so the list is only
                // shown while presenterView is set.
                if (presenterView != null) {
                    presenterView.showTopics(topics);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The view is not told about the failure, so it keeps whatever it showed before.
                Logger.error(TAG, "loadTopics failed: " + e);
            }
        });
    }
}
