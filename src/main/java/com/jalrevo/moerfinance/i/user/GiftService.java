package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.api.network.HttpCallback;

/**
 * Gift requests: the gift entry of the home page and whether this device is shown the gift.
 */
public interface GiftService {

    void loadGiftInlet(HttpCallback callback);

    void loadGiftVisibility(HttpCallback callback);
}
