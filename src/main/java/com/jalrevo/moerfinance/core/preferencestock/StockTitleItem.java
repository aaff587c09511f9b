package com.jalrevo.moerfinance.core.preferencestock;

/**
 * A heading row in a stock's dynamics list; its object type "title" gives it the title view.
 */
public class StockTitleItem extends PreferenceStockApi {

    private String title;

    public StockTitleItem() {
        setObjType("title");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
