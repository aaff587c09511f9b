/*
 * A BubbleTip subclass whose only change is supplying the relative bubble layout.
 */
package com.jalrevo.moerfinance.preferencestock.bubble;

import android.content.Context;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BubbleTip;

public class BubbleBaseView extends BubbleTip {

    public BubbleBaseView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bubble_relative;
    }
}
