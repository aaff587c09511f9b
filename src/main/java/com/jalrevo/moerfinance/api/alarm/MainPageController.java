package com.jalrevo.moerfinance.api.alarm;

import android.view.View;

/**
 * A page of the main screen's content: its view, shown while its tab is chosen, and its resume and
 * pause with the screen.
 */
public interface MainPageController {
    View getPageView();

    void onResume();

    void onPause();
}
