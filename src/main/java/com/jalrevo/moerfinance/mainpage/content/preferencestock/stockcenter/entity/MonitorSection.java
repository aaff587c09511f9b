package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

/**
 * One monitor of the stock center as the server sends it: the stock class and monitor type it
 * watches and how many stocks it caught. The main, big-order and fund monitor answers list these.
 */
public class MonitorSection {

    private int stockClass;

    private int monitorType;

    private int stockCount;

    public int getStockClass() {
        return stockClass;
    }

    public int getMonitorType() {
        return monitorType;
    }

    public int getStockCount() {
        return stockCount;
    }
}
