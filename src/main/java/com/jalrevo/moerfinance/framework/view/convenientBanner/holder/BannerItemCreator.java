package com.jalrevo.moerfinance.framework.view.convenientBanner.holder;

import android.view.View;

/**
 * Makes the view of one banner page and fills it for a position. A page fills its view under one
 * of the names updateView, bindData or bindView.
 */
public interface BannerItemCreator {

    View createView();

    default void updateView(int position) {
        bindData(position);
    }

    default void bindData(int position) {
        bindView(position);
    }

    default void bindView(int position) {
    }
}
