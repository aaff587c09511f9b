/*
 * Callback for a page that takes a stock search keyword or a tab selection.
 */
package com.jalrevo.moerfinance.mainpage.content;

public interface StockSearchListener {
    void onStockSearch(String keyword);

    void onTabSelected(int tabIndex);
}
