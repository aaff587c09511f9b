/*
 * Holds three values with plain getters and setters and no checks: a display flag and two article
 * counts. The counts are kept as strings, so each can be null, empty or any text the setter
 * receives. Nothing here converts them to numbers.
 */
package com.jalrevo.moerfinance.core.attention;

/**
 * The user's article counts on the attention page: whether they show, all articles and purchased
 * ones.
 */
public class AttentionDetail {
    private boolean flagDisplay;
    private String articleCountAll;
    private String articleCountPurchased;

    public boolean isFlagDisplay() {
        return flagDisplay;
    }

    public void setFlagDisplay(boolean flagDisplay) {
        this.flagDisplay = flagDisplay;
    }

    public String getArticleCountAll() {
        return articleCountAll;
    }

    public void setArticleCountAll(String articleCountAll) {
        this.articleCountAll = articleCountAll;
    }

    public String getArticleCountPurchased() {
        return articleCountPurchased;
    }

    public void setArticleCountPurchased(String articleCountPurchased) {
        this.articleCountPurchased = articleCountPurchased;
    }
}
