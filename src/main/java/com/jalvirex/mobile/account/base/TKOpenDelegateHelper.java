package com.jalvirex.mobile.account.base;

import android.app.Activity;

import com.android.thinkive.framework.util.Log;

import org.json.JSONObject;

/**
 * Hands actions of the account-opening pages the host app serves itself ("3": contact customer
 * service) to the host. This app serves none of them, so the action is only logged.
 */
public class TKOpenDelegateHelper {

    public static void onStartAction(Activity activity, String action, JSONObject params) {
        Log.i("TKOpenDelegateHelper: no handler for action " + action);
    }
}
