/*
 * Shared string and int constants: the Android platform name, integer codes 16 to 18 for 2G to 4G,
 * and matching network type labels.
 */
package com.jalrevo.moerfinance.api.network;

public interface NetworkConstants {

    String PLATFORM_ANDROID = "android";

    // 网络类型代码
    int CODE_2G = 16;
    int CODE_3G = 17;
    int CODE_4G = 18;

    // 网络类型
    String NETWORK_UNKNOWN = "unknown";
    String NETWORK_2G = "2G";
    String NETWORK_3G = "3G";
    String NETWORK_4G = "4G";
    String NETWORK_WIFI = "WIFI";
}
