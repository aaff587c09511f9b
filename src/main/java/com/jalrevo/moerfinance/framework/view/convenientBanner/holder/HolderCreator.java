package com.jalrevo.moerfinance.framework.view.convenientBanner.holder;

/**
 * Makes a new {@link BannerItemCreator} for each banner page.
 */
public interface HolderCreator {
    Object createHolder();
}
