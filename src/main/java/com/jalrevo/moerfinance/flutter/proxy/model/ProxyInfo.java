package com.jalrevo.moerfinance.flutter.proxy.model;

/**
 * The proxy handed to the Flutter pages: host, port and scheme.
 */
public class ProxyInfo {
    private final String host;
    private final String port;
    private final String scheme;

    public ProxyInfo(String host, String port, String scheme) {
        this.host = host;
        this.port = port;
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }
}
