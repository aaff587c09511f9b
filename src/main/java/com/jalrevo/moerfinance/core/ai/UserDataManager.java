/*
 * Keeps one in-memory copy of the signed-in user's profile (id, nickname, portrait URL, token,
 * type) in step with the user preferences store reached through SpManager. Reads fill the memory
 * copy from the store lazily when it has no id. Writes go to the store and then to memory. The
 * single-field setters change one field of the loaded copy and then push all of it back, also
 * writing id and token into the account preferences. Token, refresh-token and login checks read
 * the user preferences and fall back to the account preferences when the remote call fails.
 */
package com.jalrevo.moerfinance.core.ai;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.BaseUserData;
import com.jalrevo.moerfinance.core.sp.impl.LoginPreferences;
import com.jalrevo.moerfinance.core.sp.impl.UserPreferences;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.i.user.UserSession;
import com.jalrevo.moerfinance.service.ServiceRegistry;

public class UserDataManager implements ServiceRegistry.CouponCardService, UserSession {

    private static final String TAG = "UserDataManager";

    /**
     * volatile so the double-checked getInstance hands every thread a fully built instance.
     */
    private static volatile UserDataManager instance = null;

    /**
     * getUserData reloads from the store whenever this object's id is null or empty; clearUserData
     * puts a new BaseUserData here.
     */
    private BaseUserData userData = new BaseUserData();

    private UserDataManager(){
        // Registering in the constructor means the registry entry, keyed "UserDataManager", exists
        // from the first getInstance call.
        ServiceRegistry.getInstance().register(TAG, this);
    }

    public static UserDataManager getInstance() {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new UserDataManager();
                }
            }
        }
        return instance;
    }

    @Override
    public BaseUserData getUserData(){
        //内存中没有用户数据时，从存储中读取
        if(TextUtils.isEmpty(userData.getId())){
            try {
                IUserPreferences userPreferences = SpManager.getInstance().getUserPreferences();
                if(userPreferences!=null){
                    BaseUserData value = userPreferences.getUserData();
                    if(value!=null){
                        // Fields are copied into the existing object rather than replacing it, so
                        // references handed out earlier see the loaded values.
                        userData.setPortraitUrl(value.getPortraitUrl());
                        userData.setNickName(value.getNickName());
                        userData.setId(value.getId());
                        userData.setToken(value.getToken());
                        userData.setType(value.getType());
                    }
                }

            } catch (RemoteException e) {
                // A RemoteException leaves the memory copy as it was, so the returned object can
                // still have an empty id.
                e.printStackTrace();
            }
        }
        return userData;
    }

    @Override
    public void saveUserData(String nickName,String avatar,String userId, String token, String type){
        // The store is written first; a RemoteException there is only printed and memory is still
        // updated below, so memory and store can differ until the next push.
        try {
            IUserPreferences userPreferences = SpManager.getInstance().getUserPreferences();
            if(userPreferences!=null){
                userPreferences.saveUserInfo(nickName,avatar,userId, token, type);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        userData.setPortraitUrl(avatar);
        userData.setNickName(nickName);
        userData.setId(userId);
        userData.setToken(token);
        userData.setType(type);
    }

    public void updateUserData(String nickName,String avatar,String userId, String token, String type){
        // Merge rule: an empty or null argument keeps the current value. Example:
        // updateUserData("", "a.png", null, null, null) keeps nickname, id, token and type,
        // replaces only the portrait, then saves all five through saveUserData.
        BaseUserData _userData = getUserData();
        saveUserData(TextUtils.isEmpty(nickName)?_userData.getNickName():nickName,
                TextUtils.isEmpty(avatar)?_userData.getPortraitUrl():avatar,
                TextUtils.isEmpty(userId)?_userData.getId():userId,
                TextUtils.isEmpty(token)?_userData.getToken():token,
                TextUtils.isEmpty(type)?_userData.getType():type);
    }

    public void pushUserDataToSp(){
        try {
            IUserPreferences userPreferences = SpManager.getInstance().getUserPreferences();
            if(userPreferences!=null){
                userPreferences.saveUserInfo(userData.getNickName(),userData.getPortraitUrl(), userData.getId(), userData.getToken(), userData.getType());
            }

            // Id and token also go to the account preferences, which getToken, getRefreshToken and
            // isLoggedIn fall back to; a RemoteException from the first write skips this step.
            LoginPreferences accountPreferences = SpManager.getInstance().getAccountPreferences();
            accountPreferences.setUserId(userData.getId());
            accountPreferences.setToken(userData.getToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setUserId(String userId){
        // getUserData loads the stored profile when memory has no id, so the other fields pushed
        // below are the stored ones rather than blanks.
        userData = getUserData();
        userData.setId(userId);
        pushUserDataToSp();
    }

    public void refreshUserData(){
        // Unlike getUserData this reloads even when memory already has an id, overwriting it with
        // the stored values; a null store result leaves memory unchanged.
        try {
            IUserPreferences userPreferences = SpManager.getInstance().getUserPreferences();
            if(userPreferences!=null){
                BaseUserData baseUserData = userPreferences.getUserData();
                if(baseUserData!=null){
                    userData.setPortraitUrl(baseUserData.getPortraitUrl());
                    userData.setNickName(baseUserData.getNickName());
                    userData.setId(baseUserData.getId());
                    userData.setToken(baseUserData.getToken());
                    userData.setType(baseUserData.getType());
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPortraitUrl(String portraitUrl){
        userData = getUserData();
        userData.setPortraitUrl(portraitUrl);
        pushUserDataToSp();
    }

    public void setNickName(String nickName){
        userData = getUserData();
        userData.setNickName(nickName);
        pushUserDataToSp();
    }

    public String initToken(Context context) {
        try {
            // Installs a UserPreferences bound to the given context when SpManager has none, so
            // getToken below has a store to read; any exception answers "".
            if (SpManager.getInstance().getUserPreferences() == null) {
                SpManager.getInstance().setUserPreferences(new UserPreferences(context));
            }
            return getToken();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "";
    }

    public String getToken(){
        try {
            // On RemoteException the token comes from the account preferences that
            // pushUserDataToSp writes.
            return SpManager.getInstance().getUserPreferences().getToken();
        } catch (RemoteException e) {
            return SpManager.getInstance().getAccountPreferences().getToken();
        }
    }

    public String getRefreshToken(){
        try {
            return SpManager.getInstance().getUserPreferences().getRefreshToken();
        } catch (RemoteException e) {
            return SpManager.getInstance().getAccountPreferences().getRefreshToken();
        }
    }

    @Override
    public boolean isLoggedIn(){
        try {
            // Logged in here means the user preferences' online flag; the account preferences' own
            // flag answers only when that call fails.
            return SpManager.getInstance().getUserPreferences().isOnline();
        } catch (RemoteException e) {
            return SpManager.getInstance().getAccountPreferences().isLoggedIn();
        }
    }

    @Override
    public void clearUserData(){
        // Memory only: the store keeps its data, and a later getUserData can load it again if the
        // new object has no id.
        userData = new BaseUserData();
    }

    /**
     * The user logged out: the profile, the token and the logged-in flag are dropped from memory
     * and from the store.
     */
    @Override
    public void onLogout() {
        // Memory is cleared before the store calls, so it is empty even if they fail; the online
        // flag is set false before the stored profile is cleared.
        clearUserData();
        try {
            SpManager.getInstance().getUserPreferences().setOnline(false);
            SpManager.getInstance().getUserPreferences().clearUserData();
        } catch (RemoteException e) {
            Logger.logError(e);
        }
    }

}
