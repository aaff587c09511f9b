package com.jalrevo.moerfinance.search.listener;

import android.view.View;

import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;

/**
 * Click on a search result: on a view, or on a list row with its position.
 */
public interface OnSearchItemClickListener extends View.OnClickListener, ItemClickCallback {
}
