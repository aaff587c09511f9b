package com.jalrevo.moerfinance.core.stockmatch;

/**
 * Decides which matched words of a stock are left out of the match list.
 */
public class StockMatchFilter {

    /**
     * A match that is only the stock's type marker carries no word of its own and is left out.
     */
    public static boolean isExcluded(String stockType, String matchContent) {
        return matchContent == null || matchContent.trim().equals(stockType);
    }
}
