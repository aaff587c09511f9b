package com.jalrevo.moerfinance.api.alarm;

import android.view.View;

/**
 * A page part that can be attached and shown: its view and the attach step.
 */
public interface Stock extends MainPageController {
    View getView();

    void onAttach();
}
