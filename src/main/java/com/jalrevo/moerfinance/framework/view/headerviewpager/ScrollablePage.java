package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;

/**
 * A page of a header view pager that builds its views in initView and reloads from its first tab
 * each time it is shown.
 */
public abstract class ScrollablePage extends ScrollableViewGroup {

    public ScrollablePage(Context context) {
        super(context);
    }

    public void initView() {
    }

    public void onTabSelected(int position) {
    }

    public void refreshAdapter() {
    }

    @Override
    public void loadData() {
        onTabSelected(0);
    }
}
