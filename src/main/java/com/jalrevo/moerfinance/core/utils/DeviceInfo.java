/*
 * Reads this device's identifiers on demand, querying the system again on each call. getDeviceId
 * takes the Android id through the application context, getMacAddress reads the wlan0 interface,
 * and toJsonString puts both in one JSON object. Each accessor returns an empty string rather than
 * null when a value is missing or reading fails.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.context.AppContextHolder;

import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This device's identifiers as the requests and the statistics send them: the Android id as
 * device id and the Wi-Fi MAC address ("" when the system does not tell it).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read; if none exists the
                // loop ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte becomes two upper-case hex digits, negative bytes included, so
                    // {0x0A, -1} gives "0A:FF".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "";
    }

    /**
     * {"mac": ..., "device_id": ...}, the form the statistics payload reads.
     */
    public static String toJsonString() {
        JSONObject info = new JSONObject();
        try {
            String mac = getMacAddress();
            info.put("mac", TextUtils.isEmpty(mac) ? "" : mac);
            info.put("device_id", getDeviceId());
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return info.toString();
    }
}
