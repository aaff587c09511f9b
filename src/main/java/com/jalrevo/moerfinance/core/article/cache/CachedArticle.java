package com.jalrevo.moerfinance.core.article.cache;

import com.google.gson.annotations.SerializedName;
import com.jalrevo.moerfinance.core.article.ArticleOrder;

/**
 * An article of the stock-view lists kept in StockCache: the article with its position in the
 * list, the author's yield on the stock, how long the stock was held and the badges it shows.
 */
public class CachedArticle extends ArticleOrder {

    @SerializedName("sequence_id")
    private String sequenceId;
    @SerializedName("income_rate")
    private String incomeRate;
    @SerializedName("hold_time")
    private String holdTime;
    @SerializedName("is_star")
    private boolean star;
    @SerializedName("is_crown")
    private boolean crown;
    @SerializedName("crown_text")
    private String crownText;
    @SerializedName("no_incoming")
    private boolean noIncoming;

    public String getSequenceId() {
        return sequenceId;
    }

    public String getIncomeRate() {
        return incomeRate;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public boolean isStar() {
        return star;
    }

    public boolean isCrown() {
        return crown;
    }

    public String getCrownText() {
        return crownText;
    }

    public boolean isNoIncoming() {
        return noIncoming;
    }
}
