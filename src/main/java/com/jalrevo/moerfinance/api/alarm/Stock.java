package com.jalrevo.moerfinance.api.alarm;

import android.view.View;

/**
 * A page part that can be attached and shown: its view and the attach step.
 */
public interface Stock {
    View getView();

    void onAttach();
}
