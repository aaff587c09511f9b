package com.jalrevo.moerfinance.framework.view.convenientBanner.listener;

/**
 * Told the (real, unlooped) position of a tapped banner page.
 */
public interface BannerClickListener {
    void onItemClick(int position);
}
