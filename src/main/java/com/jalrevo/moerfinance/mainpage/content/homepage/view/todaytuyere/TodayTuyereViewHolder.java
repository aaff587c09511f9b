/*
 * Wraps a TodayTuyereView in a home page row: the parent constructor inflates and attaches it
 * once, and every bind reloads its data.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.todaytuyere;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.ViewGroupItemViewHolder;

/**
 * Home page row of today's hot topics; each bind reloads them.
 */
public class TodayTuyereViewHolder extends ViewGroupItemViewHolder<TodayTuyereView> {

    public TodayTuyereViewHolder(Context context, View itemView) {
        super(context, itemView, new TodayTuyereView(context));
    }

    @Override
    public void bind(Context context, int pos) {
        // pos is ignored, so the row shows the same content wherever it sits in the list.
        item.loadData();
    }
}
