package com.jalrevo.moerfinance.chart.stockline.view.listener;

/**
 * Told to switch a chart page between its portrait and full-screen (landscape) forms.
 */
public interface FullscreenListener {

    void toggleFullscreen();
}
