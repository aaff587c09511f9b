/*
 * A BubbleBaseView that uses the bottom bubble layout; its onInit only defers to the base class.
 */
package com.jalrevo.moerfinance.preferencestock.bubble;

import android.content.Context;

import com.caibuluo.app.R;

public class BottomBubbleView extends BubbleBaseView {

    public BottomBubbleView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bubble_bottom_relative;
    }
}
