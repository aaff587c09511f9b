package com.jalrevo.moerfinance.mainpage.content.homepage.view.banner;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.ViewGroupItemViewHolder;

/**
 * Home page row of the banner carousel; each bind reloads the banners.
 */
public class BannerViewHolder extends ViewGroupItemViewHolder<BannerView> {

    public BannerViewHolder(Context context, View itemView) {
        super(context, itemView, new BannerView(context));
    }

    @Override
    public void bind(Context context, int pos) {
        item.refreshData();
    }
}
