/*
 * Pairs two presenters with their views under the shared MVP base. One runs a keyword search and
 * hands its view a flat list. The other loads without arguments and hands its view one object
 * holding both the recommended and the used lists.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;
import com.jalrevo.moerfinance.search.model.RecommendAndUsedTopic;

import java.util.List;

/**
 * Picking the topic of a commentary: searching topics, or the recommended and recently used ones.
 */
public interface CommentaryTopicContract {

    abstract class CommentaryTopicPresenter extends MvpContract.BasePresenter<CommentaryTopicView> {

        /**
         * Each call replaces the previous keyword. The implementation shows only the answer for
         * the latest keyword.
         */
        public abstract void searchTopics(String keyword);
    }

    interface CommentaryTopicView extends MvpContract.MvpView<CommentaryTopicPresenter> {

        void showTopics(List<CommentaryTopic> topics);
    }

    abstract class RecommendedTopicPresenter extends MvpContract.BasePresenter<RecommendedTopicView> {

        public abstract void loadTopics();
    }

    interface RecommendedTopicView extends MvpContract.MvpView<RecommendedTopicPresenter> {

        void showTopics(RecommendAndUsedTopic topics);
    }
}
