/*
 * Keeps a most-recent-first list of at most five proxy configs as one JSON array under a single
 * preferences key, and chooses which proxy applies. saveProxy takes out any equal entry, puts the
 * new one at the head, trims the list to five and writes it through saveJson. removeProxy rewrites
 * the list without the first entry whose IP matches. getCurrentProxy returns the head of the
 * stored list, or a proxy read from the system ProxySelector when the list is empty.
 */
package com.jalrevo.moerfinance.flutter.proxy;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.sp.SharedPreferenceHelper;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.flutter.proxy.model.ProxyConfig;
import com.jalrevo.moerfinance.utils.GsonUtils;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ArticleProxyPreferences extends SharedPreferenceHelper implements ProxySettingRepository {

    /**
     * Preferences file name handed to the base helper through getPreferencesName.
     */
    private static final String PREFS_NAME = "ArticleProxySettingPreferences";
    /**
     * Cap on stored entries; with five stored and a new distinct one saved, the list grows to six
     * and index 5 is cleared, keeping the newest five.
     */
    private static final int MAX_PROXY_COUNT = 5;
    private static final String KEY_PROXY_SETTING = "key_proxy_setting";

    public ArticleProxyPreferences(Context context) {
        super(context);
    }

    @Override
    public List<ProxyConfig> loadProxyList() {
        // The anonymous TypeToken subclass keeps the generic List<ProxyConfig> type, so Gson can
        // build ProxyConfig elements instead of plain maps.
        Type type = new TypeToken<List<ProxyConfig>>() {
        }.getType();
        // A missing key defaults to "[]", so the first load yields an empty list.
        return GsonUtils.fromJson(getPreferences().getString(KEY_PROXY_SETTING, "[]"), type);
    }

    @Override
    public boolean saveProxy(ProxyConfig proxyConfig) {
        // A config without an IP is rejected with false, and storage is left untouched.
        if (StringUtils.isEmpty(proxyConfig.getIp())) {
            return false;
        }
        List<ProxyConfig> proxyConfigList = loadProxyList();
        // Removal uses ProxyConfig.equals, so re-saving an equal entry moves it to the front
        // rather than duplicating it.
        proxyConfigList.remove(proxyConfig);
        List<ProxyConfig> finalList = new ArrayList<>();
        finalList.add(proxyConfig);
        finalList.addAll(proxyConfigList);

        if (finalList.size() > MAX_PROXY_COUNT) {
            int removeStart = MAX_PROXY_COUNT;
            int removeEnd = finalList.size();
            // Clearing the subList view from index MAX_PROXY_COUNT to the end removes the oldest
            // entries in place.
            finalList.subList(removeStart, removeEnd).clear();
        }

        return saveJson(GsonUtils.toJson(finalList));
    }

    @Override
    public boolean saveJson(String json) {
        getPreferences().putString(KEY_PROXY_SETTING, json);
        // commit writes synchronously and returns whether the write succeeded; saveProxy and
        // removeProxy pass this result to their callers.
        return getPreferences().commit();

    }

    @Override
    public boolean removeProxy(String ip) {
        List<ProxyConfig> proxyConfigList = loadProxyList();
        ProxyConfig proxy = null;
        for (ProxyConfig proxyConfig : proxyConfigList) {
            // Matches on IP only, so the port is ignored and only the first entry with that IP is
            // removed.
            if (proxyConfig.getIp().equals(ip)) {
                proxy = proxyConfig;
                break;
            }
        }
        if (proxy != null) {
            proxyConfigList.remove(proxy);
            return saveJson(GsonUtils.toJson(proxyConfigList));
        }
        // No entry has that IP, so nothing is written.
        return false;
    }

    /**
     * 嗅探当前环境上使用的代理配置
     */

    private ProxyConfig detectSystemProxy() {
        Proxy proxy = null;
        ProxyConfig proxyConfig = null;

        try {

            // Asks the default selector which proxies apply to a fixed https URI; only the first
            // returned proxy is examined.
            ProxySelector defaultProxy = ProxySelector.getDefault();

            int port = 0;
            String hostName = null;
            List<Proxy> p = defaultProxy
                    .select(new URI("https://www.sample-host.example"));

            if (p != null && !p.isEmpty()) {

                proxy = p.get(0);

                SocketAddress addr = proxy.address();

                // A direct connection has no socket address, so hostName stays null and no config
                // is built.
                if (addr instanceof InetSocketAddress) {
                    InetSocketAddress inetSocketAddress = (InetSocketAddress) addr;
                    hostName = inetSocketAddress.getHostString();
                    port = inetSocketAddress.getPort();
                }

                // Both a host and a non-zero port are required; a detected proxy is always marked
                // as in use.
                if (!StringUtils.isEmpty(hostName) && port != 0) {
                    proxyConfig = new ProxyConfig();
                    proxyConfig.setIp(hostName);
                    proxyConfig.setPort(String.valueOf(port));
                    proxyConfig.setUseProxy(true);
                }

            }

            return proxyConfig;

        } catch (Exception e) {
            // Any failure during detection, such as URI parsing or the selector throwing, is
            // treated as "no system proxy".
            return null;
        }

    }

    /**
     * 获取当前要使用的代理地址
     * 优先使用手动设置的代理地址
     * 其次使用当前环境上的代理地址
     */
    @Override
    public ProxyConfig getCurrentProxy() {
        // A manually saved entry wins: the head of the list is the most recently saved one. System
        // detection runs only when the stored list is empty.
        return loadProxyList() != null && loadProxyList().size() > 0
                ? loadProxyList().get(0) : detectSystemProxy();
    }


    @Override
    public String getPreferencesName() {
        return PREFS_NAME;
    }
}
