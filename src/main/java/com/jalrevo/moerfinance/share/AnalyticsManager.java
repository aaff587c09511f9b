package com.jalrevo.moerfinance.share;

import android.content.Context;

import com.jalrevo.moerfinance.core.statistics.StatisticsHelper;
import com.umeng.analytics.AnalyticsConfig;

public class AnalyticsManager {

    /**
     * This lazy singleton has no locking, unlike UmengConfig and PushHelper, so it relies on being
     * called from a single thread.
     */
    private static AnalyticsManager instance;

    private final UmengConfig config;

    private final UmengSocialHelper socialHelper;

    public AnalyticsManager() {
        config = UmengConfig.getInstance();
        socialHelper = new UmengSocialHelper();
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }

        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public void init(Context context) {
        // The config must be loaded first, because the SDK setup and the social helper below both
        // read the app key from it.
        config.load(context);
        initUmengSdk(context);
        StatisticsHelper.getInstance().init(context);
        socialHelper.init(context, config.getAppKey());
    }

    /**
     * 初始化友盟Sdk
     *
     * @param context 上下文对象
     */
    public void initUmengSdk(Context context) {
        // Sets the analytics SDK to send unencrypted data, and configures it before the app key
        // and channel are applied.
        AnalyticsConfig.enableEncrypt(false);
        AnalyticsConfig.setAppkey(context, config.getAppKey());
        AnalyticsConfig.setChannel(config.getChannel());
    }

    public UmengSocialHelper getSocialHelper() {
        return socialHelper;
    }

    public void logout(Context context) {
        getSocialHelper().logout(context);
    }
}
