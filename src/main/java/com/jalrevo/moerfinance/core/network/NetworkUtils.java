/*
 * Keeps a process-wide snapshot of connectivity in static fields and builds the RequestParams sent
 * with requests. refreshConnectionState reads ConnectivityManager and TelephonyManager and stores
 * the connected flag, a network-type label and the SIM operator name. resolveNetworkType labels
 * Wi-Fi directly and passes mobile subtypes to getMobileGeneration. buildBaseParams adds platform,
 * app version and current time parameters, and buildAuthParams adds two credential headers on top.
 */
package com.jalrevo.moerfinance.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.jalrevo.moerfinance.api.network.RequestParams;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.util.AppConfig2;

public class NetworkUtils {

    /**
     * Starts false and stays false until refreshConnectionState or setConnected changes it.
     */
    private static boolean connected = false;

    // 运营商的名字 如：中国移动 中国联通
    private static String operatorName;

    // WIFI 3G 2G
    private static String networkType;

    /**
     * 网络是否可用
     *
     * @return 是否可用
     */
    public static boolean isConnected() {
        // Returns the cached flag without querying the system, so the value is only as fresh as
        // the last refresh.
        return connected;
    }

    public static void setConnected(boolean connected) {
        NetworkUtils.connected = connected;
    }

    /**
     * 刷新网络状态
     *
     * @param context context
     */
    public static void refreshConnectionState(Context context) {
        // The flag becomes true only when an active network exists and reports itself available.
        // Every other outcome, including an exception from the system services, reaches
        // setConnected(false) below. The type and operator fields change only on success with a
        // telephony service, so after a disconnect they keep their last values.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    setConnected(true);
                    if (telephonyManager != null) {
                        // Example: an active Wi-Fi network yields "WIFI" whatever the telephony
                        // subtype is, and a mobile network with subtype LTE yields "4G".
                        networkType = resolveNetworkType(info.getType(), telephonyManager.getNetworkType());
                        operatorName = telephonyManager.getSimOperatorName();
                    }
                    // Returning here skips the fall-through that would mark the device as
                    // disconnected.
                    return;
                }
            }
        } catch (Exception e) {
            if (AppConfig2.DEBUG) {
                e.printStackTrace();
            }
        }
        setConnected(false);
    }

    /**
     * 根据网络类型得到网络制式的名称
     */
    public static String resolveNetworkType(int networkType, int subType) {
        // Any type other than mobile or Wi-Fi, such as ethernet, is labelled "unknown".
        String netType;
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                netType = getMobileGeneration(subType);
                break;
            case ConnectivityManager.TYPE_WIFI:
                netType = "WIFI";
                break;
            default:
                netType = "unknown";
                break;
        }
        return netType;
    }

    /**
     * 运营商的名字 如：中国移动 中国联通
     */
    public static String getOperatorName() {
        return operatorName;
    }

    /**
     * WIFI 3G 2G
     */
    public static String getNetworkType() {
        return networkType;
    }

    /**
     * 构造基本请求参数集合
     *
     * @return 具体参数集合
     */
    public static RequestParams buildAuthParams() {
        // Starts from buildBaseParams, so authenticated requests carry the same query parameters
        // plus two headers whose values come from UserDataManager.
        RequestParams requestParams = buildBaseParams();
        requestParams.addHeader("uid", UserDataManager.getInstance().getToken());
        requestParams.addHeader("token", UserDataManager.getInstance().getRefreshToken());
        return requestParams;
    }

    /**
     * 构造基本请求参数集合
     *
     * @return 具体参数集合
     */
    public static RequestParams buildBaseParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("from", "android");
        String version;
        try {
            // Reads the version from the version preferences; if that call throws RemoteException,
            // the local app settings supply it instead.
            version = SpManager.getInstance().getVersionPreferences().getVersion();
        } catch (RemoteException e) {
            version = SpManager.getInstance().getLocalAppSettings().getVersion();
        }
        requestParams.addParam("version", version);
        // Epoch milliseconds as a decimal string, taken at call time. Callers that build params
        // per request therefore send a fresh value each time.
        requestParams.addParam("time", String.valueOf(System.currentTimeMillis()));
        return requestParams;
    }

    /**
     * Maps a TelephonyManager subtype code to a generation label; any code not listed falls to
     * "unknown".
     */
    public static String getMobileGeneration(int networkType) {
        String resultType;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                resultType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                resultType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 18:// IWLAN
                resultType = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                resultType = "unknown";
                break;
        }
        return resultType;
    }


}
