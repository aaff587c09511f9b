/*
 * The monitor page data as Gson fills it: a price-rise news block, a list of optimal strategies,
 * and three price lists of the same MonitorPriceInfo type for one, five and twenty days. A key
 * absent from the JSON leaves its field null.
 */
package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class MonitorInfo {

    private PriceRiseNewsBean priceRiseNews;
    private List<OptimalStrategyBean> optimalStrategy;
    private List<MonitorPriceInfo> oneDayInfo;
    private List<MonitorPriceInfo> fiveDayInfo;
    private List<MonitorPriceInfo> twentyDayInfo;

    public PriceRiseNewsBean getPriceRiseNews() {
        return priceRiseNews;
    }

    public List<OptimalStrategyBean> getOptimalStrategy() {
        return optimalStrategy;
    }

    public List<MonitorPriceInfo> getOneDayInfo() {
        return oneDayInfo;
    }

    public List<MonitorPriceInfo> getFiveDayInfo() {
        return fiveDayInfo;
    }

    public List<MonitorPriceInfo> getTwentyDayInfo() {
        return twentyDayInfo;
    }
}
