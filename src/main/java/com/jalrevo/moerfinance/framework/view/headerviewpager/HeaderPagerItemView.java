package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;

/**
 * A page of a header view pager.
 */
public abstract class HeaderPagerItemView extends ScrollableViewGroup {

    public HeaderPagerItemView(Context context) {
        super(context);
    }
}
