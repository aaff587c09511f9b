package com.jalrevo.moerfinance.search.view;

import android.view.View;

import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;

/**
 * The loading state of a search tab: a spinner shown while a search runs, hidden when its results arrive.
 */
public class SearchStateView {

    private final ChrysanthemumLoadingView view;

    public SearchStateView(ChrysanthemumLoadingView view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void startLoading() {
        view.startLoading();
    }
}
