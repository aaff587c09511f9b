package com.jalrevo.moerfinance.mainpage.content.homepage.view.newuserguidance;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.ViewGroupItemViewHolder;

/**
 * Home page row of the new user guide; each bind refreshes it.
 */
public class NewUserGuidanceViewHolder extends ViewGroupItemViewHolder<SenseGuideView> {

    public NewUserGuidanceViewHolder(Context context, View itemView) {
        super(context, itemView, new SenseGuideView(context));
    }

    @Override
    public void bind(Context context, int pos) {
        item.refresh();
    }
}
