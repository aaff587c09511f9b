/*
 * Holds one research-service message as seven Strings with plain getters and setters. Each value
 * is stored and returned as given, and a field that is never set stays null.
 */
package com.jalrevo.moerfinance.core.research;

/**
 * A message of the research service list: which service sent it, its type and source, the text,
 * the picture and, for article messages, the article it opens.
 */
public class ResearchServiceMessage {

    /**
     * Free text; no set of allowed message or source types is checked here.
     */
    private String messageType;
    private String sourceType;
    private String articleId;
    private String serviceName;
    private String content;
    private String imageUrl;
    /**
     * Kept as text and not parsed. Sorting messages by this string follows time order only if its
     * format happens to sort that way.
     */
    private String time;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
