package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.api.network.HttpCallback;

import java.util.Map;

/**
 * User account calls: the request methods report through the callback, while the methods that
 * throw MoerException return their result directly.
 */
public interface UserApi {
    boolean isGuest();
    String getAccessToken();
    boolean isLoggedIn();
    boolean checkPhoneRegistered(String phone) throws MoerException;
    /**
     * The callback receives the server's reply; this interface does not say whether the request
     * runs off the calling thread.
     */
    void requestRegister(String mPhone, String mPassword, String avatar, HttpCallback callback);
    void requestLogin(String phone, String password, HttpCallback callback);
    void requestPhoneVerify(String phone, HttpCallback callback);
    void requestUserInfo(HttpCallback callback);
    boolean isTokenValid();
    void setLoggedIn(boolean value);
    void updatePassword(String password) throws MoerException;
    void setAutoLogin(boolean value);
    void setRemember(boolean value);
    void requestLogout(HttpCallback callback);
    void requestUpdateAvatar(String avatar, HttpCallback callback);
    String fetchUserName(String token) throws MoerException;
    void requestUserAvatar(String token, HttpCallback callback);
    String getUserId();
    Map<String,String> fetchUserExtras(String userId)throws MoerException;
    /**
     * The cache methods only store the value locally and send no request.
     */
    void cacheUserId(String userId);
    void cacheToken(String  token);
    boolean checkLoginState(String userId) throws MoerException;
    boolean checkBinding(String userId) throws MoerException;
}
