package com.jalrevo.moerfinance.topic.model;

/**
 * One entry of the topic feed (an article, or "dp" a commentary) in a topic, read with Gson.
 */
public class TopicContentItem {

    private String id;
    private String type;
    private String title;
    private String time;
    private String ts;
    private String uid;
    private String subjectName;
    private String img;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getTs() {
        return ts;
    }

    public String getUid() {
        return uid;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImg() {
        return img;
    }
}
