package com.jalrevo.moerfinance.core.preferencestock;

import com.jalrevo.moerfinance.core.attention.AttentionItem;

import java.util.List;

/**
 * One entry of a stock's dynamics feed: the common feed item with the stock it is about, where
 * the stock appears in it, its label type and the other stocks it mentions.
 */
public class PreferenceStockApi extends AttentionItem {

    private String stockCode;

    private String stockName;

    private String stockAppearLocation;

    private String labelType;

    private List<PreferenceStockApi> otherStocks;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockAppearLocation() {
        return stockAppearLocation;
    }

    public void setStockAppearLocation(String stockAppearLocation) {
        this.stockAppearLocation = stockAppearLocation;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public List<PreferenceStockApi> getOtherStocks() {
        return otherStocks;
    }

    public void setOtherStocks(List<PreferenceStockApi> otherStocks) {
        this.otherStocks = otherStocks;
    }
}
