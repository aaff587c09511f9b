/*
 * Holds a product, with its code, name, two further codes, sort number and change ratio, paired
 * with one stock's code, name, price and change ratio. Every value is stored as given, without
 * checks. Strings read as null and numbers as 0 until they are set.
 */
package com.jalrevo.moerfinance.core.preferencestock.model;

public class AnalysisItem {

    private String prodCode;

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    private String prodName;

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    private String hqTypeCode;

    public String getHqTypeCode() {
        return hqTypeCode;
    }

    public void setHqTypeCode(String hqTypeCode) {
        this.hqTypeCode = hqTypeCode;
    }

    private String hsCode;

    public String getHsCode() {
        return hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    /**
     * The value is only stored, since nothing here sorts by it, and an unset value reads as 0, the
     * same as an explicit 0.
     */
    private int sortNo;

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * This is distinct from stockChangeRatio, and this class never links the two values.
     */
    private double changeRatio;

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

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

    /**
     * The price is a plain double with no rounding applied, and a reading of 0 can mean either
     * unset or a zero price, which this class cannot tell apart.
     */
    private double stockPrice;

    public double getStockPrice() {
        return stockPrice;
    }

    public void setStockPrice(double stockPrice) {
        this.stockPrice = stockPrice;
    }

    private double stockChangeRatio;

    public double getStockChangeRatio() {
        return stockChangeRatio;
    }

    public void setStockChangeRatio(double stockChangeRatio) {
        this.stockChangeRatio = stockChangeRatio;
    }
}
