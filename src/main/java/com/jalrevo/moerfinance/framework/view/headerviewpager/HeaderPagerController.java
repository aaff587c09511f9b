package com.jalrevo.moerfinance.framework.view.headerviewpager;

import java.lang.ref.WeakReference;

/**
 * Knows the header pager whose header is flinging, so a view that takes the touch (a chart being
 * highlighted) can stop it.
 */
public class HeaderPagerController {

    private static final HeaderPagerController INSTANCE = new HeaderPagerController();

    private WeakReference<HeaderViewPager> active = new WeakReference<>(null);

    public static HeaderPagerController getInstance() {
        return INSTANCE;
    }

    void setActive(HeaderViewPager pager) {
        active = new WeakReference<>(pager);
    }

    public void stopScroll() {
        HeaderViewPager pager = active.get();
        if (pager != null) {
            pager.stopScroll();
        }
    }
}
