package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * A page under a collapsing header; loadData runs each time its tab is shown.
 */
public abstract class ScrollableViewGroup<P extends MvpContract.BasePresenter> extends BaseViewGroup<P>
        implements HeaderScrollHelper.ScrollableContainer {

    public ScrollableViewGroup(Context context) {
        super(context);
    }

    public void loadData() {
    }
}
