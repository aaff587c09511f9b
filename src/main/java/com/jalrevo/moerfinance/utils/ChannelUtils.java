/*
 * Resolves the app's distribution channel. A value already cached in the channel preferences wins;
 * otherwise it is read from the installed package through ChannelReaderUtil and cached when
 * non-empty. The caller's default is returned when both are empty, or when the preferences call
 * throws RemoteException.
 */
package com.jalrevo.moerfinance.utils;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.sp.SpManager;

public class ChannelUtils {

    public static String getChannel(Context context) {
        // Falls back to "finapp" when no channel can be found.
        return getChannelOrDefault(context, "finapp");
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        try {
            String channel = SpManager.getInstance().getChannelPreferences().getChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = com.leon.channel.helper.ChannelReaderUtil.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    SpManager.getInstance().getChannelPreferences().setChannel(channel);
                }
            }

            if (TextUtils.isEmpty(channel)) {
                channel = defaultChannel;
            }
            return channel;
        } catch (RemoteException e) {
            return defaultChannel;
        }
    }
}
