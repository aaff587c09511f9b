package com.jalrevo.moerfinance.core.callback;

import java.util.ArrayList;

public class StockOperate {
    private String incomeText;

    public String getIncomeText() {
        return incomeText;
    }

    private ArrayList<StockOperatePoint> points;

    public ArrayList<StockOperatePoint> getPoints() {
        return points;
    }
}
