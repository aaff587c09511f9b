/*
 * Declares the signed-in user's account state and app flags, plus a binder base class that fills
 * in part of it. Stub implements the alias members by calling account accessors that subclasses
 * supply. It keeps the remaining flags and cached responses in the PreferenceStore returned by
 * getPrefs and commits after each such write. A subclass therefore provides getPrefs and the
 * account methods, and asInterface hands out only a same-process instance and throws otherwise.
 */
package com.jalrevo.moerfinance.i.preferences;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.impl.BaseUserData;

/**
 * The signed-in user's account data and flags.
 */
public interface IUserPreferences extends IInterface {

    /**
     * The account members from here to setBalance have no body in Stub, so every concrete subclass
     * must implement them; the alias members further down depend on them.
     */
    void setLoggedIn(boolean loggedIn) throws RemoteException;
    boolean isLoggedIn() throws RemoteException;
    void clearUserData() throws RemoteException;
    /**
     * The five strings are taken in the order name, portrait url, id, token, writer type; swapping
     * two of them still compiles but stores each under the wrong name.
     */
    void saveUserInfo(String userName, String portraitUrl, String userId, String userToken, String writerType) throws RemoteException;
    BaseUserData getUserData() throws RemoteException;
    String getUserId() throws RemoteException;
    void setUserId(String userId) throws RemoteException;
    String getUserToken() throws RemoteException;
    void setUserToken(String userToken) throws RemoteException;
    String getUserName() throws RemoteException;
    String getWriterType() throws RemoteException;
    String getThirdType() throws RemoteException;
    void setThirdType(String thirdType) throws RemoteException;
    String getPhoneNumber() throws RemoteException;
    void setPhoneNumber(String phoneNumber) throws RemoteException;
    String getVerifyPhoneNumber() throws RemoteException;
    void setVerifyPhoneNumber(String verifyPhoneNumber) throws RemoteException;
    boolean isPhoneNumberVerified() throws RemoteException;
    void setPhoneNumberVerified(boolean verified) throws RemoteException;
    boolean isBindPhone() throws RemoteException;
    void setBindPhone(boolean bindPhone) throws RemoteException;
    boolean canUnbindPhone() throws RemoteException;
    void setCanUnbindPhone(boolean canUnbindPhone) throws RemoteException;
    String getInviterUserId() throws RemoteException;
    void setInviterUserId(String inviterUserId) throws RemoteException;
    boolean isFollowEnoughWriter() throws RemoteException;
    void setFollowEnoughWriter(boolean followEnoughWriter) throws RemoteException;
    boolean isNewPhoneRegister() throws RemoteException;
    void setNewPhoneRegister(boolean newPhoneRegister) throws RemoteException;
    String getBalance() throws RemoteException;
    void setBalance(String balance) throws RemoteException;

    /** The user token (getUserToken). */
    String getToken() throws RemoteException;
    /**
     * Read straight from the store under its own key; this interface has no setter for it, so it
     * returns the empty string until other code puts that key.
     */
    String getRefreshToken() throws RemoteException;
    /** The user name (getUserName). */
    String getNickname() throws RemoteException;
    /** The phone number (getPhoneNumber / setPhoneNumber). */
    String getPhone() throws RemoteException;
    void setPhone(String phone) throws RemoteException;
    /** Whether a phone is bound (isBindPhone). */
    boolean isPhoneBound() throws RemoteException;
    /** Whether the user is signed in (isLoggedIn / setLoggedIn). */
    boolean isOnline() throws RemoteException;
    /**
     * In Stub this is the only alias setter that also commits; setPhone and saveBalance leave
     * committing to their target setter.
     */
    void setOnline(boolean online) throws RemoteException;
    /** The balance (setBalance). */
    void saveBalance(String balance) throws RemoteException;
    boolean isPushEnabled() throws RemoteException;
    void setPushEnabled(boolean enabled) throws RemoteException;
    boolean isFirstLaunch() throws RemoteException;
    void setFirstLaunch(boolean firstLaunch) throws RemoteException;
    boolean isSyncEnabled() throws RemoteException;
    void setSyncEnabled(boolean enabled) throws RemoteException;
    String getCity() throws RemoteException;
    /**
     * Like getCity, this has no setter in the interface, so in Stub it reads the stored value or
     * its default.
     */
    boolean isMoerRegistered() throws RemoteException;
    boolean hasArticleClickRecord() throws RemoteException;
    void recordArticleClick() throws RemoteException;
    /**
     * Both coupon members store true and commit, and no member of this interface reads either flag
     * back.
     */
    void markCouponCardClicked() throws RemoteException;
    void markCouponCardViewed() throws RemoteException;
    boolean isPublishTipDisabled() throws RemoteException;
    void setPublishTipDisabled(boolean disabled) throws RemoteException;
    /** The article list response last loaded for a tab (ArticleManager.parseArticleList). */
    void saveArticleListData(String data) throws RemoteException;
    /** The ranking response last loaded, read back when the ranking request fails. */
    void saveRankingData(String data) throws RemoteException;
    String getRankingData() throws RemoteException;
    /** Drops the stored article list and ranking data. */
    void clear() throws RemoteException;

    /**
     * Local binder of this interface (see IServerPreferences.ServerPreferencesStub). The
     * members that are other names of stored values read them through those; the rest are
     * kept in the store of the implementation.
     */
    abstract class Stub extends Binder implements IUserPreferences {

        /**
         * Used both when attaching in the constructor and when querying in asInterface, so a Stub
         * is always found by its own lookup.
         */
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.i.preferences.IUserPreferences";

        /**
         * These are keys inside the store from getPrefs; renaming one leaves earlier saved values
         * unread, and the getter falls back to its default.
         */
        private static final String KEY_REFRESH_TOKEN = "key_refresh_token";
        private static final String KEY_PUSH_ENABLED = "key_push_enabled";
        private static final String KEY_FIRST_LAUNCH = "key_first_launch";
        private static final String KEY_SYNC_ENABLED = "key_sync_enabled";
        private static final String KEY_CITY = "key_city";
        private static final String KEY_MOER_REGISTERED = "key_moer_registered";
        private static final String KEY_ARTICLE_CLICKED = "key_article_clicked";
        private static final String KEY_COUPON_CARD_CLICKED = "key_coupon_card_clicked";
        private static final String KEY_COUPON_CARD_VIEWED = "key_coupon_card_viewed";
        private static final String KEY_PUBLISH_TIP_DISABLED = "key_publish_tip_disabled";
        private static final String KEY_ARTICLE_LIST_DATA = "key_article_list_data";
        private static final String KEY_RANKING_DATA = "key_ranking_data";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserPreferences asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUserPreferences) {
                return (IUserPreferences) local;
            }
            throw new IllegalStateException("IUserPreferences is only available in process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Supplies the store for every key-based member and is called again on each access, so it
         * must return the same store each time or earlier writes are not seen.
         */
        public abstract PreferenceStore getPrefs();

        @Override
        public String getToken() throws RemoteException { return getUserToken(); }
        @Override
        public String getRefreshToken() { return getPrefs().getString(KEY_REFRESH_TOKEN, ""); }
        @Override
        public String getNickname() throws RemoteException { return getUserName(); }
        @Override
        public String getPhone() throws RemoteException { return getPhoneNumber(); }
        @Override
        public void setPhone(String phone) throws RemoteException { setPhoneNumber(phone); }
        @Override
        public boolean isPhoneBound() throws RemoteException { return isBindPhone(); }
        @Override
        public boolean isOnline() throws RemoteException { return isLoggedIn(); }
        /**
         * Commits the store after setLoggedIn, so the flag is saved at this point only if
         * setLoggedIn writes to that same store.
         */
        @Override
        public void setOnline(boolean online) throws RemoteException { setLoggedIn(online); getPrefs().commit(); }
        @Override
        public void saveBalance(String balance) throws RemoteException { setBalance(balance); }
        /**
         * Defaults differ per key: push and first launch read true when never set, while sync,
         * registration and the tip flag read false.
         */
        @Override
        public boolean isPushEnabled() { return getPrefs().getBoolean(KEY_PUSH_ENABLED, true); }
        /**
         * Each key-based setter commits at once, so every call is saved by itself rather than
         * batched with others.
         */
        @Override
        public void setPushEnabled(boolean enabled) { getPrefs().putBoolean(KEY_PUSH_ENABLED, enabled).commit(); }
        @Override
        public boolean isFirstLaunch() { return getPrefs().getBoolean(KEY_FIRST_LAUNCH, true); }
        @Override
        public void setFirstLaunch(boolean firstLaunch) { getPrefs().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).commit(); }
        @Override
        public boolean isSyncEnabled() { return getPrefs().getBoolean(KEY_SYNC_ENABLED, false); }
        @Override
        public void setSyncEnabled(boolean enabled) { getPrefs().putBoolean(KEY_SYNC_ENABLED, enabled).commit(); }
        @Override
        public String getCity() { return getPrefs().getString(KEY_CITY, ""); }
        @Override
        public boolean isMoerRegistered() { return getPrefs().getBoolean(KEY_MOER_REGISTERED, false); }
        @Override
        public boolean hasArticleClickRecord() { return getPrefs().getBoolean(KEY_ARTICLE_CLICKED, false); }
        /**
         * Only ever writes true, and nothing here resets it, so hasArticleClickRecord stays true
         * once recorded.
         */
        @Override
        public void recordArticleClick() { getPrefs().putBoolean(KEY_ARTICLE_CLICKED, true).commit(); }
        @Override
        public void markCouponCardClicked() { getPrefs().putBoolean(KEY_COUPON_CARD_CLICKED, true).commit(); }
        @Override
        public void markCouponCardViewed() { getPrefs().putBoolean(KEY_COUPON_CARD_VIEWED, true).commit(); }
        @Override
        public boolean isPublishTipDisabled() { return getPrefs().getBoolean(KEY_PUBLISH_TIP_DISABLED, false); }
        @Override
        public void setPublishTipDisabled(boolean disabled) { getPrefs().putBoolean(KEY_PUBLISH_TIP_DISABLED, disabled).commit(); }
        /**
         * There is no getter for this key here; clear removes it together with the ranking data.
         */
        @Override
        public void saveArticleListData(String data) { getPrefs().putString(KEY_ARTICLE_LIST_DATA, data).commit(); }
        @Override
        public void saveRankingData(String data) { getPrefs().putString(KEY_RANKING_DATA, data).commit(); }
        /**
         * Returns the empty string when nothing was saved or after clear, so callers treat empty
         * as no cached data.
         */
        @Override
        public String getRankingData() { return getPrefs().getString(KEY_RANKING_DATA, ""); }
        /**
         * Removes just the two cached response keys and commits once, keeping account values,
         * flags and the refresh token. Example: saveRankingData(r) and then clear() make
         * getRankingData() return the empty string.
         */
        @Override
        public void clear() { getPrefs().remove(KEY_ARTICLE_LIST_DATA).remove(KEY_RANKING_DATA).commit(); }
    }
}
