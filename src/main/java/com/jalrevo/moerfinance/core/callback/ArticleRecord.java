/*
 * Holds an article's stock record as a mutable bean: display type, max-yield info, stock list and
 * total yield as text.
 */
package com.jalrevo.moerfinance.core.callback;

import java.util.ArrayList;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.MaxYieldInfo;

public class ArticleRecord {
    private String displayType;

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    private MaxYieldInfo maxYieldInfo;

    public MaxYieldInfo getMaxYieldInfo() {
        return maxYieldInfo;
    }

    /**
     * setStocks and setStockList assign this same field, so the later call wins and getStocks
     * returns that list by reference.
     */
    private ArrayList<ArticleStock> stocks;

    public ArrayList<ArticleStock> getStocks() {
        return stocks;
    }

    /**
     * Kept as the given string, with no parsing or link to the stocks' values.
     */
    private String totalYield;

    public String getTotalYield() {
        return totalYield;
    }

    private String activityArticle;

    public void setActivityArticle(String activityArticle) {
        this.activityArticle = activityArticle;
    }

    private String authorId;

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    private boolean bought;

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public void setMaxYieldInfo(MaxYieldInfo maxYieldInfo) {
        this.maxYieldInfo = maxYieldInfo;
    }

    /** The parser's name for the stocks that getStocks gives. */
    public void setStockList(ArrayList<ArticleStock> stockList) {
        this.stocks = stockList;
    }

    public void setStocks(ArrayList<ArticleStock> stocks) {
        this.stocks = stocks;
    }

    public void setTotalYield(String totalYield) {
        this.totalYield = totalYield;
    }
}
