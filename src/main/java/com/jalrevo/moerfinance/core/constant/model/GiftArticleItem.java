package com.jalrevo.moerfinance.core.constant.model;

/**
 * One row of the gifted-articles list: the content's id and type (1 article, 9 question,
 * 13 course), its title, author, source and time, and the sortId that pages the list.
 */
public class GiftArticleItem {
    private String id;
    private int type;
    private String title;
    private String authorName;
    private String source;
    private String time;
    private String sortId;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getSortId() {
        return sortId;
    }
}
