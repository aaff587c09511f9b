package com.jalrevo.moerfinance.research.report.holder;

import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolDetailViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the stock-pool views of the big-data report while its screen lives, so a holder created
 * again for the same report reuses the built pages and charts; cleared when the screen closes.
 */
public class HolderCache {

    private static final HolderCache INSTANCE = new HolderCache();

    private final Map<String, StockPoolDetailViewGroup> poolViews = new HashMap<>();

    public static HolderCache getInstance() {
        return INSTANCE;
    }

    StockPoolDetailViewGroup getPoolView(String key) {
        return poolViews.get(key);
    }

    void putPoolView(String key, StockPoolDetailViewGroup view) {
        poolViews.put(key, view);
    }

    public void clear() {
        poolViews.clear();
    }
}
