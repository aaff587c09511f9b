package com.jalvirex.mobile.account.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.android.ui.OpenMainActivity;

import java.util.Map;

/**
 * Entry to the account-opening H5 flow: opens {@link OpenMainActivity} on the url, the other
 * entries going along as string extras (for example "isShowService" = "true").
 */
public class IfassPluginManager {

    public static void call(Context context, String url, Map<String, String> extras) {
        Intent intent = new Intent(context, OpenMainActivity.class);
        intent.putExtra("url", url);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                if (OpenMainActivity.EXTRA_IS_SHOW_SERVICE.equals(e.getKey())) {
                    intent.putExtra(e.getKey(), Boolean.parseBoolean(e.getValue()));
                } else {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
