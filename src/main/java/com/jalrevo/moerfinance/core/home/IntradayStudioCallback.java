package com.jalrevo.moerfinance.core.home;

import com.jalrevo.moerfinance.core.statistics.AdInfo;

/**
 * Home data that carries the advertisement row of the feed.
 */
public interface IntradayStudioCallback {
    AdInfo getAdvertisement();
}
