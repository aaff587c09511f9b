package com.jalrevo.moerfinance.framework.view;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * A page around a view made elsewhere and given with setRootView.
 */
public class ViewPage extends BaseViewGroup {

    public ViewPage(Context context) {
        super(context);
    }
}
