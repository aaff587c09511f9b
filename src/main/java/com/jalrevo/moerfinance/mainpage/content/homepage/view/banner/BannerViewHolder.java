package com.jalrevo.moerfinance.mainpage.content.homepage.view.banner;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

/**
 * Home page row of the banner carousel; each bind reloads the banners.
 */
public class BannerViewHolder extends BaseViewHolder {

    private final BannerView item;

    public BannerViewHolder(Context context, View itemView) {
        super(context, itemView);
        item = new BannerView(context);
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }

    @Override
    public void bind(Context context, int pos) {
        item.refreshData();
    }
}
