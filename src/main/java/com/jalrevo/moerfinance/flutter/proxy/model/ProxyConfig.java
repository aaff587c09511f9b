package com.jalrevo.moerfinance.flutter.proxy.model;

/**
 * A proxy the article pages may go through: address, port and whether it is used. Two configs
 * with the same address and port are the same entry of the saved list.
 */
public class ProxyConfig {
    private String ip;
    private String port;
    private boolean useProxy;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProxyConfig)) {
            return false;
        }
        ProxyConfig other = (ProxyConfig) o;
        return ip != null && ip.equals(other.ip) && (port == null ? other.port == null : port.equals(other.port));
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + (port == null ? 0 : port.hashCode());
    }
}
