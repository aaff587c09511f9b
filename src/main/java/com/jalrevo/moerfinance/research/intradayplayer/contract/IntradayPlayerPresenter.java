/*
 * Contract for the intraday player presenter: set the callback first, then call loadPlayer with a
 * product id.
 */
package com.jalrevo.moerfinance.research.intradayplayer.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

public abstract class IntradayPlayerPresenter extends MvpContract.BasePresenter<MvpContract.MvpView> {

    public abstract void setCallback(IntradayPlayerCallback callback);

    public abstract void loadPlayer(String productId);
}
