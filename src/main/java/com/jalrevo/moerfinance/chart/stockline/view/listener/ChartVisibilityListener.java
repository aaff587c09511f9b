package com.jalrevo.moerfinance.chart.stockline.view.listener;

/**
 * Told when a chart starts showing a highlighted value (the page hides its top bar to make room
 * for the value figures) and when it stops.
 */
public interface ChartVisibilityListener {

    void onHideTopBar();

    void onShowTopBar();
}
