/*
 * Declares ways to list configs, save one config or raw JSON, remove one by address, and read the
 * current config; three of them return a boolean.
 */
package com.jalrevo.moerfinance.flutter.proxy;

import com.jalrevo.moerfinance.flutter.proxy.model.ProxyConfig;

import java.util.List;

/**
 * Where the article proxies are kept.
 */
public interface ProxySettingRepository {

    List<ProxyConfig> loadProxyList();

    boolean saveProxy(ProxyConfig proxyConfig);

    boolean saveJson(String json);

    boolean removeProxy(String ip);

    ProxyConfig getCurrentProxy();
}
