/*
 * Keeps the current user's login flag, identity, token, phone state, inviter, follow state and
 * balance in one named preference store. Setters differ in whether they persist at once. Most
 * public setters commit themselves, but setLoggedIn, setUserId, setUserToken and the private
 * setters only put and rely on a later commit, such as the one in saveUserInfo. saveUserInfo puts
 * five fields behind one commit, and getUserData reads the same five back into one object.
 * clearUserData wipes every key in the store, the login flag included.
 */
package com.jalrevo.moerfinance.core.sp.impl;

import android.content.Context;

import com.jalrevo.moerfinance.core.sp.SharedPreferenceStore;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * Login state and account data of the current user, kept in SharedPreferences.
 */

public class UserPreferences extends IUserPreferences.Stub {

    /**
     * Store name used by the constructor through getPrefsName(); renaming it leaves data saved
     * earlier behind in the old store.
     */
    public static final String PREFS_NAME = "UserPreferences";
    /**
     * Saved values are found by these key strings, so changing one makes values saved under the
     * old string unreadable here.
     */
    private static final String KEY_IS_LOGIN = "key_is_login";
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_TOKEN = "key_user_token";
    private static final String KEY_PORTRAIT_URL = "key_portrait_url";
    private static final String KEY_WRITER_TYPE = "key_writer_type";
    private static final String KEY_PHONE_NUMBER = "key_phone_number";
    private static final String KEY_VERIFY_PHONE_NUMBER = "key_verify_phone_number";
    private static final String KEY_IS_VERIFY_PHONE_NUMBER = "key_is_verify_phone_number";
    private static final String KEY_BIND_PHONE = "key_bind_phone";
    private static final String KEY_CAN_UNBIND_PHONE = "key_can_unbind_phone";
    private static final String KEY_THIRD_TYPE = "third_type";
    private static final String KEY_INVITER_USER_ID = "inviter_user_id";
    private static final String KEY_IS_FOLLOW_ENOUGH_WRITER = "is_follow_enough_writer";
    private static final String KEY_IS_NEW_PHONE_REGISTER = "is_new_phone_register";
    private static final String KEY_BALANCE = "key_balance";

    private PreferenceStore prefs;

    public PreferenceStore getPrefs() {
        return prefs;
    }

    public UserPreferences(Context context) {
        prefs = new SharedPreferenceStore(context, getPrefsName());
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        // Not committed here: the flag is persisted only when a later call on this store commits,
        // for example saveUserInfo.
        getPrefs().putBoolean(KEY_IS_LOGIN, loggedIn);
    }

    @Override
    public boolean isLoggedIn() {
        // Defaults to false, so a fresh or cleared store reads as logged out.
        return getPrefs().getBoolean(KEY_IS_LOGIN, false);
    }

    @Override
    public void clearUserData() {
        // Clearing and committing are separate calls, and every key, including the login flag and
        // balance, is removed and persisted here.
        getPrefs().clear();
        getPrefs().commit();
    }

    @Override
    public void saveUserInfo(String userName, String portraitUrl, String userId, String userToken, String writerType) {
        // The five puts are staged without committing and then persisted by the single commit
        // below.
        setUserName(userName);
        setPortraitUrl(portraitUrl);
        setUserId(userId);
        setUserToken(userToken);
        setWriterType(writerType);
        getPrefs().commit();
    }

    @Override
    public BaseUserData getUserData() {
        // Fields missing from the store come back as empty strings, not null, because each getter
        // used here defaults to "".
        BaseUserData data = new BaseUserData();
        data.setPortraitUrl(getPortraitUrl());
        data.setUserName(getUserName());
        data.setUserId(getUserId());
        data.setUserToken(getUserToken());
        data.setWriterType(getWriterType());
        return data;
    }

    private String getPortraitUrl() {
        return getPrefs().getString(KEY_PORTRAIT_URL, "");
    }

    private void setPortraitUrl(String portraitUrl) {
        getPrefs().putString(KEY_PORTRAIT_URL, portraitUrl);
    }

    private void setUserName(String userName) {
        getPrefs().putString(KEY_USER_NAME, userName);
    }

    public void setNickname(String nickname) {
        // setUserName only puts, so this public wrapper adds the commit that saveUserInfo
        // otherwise supplies.
        setUserName(nickname);
        getPrefs().commit();
    }

    @Override
    public String getUserName() {
        return getPrefs().getString(KEY_USER_NAME, "");
    }

    @Override
    public void setUserId(String userId) {
        // Puts without committing, and setUserToken does the same; a committing call must follow
        // for the value to be persisted.
        getPrefs().putString(KEY_USER_ID, userId);
    }

    @Override
    public String getUserId() {
        return getPrefs().getString(KEY_USER_ID, "");
    }

    @Override
    public void setUserToken(String userToken) {
        getPrefs().putString(KEY_USER_TOKEN, userToken);
    }

    @Override
    public String getUserToken() {
        return getPrefs().getString(KEY_USER_TOKEN, "");
    }

    private void setWriterType(String writerType) {
        getPrefs().putString(KEY_WRITER_TYPE, writerType);
    }

    @Override
    public String getWriterType() {
        return getPrefs().getString(KEY_WRITER_TYPE, "");
    }

    @Override
    public String getThirdType() {
        return getPrefs().getString(KEY_THIRD_TYPE, "");
    }

    @Override
    public void setThirdType(String thirdType) {
        getPrefs().putString(KEY_THIRD_TYPE, thirdType);
        getPrefs().commit();
    }

    @Override
    public String getPhoneNumber() {
        return getPrefs().getString(KEY_PHONE_NUMBER, "");
    }

    @Override
    public String getVerifyPhoneNumber() {
        return getPrefs().getString(KEY_VERIFY_PHONE_NUMBER, "");
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // Put and commit are chained, so the number is persisted in this one statement.
        getPrefs().putString(KEY_PHONE_NUMBER, phoneNumber).commit();
    }

    @Override
    public void setVerifyPhoneNumber(String verifyPhoneNumber) {
        getPrefs().putString(KEY_VERIFY_PHONE_NUMBER, verifyPhoneNumber).commit();
    }

    @Override
    public boolean isPhoneNumberVerified() {
        // Defaults to true, unlike most flags here: a store with no value for this key reads as
        // verified, and isBindPhone behaves the same way.
        return getPrefs().getBoolean(KEY_IS_VERIFY_PHONE_NUMBER, true);
    }

    @Override
    public void setPhoneNumberVerified(boolean verified) {
        getPrefs().putBoolean(KEY_IS_VERIFY_PHONE_NUMBER, verified).commit();
    }

    @Override
    public boolean isBindPhone() {
        return getPrefs().getBoolean(KEY_BIND_PHONE, true);
    }

    @Override
    public void setBindPhone(boolean bindPhone) {
        getPrefs().putBoolean(KEY_BIND_PHONE, bindPhone);
        getPrefs().commit();
    }

    @Override
    public boolean canUnbindPhone() {
        return getPrefs().getBoolean(KEY_CAN_UNBIND_PHONE, false);
    }

    @Override
    public void setCanUnbindPhone(boolean canUnbindPhone) {
        getPrefs().putBoolean(KEY_CAN_UNBIND_PHONE, canUnbindPhone);
        getPrefs().commit();
    }

    @Override
    public void setInviterUserId(String inviterUserId) {
        getPrefs().putString(KEY_INVITER_USER_ID, inviterUserId).commit();
    }

    @Override
    public String getInviterUserId() {
        // The only string getter here that defaults to null instead of "", so callers must check
        // for null.
        return getPrefs().getString(KEY_INVITER_USER_ID, null);
    }

    @Override
    public void setFollowEnoughWriter(boolean followEnoughWriter) {
        getPrefs().putBoolean(KEY_IS_FOLLOW_ENOUGH_WRITER, followEnoughWriter).commit();
    }

    @Override
    public boolean isFollowEnoughWriter() {
        return getPrefs().getBoolean(KEY_IS_FOLLOW_ENOUGH_WRITER, false);
    }

    @Override
    public boolean isNewPhoneRegister() {
        return getPrefs().getBoolean(KEY_IS_NEW_PHONE_REGISTER, false);
    }

    @Override
    public void setNewPhoneRegister(boolean newPhoneRegister) {
        getPrefs().putBoolean(KEY_IS_NEW_PHONE_REGISTER, newPhoneRegister);
        getPrefs().commit();
    }

    @Override
    public void setBalance(String balance) {
        getPrefs().putString(KEY_BALANCE, balance);
        getPrefs().commit();
    }

    @Override
    public String getBalance() {
        // Defaults to the text "0" rather than "", so an unset balance reads as zero; the value is
        // kept as a string and never parsed here.
        return getPrefs().getString(KEY_BALANCE, "0");
    }

    public String getPrefsName() {
        return PREFS_NAME;
    }
}
