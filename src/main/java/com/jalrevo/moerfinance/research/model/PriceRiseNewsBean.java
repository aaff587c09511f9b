package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class PriceRiseNewsBean {

    private boolean collectFlag;
    private List<NewsListBean> newsList;

    public boolean isCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }
}
