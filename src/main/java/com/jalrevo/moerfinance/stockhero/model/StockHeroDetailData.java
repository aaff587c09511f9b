package com.jalrevo.moerfinance.stockhero.model;

/**
 * State shared by the stock and department pages of the stock-hero list screen.
 */
public class StockHeroDetailData {
}
