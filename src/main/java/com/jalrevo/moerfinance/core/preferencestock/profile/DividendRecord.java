package com.jalrevo.moerfinance.core.preferencestock.profile;

/**
 * One row of a stock's dividend table: three columns as the server sends them (the left, middle
 * and right texts of the row).
 */
public class DividendRecord {

    private String column0;

    private String column1;

    private String column2;

    public void setColumn0(String column0) {
        this.column0 = column0;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }

    public String getLeftText() {
        return column0;
    }

    public String getMiddleText() {
        return column1;
    }

    public String getRightText() {
        return column2;
    }
}
