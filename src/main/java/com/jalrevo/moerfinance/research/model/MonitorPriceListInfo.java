package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class MonitorPriceListInfo {

    private String updateTime;
    private List<MonitorPriceInfo> monitorPriceInfoList;

    public String getUpdateTime() {
        return updateTime;
    }

    public List<MonitorPriceInfo> getMonitorPriceInfoList() {
        return monitorPriceInfoList;
    }
}
