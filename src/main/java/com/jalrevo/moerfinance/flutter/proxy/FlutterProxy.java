package com.jalrevo.moerfinance.flutter.proxy;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.flutter.proxy.model.ProxyConfig;
import com.jalrevo.moerfinance.flutter.proxy.model.ProxyInfo;

/**
 * The proxy the Flutter pages are to use: the current one of the article proxy settings, when it
 * is switched on.
 */
public class FlutterProxy {
    private final ProxySettingRepository repository;

    public FlutterProxy(Context context) {
        this.repository = new ArticleProxyPreferences(context);
    }

    /** The proxy in use, or null for none. */
    public ProxyInfo getProxyInfo() {
        ProxyConfig config = repository.getCurrentProxy();
        if (config == null || !config.isUseProxy() || StringUtils.isEmpty(config.getIp())) {
            return null;
        }
        return new ProxyInfo(config.getIp(), config.getPort(), "http");
    }
}
