/*
 * Declares a small user facade. It offers getters and setters for the local login, guest, push and
 * auto-login state, and cache calls for the user id and token. Phone binding and user requests
 * report through HttpCallback, and parse helpers turn a response string into a value or throw
 * MoerException.
 */
package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.api.network.HttpCallback;

import java.util.Map;

public interface UserApi {
    boolean isGuest();
    String getUserNickName();
    boolean isLoggedIn();
    /**
     * Takes a response body, not a phone number, and answers from its content.
     */
    boolean checkPhoneRegistered(String result) throws MoerException;
    void bindPhone(String phone, String smsCode, String password, HttpCallback callback);
    void unbindPhone(String phone, String smsCode, HttpCallback callback);
    void requestUserServices(String userId, HttpCallback callback);
    void requestRecommendBigV(HttpCallback callback);
    boolean isPushEnabled();
    void setLoggedIn(boolean value);
    void savePhoneBindInfo(String result) throws MoerException;
    void setAutoLogin(boolean value);
    void setPushEnabled(boolean value);
    void requestSelectBigV(HttpCallback callback);
    void requestAuthorStatistics(String userId, HttpCallback callback);
    String parseUserName(String result) throws MoerException;
    void uploadDeviceToken(String token, HttpCallback callback);
    String getPhone();
    Map<String,String> parseUserMap(String result)throws MoerException;
    void cacheUserId(String userId);
    void cacheToken(String  token);
    boolean parseAttentionResult(String result) throws MoerException;
    boolean isUploadSuccess(String result) throws MoerException;
}
