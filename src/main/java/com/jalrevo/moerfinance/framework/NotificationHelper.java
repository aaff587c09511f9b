/*
 * A single shared helper posts and cancels app notifications keyed by strings. getNotificationId
 * maps each key to an int id in insertion order and evicts the oldest key once 50 are tracked. On
 * Android O and later, showNotification creates four sound and vibration channels on first use.
 * applyNotificationSettings then picks one of them from the two switches and a one-second
 * throttle; older versions get the same choice through builder defaults. The static
 * createForegroundNotification is separate: it builds a silent notification on its own channel for
 * a running service.
 */
package com.jalrevo.moerfinance.framework;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.update.NotificationBuilder;
import com.jalrevo.moerfinance.splash.SplashActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationHelper {

    /**
     * 最大通知数量
     */
    private static final int MAX_NOTIFICATIONS = 50;
    public static final String DOWNLOADING_TYPE = "downloading";
    public static final String MESSAGE_SERVICE_CHANNEL = "messageService";

    private static final String COMMON_CHANNEL = "common";
    private static final String MESSAGE_CHANNEL = "message";

    public static final String IS_FOREGROUND_KEY = "isForeground";

    // 通道ID常量
    private static final String SOUND_VIBRATE_CHANNEL = "notifyVibrateAndSound";
    private static final String VIBRATE_CHANNEL = "notifyVibrate";
    private static final String SOUND_CHANNEL = "notifySound";
    private static final String SILENT_CHANNEL = "noNotify";

    /**
     * Insertion order makes the first entry the oldest key, which is the one evicted; a key
     * already present keeps its id, so posting it again replaces the shown notification.
     */
    private final LinkedHashMap<String, Integer> notificationIds = new LinkedHashMap<>();
    /**
     * Ids start at 1 and are never reused, even after cancel.
     */
    private final AtomicInteger idCounter = new AtomicInteger(0);
    private volatile boolean soundEnabled = true;
    private volatile boolean vibrateEnabled = true;
    private boolean channelsCreated = false;

    private static volatile NotificationHelper instance;

    /**
     * Starts at 0, so the first shouldNotify call passes the throttle.
     */
    private long lastCheckTime;
    private NotificationHelper() {}

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * other threads.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public static Notification createForegroundNotification(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(MESSAGE_SERVICE_CHANNEL, "消息服务", NotificationManager.IMPORTANCE_NONE);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent
        // whose extras are replaced.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationBuilder(context).setChannelId(MESSAGE_SERVICE_CHANNEL).setContentTitle("示例应用")
                .setSmallIcon(R.drawable.notification_transparent_icon).setContentIntent(pIntent).setAutoCancel(true)
                .setVibrate((long[]) null).setSound((Uri) null).setContentText("消息服务运行中").build();
    }

    public synchronized void showNotification(Context context, String notificationKey,
                                              String title, String content, String contentText,
                                              Bitmap largeIcon, boolean allowSound, Intent intent) {
        int notificationId = getNotificationId(context, notificationKey);
        intent.putExtra("notification_key", notificationKey);


        // 初始化通道（只需执行一次）
        if (!channelsCreated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(context);
        }

        // The request code is the key's id, so each key gets its own PendingIntent instead of
        // overwriting another key's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationBuilder builder = new NotificationBuilder(context);
        // On O and later the MESSAGE_CHANNEL set here is replaced by applyNotificationSettings
        // with a sound or vibrate channel.
        builder.setTicker(title).setChannelId(MESSAGE_CHANNEL).setContentTitle(content).setContentText(contentText)
                .setSmallIcon(R.drawable.notification_transparent_icon).setAutoCancel(allowSound).setContentIntent(pendingIntent);

        Bitmap bitmap = largeIcon;
        if (largeIcon == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
        }
        builder.setLargeIcon(bitmap);
        applyNotificationSettings(builder);

        NotificationManager nm = getNotificationManager(context);
        nm.notify(notificationId, builder.build());
    }

    public synchronized void showCommonNotification(Context context, String notificationKey,
                                                    String title, String content, String contentText) {
        int notificationId = getNotificationId(context, notificationKey);

        NotificationBuilder builder = new NotificationBuilder(context);
        // No content intent is set, so tapping this notification opens nothing.
        builder.setTicker(title).setChannelId(COMMON_CHANNEL).setContentTitle(content).setContentText(contentText).setSmallIcon(R.drawable.notification_transparent_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon));
        builder.setVibrate((long[]) null);
        builder.setSound((Uri) null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建普通通知渠道
            createChannel(context, COMMON_CHANNEL);
        }

        NotificationManager nm = getNotificationManager(context);
        nm.notify(notificationId, builder.build());
    }

    public synchronized void cancelNotification(Context context, String notificationKey) {
        // An unknown or null key gives -1, which no posted notification has, since ids start at 1.
        getNotificationManager(context).cancel(findNotificationId(notificationKey));
        notificationIds.remove(notificationKey);
    }

    public synchronized void cancelAllNotifications(Context context) {
        // Cancels every notification this app posted, including ones not tracked by key.
        getNotificationManager(context).cancelAll();
        notificationIds.clear();
    }

    private void createChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(
                    channelId, "一般通知", NotificationManager.IMPORTANCE_LOW);
            getNotificationManager(context).createNotificationChannel(channel);
        }
    }

    /**
     * 根据音频/振动设置返回通道ID
     */
    private String getChannelId() {
        // shouldNotify is consulted once per call: two messages 500 ms apart send the second to
        // the silent channel whatever the switches say.
        if (shouldNotify()) {
            if (vibrateEnabled && soundEnabled) {
                return SOUND_VIBRATE_CHANNEL;
            } else if (!vibrateEnabled && !soundEnabled) {
                return SILENT_CHANNEL;
            } else if (soundEnabled && !vibrateEnabled) {
                return SOUND_CHANNEL;
            } else if (!soundEnabled && vibrateEnabled) {
                return VIBRATE_CHANNEL;
            }
        }
        return SILENT_CHANNEL;
    }

    /**
     * 创建不同声音和振动设置的通道（仅在必要时调用）
     */
    private void createNotificationChannels(Context context) {
        // These four ids are the only ones getChannelId can return, so all must exist before a
        // notification uses them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm = getNotificationManager(context);

            // 1. 声音 + 振动（默认提示音，振动模式）
            NotificationChannel channelSoundAndVibrate = new NotificationChannel(
                    SOUND_VIBRATE_CHANNEL, "新消息声音和震动通知", NotificationManager.IMPORTANCE_DEFAULT);
            channelSoundAndVibrate.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                    Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channelSoundAndVibrate.enableVibration(true);
            nm.createNotificationChannel(channelSoundAndVibrate);

            // 2. 声音 + 无振动
            NotificationChannel channelSoundOnly = new NotificationChannel(
                    SOUND_CHANNEL, "新消息声音通知", NotificationManager.IMPORTANCE_DEFAULT);
            channelSoundOnly.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                    Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channelSoundOnly.enableVibration(false);
            nm.createNotificationChannel(channelSoundOnly);

            // 3. 无声音 + 振动
            NotificationChannel channelVibrateOnly = new NotificationChannel(
                    VIBRATE_CHANNEL, "新消息震动通知", NotificationManager.IMPORTANCE_DEFAULT);
            channelVibrateOnly.setSound(null, null);  // 明确无声音
            channelVibrateOnly.enableVibration(true);
            nm.createNotificationChannel(channelVibrateOnly);

            // 4. 无声音 + 无振动
            NotificationChannel channelSilent = new NotificationChannel(
                    SILENT_CHANNEL, "静默新消息通知", NotificationManager.IMPORTANCE_LOW);
            channelSilent.setSound(null, null);    // 明确无声音
            channelSilent.enableVibration(false);  // 明确无振动
            nm.createNotificationChannel(channelSilent);

            channelsCreated = true;
        }
    }

    /**
     * 根据设置应用通知属性
     */
    private void applyNotificationSettings(NotificationBuilder builder) {
        // Below O there are no channels, so the same four cases are expressed with builder
        // defaults and null sound or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(getChannelId());
        } else {
            // 兼容低版本（动态设置）
            if (shouldNotify()) {
                if (vibrateEnabled && soundEnabled) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                } else if (!vibrateEnabled && !soundEnabled) {
                    builder.setSound((Uri) null);
                    builder.setVibrate((long[]) null);
                } else if (soundEnabled && !vibrateEnabled) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                    builder.setVibrate((long[]) null);
                } else if (!soundEnabled && vibrateEnabled) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    builder.setSound((Uri) null);
                }
            } else {
                builder.setSound((Uri) null);
                builder.setVibrate((long[]) null);
            }
        }
    }

    private boolean shouldNotify() {
        // lastCheckTime is updated on every call, not only on success, so steady traffic stays
        // muted: calls at 0, 800 and 1600 ms give true, false, false, because each gap is only 800
        // ms.
        if (System.currentTimeMillis() - lastCheckTime > 1000) {
            lastCheckTime = System.currentTimeMillis();
            return true;
        }else {
            lastCheckTime = System.currentTimeMillis();
            return false;
        }
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int getNotificationId(Context context, String key) {
        if (notificationIds.containsKey(key)) {
            return findNotificationId(key);
        }

        // Eviction goes through cancelNotification, which removes the oldest key and keeps the map
        // at 50 after the put; for example a 51st key cancels and drops the first. The nested
        // synchronized call is allowed because the lock is reentrant.
        if (notificationIds.size() == MAX_NOTIFICATIONS) {
            Map.Entry<String, Integer> firstEntry = notificationIds.entrySet().iterator().next();
            cancelNotification(context, firstEntry.getKey());
        }

        notificationIds.put(key, idCounter.incrementAndGet());
        return notificationIds.get(key);
    }

    /**
     * Drops only the mapping; a shown notification stays, and the same key later gets a new id, so
     * it is shown separately instead of replacing the old one.
     */
    public synchronized void removeNotificationId(String key) {
        notificationIds.remove(key);
    }

    private int findNotificationId(String key) {
        if (key != null && notificationIds.get(key) != null) {
            return notificationIds.get(key);
        }
        return -1;
    }

    // 设置声音开关
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    // 设置振动开关
    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }
}
