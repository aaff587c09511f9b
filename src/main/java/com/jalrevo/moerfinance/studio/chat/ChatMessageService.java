/*
 * Foreground Android service that owns the chat connection through ChatMessageBinder. onCreate
 * posts the foreground notification, starts ChatMessageBackService and registers for screen and
 * unlock broadcasts. From Android N it also watches the default network: losing it stops the
 * binder, and regaining it restarts this service, whose onStartCommand starts the chat for a
 * logged-in user. Binding and unbinding switch ChatStateManager's foreground flag. A process-wide
 * RxJava error handler, set only when none exists, stops the chat and restarts it on any
 * undelivered error.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.IBinder;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.NotificationHelper;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

public class ChatMessageService extends Service {
    /**
     * The same ID is used for startForeground and for the cancel in onDestroy, so both act on one
     * notification.
     */
    public static final int NOTIFICATION_ID = 0x1089;

    private static final String TAG = "ChatMessageService";

    /**
     * Created in an instance initializer, so it exists before onCreate, onBind or any callback
     * uses it.
     */
    private ChatMessageBinder binder;
    private ChatMessageReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;

    {
        binder = new ChatMessageBinder(this);
    }

    /**
     * The system calls this for the first bind of a given intent and reuses the returned binder
     * for later clients; onUnbind switches the flag back off.
     */
    @Override
    public IBinder onBind(Intent intent) {
        ChatStateManager.getInstance().setForeground(true);
        return binder;
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate() called with: ");
        super.onCreate();

        // Runs first, so a start through startForegroundService enters the foreground promptly, as
        // Android O and later require.
        startForegroundNotification();

        startService(new Intent(this, ChatMessageBackService.class));


        this.receiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter);

        // registerDefaultNetworkCallback needs API 24, so older devices get no network callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            // This callback is unregistered in onDestroy.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    Logger.debug(TAG, "onLosing() called with: network = [" + network + "], maxMsToLive = [" + maxMsToLive + "]");
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // When the default network is lost, the chat connection is stopped right away.
                    binder.stop();
                    Logger.debug(TAG, "onLost() called with: network = [" + network + "]");
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Logger.debug(TAG, "onUnavailable() called with: ");
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Logger.debug(TAG, "onCapabilitiesChanged() called with: network = [" + network + "], networkCapabilities = [" + networkCapabilities + "]");
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    Logger.debug(TAG, "onLinkPropertiesChanged() called with: network = [" + network + "], linkProperties = [" + linkProperties + "]");
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);

                    // Sends a start command to this running service, so onStartCommand restarts
                    // the chat for a logged-in user. onAvailable also fires right after
                    // registration if a default network already exists.
                    Intent intent = new Intent(ChatMessageService.this, ChatMessageService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    Logger.debug(TAG, "onAvailable() called with: network = [" + network + "]");
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }

        registerUndeliverableHandler();
    }

    private void startForegroundNotification() {
        Notification notification = NotificationHelper.createForegroundNotification(this);
        // Calling startForeground again with the same ID updates the existing notification instead
        // of adding a new one.
        startForeground(NOTIFICATION_ID, notification);
    }


    /**
     * The handler is process-wide, so undelivered errors from any RxJava code in the process reach
     * handleRxError.
     */
    private void registerUndeliverableHandler() {
        // 仅在尚未设置全局错误处理且未锁定时注册
        if (RxJavaPlugins.getErrorHandler() == null) {
            if (!RxJavaPlugins.isLockdown()) {
                RxJavaPlugins.setErrorHandler(this::handleRxError);
            }
        }
    }


    /**
     * Every error, not only UndeliverableException, stops the binder and then restarts the chat if
     * the user is logged in. Only UndeliverableException has its cause's message logged.
     */
    private void handleRxError(final Throwable e) throws Exception {
        if (e instanceof UndeliverableException) {
            Throwable throwable = e.getCause();
            Logger.errorWithRawInfo(TAG, "Undeliverable exception received, not sure what to do", throwable.getMessage());
            Logger.debug("Undeliverable exception received, not sure what to do", throwable.getMessage());
        }

        binder.stop();
        if (UserDataManager.getInstance().isLoggedIn()) {
            binder.startChat();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");

        if (UserDataManager.getInstance().isLoggedIn()) {
            binder.startChat();
        }

        startForegroundNotification();

        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // then reconnects through the logged-in check above.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ChatStateManager.getInstance().setForeground(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        // The network callback is removed before the binder is stopped, so onAvailable can no
        // longer restart the service after it is destroyed.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        binder.stop();
    }
}
