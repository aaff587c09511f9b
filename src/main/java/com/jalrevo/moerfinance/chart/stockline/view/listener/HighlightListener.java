package com.jalrevo.moerfinance.chart.stockline.view.listener;

/**
 * Told the x index of the value a chart highlights, so the page can show that point's figures.
 */
public interface HighlightListener {

    void onHighlightChanged(int position);
}
