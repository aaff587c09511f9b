/*
 * Presenter side of the topic-list contract: asks for the topics of one category.
 */
package com.jalrevo.moerfinance.topic.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

public abstract class TopicListPresenter extends MvpContract.BasePresenter<TopicListView> {

    public abstract void loadTopics(String category);
}
