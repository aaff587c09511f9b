package com.jalrevo.moerfinance.research.monitoring.contract;

import com.jalrevo.moerfinance.research.model.MonitorInfo;

/**
 * What the commodity monitor presenter tells its view.
 */
public interface MonitorCallback {

    void showMonitorInfo(MonitorInfo monitorInfo);

    /** The price-rise news card (the first item) changed. */
    void refreshFirstItem();
}
