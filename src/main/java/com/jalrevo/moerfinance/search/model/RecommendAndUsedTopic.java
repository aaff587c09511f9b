package com.jalrevo.moerfinance.search.model;

import java.util.List;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class RecommendAndUsedTopic {

    private List<CommentaryTopic> recommendedTopicList;
    private List<CommentaryTopic> usedTopicList;

    public List<CommentaryTopic> getRecommendedTopicList() {
        return recommendedTopicList;
    }

    public List<CommentaryTopic> getUsedTopicList() {
        return usedTopicList;
    }
}
