package com.jalrevo.moerfinance.core.sp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.context.ClientInfo;
import com.jalrevo.moerfinance.core.sp.impl.LocalUserStorage;
import com.jalrevo.moerfinance.core.sp.impl.LoginPreferences;
import com.jalrevo.moerfinance.core.sp.impl.ServerPreferences;
import com.jalrevo.moerfinance.core.sp.impl.UserPreferences;
import com.jalrevo.moerfinance.i.common.CommonCallback;
import com.jalrevo.moerfinance.i.preferences.ChannelPreferences;
import com.jalrevo.moerfinance.i.preferences.DeviceTokenPreferences;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;
import com.jalrevo.moerfinance.i.preferences.VersionPreferences;

/**
 * Holds the app's preference stores. Each is made on first use over the application context;
 * a module (pay) may instead be handed the host's stores with setConfig, setProfile,
 * setSettings, setNotifier and setUserPreferences.
 */
public class SpManager {

    private static final SpManager INSTANCE = new SpManager();

    private IServerPreferences serverPreferences;
    private VersionPreferences versionPreferences;
    private ChannelPreferences channelPreferences;
    private DeviceTokenPreferences deviceTokenPreferences;
    private IUserPreferences userPreferences;
    private UserPreferences localUserPreferences;
    private LocalUserStorage userStorage;
    private PreferenceStore defaultStore;
    private AppPreferences appPreferences;
    private LaunchPreferences launchPreferences;
    private SettingPreferences settingPreferences;

    public static SpManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    // ---- server addresses ----

    public synchronized IServerPreferences getServerPreferences() {
        if (serverPreferences == null) {
            serverPreferences = new ServerPreferences(context());
        }
        return serverPreferences;
    }

    public synchronized void setConfig(IServerPreferences preferences) {
        serverPreferences = preferences;
    }

    // ---- version ----

    public synchronized VersionPreferences getVersionPreferences() {
        if (versionPreferences == null) {
            versionPreferences = new LocalVersionPreferences(context());
        }
        return versionPreferences;
    }

    public synchronized void setProfile(VersionPreferences preferences) {
        versionPreferences = preferences;
    }

    /**
     * The version as handed to this module (or the app's own), read through its binder.
     */
    public VersionPreferences getRemoteAppSettings() {
        return getVersionPreferences();
    }

    /**
     * The version of the installed package, read locally.
     */
    public LocalAppSettings getLocalAppSettings() {
        return new LocalAppSettings(context());
    }

    public synchronized AppPreferences getPreferences() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences(new SharedPreferenceStore(context(), "AppPreferences"));
        }
        return appPreferences;
    }

    public synchronized LaunchPreferences getLaunchPreferences() {
        if (launchPreferences == null) {
            launchPreferences = new LaunchPreferences(new SharedPreferenceStore(context(), "LaunchPreferences"));
        }
        return launchPreferences;
    }

    public synchronized SettingPreferences getSettingPreferences() {
        if (settingPreferences == null) {
            settingPreferences = new SettingPreferences(new SharedPreferenceStore(context(), "SettingPreferences"));
        }
        return settingPreferences;
    }

    // ---- channel and push token ----

    public synchronized ChannelPreferences getChannelPreferences() {
        if (channelPreferences == null) {
            channelPreferences = new LocalChannelPreferences(new SharedPreferenceStore(context(), "ChannelPreferences"));
        }
        return channelPreferences;
    }

    public synchronized void setSettings(ChannelPreferences preferences) {
        channelPreferences = preferences;
    }

    public synchronized DeviceTokenPreferences getDeviceTokenPreferences() {
        if (deviceTokenPreferences == null) {
            deviceTokenPreferences = new LocalDeviceTokenPreferences(new SharedPreferenceStore(context(), "DeviceTokenPreferences"));
        }
        return deviceTokenPreferences;
    }

    public synchronized void setNotifier(DeviceTokenPreferences preferences) {
        deviceTokenPreferences = preferences;
    }

    // ---- user ----

    public synchronized IUserPreferences getUserPreferences() {
        if (userPreferences == null) {
            userPreferences = getLocalUserPreferences();
        }
        return userPreferences;
    }

    public synchronized void setUserPreferences(IUserPreferences preferences) {
        userPreferences = preferences;
    }

    public IUserPreferences getUserService() {
        return getUserPreferences();
    }

    public IUserPreferences getUserPrefs() {
        return getUserPreferences();
    }

    /**
     * The app's own user store, read locally.
     */
    public LoginPreferences getAccountPreferences() {
        return new LoginPreferences(getLocalUserPreferences());
    }

    /**
     * The stored user token ("" when none).
     */
    public String getUserToken() {
        return getLocalUserPreferences().getUserToken();
    }

    private synchronized UserPreferences getLocalUserPreferences() {
        if (localUserPreferences == null) {
            localUserPreferences = new UserPreferences(context());
        }
        return localUserPreferences;
    }

    public synchronized LocalUserStorage getUserStorage() {
        return userStorage;
    }

    public synchronized void setUserStorage(LocalUserStorage storage) {
        userStorage = storage;
    }

    public void setLocalUserStorage(LocalUserStorage storage) {
        setUserStorage(storage);
    }

    public void register(LocalUserStorage storage) {
        setUserStorage(storage);
    }

    // ---- others ----

    /**
     * Plain values of the app without a store of their own.
     */
    public synchronized PreferenceStore getDefault() {
        if (defaultStore == null) {
            defaultStore = new SharedPreferenceStore(context(), "DefaultPreferences");
        }
        return defaultStore;
    }

    /**
     * What the host app hands to its modules (pay): its stores and callbacks.
     */
    public CommonCallback getRequestCallBack() {
        return new ClientInfo();
    }

    /**
     * The app's version code and its one-time tips.
     */
    public class AppPreferences {

        private static final String KEY_STOCK_TIP_SHOWN = "stock_tip_shown";
        private static final String KEY_REGISTER_MODE = "register_mode";

        private final PreferenceStore prefs;

        AppPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public int getVersionCode() throws RemoteException {
            return getVersionPreferences().getVersionCode();
        }

        public boolean isStockTipShown() {
            return prefs.getBoolean(KEY_STOCK_TIP_SHOWN, false);
        }

        public void markStockTipShown() {
            prefs.putBoolean(KEY_STOCK_TIP_SHOWN, true).commit();
        }

        /**
         * Whether the login page opens on its register tab.
         */
        public boolean isRegisterMode() {
            return prefs.getBoolean(KEY_REGISTER_MODE, false);
        }
    }

    /**
     * The app's launches: how many there were and when the last one was.
     */
    public static class LaunchPreferences {

        private static final String KEY_LAUNCH_COUNT = "launch_count";
        private static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";

        private final PreferenceStore prefs;

        LaunchPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public void recordLaunch() {
            prefs.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1)
                    .putLong(KEY_LAST_LAUNCH_TIME, System.currentTimeMillis())
                    .commit();
        }
    }

    /**
     * The user's setting sent with the messages the user posts.
     */
    public static class SettingPreferences {

        private static final String KEY_ENABLED = "enabled";

        private final PreferenceStore prefs;

        SettingPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isEnabled() throws RemoteException {
            return prefs.getBoolean(KEY_ENABLED, false);
        }
    }

    /**
     * Version of the installed package.
     */
    public static class LocalAppSettings {

        private final Context context;

        LocalAppSettings(Context context) {
            this.context = context;
        }

        private PackageInfo packageInfo() {
            if (context == null) {
                return null;
            }
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * The version name, or "" when it can't be read.
         */
        public String getVersion() {
            PackageInfo info = packageInfo();
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        public int getVersionCode() {
            PackageInfo info = packageInfo();
            return info == null ? 0 : info.versionCode;
        }
    }

    private static class LocalVersionPreferences extends VersionPreferences.Stub {

        private final LocalAppSettings settings;

        LocalVersionPreferences(Context context) {
            settings = new LocalAppSettings(context);
        }

        @Override
        public String getVersionName() {
            return settings.getVersion();
        }

        @Override
        public int getVersionCode() {
            return settings.getVersionCode();
        }
    }

    private static class LocalChannelPreferences extends ChannelPreferences.Stub {

        private static final String KEY_APP_KEY = "app_key";
        private static final String KEY_CHANNEL = "channel";
        private static final String KEY_SECRET = "secret";

        private final PreferenceStore prefs;

        LocalChannelPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        @Override
        public String getAppKey() { return prefs.getString(KEY_APP_KEY, null); }
        @Override
        public void setAppKey(String value) { prefs.putString(KEY_APP_KEY, value); }
        @Override
        public String getChannel() { return prefs.getString(KEY_CHANNEL, null); }
        @Override
        public void setChannel(String value) { prefs.putString(KEY_CHANNEL, value); }
        @Override
        public String getSecret() { return prefs.getString(KEY_SECRET, null); }
        @Override
        public void setSecret(String value) { prefs.putString(KEY_SECRET, value); }
        @Override
        public void commit() { prefs.commit(); }
    }

    private static class LocalDeviceTokenPreferences extends DeviceTokenPreferences.Stub {

        private static final String KEY_DEVICE_TOKEN = "device_token";

        private final PreferenceStore prefs;

        LocalDeviceTokenPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        @Override
        public String getDeviceToken() { return prefs.getString(KEY_DEVICE_TOKEN, null); }
        @Override
        public void setDeviceToken(String value) { prefs.putString(KEY_DEVICE_TOKEN, value); }

        /**
         * Keeps the token set since the last save in place of earlier values.
         */
        @Override
        public void clearDeviceToken() { prefs.clear().commit(); }
    }
}
