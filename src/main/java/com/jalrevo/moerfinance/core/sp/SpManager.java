/*
 * Lazily builds and caches the app's preference stores, one SharedPreferences file per store, and
 * hands them out from one shared instance. Every caching getter is synchronized on that instance
 * and builds its store only while the field is null, so later calls get the same object. A store
 * with a setter can be swapped for one passed in from outside, and setting null makes the next get
 * build the local one again. Most store classes below commit each write at once; the channel and
 * device-token stubs leave committing to the caller.
 */
package com.jalrevo.moerfinance.core.sp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.jalrevo.moerfinance.api.preferences.CouponTipPreference;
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
import com.jalrevo.moerfinance.i.preferences.SearchSettings;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.moerfinance.i.preferences.VersionPreferences;

/**
 * Holds the app's preference stores. Each is made on first use over the application context;
 * a module (pay) may instead be handed the host's stores with setConfig, setProfile,
 * setSettings, setNotifier and setUserPreferences.
 */
public class SpManager {

    /**
     * Built when the class loads. The synchronized getters all lock on this object, so building
     * one store holds up callers of every other store until it is done.
     */
    private static final SpManager INSTANCE = new SpManager();

    private IServerPreferences serverPreferences;
    private VersionPreferences versionPreferences;
    private ChannelPreferences channelPreferences;
    private DeviceTokenPreferences deviceTokenPreferences;
    /**
     * What getUserPreferences returns: either a store set from outside, such as the binder proxy
     * that PreferencesBinderProvider installs, or the local one below as a fallback.
     */
    private IUserPreferences userPreferences;
    /**
     * Always the app's own user file; getAccountPreferences, getUserToken and getUserBundle read
     * this one even when userPreferences has been replaced.
     */
    private UserPreferences localUserPreferences;
    private LocalUserStorage userStorage;
    private PreferenceStore defaultStore;
    private AppPreferences appPreferences;
    private LaunchPreferences launchPreferences;
    private SettingPreferences settingPreferences;
    private TipsConfig tipsConfig;
    private UserSettings userSettings;
    private SearchSettings searchSettings;
    private CouponTipPreference couponTipPreference;
    private RemoteSettings remoteSettings;
    private Settings settings;
    private HomePreference homePreference;
    private AdPreference adPreference;
    private StudioPreferences studioPreferences;
    private AskPreferences askPreferences;
    private GuideSettings guideSettings;
    private NotificationPreference notificationPreference;

    public static SpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Read afresh each time a store is built rather than kept, so the holder's context has to be
     * set before the first getter that builds a SharedPreferenceStore; LocalAppSettings instead
     * copes with a null context.
     */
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
        // Replaces the cached store outright; passing null makes the next getServerPreferences
        // call build a local ServerPreferences again.
        serverPreferences = preferences;
    }

    // ---- version ----

    public synchronized VersionPreferences getVersionPreferences() {
        if (versionPreferences == null) {
            // Cached like the rest, but it holds only the context and queries the package manager
            // on every call, so each version read is a fresh lookup.
            versionPreferences = new LocalVersionPreferences(context());
        }
        return versionPreferences;
    }

    public synchronized void setProfile(VersionPreferences preferences) {
        // Lets a module use the host's version store; AppPreferences.getVersionCode goes through
        // whatever is set here.
        versionPreferences = preferences;
    }

    /**
     * The version of the installed package, read locally.
     */
    public LocalAppSettings getLocalAppSettings() {
        // Not cached: a new instance per call, which is cheap since it only keeps the context.
        return new LocalAppSettings(context());
    }

    public synchronized AppPreferences getPreferences() {
        if (appPreferences == null) {
            // Each store gets its own private file named after its class, so keys such as
            // "enabled" in different stores do not clash.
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

    public synchronized TipsConfig getTipsConfig() {
        if (tipsConfig == null) {
            tipsConfig = new TipsConfig(new SharedPreferenceStore(context(), "TipsConfig"));
        }
        return tipsConfig;
    }

    /**
     * Declared among the getters but cached and built the same way as the other stores.
     */
    private UpdateStore updateStore;

    public synchronized UpdateStore getUpdateStore() {
        if (updateStore == null) {
            updateStore = new UpdateStore(new SharedPreferenceStore(context(), "UpdateStore"));
        }
        return updateStore;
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
            // The local channel store keeps its setters uncommitted, so a caller sets app key,
            // channel and secret and then calls commit() once to save them together.
            channelPreferences = new LocalChannelPreferences(new SharedPreferenceStore(context(), "ChannelPreferences"));
        }
        return channelPreferences;
    }

    public synchronized void setSettings(ChannelPreferences preferences) {
        // Installs a channel store from outside in place of the local one; null brings the local
        // one back on the next get.
        channelPreferences = preferences;
    }

    public synchronized DeviceTokenPreferences getDeviceTokenPreferences() {
        if (deviceTokenPreferences == null) {
            // The local token store also leaves setDeviceToken uncommitted; clearDeviceToken is
            // the only method of it that commits.
            deviceTokenPreferences = new LocalDeviceTokenPreferences(new SharedPreferenceStore(context(), "DeviceTokenPreferences"));
        }
        return deviceTokenPreferences;
    }

    public synchronized void setNotifier(DeviceTokenPreferences preferences) {
        // Installs a device-token store from outside; null brings the local one back on the next
        // get.
        deviceTokenPreferences = preferences;
    }

    // ---- user ----

    public synchronized IUserPreferences getUserPreferences() {
        if (userPreferences == null) {
            // Falls back to the local user store only while nothing has been set. The fallback is
            // then cached here, so a later setUserPreferences is needed to switch away from it.
            userPreferences = getLocalUserPreferences();
        }
        return userPreferences;
    }

    public synchronized void setUserPreferences(IUserPreferences preferences) {
        // Passing null makes the next getUserPreferences fall back to the local store again.
        userPreferences = preferences;
    }

    /**
     * The app's own user store, read locally.
     */
    public LoginPreferences getAccountPreferences() {
        // A new LoginPreferences per call, always over the local user store, so it ignores any
        // store installed by setUserPreferences.
        return new LoginPreferences(getLocalUserPreferences());
    }

    /**
     * The stored user token ("" when none).
     */
    public String getUserToken() {
        // Reads the local store directly, so in a process that uses a binder-backed user store
        // this still reads its own local file.
        return getLocalUserPreferences().getUserToken();
    }

    private synchronized UserPreferences getLocalUserPreferences() {
        if (localUserPreferences == null) {
            // One local UserPreferences per SpManager, shared by the fallback in
            // getUserPreferences and by getAccountPreferences, getUserToken and getUserBundle.
            localUserPreferences = new UserPreferences(context());
        }
        return localUserPreferences;
    }

    public synchronized LocalUserStorage getUserStorage() {
        if (userStorage == null) {
            userStorage = new LocalUserStorage(context());
        }
        return userStorage;
    }

    public synchronized void setUserStorage(LocalUserStorage storage) {
        // Replaces the cached user storage; null makes the next getUserStorage build a local
        // LocalUserStorage again.
        userStorage = storage;
    }


    /**
     * The local user store that the chat module mirrors the user into.
     */
    public UserPreferences getUserBundle() {
        // The same object getUserToken and getAccountPreferences read, not whatever
        // getUserPreferences currently returns.
        return getLocalUserPreferences();
    }

    // ---- small stores of single screens ----

    public synchronized UserSettings getUserSettings() {
        if (userSettings == null) {
            // Like every store in this group, built over a private file named after the store and
            // kept for the life of the SpManager.
            userSettings = new UserSettings(new SharedPreferenceStore(context(), "UserSettings"));
        }
        return userSettings;
    }

    public synchronized SearchSettings getSearchSettings() {
        if (searchSettings == null) {
            searchSettings = new SearchSettings(new SharedPreferenceStore(context(), "SearchSettings"));
        }
        return searchSettings;
    }

    public synchronized CouponTipPreference getCouponTipPreference() {
        if (couponTipPreference == null) {
            couponTipPreference = new CouponTipPreference(new SharedPreferenceStore(context(), "CouponTipPreference"));
        }
        return couponTipPreference;
    }

    public synchronized RemoteSettings getRemoteSettings() {
        if (remoteSettings == null) {
            remoteSettings = new RemoteSettings(new SharedPreferenceStore(context(), "RemoteSettings"));
        }
        return remoteSettings;
    }

    public synchronized Settings getSettings() {
        if (settings == null) {
            settings = new Settings(new SharedPreferenceStore(context(), "Settings"));
        }
        return settings;
    }

    public synchronized HomePreference getHomeRefreshPreference() {
        if (homePreference == null) {
            homePreference = new HomePreference(new SharedPreferenceStore(context(), "HomePreference"));
        }
        return homePreference;
    }

    public synchronized AdPreference getAdPreference() {
        if (adPreference == null) {
            adPreference = new AdPreference(new SharedPreferenceStore(context(), "AdPreference"));
        }
        return adPreference;
    }

    public synchronized StudioPreferences getStudioPreferences() {
        if (studioPreferences == null) {
            studioPreferences = new StudioPreferences(new SharedPreferenceStore(context(), "StudioPreferences"));
        }
        return studioPreferences;
    }

    public synchronized AskPreferences getAskPreferences() {
        if (askPreferences == null) {
            askPreferences = new AskPreferences(new SharedPreferenceStore(context(), "AskPreferences"));
        }
        return askPreferences;
    }

    public synchronized GuideSettings getGuideSettings() {
        if (guideSettings == null) {
            guideSettings = new GuideSettings(new SharedPreferenceStore(context(), "GuideSettings"));
        }
        return guideSettings;
    }

    /**
     * Returns the notification store under a generic method name; its file is
     * "NotificationPreference".
     */
    public synchronized NotificationPreference getPreference() {
        if (notificationPreference == null) {
            notificationPreference = new NotificationPreference(new SharedPreferenceStore(context(), "NotificationPreference"));
        }
        return notificationPreference;
    }

    // ---- others ----

    /**
     * Plain values of the app without a store of their own.
     */
    public synchronized PreferenceStore getDefault() {
        if (defaultStore == null) {
            // Handed out as a raw PreferenceStore, so callers choose their own keys and must call
            // commit() themselves for puts to reach the file.
            defaultStore = new SharedPreferenceStore(context(), "DefaultPreferences");
        }
        return defaultStore;
    }

    /**
     * What the host app hands to its modules (pay): its stores and callbacks.
     */
    public CommonCallback getRequestCallBack() {
        // A new ClientInfo on each call; nothing is cached here.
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

        /**
         * AppPreferences is an inner class so it can call the enclosing SpManager's
         * getVersionPreferences. The value comes from whatever store setProfile installed, and a
         * store from another process may throw RemoteException.
         */
        public int getVersionCode() throws RemoteException {
            return getVersionPreferences().getVersionCode();
        }

        public boolean isStockTipShown() {
            return prefs.getBoolean(KEY_STOCK_TIP_SHOWN, false);
        }

        public void markStockTipShown() {
            // putBoolean returns the store, so commit() chains on and the flag is saved at once.
            prefs.putBoolean(KEY_STOCK_TIP_SHOWN, true).commit();
        }

        /**
         * Whether the login page opens on its register tab.
         */
        public boolean isRegisterMode() {
            // This class has no setter for it; with no stored value it reads false.
            return prefs.getBoolean(KEY_REGISTER_MODE, false);
        }
    }

    /**
     * App update state: the md5 of the last update package recorded.
     */
    public static class UpdateStore {

        private static final String KEY_LAST_APK_MD5 = "last_apk_md5";

        private final PreferenceStore prefs;

        UpdateStore(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public String getLastApkMd5() {
            // Empty string when no md5 has been stored.
            return prefs.getString(KEY_LAST_APK_MD5, "");
        }
    }

    /**
     * Tips shown once: whether the user has seen them.
     */
    public static class TipsConfig {

        private static final String KEY_OPEN_ACCOUNT_TIPS_SHOWN = "open_account_tips_shown";

        private final PreferenceStore prefs;

        TipsConfig(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isOpenAccountTipsShown() {
            return prefs.getBoolean(KEY_OPEN_ACCOUNT_TIPS_SHOWN, false);
        }

        public void markOpenAccountTipsShown() {
            // Once set, the flag stays true; this class has no way to reset it.
            prefs.putBoolean(KEY_OPEN_ACCOUNT_TIPS_SHOWN, true).commit();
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
            // Reads, adds one and writes back in one commit. On the first launch no count is
            // stored, so 0 + 1 = 1 is saved, along with the time in milliseconds since the epoch.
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
            // Reads false until something writes "enabled" to this file; the class itself has no
            // setter.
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
            // With no context nothing can be looked up, so null flows on to getVersion as "" and
            // to getVersionCode as 0.
            if (context == null) {
                return null;
            }
            try {
                // Flags 0 asks only for the basic package fields, which include the version name
                // and code.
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
            // versionName can be null even in a found package, so both a missing package and a
            // missing name give "".
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        public int getVersionCode() {
            PackageInfo info = packageInfo();
            return info == null ? 0 : info.versionCode;
        }
    }

    /**
     * The local VersionPreferences, used when setProfile has set nothing. It passes both reads to
     * LocalAppSettings, so a missing package or context gives "" and 0.
     */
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
        /**
         * Saves every value set since the last commit in one write.
         */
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
        /**
         * Queued only. The one commit in this class is in clearDeviceToken, whose clear is applied
         * before queued puts, so a token set here is what that commit saves.
         */
        @Override
        public void setDeviceToken(String value) { prefs.putString(KEY_DEVICE_TOKEN, value); }

        /**
         * Keeps the token set since the last save in place of earlier values.
         */
        @Override
        public void clearDeviceToken() { prefs.clear().commit(); }
    }

    /**
     * What the server said about the user's account (e.g. a risk account).
     */
    public static class RemoteSettings {

        private static final String KEY_RISK_USER = "risk_user";

        private final PreferenceStore prefs;

        RemoteSettings(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isRiskUser() throws RemoteException {
            // False until the file holds "risk_user"; this class only reads it.
            return prefs.getBoolean(KEY_RISK_USER, false);
        }
    }

    /**
     * App settings without a store of their own: the version of the big-event ranges last seen.
     */
    public static class Settings {

        private static final String KEY_BIG_EVENT_VERSION = "big_event_version";

        private final PreferenceStore prefs;

        Settings(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public String getBigEventVersion() {
            // Empty string until setBigEventVersion has saved one.
            return prefs.getString(KEY_BIG_EVENT_VERSION, "");
        }

        public void setBigEventVersion(String version) {
            prefs.putString(KEY_BIG_EVENT_VERSION, version).commit();
        }
    }

    /**
     * The home page: its cached tab list and when it was last refreshed.
     */
    public static class HomePreference {

        private static final String KEY_TABS = "tabs";
        private static final String KEY_LAST_UPDATE = "last_update";

        private final PreferenceStore prefs;

        HomePreference(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public String getTabs() {
            return prefs.getString(KEY_TABS, "");
        }

        public void saveTabs(String tabs) {
            // The tabs are kept as one string, stored as given; "" comes back when none were
            // saved.
            prefs.putString(KEY_TABS, tabs).commit();
        }

        public long getLastUpdate() {
            // 0 until a refresh time is set, which reads as the epoch, the earliest possible time.
            return prefs.getLong(KEY_LAST_UPDATE, 0L);
        }

        public void setLastUpdate(long time) {
            prefs.putLong(KEY_LAST_UPDATE, time).commit();
        }
    }

    /**
     * Home page ads already shown, by ad id.
     */
    public static class AdPreference {

        private static final String KEY_SHOWN_PREFIX = "shown_";

        private final PreferenceStore prefs;

        AdPreference(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isShown(String adId) {
            // One key per ad: an ad id "a1" is stored under "shown_a1", and a null id becomes
            // "shown_null" through string concatenation. No method here removes these keys.
            return prefs.getBoolean(KEY_SHOWN_PREFIX + adId, false);
        }

        public void markShown(String adId) {
            prefs.putBoolean(KEY_SHOWN_PREFIX + adId, true).commit();
        }
    }

    /**
     * Studio hints: the recommend card closed last, the "more" menu and when a studio's
     * description was shown.
     */
    public static class StudioPreferences {

        private static final String KEY_CLOSED_RECOMMEND_ID = "closed_recommend_id";
        private static final String KEY_CLOSED_RECOMMEND_TIME = "closed_recommend_time";
        private static final String KEY_MORE_CLICKED = "more_clicked";
        private static final String KEY_MORE_MENU_SEEN = "more_menu_seen";
        private static final String KEY_DESCRIPTION_TIME_PREFIX = "description_time_";

        private final PreferenceStore prefs;

        StudioPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public void saveClosedRecommend(String studioId, long time) {
            // Id and time are put on the same editor and committed together, so they are saved as
            // a pair.
            prefs.putString(KEY_CLOSED_RECOMMEND_ID, studioId).putLong(KEY_CLOSED_RECOMMEND_TIME, time).commit();
        }

        public String getClosedRecommendStudioId() {
            return prefs.getString(KEY_CLOSED_RECOMMEND_ID, "");
        }

        public long getClosedRecommendTime() {
            // 0 when no recommend card has been closed yet.
            return prefs.getLong(KEY_CLOSED_RECOMMEND_TIME, 0L);
        }

        public boolean isMoreClicked() {
            return prefs.getBoolean(KEY_MORE_CLICKED, false);
        }

        public void markMoreClicked() {
            prefs.putBoolean(KEY_MORE_CLICKED, true).commit();
        }

        public boolean isMoreFunctionViewed() {
            // Reads the flag that markMoreMenuSeen sets, which is kept apart from
            // markMoreClicked's flag.
            return prefs.getBoolean(KEY_MORE_MENU_SEEN, false);
        }

        public void markMoreMenuSeen() {
            prefs.putBoolean(KEY_MORE_MENU_SEEN, true).commit();
        }

        public void setDescriptionShowTime(String studioId, long time) {
            // One key per studio, so studio "42" is stored under "description_time_42"; this class
            // has no getter for it.
            prefs.putLong(KEY_DESCRIPTION_TIME_PREFIX + studioId, time).commit();
        }
    }

    /**
     * The ask page: its first-enter dialog and how often it was entered.
     */
    public static class AskPreferences {

        private static final String KEY_FIRST_ENTER_SHOWN = "first_enter_shown";
        private static final String KEY_ENTER_COUNT = "enter_count";

        private final PreferenceStore prefs;

        AskPreferences(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isFirstEnterDialogShown() {
            return prefs.getBoolean(KEY_FIRST_ENTER_SHOWN, false);
        }

        public void setFirstEnterDialogShown() {
            prefs.putBoolean(KEY_FIRST_ENTER_SHOWN, true).commit();
        }

        public void recordAskEnter() {
            // The same read-add-write as recordLaunch: a stored 3 becomes 4, and with no value the
            // count starts from 0, so the first entry saves 1.
            prefs.putInt(KEY_ENTER_COUNT, prefs.getInt(KEY_ENTER_COUNT, 0) + 1).commit();
        }
    }

    /**
     * Guides shown once.
     */
    public static class GuideSettings {

        private static final String KEY_PRICE_TAG_GUIDE_SHOWN = "price_tag_guide_shown";

        private final PreferenceStore prefs;

        GuideSettings(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isPriceTagGuideShown() {
            return prefs.getBoolean(KEY_PRICE_TAG_GUIDE_SHOWN, false);
        }

        public void setPriceTagGuideShown(boolean shown) {
            // Takes a flag rather than always writing true, so the guide can be marked unseen
            // again.
            prefs.putBoolean(KEY_PRICE_TAG_GUIDE_SHOWN, shown).commit();
        }
    }

    /**
     * Whether newsflash notifications are on.
     */
    public static class NotificationPreference {

        private static final String KEY_NOTIFICATION_ON = "notification_on";

        private final PreferenceStore prefs;

        NotificationPreference(PreferenceStore prefs) {
            this.prefs = prefs;
        }

        public boolean isNotificationOn() {
            // Defaults to true: notifications count as on until setNotificationOn(false) is saved.
            return prefs.getBoolean(KEY_NOTIFICATION_ON, true);
        }

        public void setNotificationOn(boolean on) {
            prefs.putBoolean(KEY_NOTIFICATION_ON, on).commit();
        }
    }
}
