/*
 * Backs one watch-list row with thirteen stored fields plus a second set of accessor names that
 * read and write some of the same fields. Each pair of names maps onto one field, so whichever
 * setter runs last decides what every getter of that field returns. For example, setCode("A")
 * followed by setStockId("B") leaves getStockCode, getStockId and getCode all returning "B".
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

/**
 * A stock in a watch-list group with its latest quote. The names the list pages read (code, name,
 * price, change percent, market value, …) are the same values the group answer sets.
 */
public class PreferenceStockImpl implements com.jalrevo.moerfinance.i.dimen.PreferenceStock2 {

    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String stockName;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    private String currentPrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    /**
     * No other accessor name reaches changeValue; getChangePercent and getChangeText both read
     * changeRate instead.
     */
    private String changeValue;

    public String getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(String changeValue) {
        this.changeValue = changeValue;
    }

    private String changeRate;

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    private String subId;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    /**
     * Shared with isSuspended and setSuspended, so the value stored here is what isSuspended
     * reports.
     */
    private boolean stockStatus;

    public boolean isStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(boolean stockStatus) {
        this.stockStatus = stockStatus;
    }

    private String marketGross;

    public String getMarketGross() {
        return marketGross;
    }

    public void setMarketGross(String marketGross) {
        this.marketGross = marketGross;
    }

    /**
     * Shared with getMarketType and setMarketType; it is 0 until either setter runs.
     */
    private int stockType;

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    /**
     * The same flag that isTopic and setTopic use; it is false until either setter runs.
     */
    private boolean hot;

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Another name for stockCode: getStockId, getCode and getStockCode are one value, so setting
     * any of them to null clears all three.
     */
    public String getStockId() {
        return stockCode;
    }

    public void setStockId(String stockId) {
        this.stockCode = stockId;
    }

    public String getCode() {
        return stockCode;
    }

    public void setCode(String code) {
        this.stockCode = code;
    }

    public String getName() {
        return stockName;
    }

    public void setName(String name) {
        this.stockName = name;
    }

    public int getMarketType() {
        return stockType;
    }

    public void setMarketType(int marketType) {
        this.stockType = marketType;
    }

    public boolean isTopic() {
        return hot;
    }

    public void setTopic(boolean topic) {
        this.hot = topic;
    }

    public String getPrice() {
        return currentPrice;
    }

    public void setPrice(String price) {
        this.currentPrice = price;
    }

    public boolean isSuspended() {
        return stockStatus;
    }

    public void setSuspended(boolean suspended) {
        this.stockStatus = suspended;
    }

    /**
     * getChangePercent and getChangeText return the same changeRate field. For example,
     * setChangeText("+1.20%") makes getChangePercent and getChangeRate return "+1.20%" as well.
     */
    public String getChangePercent() {
        return changeRate;
    }

    public void setChangePercent(String changePercent) {
        this.changeRate = changePercent;
    }

    public String getChangeText() {
        return changeRate;
    }

    public void setChangeText(String changeText) {
        this.changeRate = changeText;
    }

    /**
     * Another name for marketGross, kept as text.
     */
    public String getMarketValue() {
        return marketGross;
    }

    public void setMarketValue(String marketValue) {
        this.marketGross = marketValue;
    }

    /**
     * prevClose, change and selected have no second names; change is a third field, apart from
     * changeRate and changeValue.
     */
    private String prevClose;

    public String getPrevClose() {
        return prevClose;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    private String change;

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    /**
     * Changed only through setSelected; no other accessor touches it, and it starts false.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
