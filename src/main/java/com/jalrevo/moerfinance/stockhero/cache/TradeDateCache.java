package com.jalrevo.moerfinance.stockhero.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading days the stock-hero lists can be shown for, kept for the whole process.
 */
public class TradeDateCache {

    private static final TradeDateCache INSTANCE = new TradeDateCache();

    private List<String> tradeDates = new ArrayList<>();

    public static TradeDateCache getInstance() {
        return INSTANCE;
    }

    public List<String> getTradeDates() {
        return tradeDates;
    }

    public void setTradeDates(List<String> dates) {
        // A new list, so views that read the old one keep the dates they were built with.
        tradeDates = dates == null ? new ArrayList<String>() : new ArrayList<>(dates);
    }
}
