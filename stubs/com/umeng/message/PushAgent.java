// Stand-in for Umeng push's com.umeng.message.PushAgent (not served by any registry).
// Push does nothing visible: settings are kept, registration reports failure (no device token is
// ever issued), enabling reports failure and disabling succeeds.
package com.umeng.message;

import android.content.Context;

/**
 * Lazily built singleton that ignores the context passed to getInstance and only stores the keys,
 * handlers, debug flag and notification modes set on it, acting on none of them, whereas the real
 * push agent uses its handlers for incoming messages.
 */
public class PushAgent {
    private static PushAgent instance;

    private String appKey;
    private String appSecret;
    private boolean debugMode;
    private boolean enabled;
    private int playSound;
    private int playVibrate;
    private UmengNotificationClickHandler clickHandler;
    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setAppkeyAndSecret(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "push service is not available in this build");
        }
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "push service is not available in this build");
        }
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isPushCheck() {
        return enabled;
    }

    public boolean isIncludesUmengUpdateSDK() {
        return false;
    }

    public String getRegistrationId() {
        return "";
    }

    public void setNotificationPlaySound(int mode) {
        this.playSound = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        this.playVibrate = mode;
    }
}
