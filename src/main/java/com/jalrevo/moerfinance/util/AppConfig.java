package com.jalrevo.moerfinance.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalrevo.moerfinance.core.context.AppContextHolder;

/**
 * Facts about the installed app.
 */
public class AppConfig {

    /**
     * Whether a stored user token can be used: a token is valid when it is not empty.
     */
    public static boolean isValid(String token) {
        return token != null && !token.trim().isEmpty();
    }

    /**
     * The versionCode of the installed app, or 0 when it can't be read.
     */
    public static int getVersionCode() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
