package com.jalrevo.moerfinance.stockhero.listdetail;

import android.view.View;

/**
 * A page of the stock-hero list pagers (stocks or departments of one trading day): shown for a
 * date, its view put into the pager's container.
 */
public interface DynamicPage {

    View getPageView();

    void setCurrentDate(String date);
}
