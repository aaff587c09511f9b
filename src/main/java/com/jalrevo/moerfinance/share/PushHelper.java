/*
 * Registers the app with the Umeng push service, stores and reports the resulting device token,
 * and handles notifications and custom messages. One lazily created instance holds the PushAgent.
 * register must run before any other method that uses pushAgent, since that field stays null until
 * register assigns it. A successful registration or re-enable saves the token, reports it through
 * AnalyticsReporter and writes it again through syncToken. Notification taps open MainPageActivity
 * with the message extras. The custom-message handler, installed only when push is enabled, turns
 * stock-change payloads into in-app tips.
 */
package com.jalrevo.moerfinance.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.preferences.DeviceTokenPreferences;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.StockChangeManager;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.model.StockChangeMessage;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PushHelper {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PushHelper instance;
    private static String TAG = "UMengPushMessageHelper";

    private PushAgent pushAgent;

    private final UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            Intent intent = new Intent(context, MainPageActivity.class);
            Map<String, String> extra = uMessage.extra;
            // Every key-value pair in the push extras becomes a string extra on the intent, so
            // MainPageActivity can read it.
            for (String key : extra.keySet()) {
                intent.putExtra(key, extra.get(key));
            }
            // A context that is not an Activity can only start an activity in a new task, and the
            // context passed in need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    /**
     * Fetched once, when the single instance is first built.
     */
    private DeviceTokenPreferences settings = SpManager.getInstance().getDeviceTokenPreferences();
    private PushHelper() { }

    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }

        return instance;
    }

    /** 注册消息通知 */
    public void register(final Context context) {
        // Loads the key and secret into UmengConfig before they are read on the next line.
        UmengConfig.getInstance().load(context);

        pushAgent = PushAgent.getInstance(context);
        pushAgent.setAppkeyAndSecret(UmengConfig.getInstance().getAppKey(), UmengConfig.getInstance().getSecret());
        pushAgent.setNotificationClickHandler(clickHandler);
        // 日志调试模式
        pushAgent.setDebugMode(AppConfig2.DEBUG);

        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.debug(TAG, "register onSuccess() called with: s = [" + deviceToken + "]");
                // 保存token并上报给服务器
                saveDeviceToken(context);
                syncToken(context);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.debug(TAG, "register onFailure() called with: s = [" + s + "], s1 = [" + s1 + "]");
            }
        });
    }

    private String getPushStatusInfo() {
        // Builds a one-line status string from the agent's check flags and registration id, logs
        // it at debug level and returns it.
        String message = String.format("isPushCheck:%s  isIncludesUmengUpdateSDK:%s  DeviceToken:%s SdkVersion:%s",
                pushAgent.isPushCheck(),
                pushAgent.isIncludesUmengUpdateSDK(),
                pushAgent.getRegistrationId(),
                "3.1.5a");
        Logger.debug(TAG, message);
        return message;
    }

    private UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public Bitmap getLargeIcon(Context context, UMessage msg) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
        }

        @Override
        public int getSmallIconId(Context context, UMessage uMessage) {
            return R.drawable.notification_transparent_icon;
        }

        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // Posting to the main looper runs the click tracking and the tip display on the UI
            // thread, whatever thread the SDK calls this from.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //自定义消息的点击统计
                    UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                    if (!TextUtils.isEmpty(msg.custom)) {
                        try {
                            JSONObject customMessage = new JSONObject(msg.custom);
                            // getString throws JSONException when a key is missing, and the catch
                            // below prints it, so a payload without message_type, msg or
                            // message_url shows no tip.
                            String messageType = customMessage.getString("message_type");

                            // Only a message_type of "23", a stock-change message, is acted on;
                            // other types are tracked and otherwise ignored.
                            if (messageType.equals(String.valueOf(23))) {
                                // 股票异动消息
                                StockChangeMessage message = new StockChangeMessage(customMessage.getString("msg"), customMessage.getString("message_url"));
                                StockChangeManager.getInstance().showTip(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        }
    };

    public void setPushEnabled(final Context context, boolean isEnabled) {
        Logger.info(TAG, "pushAgent.isPushCheck: " + pushAgent.isPushCheck());
        if (isEnabled) {
            pushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "enable onSuccess");
                    getPushStatusInfo();
                    // 保存token并上报给服务器
                    saveDeviceToken(context);

                    syncToken(context);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Logger.warn(TAG, "enable onFailure() called with: s = [" + s + "], s1 = [" + s1 + "]");
                }
            });
            // The custom-message handler is installed on the enable path right after enable is
            // requested, before its callback reports success.
            pushAgent.setMessageHandler(messageHandler);
        } else {
            pushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "disable onSuccess() called with: ");
                }

                @Override
                public void onFailure(String s, String s1) {
                    Logger.warn(TAG, "disable onFailure() called with: s = [" + s + "], s1 = [" + s1 + "]");
                }
            });

        }
    }

    /**
     * @param context
     * 保存设备token并上报
     */
    public void saveDeviceToken(Context context) {
        String deviceToken = getDeviceToken(context);
        // Nothing is stored or reported while the agent has no registration id.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        storeToken(deviceToken);
        AnalyticsReporter.reportDeviceToken(context, deviceToken);
    }

    /**
     * @param context
     * 保存token
     */
    private void syncToken(Context context) {
        storeToken(getDeviceToken(context));
    }

    private void storeToken(String deviceToken){
        try {
            settings.setDeviceToken(deviceToken);
            settings.clearDeviceToken();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public String getDeviceToken(Context context) {
        // Reads the id from the agent set up in register, so register must have run first.
        return pushAgent.getRegistrationId();
    }

    public void setSoundEnabled(boolean isEnabled) {
        if (isEnabled) {
            // Enabling passes 1 to the agent and disabling passes 2; setVibrateEnabled uses the
            // same mapping.
            pushAgent.setNotificationPlaySound(1);
        } else {
            pushAgent.setNotificationPlaySound(2);
        }
    }

    public void setVibrateEnabled(boolean isEnabled) {
        if (isEnabled) {
            pushAgent.setNotificationPlayVibrate(1);
        } else {
            pushAgent.setNotificationPlayVibrate(2);
        }
    }
}
