/*
 * Wraps the login and account HTTP endpoints: every public method builds a call on the Retrofit
 * interface LoginService, passes the resulting Observable through HttpHandler.observeQuietly and
 * returns that to the caller. The service is created on first use and cached in the instance. It
 * is built with LoginConverterFactory, so replies declared as UserProfile are parsed by the login
 * parser and other reply types go to the default JSON converters. Device details (MAC address,
 * device id and, for login, the stored push token) are read at call time from DeviceInfo and
 * SpManager and sent as form fields.
 */
package com.jalrevo.moerfinance.login.api;

import android.os.RemoteException;

import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.util.AppConfig2;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class LoginApi {

    /**
     * Null until the first getService call, then reused for every later request made through this
     * instance.
     */
    private LoginService service;

    public Observable<Boolean> sendCode(String mobile) {
        Observable<Boolean> request = getService().sendCode(mobile);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<UserProfile> loginByCode(String mobile, String code) {
        // Only mobile and code come from the caller; the source field is always the fixed value
        // "2".
        Observable<UserProfile> request = getService().loginByCode(mobile, code, "2");
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<UserProfile> loginByPassword(String mobile, String pass) {
        // Both password logins share the loginByPWD endpoint. This one sends an empty code and
        // type "1"; loginByPasswordWithType passes its type argument in the service's code
        // position and sends type "2". Source is "2" in both.
        Observable<UserProfile> request = getService().loginByPassword(mobile, "", pass, "1", "2");
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<UserProfile> loginByPasswordWithType(String mobile, String type, String pass) {
        Observable<UserProfile> request = getService().loginByPassword(mobile, type, pass, "2", "2");
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<Boolean> resetPassword(String mobile, String code, String pass) {
        Observable<Boolean> request = getService().resetPassword(mobile, code, pass);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<UserProfile> login(String username, String password) {
        String mac = DeviceInfo.getMacAddress();
        // Stays null if the preference store throws RemoteException. Retrofit then leaves the
        // device_token field out of the form, and the login is still sent.
        String token = null;
        try {
            token = SpManager.getInstance().getDeviceTokenPreferences().getDeviceToken();
        } catch (RemoteException e) {
            // Ignore
        }
        Observable<UserProfile> request = getService().login(username, password, mac, DeviceInfo.getDeviceId(), token);
        return new HttpHandler<>(request).observeQuietly();
    }

    /**
     * A request is made only when AppConfig2.DEBUG is set. Otherwise the method returns null
     * instead of an Observable, so callers must not subscribe to the result outside debug builds.
     */
    public Observable<UserProfile> fakeLogin(String uid) {
        if (AppConfig2.DEBUG) {
            String mac = DeviceInfo.getMacAddress();
            Observable<UserProfile> request = getService().fakeLogin(uid, mac, DeviceInfo.getDeviceId());
            return new HttpHandler<>(request).observeQuietly();
        }
        return null;
    }

    public Observable<Boolean> getSmsCode(String phone, String type) {
        // The argument order differs from this method's own: the service takes type first, the
        // phone is sent in the email field, and the client is fixed to "android".
        Observable<Boolean> request = getService().getSmsCode(type, phone, "android");
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<Boolean> checkSmsCode(String phone, String code, String type) {
        Observable<Boolean> request = getService().checkSmsCode(phone, code, type);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<String> register(String mobile, String pass, String code, String source) {
        String mac = DeviceInfo.getMacAddress();
        // The MAC address and device id are read fresh on each call and sent with the registration
        // form.
        Observable<String> request = getService().register(mobile, pass, code, mac, DeviceInfo.getDeviceId());
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<String> uploadPhoto(String portrait) {
        // The path is wrapped in a File and sent as the multipart part named photo_file. The reply
        // string is the uploaded image address, which is what updatePortrait expects as its
        // argument.
        MultipartBody.Part part = RetrofitFactory.createFilePart(new File(portrait), "photo_file");
        Observable<String> request = getService().uploadImage(part);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<Boolean> updatePortrait(String url) {
        Observable<Boolean> request = getService().updatePortrait(url);
        return new HttpHandler<>(request).observeQuietly();
    }

    // 绑定手机号码
    public Observable<Boolean> bindMobile(String mobile, String code, String sourceType, String extra) {
        Observable<Boolean> request = getService().bindMobile(mobile, code, sourceType, extra);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<String> getWarmPrompt() {
        Observable<String> request = getService().getWarmPrompt();
        return new HttpHandler<>(request).observeQuietly();
    }

    /**
     * 检测手机号是否已绑定
     * @param mobile 要检测的手机号
     * @return 通过w发射数据Boolean, true: 已绑定; false: 未绑定
     */
    public Observable<Boolean> checkMobileBinding(String mobile) {
        Observable<Boolean> request = getService().checkMobileBinding(mobile);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<Boolean> updateNickname(String nickname) {
        Observable<Boolean> request = getService().updateNickname(nickname);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<Boolean> modifyPassword(String oldPwd, String newPwd) {
        Observable<Boolean> request = getService().modifyPassword(oldPwd, newPwd);
        return new HttpHandler<>(request).observeQuietly();
    }

    public Observable<String> findBackPassword(String name, String pass, String confirmPass) {
        Observable<String> request = getService().findBackPassword(name, pass, pass, confirmPass);
        return new HttpHandler<>(request).observeQuietly();
    }

    /**
     * The first call builds the service from the app API builder and stores it; later calls return
     * the stored instance. LoginConverterFactory is added here, and that is what routes
     * UserProfile replies to LoginBodyConverter.
     */
    private LoginService getService() {
        if (service == null) {
            service = RetrofitFactory.newAppApiBuilder().addConverterFactory(new LoginConverterFactory()).build().create(LoginService.class);
        }
        return service;
    }

    public interface LoginService {

        /**
         * 根据用户id登录
         *
         * @param pid          用户id
         * @param macAddress   mac_address
         * @param idForAndriod device_id
         */
        @POST("v330/fakeLogin.json")
        @FormUrlEncoded
        Observable<UserProfile> fakeLogin(@Field("uid") String pid, @Field("mac_address") String macAddress,
                                 @Field("device_id") String idForAndriod);

        @POST("sendCode")
        @FormUrlEncoded
        Observable<Boolean> sendCode(@Field("mobile") String mobile);

        @POST("loginByCode")
        @FormUrlEncoded
        Observable<UserProfile> loginByCode(@Field("mobile") String mobile, @Field("code") String code, @Field("source") String source);

        @POST("loginByPWD")
        @FormUrlEncoded
        Observable<UserProfile> loginByPassword(@Field("mobile") String mobile, @Field("code") String code, @Field("pass") String pass,
                                       @Field("type") String type, @Field("source") String source);

        @POST("resetPWD")
        @FormUrlEncoded
        Observable<Boolean> resetPassword(@Field("mobile") String mobile, @Field("code") String code, @Field("pass") String pass);

        /**
         * 上传头像
         *
         * @param body 名为"photo_file"的multipart文件字段
         * @return 返回上传的头像地址
         */
        @POST("uploadImg.json")
        @Multipart
        Observable<String> uploadImage(@Part MultipartBody.Part body);

        /**
         * 更新用户头像
         * @param url 由上传头像到服务器后返回的图片地址
         * @return 发射一个boolean
         */
        @POST("updateUserInfo.json")
        @FormUrlEncoded
        Observable<Boolean> updatePortrait(@Field("portrait_url") String url);

        /**
         * isThirdLogin carries what LoginApi.bindMobile calls sourceType, and password carries its
         * extra argument.
         */
        @POST("v200/bindingUserMobile.json")
        @FormUrlEncoded
        Observable<Boolean> bindMobile(@Field("mobile") String mobile, @Field("sms_code") String code, @Field("isThirdLogin") String source,
                              @Field("password") String password);

        /**
         * 登录接口
         *
         * @param username   用户名
         * @param password   密码
         * @param macAddress mac_address
         * @param deviceId   device_id
         * @param pushToken  device_token
         */
        @POST("v200/login.json")
        @FormUrlEncoded
        Observable<UserProfile> login(@Field("email") String username, @Field("password") String password, @Field("mac") String macAddress,
                             @Field("device_id") String deviceId, @Field("device_token") String pushToken);

        @POST("v200/userWarmPrompt.json")
        Observable<String> getWarmPrompt();

        /**
         * 检测手机号是否已绑定
         *
         * @param mobile 要检测的手机号
         * @return 通过w发射数据Boolean, true: 已绑定; false: 未绑定
         */
        @AuthRequired
        @POST("v240/checkMobileIsBinding.json")
        @FormUrlEncoded
        Observable<Boolean> checkMobileBinding(@Field("mobile") String mobile);

        /**
         * 修改用户昵称
         * @param userName 所要修改到的昵称的字符串
         */
        @POST("v210/updateUserName.json")
        @FormUrlEncoded
        Observable<Boolean> updateNickname(@Field("nickname") String userName);

        /**
         * 修改密码
         */
        @POST("hModifyPassword.json")
        @FormUrlEncoded
        Observable<Boolean> modifyPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

        /**
         * 发送短信验证码
         *
         * @param type   短信验证码类型
         * @param phone  手机号码
         * @param client 客户端
         */
        @POST("v200/getSms.json")
        @FormUrlEncoded
        Observable<Boolean> getSmsCode(@Field("type") String type, @Field("email") String phone, @Field("from") String client);

        /**
         * 校验短信验证码
         *
         * @param phone 手机号码
         * @param code  短信验证码
         * @param type  短信验证码类型
         */
        @POST("v200/checkSmsCode.json")
        @FormUrlEncoded
        Observable<Boolean> checkSmsCode(@Field("email") String phone, @Field("sms_code") String code, @Field("type") String type);

        /**
         * The username is sent under the email key, as in login, getSms and checkSmsCode.
         */
        @POST("v210/register.json")
        @FormUrlEncoded
        Observable<String> register(@Field("email") String usename, @Field("password") String password, @Field("sms_code") String code,
                           @Field("mac_address") String macAddress, @Field("device_id") String device_id);

        /**
         * 找回密码
         *
         * @param phone           手机号
         * @param firstPassword   首次密码
         * @param secondPassword  二次确认密码
         * @param smsCode         手机验证码
         */
        @POST("hFindbackpassword.json")
        @FormUrlEncoded
        Observable<String> findBackPassword(@Field("email") String phone, @Field("password") String firstPassword,
                                   @Field("confirm_password") String secondPassword, @Field("sms_code") String smsCode);
    }

}
