package com.jalrevo.moerfinance.core.homepage.model;

import com.jalrevo.moerfinance.research.model.StockListBean;

/**
 * One stock pool of the master stock page: a stock of the research pools, as its page
 * (StockPoolItemViewGroup) binds it.
 */
public class StockPool extends StockListBean {
}
