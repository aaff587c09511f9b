/*
 * A mutable bean for one entry of the home stock pool card, split into a stock part (code, name,
 * price, change, trend, core logic) and an author part (portrait, name, fans, introductions).
 * Every field starts as null or 0 and is filled through setters, and no setter checks its input.
 * Price and change are kept as display text, so they are shown as given rather than computed here.
 */
package com.jalrevo.moerfinance.core.homepage.model;

/**
 * One entry of the home page stock pool card: the stock, its quote and trend, the core logic and
 * the author who picked it.
 */
public class StockPoolItem {

    private String stockCode;
    private String stockName;
    private String incomeTitle;
    private String time;
    private String price;
    private String change;
    /** above zero rising, below zero falling, zero flat */
    private int trend;
    private String coreLogic;
    private String portraitUrl;
    private String authorName;
    /**
     * Kept as text, so any formatting of the count comes from whoever sets it.
     */
    private String fansNumber;
    private String introduction;
    private String incomeIntroduction;

    public String getStockCode() { return stockCode; }
    public void setStockCode(String stockCode) { this.stockCode = stockCode; }
    public String getStockName() { return stockName; }
    public void setStockName(String stockName) { this.stockName = stockName; }
    public String getIncomeTitle() { return incomeTitle; }
    public void setIncomeTitle(String incomeTitle) { this.incomeTitle = incomeTitle; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getChange() { return change; }
    public void setChange(String change) { this.change = change; }
    public int getTrend() { return trend; }
    /**
     * Only the sign matters under the rule on the field; e.g. 3 and 1 both mean rising.
     */
    public void setTrend(int trend) { this.trend = trend; }
    public String getCoreLogic() { return coreLogic; }
    public void setCoreLogic(String coreLogic) { this.coreLogic = coreLogic; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getFansNumber() { return fansNumber; }
    public void setFansNumber(String fansNumber) { this.fansNumber = fansNumber; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getIncomeIntroduction() { return incomeIntroduction; }
    public void setIncomeIntroduction(String incomeIntroduction) { this.incomeIntroduction = incomeIntroduction; }
}
