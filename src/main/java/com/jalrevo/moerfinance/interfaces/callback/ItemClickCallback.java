package com.jalrevo.moerfinance.interfaces.callback;

import android.view.View;

/**
 * Click on a row of a list, with the row's position.
 */
public interface ItemClickCallback {
    void onItemClick(View v, int position);
}
