package com.jalrevo.moerfinance.search.listener;

import com.jalrevo.moerfinance.search.model.CommentaryTopic;

/**
 * Told the commentary topic the user picked.
 */
public interface TopicSelectListener {

    void onTopicSelected(CommentaryTopic topic);
}
