package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

/**
 * Bundled data-center payload that DataCenterView can load in place of a network response:
 * a successful server envelope whose result holds empty texts for both data-center rows.
 */
public class TestInfo {

    public static final String dataCenterInfo =
            "{\"success\":true,\"code\":200,\"msg\":\"\",\"result\":{\"mainMonitor\":\"\",\"stockHero\":\"\"}}";
}
