package com.jalrevo.moerfinance.core.homepage.model;

import com.jalrevo.moerfinance.research.model.StockListBean;

/**
 * One stock pool of the master stock page, named by the stock it is about: a stock of a research pool, which its
 * card ({@code StockPoolItemViewGroup}) shows.
 */
public class StockPool extends StockListBean {
}
