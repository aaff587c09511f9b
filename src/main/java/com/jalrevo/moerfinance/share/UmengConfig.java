/*
 * Holds the Umeng app key, channel and secret used by the analytics and push setup. load takes
 * them from the channel preferences when an app key is stored there. Otherwise it reads the
 * bundled umeng_config asset and writes the values back to preferences, so the asset is read again
 * only while nothing is stored or the preferences fail.
 */
package com.jalrevo.moerfinance.share;

import android.content.Context;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.preferences.ChannelPreferences;
import com.jalrevo.moerfinance.utils.ChannelUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UmengConfig {

    private static volatile UmengConfig instance;

    /**
     * Created when the class is loaded, before any getInstance call.
     */
    public static ChannelPreferences preferences = SpManager.getInstance().getChannelPreferences();
    private String appKey;
    private String channel;
    private String secret;

    private UmengConfig() { }

    public static UmengConfig getInstance() {
        if (instance == null) {
            synchronized (UmengConfig.class) {
                if (instance == null) {
                    instance = new UmengConfig();
                }
            }
        }

        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    // 从assets中的umeng_config依次读取appKey、渠道和secret
    public void loadConfigFile(Context context) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open("umeng_config"));
            bufReader = new BufferedReader(inputReader);
            setAppKey(bufReader.readLine());
            // The file's second line is only the default handed to
            // ChannelUtils.getChannelOrDefault, which decides the channel for this context.
            setChannel(ChannelUtils.getChannelOrDefault(context, bufReader.readLine()));
            // If the file has fewer than three lines, readLine returns null for the missing ones;
            // an exception part way through keeps whatever was set before it.
            setSecret(bufReader.readLine());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed with close errors ignored, so the asset stream is released
            // even when reading failed.
            if (null != inputReader) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                }
            }
            if (null != bufReader) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void saveToPreferences() {
        try {
            preferences.setAppKey(getAppKey());
            preferences.setChannel(getChannel());
            preferences.setSecret(getSecret());
            preferences.commit();
        } catch (RemoteException ignored) { }
    }

    public void load(Context context) {
        try {
            // A null stored app key means nothing has been saved yet, so the values come from the
            // file and are persisted.
            if (preferences.getAppKey() == null) {
                loadConfigFile(context);
                saveToPreferences();
            } else {
                setAppKey(preferences.getAppKey());
                setChannel(preferences.getChannel());
                setSecret(preferences.getSecret());
            }
        } catch (RemoteException ignored) {
            // If the preferences cannot be read, the file is used instead and a save is attempted,
            // whose own RemoteException is also ignored.
            loadConfigFile(context);
            saveToPreferences();
        }
    }
}
