package com.jalrevo.moerfinance.research.monitoring.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.MonitorInfo;

/**
 * Loads the commodity monitor and (un)subscribes its price-rise news.
 */
public abstract class MonitorPresenter extends MvpContract.BasePresenter<MvpContract.MvpView> {

    public abstract void setCallback(MonitorCallback callback);

    public abstract void loadMonitorInfo();

    /** Turns the subscription of the price-rise news of the info the other way. */
    public abstract void updateMonitorInfo(MonitorInfo monitorInfo);
}
