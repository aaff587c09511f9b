package com.jalrevo.moerfinance.core.homepage.model;

import com.jalrevo.moerfinance.research.model.StockListBean;

/**
<<<<<<< HEAD
 * One stock pool of the master stock page: a stock of the research pools, as its page
 * (StockPoolItemViewGroup) binds it.
=======
 * One stock pool of the master stock page, named by the stock it is about: a stock of a research pool, which its
 * card ({@code StockPoolItemViewGroup}) shows.
>>>>>>> main
 */
public class StockPool extends StockListBean {
}
