/*
 * Holds the server base URLs in static fields seeded from constants. At class load, loadServerUrls
 * copies the stored URLs from IServerPreferences when all checked ones are present; otherwise it
 * resets the defaults and writes them back. Each getter asks the preferences first and uses its
 * static field only when that call throws RemoteException, so a null stored value is returned as
 * it is. The static base URL is fixed and never read from preferences.
 */
package com.jalrevo.moerfinance.core.network;

import android.os.RemoteException;

import com.jalrevo.moerfinance.i.preferences.IServerPreferences;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * 服务器配置
 */
public class ServerConfig {

    // 产品web网址
    public static final String WEB_BASE_URL = "https://www.portal.example";
    private static final String PAY_BASE_URL = "https://pay.portal.example";
    private static final String IM_BASE_URL = "https://im.portal.example";
    private static final String STATIC_BASE_URL = "https://static.portal.example";
    private static final String APP_API_PATH = "/api/app/";
    private static final String GROUP_API_PATH = "/v1/group/api/";
    private static final String FEED_API_PATH = "/v1/feed/api/";

    private static final String TAG = ServerConfig.class.getSimpleName();

    /**
     * 读服务器配置
     */
    private static IServerPreferences serverSettings = SpManager.getInstance().getServerPreferences();
    // 产品web网址
    private static String webBaseUrl = WEB_BASE_URL;
    // 产品的服务的地址
    private static String appApiUrl = WEB_BASE_URL + APP_API_PATH;
    private static String gatewayBaseUrl = WEB_BASE_URL;
    // 产品群组服务的地址
    private static String groupApiUrl = gatewayBaseUrl + GROUP_API_PATH;
    private static String payBaseUrl = PAY_BASE_URL;
    private static String payApiUrl = payBaseUrl + APP_API_PATH;

    /**
     * Not covered by resetUrlsToDefault or loadServerUrls, so this field keeps its initial value;
     * saveServerUrls still writes it to preferences.
     */
    private static String feedApiUrl = gatewayBaseUrl + FEED_API_PATH;

    private static String imBaseUrl = IM_BASE_URL + "/";

    static {
        loadServerUrls();
    }

    public static String getAppApiUrl() {
        String url;
        try {
            url = serverSettings.getAppApiUrl();
        } catch (RemoteException e) {
            url = appApiUrl;
        }
        return url;
    }

    public static String getWebBaseUrl() {
        String url;
        try {
            url = serverSettings.getWebBaseUrl();
        } catch (RemoteException e) {
            url = webBaseUrl;
        }
        return url;
    }

    static String getGroupApiUrl() {
        String url;
        try {
            url = serverSettings.getGroupApiUrl();
        } catch (RemoteException e) {
            url = groupApiUrl;
        }
        return url;
    }

    public static String getPayBaseUrl() {
        String url;
        try {
            url = serverSettings.getPayBaseUrl();
        } catch (RemoteException e) {
            url = payBaseUrl;
        }
        return url;
    }

    public static String getPayApiUrl() {
        String url;
        try {
            url = serverSettings.getPayApiUrl();
        } catch (RemoteException e) {
            url = payApiUrl;
        }
        return url;
    }

    static String getFeedApiUrl() {
        String url;
        try {
            url = serverSettings.getFeedApiUrl();
        } catch (RemoteException e) {
            url = feedApiUrl;
        }
        return url;
    }

    static String getImBaseUrl() {
        String url;
        try {
            url = serverSettings.getImBaseUrl();
        } catch (RemoteException e) {
            url = imBaseUrl;
        }
        return url;
    }

    /**
     * Restores six fields to their constant-based defaults, leaving the feed and IM URLs at their
     * current values, and then saves all eight.
     */
    public static void resetUrlsToDefault() {
        webBaseUrl = WEB_BASE_URL;
        appApiUrl = WEB_BASE_URL + APP_API_PATH;
        gatewayBaseUrl = WEB_BASE_URL;
        groupApiUrl = gatewayBaseUrl + GROUP_API_PATH;
        payBaseUrl = PAY_BASE_URL;
        payApiUrl = payBaseUrl + APP_API_PATH;
        saveServerUrls();
    }

    private static void loadServerUrls() {
        try {
            // A null from any of the seven getters checked here triggers a full reset; the feed
            // URL is not checked.
            if (serverSettings.getAppApiUrl() == null || serverSettings.getWebBaseUrl() == null
                    || serverSettings.getGatewayBaseUrl() == null || serverSettings.getGroupApiUrl() == null
                    || serverSettings.getPayBaseUrl() == null || serverSettings.getPayApiUrl() == null
                    || serverSettings.getImBaseUrl() == null) {
                resetUrlsToDefault();
            } else {
                webBaseUrl = serverSettings.getWebBaseUrl();
                appApiUrl = serverSettings.getAppApiUrl();
                gatewayBaseUrl = serverSettings.getGatewayBaseUrl();
                groupApiUrl = serverSettings.getGroupApiUrl();
                payBaseUrl = serverSettings.getPayBaseUrl();
                payApiUrl = serverSettings.getPayApiUrl();
                imBaseUrl = serverSettings.getImBaseUrl();
            }
        } catch (RemoteException e) {
            // If reading fails, the static fields keep the default values set by their
            // initialisers.
            Logger.exceptionWithInfo(TAG, "readServerMessage", e.getMessage(), e);
        }
    }

    private static void saveServerUrls() {
        try {
            serverSettings.setWebBaseUrl(webBaseUrl);
            serverSettings.setAppApiUrl(appApiUrl);
            serverSettings.setGatewayBaseUrl(gatewayBaseUrl);
            serverSettings.setGroupApiUrl(groupApiUrl);
            serverSettings.setPayBaseUrl(payBaseUrl);
            serverSettings.setPayApiUrl(payApiUrl);
            serverSettings.setFeedApiUrl(feedApiUrl);
            serverSettings.setImBaseUrl(imBaseUrl);
            serverSettings.clearAll();
        } catch (RemoteException e) {
            Logger.exceptionWithInfo(TAG, "writeServerMessage", e.getMessage(), e);
        }
    }

    static String getStaticBaseUrl() {
        // Always the constant plus a trailing slash; this URL is not read from preferences.
        return STATIC_BASE_URL + "/";
    }

}
