/*
 * A BubbleBaseView that returns the same layout as its base class and adds no behavior of its own.
 */
package com.jalrevo.moerfinance.preferencestock.bubble;

import android.content.Context;

import com.caibuluo.app.R;

public class BubbleView extends BubbleBaseView {

    public BubbleView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bubble_relative;
    }
}
