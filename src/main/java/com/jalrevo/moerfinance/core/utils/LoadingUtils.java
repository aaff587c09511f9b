package com.jalrevo.moerfinance.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per page: show it with a message, hide it when the work is done.
 */
public class LoadingUtils {

    private static final String DEFAULT_MESSAGE = "加载中...";

    private static final Map<Context, ProgressDialog> DIALOGS = new WeakHashMap<>();

    public static void show(Context context) {
        show(context, DEFAULT_MESSAGE, false, null);
    }

    public static void show(Context context, int resId) {
        show(context, resId, false);
    }

    public static void show(Context context, int resId, boolean cancelable) {
        show(context, resId, cancelable, null);
    }

    public static void show(Context context, int resId, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), cancelable, listener);
    }

    public static void show(Context context, String message) {
        show(context, message, false, null);
    }

    public static void show(Context context, String message, boolean cancelable) {
        show(context, message, cancelable, null);
    }

    /**
     * Shows the page's loading dialog with the message, or updates the message of the one shown.
     * Needs an activity that is not finishing; other contexts show nothing.
     */
    public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = DIALOGS.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            DIALOGS.put(context, dialog);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Hides the page's loading dialog, if one is shown.
     */
    public static void dismiss(Context context) {
        ProgressDialog dialog = DIALOGS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignore) {
                // the window is already gone with its activity
            }
        }
    }

}
