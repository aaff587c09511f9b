package com.jalrevo.moerfinance.framework.view.convenientBanner.listener;

/**
 * Told the (real, unlooped) position of a tapped banner page; see {@link BannerClickListener}.
 */
public interface OnItemClickListener extends BannerClickListener {
}
