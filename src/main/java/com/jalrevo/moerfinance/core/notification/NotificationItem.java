/*
 * Plain holder for one notification row, with eleven string fields and their accessors and no
 * logic. NotificationDataManager fills it with Gson. Since no field carries a name annotation,
 * Gson matches each JSON key to a field name exactly.
 */
package com.jalrevo.moerfinance.core.notification;

/**
 * One notification of the message centre lists: who sent it, what it is about (type, sub type and
 * code), the text, the time and the target it opens.
 */
public class NotificationItem {

    /**
     * A field whose key is missing from the JSON stays null, because Gson leaves absent fields at
     * their default value.
     */
    private String type;
    private String subType;
    private String code;
    /**
     * The answer must use the key "username" for Gson to fill this field, since it matches keys to
     * field names.
     */
    private String userId;
    private String username;
    private String portraitUrl;
    private String content;
    /**
     * Kept as the server's text; nothing in this class parses or formats it.
     */
    private String time;
    private String articleTitle;
    private String targetId;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the same username field as getUsername. Both getters read one value, and only
     * setUsername writes it.
     */
    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
