package com.jalrevo.moerfinance.search.model;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class CommentaryTopic {

    private String id;
    private String topicName;
    private String text;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
