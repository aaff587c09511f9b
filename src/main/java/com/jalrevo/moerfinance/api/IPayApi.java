package com.jalrevo.moerfinance.api;

import android.content.Context;

/**
 * What the pay module offers the other modules through ApiManager.
 */
public interface IPayApi {

    /**
     * Buys the paid product (priced by priceInfo); key names the product for the result.
     */
    void buyArticle(Context context, String priceInfo, String productId, String key);
}
