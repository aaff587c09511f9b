package com.jalrevo.moerfinance.mainpage.content.homepage.view.newuserguidance;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

/**
 * Home page row of the new user guide; each bind refreshes it.
 */
public class NewUserGuidanceViewHolder extends BaseViewHolder {

    private final SenseGuideView item;

    public NewUserGuidanceViewHolder(Context context, View itemView) {
        super(context, itemView);
        item = new SenseGuideView(context);
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }

    @Override
    public void bind(Context context, int pos) {
        item.refresh();
    }
}
