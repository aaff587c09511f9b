/*
 * Shows toasts through a static Toast and context that init must set first. Each show cancels the
 * previous toast and makes a new one, so a new message replaces the one on screen instead of
 * queuing behind it. The int overloads resolve string resources through the stored context, and
 * the other overloads are alternate names that forward to the short or long forms.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 弹出工具类
 */

public class ToastUtils {

    private static Context context;
    private static Toast toast;

    public static void init(Context mContext) {
        context = mContext;
        // Gives the first showToast call a toast to cancel; before init, both fields are null.
        toast = new Toast(context);
    }

    private static void showToast(String toastContent, int duration) {
        toast.cancel();
        toast = Toast.makeText(context, toastContent, duration);
        toast.show();
    }

    // 短提示
    public static void showShort(String content) {
        showToast(content, Toast.LENGTH_SHORT);
    }

    public static void showShort(int strRes) {
        showShortRes(strRes);
    }

    public static void showShortRes(int strRes) {
        showShort(context.getString(strRes));
    }

    // 长提示
    public static void showLong(String content) {
        showToast(content, Toast.LENGTH_LONG);
    }

    public static void showLongRes(int strRes) {
        showLong(context.getString(strRes));
    }

    public static void showWithDurationRes(int strRes, int duration) {
        // duration goes straight to Toast.makeText, which takes Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        showToast(context.getString(strRes), duration);
    }

    public static void show(String content) {
        showShort(content);
    }

    public static void show(int strRes) {
        showShortRes(strRes);
    }

    public static void show(int strRes, int duration) {
        showWithDurationRes(strRes, duration);
    }

    public static void showToast(String content) {
        showShort(content);
    }

    public static void showToast(int strRes) {
        showShortRes(strRes);
    }

}
