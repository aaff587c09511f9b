package com.jalrevo.moerfinance.api;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * What the stock module offers the other modules through ApiManager.
 */
public interface IStockApi {

    boolean isAvailable();

    /**
     * The compact market index bar, inflated and ready to attach.
     */
    BaseViewGroup getSimpleMarketIndexViewGroup(Context context);

    /**
     * Lets the user pick the watch-list group to add the stock to.
     */
    void getSelectPreferenceStockPopupAndShow(Context context, String stockCode, String stockName);
}
