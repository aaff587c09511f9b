package com.jalrevo.moerfinance.core.preferencestock.model;

public class StockReport {

    private double column0;

    public double getColumn0() {
        return column0;
    }

    public void setColumn0(double column0) {
        this.column0 = column0;
    }

    private String column1;

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    private double column2;

    public double getColumn2() {
        return column2;
    }

    public void setColumn2(double column2) {
        this.column2 = column2;
    }

    private String column3;

    public String getColumn3() {
        return column3;
    }

    public void setColumn3(String column3) {
        this.column3 = column3;
    }

    private double column4;

    public double getColumn4() {
        return column4;
    }

    public void setColumn4(double column4) {
        this.column4 = column4;
    }

    private double column5;

    public double getColumn5() {
        return column5;
    }

    public void setColumn5(double column5) {
        this.column5 = column5;
    }

    private String column6;

    public String getColumn6() {
        return column6;
    }

    public void setColumn6(String column6) {
        this.column6 = column6;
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

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private double changeRate;

    public double getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(double changeRate) {
        this.changeRate = changeRate;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String currentPrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    private String turnoverRate;

    public String getTurnoverRate() {
        return turnoverRate;
    }

    public void setTurnoverRate(String turnoverRate) {
        this.turnoverRate = turnoverRate;
    }
}
