/*
 * Drives the network work of the password step. It registers the phone number with the password,
 * SMS code and the device's Android ID, stores the returned uid, then asks the view to log in with
 * the same credentials. A successful login marks the user logged in, copies the profile into
 * UserDataManager, swaps in local user storage and posts events. With no listener set the flow
 * continues to nickname setup; otherwise the listener closes the host screen. Failures show a
 * toast and may reopen the login screen.
 */
package com.jalrevo.moerfinance.login.registerpassword;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.RemoteException;
import android.provider.Settings;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.LocalUserStorage;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.values.events.LoginSuccessEvent;
import com.jalrevo.moerfinance.values.events.LogoutCompleteEvent;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.login.floating.LoginFloatingActivity;
import com.jalrevo.moerfinance.util.EventIds;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class RegisterPasswordPresenter extends RegisterPasswordContract.Presenter {

    /**
     * Optional host callback; when it is null the presenter handles navigation itself, as in the
     * standalone floating-activity flow.
     */
    private RegisterPasswordView.RegisterPasswordListener listener;
    private LoginApi loginApi;

    public RegisterPasswordPresenter() {
        loginApi = new LoginApi();
    }

    @Override
    public RegisterPasswordView.RegisterPasswordListener getListener() {
        return listener;
    }

    @Override
    public void setListener(RegisterPasswordView.RegisterPasswordListener listener) {
        this.listener = listener;
    }

    @SuppressLint("HardwareIds")
    @Override
    void register(String phone, String password, String smsCode) {
        String androidId = Settings.Secure.getString(view.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        loginApi.register(
                phone, password, smsCode, androidId
        ).subscribe(new ResponseSubscriber<String>(this) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                view.showLoading();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without a string uid throws JSONException, which is only logged;
                    // loginAfterRegister still runs afterwards.
                    String uid =jsonObject.getString("uid");
                    UserDataManager.getInstance().setUserId(uid);
                } catch (JSONException e) {
                    Logger.exceptionWithRawInfo(getClass().getName(),"解析错误",e,result);
                }
                if (getListener() != null) {
                    getListener().hideLoading();
                }
                // Login goes through the view because the view holds the password field; it reads
                // the typed password again and calls login.
                view.loginAfterRegister();
            }

            @Override
            public void onFailure(Throwable t) {
                // Only ExceptionCallback failures are handled: toast its message, reopen login
                // when there is no listener, and close the screen. Any other throwable leaves the
                // screen open, with loading hidden by onFinish.
                if (t instanceof ExceptionCallback) {
                    view.showToast(t.getMessage());
                    if (getListener() == null) {
                        Intent intent = new Intent(getContext(), LoginFloatingActivity.class);
                        getContext().startActivity(intent);
                    }
                    view.finishActivity();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideLoading();
            }
        });
    }

    @Override
    void login(String phone, String password) {
        loginApi.login(
                phone, password
        ).subscribe(new ResponseSubscriber<UserProfile>(this) {

            @Override
            public void onSuccess(UserProfile user) {
                try {
                    // The logged-in flag is set before the user data is copied; a RemoteException
                    // here is only printed, and the rest of the success path still runs.
                    SpManager.getInstance().getUserPreferences().setLoggedIn(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                UserDataManager.getInstance().updateUserData(
                        user.getNickName(),
                        user.getPortraitUrl(),
                        user.getId(),
                        user.getToken(),
                        user.getType()
                );
                EventBus.getDefault().post(new LogoutCompleteEvent());
                EventTracker.onEvent(getContext(), EventIds.REGISTER_LOGIN_SUCCEEDED);
                SpManager.getInstance().setUserStorage(new LocalUserStorage(getContext()));
                // Without a listener, login success is announced and the nickname screen follows;
                // with one, the embedding host decides what closes.
                if (getListener() == null) {
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    view.goToNicknameSetting();
                } else {
                    // 登录成功
                    getListener().finishActivity();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (t instanceof ExceptionCallback) {
                    // 登录失败
                    view.showToast(getContext().getString(R.string.message_fail));
                }
                if (getListener() == null) {
                    Intent intent = new Intent(getContext(), LoginFloatingActivity.class);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
                // Loading is hidden and the host activity is closed whenever ResponseSubscriber
                // reports the login as finished, whichever branch ran.
                view.hideLoading();
                view.finishActivity();
            }
        });
    }

}
