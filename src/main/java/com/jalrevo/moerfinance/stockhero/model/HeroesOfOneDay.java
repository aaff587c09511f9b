/*
 * A Gson model of one home-list day plus per-day UI state. The two selected indexes are transient,
 * so Gson neither reads nor writes them, and each parsed day starts with both at 0.
 */
package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

/**
 * One trading day of the stock-hero home list; also keeps which tabs the user picked for it.
 */
public class HeroesOfOneDay {

    @SerializedName("trade_date")
    private String tradeDate;
    @SerializedName("top_content")
    private String topContent;
    /**
     * StockHeroPresenter sends this index with the trade date when it requests the day's stocks,
     * so each day remembers its own tab.
     */
    private transient int selectedIndividualIndex;
    /**
     * The same role for the departments request.
     */
    private transient int selectedSalesDepartmentIndex;

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTopContent() {
        return topContent;
    }

    public int getSelectedIndividualIndex() {
        return selectedIndividualIndex;
    }

    public void setSelectedIndividualIndex(int selectedIndividualIndex) {
        this.selectedIndividualIndex = selectedIndividualIndex;
    }

    public int getSelectedSalesDepartmentIndex() {
        return selectedSalesDepartmentIndex;
    }

    public void setSelectedSalesDepartmentIndex(int selectedSalesDepartmentIndex) {
        this.selectedSalesDepartmentIndex = selectedSalesDepartmentIndex;
    }
}
