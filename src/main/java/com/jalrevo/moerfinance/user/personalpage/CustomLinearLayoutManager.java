package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout whose scrolling can be turned off: with auto scroll off the list stays where it is.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean autoScroll = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return autoScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return autoScroll && super.canScrollHorizontally();
    }
}
