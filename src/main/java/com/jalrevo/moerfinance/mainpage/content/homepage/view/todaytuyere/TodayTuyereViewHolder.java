package com.jalrevo.moerfinance.mainpage.content.homepage.view.todaytuyere;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

/**
 * Home page row of today's hot topics; each bind reloads them.
 */
public class TodayTuyereViewHolder extends BaseViewHolder {

    private final TodayTuyereView item;

    public TodayTuyereViewHolder(Context context, View itemView) {
        super(context, itemView);
        item = new TodayTuyereView(context);
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }

    @Override
    public void bind(Context context, int pos) {
        item.loadData();
    }
}
