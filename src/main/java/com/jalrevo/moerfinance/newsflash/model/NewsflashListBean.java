package com.jalrevo.moerfinance.newsflash.model;

import java.util.List;

/**
 * A page of newsflashes and the times of its first and last one (the paging cursors).
 */
public class NewsflashListBean {

    private String firstTime;
    private String lastTime;
    private List<Newsflash> newsflashList;

    public NewsflashListBean() {
    }

    public NewsflashListBean(String firstTime, String lastTime, List<Newsflash> newsflashList) {
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.newsflashList = newsflashList;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public List<Newsflash> getNewsflashList() {
        return newsflashList;
    }
}
