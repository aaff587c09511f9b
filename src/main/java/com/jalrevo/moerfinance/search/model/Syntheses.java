/*
 * Carries a combined search answer with one list per kind of result: articles with dp, live rooms,
 * questions, stocks and users. Each list reuses the ListBean of that kind's own result class and
 * sits next to an int count for the kind. The lists are only read, while the counts also have
 * setters, so code can overwrite what the server sent.
 */
package com.jalrevo.moerfinance.search.model;

import java.util.List;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class Syntheses {

    private List<Articles.ListBean> articleAndDpList;
    /**
     * Each Record count is separate from its list. Nothing here keeps the two equal, so a count
     * may exceed the rows the list holds, for example 3 rows against a count of 25.
     */
    private int articleAndDpRecord;
    private List<LiveRooms.ListBean> liveList;
    private int liveRecord;
    /**
     * One liveType for the whole answer. LiveRooms.ListBean has its own liveType, which this value
     * does not fill.
     */
    private int liveType;
    private List<Questions.ListBean> questionList;
    private int questionRecord;
    private List<Stocks.ListBean> stockList;
    private int stockRecord;
    private List<Users.ListBean> userList;
    private int userRecord;

    /**
     * The list getters return Gson's lists as they are, or null when the key is missing.
     */
    public List<Articles.ListBean> getArticleAndDpList() {
        return articleAndDpList;
    }

    public int getArticleAndDpRecord() {
        return articleAndDpRecord;
    }

    public void setArticleAndDpRecord(int articleAndDpRecord) {
        this.articleAndDpRecord = articleAndDpRecord;
    }

    public List<LiveRooms.ListBean> getLiveList() {
        return liveList;
    }

    public int getLiveRecord() {
        return liveRecord;
    }

    public void setLiveRecord(int liveRecord) {
        this.liveRecord = liveRecord;
    }

    public int getLiveType() {
        return liveType;
    }

    public List<Questions.ListBean> getQuestionList() {
        return questionList;
    }

    public int getQuestionRecord() {
        return questionRecord;
    }

    public void setQuestionRecord(int questionRecord) {
        this.questionRecord = questionRecord;
    }

    public List<Stocks.ListBean> getStockList() {
        return stockList;
    }

    public int getStockRecord() {
        return stockRecord;
    }

    public void setStockRecord(int stockRecord) {
        this.stockRecord = stockRecord;
    }

    public List<Users.ListBean> getUserList() {
        return userList;
    }

    public int getUserRecord() {
        return userRecord;
    }

    public void setUserRecord(int userRecord) {
        this.userRecord = userRecord;
    }
}
