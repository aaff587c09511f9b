/*
 * Keeps one process-wide client to ChatMessageService. init stores the context, starts and binds
 * the service, and subscribes to EventBus login events. When the connection comes up, the binder
 * is wrapped as remoteService, the four callbacks are registered, server and socket modes are
 * pushed, and a logged-in user is logged in. Most public calls queue work on a cached thread pool;
 * each task holds the read lock while it calls remoteService, while registering callbacks and
 * clearing the reference take the write lock. An unexpected disconnect rebinds, but
 * stopChatService sets stopping, and nothing here sets it back to false.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.PreferencesBinderProvider;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.moerfinance.studio.StudioAgency;
import com.jalrevo.moerfinance.studio.StudioMessageCenter;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChatMessageAgency {
    private static final String TAG = "ChatMessageAgency";
    /**
     * volatile together with the double-checked locking in getInstance lets every thread see the
     * fully built singleton.
     */
    private static volatile ChatMessageAgency instance;
    private Context context;
    /**
     * Null until onServiceConnected and again after clearRemoteService; every remote call checks
     * it for null while holding a lock before using it.
     */
    private volatile IChatAidl remoteService;
    /**
     * The conflict callback raises error 1010015 through ExceptionHandler, but only while the user
     * is logged in.
     */
    private final IConnectionCallBack conflictListener = new IConnectionCallBack.Stub() {
        @Override
        public void onConnectionConflict() {
            Logger.debug(TAG, "onConnectionConflict() called with: ");

            if (!UserManager.getInstance().isUserLoggedIn()) {
                return;
            }

            try {
                throw new MoerException(1010015, "");
            } catch (MoerException e) {
                ExceptionHandler.getInstance().handleException(e);
            }
        }
    };

    /**
     * Forwards each studio info change from the service straight to StudioManager, without
     * switching threads.
     */
    private final StudioInfoChangeCallBack messageListener = new StudioInfoChangeCallBack.Stub() {
        @Override
        public void onStudioInfoChanged(String roomId, StudioMessage message, int type) {
            StudioManager.getInstance().dispatchMessage(roomId, message, type);
        }
    };

    /**
     * A list goes first to the conversation store and then to the message center; a single message
     * goes only to the message center.
     */
    private final OnReceiveStudioMessageListener conversationListener = new OnReceiveStudioMessageListener.Stub() {

        @Override
        public void onReceiveList(List<StudioMessage> list) {
            ConversationManager.getInstance().addMessages(list);
            StudioMessageCenter.getInstance().onMessagesReceived(list);
        }

        @Override
        public void onReceive(StudioMessage message) {
            StudioMessageCenter.getInstance().onMessageReceived(message);
        }
    };
    /**
     * Set once in init. bindRemoteService and stopChatService do nothing while it is null, so init
     * must run before either.
     */
    private volatile Intent serviceIntent;
    /**
     * Set only by stopChatService, where it keeps onServiceDisconnected from rebinding.
     */
    private boolean stopping = false;
    /**
     * Remote calls hold the read lock, so several can run at once. clearRemoteService takes the
     * write lock, so it waits for calls already in progress before nulling the reference.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * A logout reported by the service stops, unbinds and clears the whole service; onLogin does
     * nothing.
     */
    private final IStateCallBack stateListener = new IStateCallBack.Stub() {
        @Override
        public void onLogin() {
        }

        @Override
        public void onLogout() {
            stopChatService();
        }

    };
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

            clearRemoteService();


            Logger.info("ServiceConnection", "ChatMessageService.onServiceDisconnected......");
            // After an unexpected disconnect a rebind is attempted; a shutdown started by
            // stopChatService is left alone.
            if (!stopping) {
                bindRemoteService();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("ServiceConnection", "ChatMessageService.onServiceConnected.....");

            // asInterface gives the local object when the service runs in the same process,
            // otherwise a proxy that makes cross-process calls.
            remoteService = IChatAidl.Stub.asInterface(service);
            StudioAgency.getInstance().onChatServiceConnected();

            // The callbacks are registered synchronously, before the config and login tasks are
            // queued, so anything the service sends in reply finds its listeners in place.
            registerListeners();

            //将配置传给Service
            postUserConfig();


            // A user who is already logged in when the connection comes up is sent to the service
            // here; onLoginState handles logins that happen later.
            if (UserDataManager.getInstance().isLoggedIn()) {
                //如果已经登录
                login(UserDataManager.getInstance().getToken(), UserDataManager.getInstance().getRefreshToken());
            }
        }
    };

    /**
     * Cached pool: each task runs on an idle thread or a new one, so queued tasks may run at the
     * same time and in no fixed order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ChatMessageAgency() {
    }

    public static ChatMessageAgency getInstance() {
        if (instance == null) {
            synchronized (ChatMessageAgency.class) {
                if (instance == null) {
                    instance = new ChatMessageAgency();
                }
            }
        }
        return instance;
    }


    /**
     * Runs on the calling thread. It hands the service a preferences binder through connect and
     * then registers the four callbacks, all under the write lock. If a RemoteException is thrown
     * partway, the callbacks after it stay unregistered and the exception is only printed.
     */
    public void registerListeners() {
        try {
            lock.writeLock().lock();
            if (remoteService != null) {
                remoteService.connect(new PreferencesBinderProvider.BinderFactory().createBinder());
                remoteService.registerStateCallback(stateListener);
                remoteService.registerConnectionCallback(conflictListener);
                remoteService.registerMessageCallback(conversationListener);
                remoteService.registerMessageObserver(messageListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Must run before any bind or stop. A second call builds a new intent and binds again only if
     * remoteService is null.
     */
    public void init(Context context) {
        this.context = context;
        serviceIntent = new Intent(context, ChatMessageService.class);
        bindRemoteService();
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /** A user who logs in (the login code's LoginStateEvent) is logged in to the chat too. */
    @org.greenrobot.eventbus.Subscribe
    public void onLoginState(com.jalrevo.moerfinance.values.events.LoginStateEvent event) {
        // Only login events act here; an event whose isLoggedIn is false does nothing.
        if (event.isLoggedIn()) {
            login(UserDataManager.getInstance().getToken(), UserDataManager.getInstance().getRefreshToken());
        }
    }

    /**
     * Does nothing while connected or before init. On Android O and later the service is started
     * as a foreground service, which must call startForeground soon after; ChatMessageService does
     * this in onCreate and onStartCommand. The service is both started and bound, so it keeps
     * running after an unbind until it is stopped.
     */
    private void bindRemoteService() {
        if (remoteService == null && serviceIntent != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
                // BIND_AUTO_CREATE creates the service if it is not already running.
                context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {

            }
        }
    }

    /**
     * Has three cases. Before init it returns at once. If the service was started but is not
     * connected, it only stops it. If connected, it disconnects, unbinds, stops the service and
     * clears the reference.
     */
    public void stopChatService() {

        if (serviceIntent == null) {
            return;
        }
        // A service started but not yet connected is stopped too (it may already be connecting a
        // logged-in user).
        if (remoteService == null) {
            context.stopService(serviceIntent);
            return;
        }

        // Set before unbinding, so a disconnect callback that arrives during shutdown does not
        // rebind.
        stopping = true;
        // The service's connection to the chat server ends with it.
        try {
            remoteService.disconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Both steps are needed: a started service is destroyed only once it is stopped and no
        // client is bound to it.
        context.unbindService(serviceConnection);
        context.stopService(serviceIntent);

        // The reference is nulled later, on the executor, once remote calls already in progress
        // have released the read lock.
        clearRemoteService();
    }

    /**
     * Shared pool for every background remote call made by this class.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }


    /**
     * Because this runs on the executor, remoteService can still be non-null for a moment after
     * the method returns.
     */
    private void clearRemoteService() {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.writeLock().lock();
                    remoteService = null;
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
    }

    private void postUserConfig() {
        execute(() -> sendUserConfig());
    }

    /**
     * Reads the saved UserSettings and sends the server mode, then the socket mode. If there is no
     * connection or no saved settings, nothing is sent.
     */
    private void sendUserConfig() {
        lock.readLock().lock();
        try {
            if (remoteService != null) {
                final UserSettings userSettings = SpManager.getInstance().getUserSettings();
                if (userSettings != null) {

                    remoteService.setServerMode(userSettings.getServerMode());
                    remoteService.setSocketMode(userSettings.getSocketMode());
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * When not connected, it starts a bind. The queued task may then run before the connection is
     * up, find remoteService null and do nothing; in that case onServiceConnected logs the user in
     * once the connection arrives.
     */
    public void login(String token, String reToken) {
        if (remoteService == null) {
            bindRemoteService();
        }

        execute(() -> loginInBackground(token, reToken));
    }

    private void loginInBackground(String token, String reToken) {
        lock.readLock().lock();
        try {
            // A null or empty token is skipped. reToken is passed on without any check.
            if (remoteService != null && !TextUtils.isEmpty(token)) {
                remoteService.updateUser(token, reToken);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
    }


    public void joinRoom(String roomId, int roomType) {
        execute(() -> joinRoomInBackground(roomId, roomType));
    }

    private void joinRoomInBackground(String roomId, int roomType) {
        lock.readLock().lock();
        try {
            if (remoteService != null) {
                remoteService.joinGroup(roomId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Queued on the executor. If the service is not connected, the unsubscribe is dropped and
     * nothing retries it.
     */
    public void unsubscribe(final String subscription) {
        execute(new Runnable() {
            @Override
            public void run() {
                lock.readLock().lock();
                try {
                    if (remoteService != null) {
                        remoteService.unsubscribe(subscription);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    lock.readLock().unlock();
                }
            }
        });
    }

    /**
     * Queued on the executor. If the service is not connected, the subscribe is dropped and
     * nothing retries it.
     */
    public void subscribe(final String subscription) {
        execute(new Runnable() {
            @Override
            public void run() {
                lock.readLock().lock();
                try {
                    if (remoteService != null) {
                        remoteService.subscribe(subscription);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    lock.readLock().unlock();
                }
            }
        });
    }

    /**
     * Queued on the executor. If the service is not connected, the flag is dropped and nothing
     * resends it.
     */
    public void setForeground(final boolean foreground) {
        execute(new Runnable() {
            @Override
            public void run() {
                lock.readLock().lock();
                try {
                    if (remoteService != null) {
                        remoteService.setForeground(foreground);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    lock.readLock().unlock();
                }
            }
        });
    }

    /**
     * Queued on the executor. If the service is not connected, the flag is dropped and nothing
     * resends it.
     */
    public void setAutoConnect(final boolean autoConnect) {
        execute(new Runnable() {
            @Override
            public void run() {
                lock.readLock().lock();
                try {
                    if (remoteService != null) {
                        remoteService.setAutoConnect(autoConnect);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    lock.readLock().unlock();
                }
            }
        });
    }

    /**
     * Unlike stopChatService, this only asks the service to disconnect; the service stays bound
     * and running. The task catches any Exception, not only RemoteException.
     */
    public void disconnect() {
        execute(new Runnable() {
            @Override
            public void run() {
                lock.readLock().lock();
                try {
                    if (remoteService != null) {
                        remoteService.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.readLock().unlock();
                }
            }
        });
    }
}
