/*
 * View side of the topic-list contract, which the presenter calls with the loaded topics.
 */
package com.jalrevo.moerfinance.topic.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.topic.model.Topic;

import java.util.List;

/**
 * The topics of one category.
 */
public interface TopicListView extends MvpContract.MvpView<TopicListPresenter> {

    void showTopics(List<Topic> topics);
}
