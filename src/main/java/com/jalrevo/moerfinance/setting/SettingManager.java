package com.jalrevo.moerfinance.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.moerfinance.setting.notification.MessageNotificationDialog;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user's message notification settings: the push switches (kept in UserSettings and sent to the
 * server), the dialog that offers to switch a kind of message on (1 article, 2 ask, 3 answer,
 * 4 newsflash) and the system notification settings page.
 */
public class SettingManager {

    private static final String TAG = "SettingManager";
    /** The dialog of one kind is offered again at the earliest this long after it was shown. */
    private static final long DIALOG_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;
    private static final String KEY_DIALOG_SHOWN_AT = "notify_dialog_shown_at_";
    private static final String KEY_PURCHASED = "purchased";

    private static final LazyAppApi<SettingApi> API = new LazyAppApi<>(SettingApi.class, true);

    private SettingManager() {
    }

    /**
     * The push switches as stored on the device.
     */
    public static PushSetting getPushSetting() {
        UserSettings settings = SpManager.getInstance().getUserSettings();
        PushSetting setting = new PushSetting();
        setting.setPushEnabled(settings.isPushEnabled());
        setting.setArticleEnabled(settings.isArticleEnabled());
        setting.setAskEnabled(settings.isAskEnabled());
        setting.setNewsflashEnabled(settings.isNewsflashEnabled());
        return setting;
    }

    /**
     * Stores the switches on the device and sends them to the server.
     */
    public static void savePushSetting(Context context, PushSetting setting) {
        store(setting);
        new RequestBuilder().setObservable(getApi().savePushSetting(flag(setting.isPushEnabled()),
                flag(setting.isArticleEnabled()), flag(setting.isAskEnabled()), flag(setting.isNewsflashEnabled())))
                .setCallback(new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.info(TAG, "push setting saved");
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        Logger.info(TAG, "push setting not saved: " + message);
                    }
                })
                .build()
                .execute();
    }

    /**
     * The switches the Flutter settings page changed, as JSON with the fields of PushSetting
     * (pushEnabled, articleEnabled, askEnabled, newsflashEnabled); kept on the device.
     */
    public static void updateNotificationSetting(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            PushSetting setting = new Gson().fromJson(msg, PushSetting.class);
            if (setting != null) {
                store(setting);
            }
        } catch (RuntimeException e) {
            Logger.info(TAG, "bad notification setting: " + msg);
        }
    }

    /**
     * Opens the system's notification settings of this app (the app details page before Android 8).
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether the dialog offering the given kind of message is due at the given time: the kind (or
     * push, or the app's notifications) is off and the dialog was not shown within the interval.
     */
    public static boolean shouldShowDialog(int notifyType, long time) {
        if (isEnabled(notifyType)) {
            return false;
        }
        long shownAt = store().getLong(KEY_DIALOG_SHOWN_AT + notifyType, 0L);
        return shownAt == 0L || time - shownAt >= DIALOG_INTERVAL_MS;
    }

    /**
     * Shows the notification dialog of the kind when it is due. Returns whether it was shown; the
     * listener then runs when the dialog closes.
     */
    public static boolean showDialogIfNeeded(Context context, int notifyType, DialogInterface.OnDismissListener listener) {
        long now = System.currentTimeMillis();
        if (context == null || !shouldShowDialog(notifyType, now)) {
            return false;
        }
        store().putLong(KEY_DIALOG_SHOWN_AT + notifyType, now).commit();
        new MessageNotificationDialog(context, notifyType, listener).show();
        return true;
    }

    /**
     * Marks that the user bought something; after a purchase the article notification dialog is
     * offered, so that the user hears of the bought articles.
     */
    public static void setPurchased(Context context, boolean purchased) {
        store().putBoolean(KEY_PURCHASED, purchased).commit();
        if (purchased) {
            showDialogIfNeeded(context, 1, null);
        }
    }

    private static boolean isEnabled(int notifyType) {
        UserSettings settings = SpManager.getInstance().getUserSettings();
        if (!settings.isPushEnabled() || !NotificationManagerCompat.from(
                com.jalrevo.moerfinance.core.context.AppContextHolder.getInstance().getContext()).areNotificationsEnabled()) {
            return false;
        }
        switch (notifyType) {
            case 1:
                return settings.isArticleEnabled();
            case 2:
            case 3:
                return settings.isAskEnabled();
            case 4:
                return settings.isNewsflashEnabled();
            default:
                return true;
        }
    }

    private static void store(PushSetting setting) {
        UserSettings settings = SpManager.getInstance().getUserSettings();
        settings.setPushEnabled(setting.isPushEnabled());
        settings.setArticleEnabled(setting.isArticleEnabled());
        settings.setAskEnabled(setting.isAskEnabled());
        settings.setNewsflashEnabled(setting.isNewsflashEnabled());
    }

    private static PreferenceStore store() {
        return SpManager.getInstance().getDefault();
    }

    private static String flag(boolean enabled) {
        return enabled ? "1" : "0";
    }

    private static SettingApi getApi() {
        return API.get();
    }

    interface SettingApi {
        @AuthRequired
        @FormUrlEncoded
        @POST("setting/pushSetting.json")
        Observable<String> savePushSetting(@Field("push") String push, @Field("article") String article,
                                           @Field("ask") String ask, @Field("newsflash") String newsflash);
    }
}
