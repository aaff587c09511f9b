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

    /*
     * A row of a stock list (a board's stocks, an index's ranking) is an array of seven columns:
     * 0 the price, 1 the name, 2 the change in percent, 3 the code, 4 the turnover rate in percent,
     * 5 the turnover, 6 the market. The lists read them by name.
     */

    public String getStockCode() {
        return column3;
    }

    public String getStockName() {
        return column1;
    }

    public String getPrice() {
        return String.valueOf(column0);
    }

    public double getChangeRate() {
        return column2;
    }

    public double getTurnoverRate() {
        return column4;
    }
}
