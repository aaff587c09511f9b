/*
 * Holds one stock named in an article: code, name, prices, change figures, bull and operate modes,
 * state values and the list of recorded operations. Prices, rates and yields stay as strings as
 * received, while modes, states and statuses are ints that default to 0 until set. Equality and
 * hashing use the stock code alone, so two instances with the same code count as one in sets, map
 * keys and list contains or remove, even when their other fields differ.
 */
package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;
import com.jalrevo.moerfinance.core.callback.StockOperate;

public class ArticleStock {
    private int bull;

    public int getBull() {
        return bull;
    }

    private int bullMode;

    public int getBullMode() {
        return bullMode;
    }

    /**
     * Buy price, original operate and original state, empty info and several other fields have
     * getters but no setters here.
     */
    private String buyPrice;

    public String getBuyPrice() {
        return buyPrice;
    }

    private String changePercent;

    public String getChangePercent() {
        return changePercent;
    }

    private String changeRate;

    public String getChangeRate() {
        return changeRate;
    }

    private String currentPrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    private String lookOnText;

    public String getLookOnText() {
        return lookOnText;
    }

    private int operate;

    public int getOperate() {
        return operate;
    }

    private int operateStatus;

    public int getOperateStatus() {
        return operateStatus;
    }

    /**
     * Stays null until setOperateRecords runs. getOperates returns the stored list itself, so
     * callers that change it change this stock's list.
     */
    private ArrayList<StockOperate> operates;

    public ArrayList<StockOperate> getOperates() {
        return operates;
    }

    private int originalOperate;

    public int getOriginalOperate() {
        return originalOperate;
    }

    private int originalState;

    public int getOriginalState() {
        return originalState;
    }

    private String preOperate;

    public String getPreOperate() {
        return preOperate;
    }

    private String preOperateBull;

    public String getPreOperateBull() {
        return preOperateBull;
    }

    private String preOperatePrice;

    public String getPreOperatePrice() {
        return preOperatePrice;
    }

    /**
     * This field is separate from preOperatePrice above despite the similar name.
     * setPreoperatePrice writes only this one, so getPreOperatePrice never sees that value.
     */
    private String preoperatePrice;

    public String getPreoperatePrice() {
        return preoperatePrice;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    /**
     * savedState and selectedState are strings while state is an int. Each has its own setter and
     * none is derived from another.
     */
    private String savedState;

    public String getSavedState() {
        return savedState;
    }

    private String selectedState;

    public String getSelectedState() {
        return selectedState;
    }

    private int state;

    public int getState() {
        return state;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    private String statusLevel;

    public String getStatusLevel() {
        return statusLevel;
    }

    /**
     * This is the only field that equals and hashCode read. If it changes while the stock is a
     * HashSet element or HashMap key, the entry stays in the bucket for its old hash and can no
     * longer be found.
     */
    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    /** One stock of an article's list is the same stock as another of its code (the stock list skips a stock it has). */
    @Override
    public boolean equals(Object o) {
        // The null check on this side comes first, so a stock whose code is null matches no stock.
        // Example: two stocks coded "600000" are equal whatever their names or prices.
        return o instanceof ArticleStock && stockCode != null && stockCode.equals(((ArticleStock) o).stockCode);
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0. Equal codes give equal hashes, which keeps this consistent with
        // equals.
        return stockCode == null ? 0 : stockCode.hashCode();
    }

    private int stockInfoType;

    public int getStockInfoType() {
        return stockInfoType;
    }

    private String stockName;

    public String getStockName() {
        return stockName;
    }

    private String stockNo;

    public String getStockNo() {
        return stockNo;
    }

    private int tradeMode;

    public int getTradeMode() {
        return tradeMode;
    }

    private String yield;

    public String getYield() {
        return yield;
    }

    private boolean emptyInfo;

    public boolean isEmptyInfo() {
        return emptyInfo;
    }

    private boolean lookOn;

    public boolean isLookOn() {
        return lookOn;
    }

    public void setBull(int bull) {
        this.bull = bull;
    }

    /**
     * bullLevel, bullText, changeMode, displayType, hostCost, pubTimePrice, stockBull and
     * totalYield have setters only, so this class stores them but never reads them back.
     */
    private int bullLevel;

    public void setBullLevel(int bullLevel) {
        this.bullLevel = bullLevel;
    }

    public void setBullMode(int bullMode) {
        this.bullMode = bullMode;
    }

    private String bullText;

    public void setBullText(String bullText) {
        this.bullText = bullText;
    }

    private String changeMode;

    public void setChangeMode(String changeMode) {
        this.changeMode = changeMode;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    /** The stock's change since the article named it (change_precent): the yield the stock rows show. */
    public void setChangePrecent(String changePrecent) {
        this.yield = changePrecent;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    private int displayType;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    private String hostCost;

    public void setHostCost(String hostCost) {
        this.hostCost = hostCost;
    }

    public void setLookOn(boolean lookOn) {
        this.lookOn = lookOn;
    }

    /** The parser's name for the operations that getOperates gives. */
    public void setOperateRecords(ArrayList<StockOperate> operateRecords) {
        this.operates = operateRecords;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    /**
     * This field is separate from preOperate, which getPreOperate reads. setPreoperate fills only
     * this field.
     */
    private String preoperate;

    public void setPreoperate(String preoperate) {
        this.preoperate = preoperate;
    }

    public void setPreoperatePrice(String preoperatePrice) {
        this.preoperatePrice = preoperatePrice;
    }

    private String pubTimePrice;

    public void setPubTimePrice(String pubTimePrice) {
        this.pubTimePrice = pubTimePrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int stockBull;

    public void setStockBull(int stockBull) {
        this.stockBull = stockBull;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockInfoType(int stockInfoType) {
        this.stockInfoType = stockInfoType;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public void setStockStatus(int stockStatus) {
        // setStatus and setStockStatus write the same status field, so whichever is called last
        // decides the value.
        this.status = stockStatus;
    }

    private String totalYield;

    public void setTotalYield(String totalYield) {
        this.totalYield = totalYield;
    }
    public void setSavedState(String savedState) {
        this.savedState = savedState;
    }

    public void setSelectedState(String selectedState) {
        this.selectedState = selectedState;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatusLevel(String statusLevel) {
        this.statusLevel = statusLevel;
    }
}
