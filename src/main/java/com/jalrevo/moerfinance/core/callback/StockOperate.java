/*
 * Pairs an income text with StockOperatePoint entries; lacking setters, both stay null until a
 * subclass or package class assigns them.
 */
package com.jalrevo.moerfinance.core.callback;

import java.util.ArrayList;

public class StockOperate {
    protected String incomeText;

    public String getIncomeText() {
        return incomeText;
    }

    protected ArrayList<StockOperatePoint> points;

    public ArrayList<StockOperatePoint> getPoints() {
        return points;
    }
}
