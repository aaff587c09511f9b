package com.jalrevo.moerfinance.mainpage.content.preferencestock.event;

/**
 * 大事件页面地址集合
 */
public class BigEventUrls {

    /**
     * 大事件页面地址
     */
    public static final String bigEventUrl = "https://www.finance-site.example/bigEvent.htm";


    /**
     * 大事件详情地址（后面拼接id）
     */
    public static final String bigEventDetailUrl = "https://www.finance-site.example/bigEvent.htm?id=";
}
