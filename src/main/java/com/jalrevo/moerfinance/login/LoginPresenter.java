/*
 * Checks the input coming from LoginView and calls LoginApi. Every login-producing call (code,
 * password, registration, token) subscribes the one shared loginObserver. On success, that
 * observer marks the user as logged in, updates the user data, installs local user storage, posts
 * two events and then tells the view. Password recovery first resets the password and then calls
 * loginByPassword with the new password. sendCode drives the view's countdown from the result of
 * the send.
 */
package com.jalrevo.moerfinance.login;

import android.os.RemoteException;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.LocalUserStorage;
import com.jalrevo.moerfinance.core.utils.AccountValidator;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.values.events.LoginStateEvent;
import com.jalrevo.moerfinance.values.events.LogoutCompleteEvent;

/**
 * 登录
 */
public class LoginPresenter extends LoginContract.Presenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * One observer is shared by loginByCode, loginByPassword, registerByCode and loginByToken. Its
     * callbacks call presenterView, so a view must be set while a request is running.
     */
    public io.reactivex.Observer<UserProfile> loginObserver = new ResponseSubscriber<UserProfile>(this) {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            super.onSubscribe(disposable);
            // Loading is shown as soon as the request is subscribed, before any response arrives.
            presenterView.showLoading();
        }

        @Override
        public void onFailure(Throwable error) {
            // Loading is hidden on every failure. Only ExceptionCallback errors reach the view;
            // any other error is only logged.
            Logger.errorWithRawInfo(LoginPresenter.TAG, "onFailure", error.getMessage());
            presenterView.hideLoading();
            if (error instanceof ExceptionCallback) {
                presenterView.showError((ExceptionCallback) error);
            }
        }

        @Override
        public void onSuccess(UserProfile userProfile) {
            presenterView.hideLoading();
            // A RemoteException from the preferences is printed and swallowed, so the rest of the
            // success path still runs.
            try {
                SpManager.getInstance().getUserPreferences().setLoggedIn(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Arguments are passed in this order: nickname, portrait URL, id, token, type.
            UserDataManager.getInstance().updateUserData(
                    userProfile.getNickName(),
                    userProfile.getPortraitUrl(),
                    userProfile.getId(),
                    userProfile.getToken(),
                    userProfile.getType());
            SpManager.getInstance().setUserStorage(new LocalUserStorage(LoginPresenter.this.getContext()));
            // Both events are posted before onLoginSuccess, which can finish the activity.
            org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutCompleteEvent());
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginStateEvent(true));
            presenterView.onLoginSuccess(userProfile);
        }

    };

    private LoginApi loginModel;

    /**
     * The no-argument constructor creates its own LoginApi. The other constructor lets the caller
     * supply one.
     */
    public LoginPresenter() {
        loginModel = new LoginApi();
    }

    public LoginPresenter(LoginApi loginApi) {
        loginModel = loginApi;
    }

    @Override
    public void loginByCode(String phone, String code) {
        // checkPhone shows its own error, so a bad phone stops here with no further message.
        // Example: phone "", code "" shows only login_phone_error.
        if (checkPhone(phone)) {
            if (StringUtils.isEmpty(code)) {
                presenterView.showErrorRes(R.string.login_verification_code_error);
            } else {
                loginModel.loginByCode(phone, code).subscribe(loginObserver);
            }
        }
    }

    @Override
    public void loginByPassword(String phone, String password) {
        if (checkPhone(phone)) {
            if (StringUtils.isEmpty(password)) {
                presenterView.showMessage("密码错误");
            } else {
                loginModel.loginByPassword(phone, password).subscribe(loginObserver);
            }
        }
    }

    @Override
    public void registerByCode(String phone, String code, String password) {
        // Checks run in the order phone, then code, then password, and the first failure returns.
        // Example: a valid phone with an empty code and an empty password shows only
        // login_verification_code_error.
        if (!checkPhone(phone)) {
            return;
        }
        if (StringUtils.isEmpty(code)) {
            presenterView.showErrorRes(R.string.login_verification_code_error);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            presenterView.showMessage("密码错误");
            return;
        }
        // The result of the registration request goes to loginObserver, the same as a login.
        loginModel.loginByPasswordWithType(phone, code, password).subscribe(loginObserver);
    }

    @Override
    public void registerByPassword(String phone, String code, String password) {
        if (!checkPhone(phone)) {
            return;
        }
        if (StringUtils.isEmpty(code)) {
            presenterView.showErrorRes(R.string.login_verification_code_error);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            presenterView.showMessage("密码错误");
            return;
        }
        // The reset has its own subscriber. Its success starts a normal password login, which
        // checks the input again and uses loginObserver.
        loginModel.resetPassword(phone, code, password).subscribe(new ResponseSubscriber<Boolean>(this) {

            @Override
            public void onSuccess(Boolean success) {
                // The Boolean is only logged; loginByPassword runs whatever its value is.
                Logger.debugWithInfo(TAG, "onSuccess ", "onSuccess " + success);
                loginByPassword(phone, password);
            }

            @Override
            public void onFailure(Throwable error) {
                if (error instanceof ExceptionCallback) {
                    // ExceptionCallback errors caused by the app show the common_null string, and
                    // other ExceptionCallback errors show their own message. Any other error type
                    // shows nothing.
                    if (((ExceptionCallback) error).isExceptionCauseByApp(LoginPresenter.this.getContext())) {
                        presenterView.showMessage(LoginPresenter.this.getContext().getString(R.string.common_null));
                    } else {
                        presenterView.showMessage(error.getMessage());
                    }
                }
            }


            @Override
            public void onComplete() {
                presenterView.hideLoading();
            }
        });
    }

    @Override
    public io.reactivex.Observer<UserProfile> getLoginObservable() {
        return loginObserver;
    }

    @Override
    public void loginByToken(String token) {
        // A token login skips all input checks and feeds loginObserver directly.
        loginModel.fakeLogin(token).subscribe(loginObserver);
    }

    @Override
    void sendCode(String phone) {
        // This check shows register_tip_phone_number_wrong as a plain message, not checkPhone's
        // login_phone_error.
        if (StringUtils.isEmpty(phone) || !AccountValidator.isMobileNumber(phone)) {
            presenterView.showMessage(getContext().getString(R.string.register_tip_phone_number_wrong));
            return;
        }

        if (AccountValidator.isMobileNumber(phone)) {
            loginModel.sendCode(phone).subscribe(new ResponseSubscriber<Boolean>(this) {

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    // showTip shows the tip in LoginView's loading dialog, which onComplete or
                    // onFailure then dismisses.
                    presenterView.showTip(R.string.register_tip_verify_phone);
                }

                @Override
                public void onSuccess(Boolean success) {
                    Logger.debugWithInfo(TAG, "sendCode ", "onSuccess " + success);
                    // true starts the 60-second countdown; false resets the send button so the
                    // user can try again. Both cases then show common_null.
                    if (success) {
                        presenterView.startCountDown();
                    } else {
                        presenterView.resetCountDown();
                    }
                    presenterView.showMessage(LoginPresenter.this.getContext().getString(R.string.common_null));
                }

                @Override
                public void onFailure(Throwable error) {
                    presenterView.hideLoading();
                    if (error instanceof ExceptionCallback) {
                        if (((ExceptionCallback) error).isExceptionCauseByApp(LoginPresenter.this.getContext())) {
                            presenterView.showMessage(LoginPresenter.this.getContext().getString(R.string.common_null));
                        } else {
                            presenterView.showMessage(error.getMessage());
                        }
                    } else {
                        // Failures that are not ExceptionCallback show a toast saying the SMS
                        // failed to send.
                        presenterView.showToast(R.string.register_tip_sms_send_failure);
                    }
                }

                @Override
                public void onComplete() {
                    presenterView.hideLoading();
                }
            });
        } else {
            presenterView.showMessage(presenterView.getContext().getString(R.string.register_tip_phone_number_wrong));
        }
    }

    /**
     * Returns true only for a non-empty phone that AccountValidator accepts as a mobile number.
     * Both failure cases show the same login_phone_error.
     */
    private boolean checkPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            presenterView.showErrorRes(R.string.login_phone_error);
            return false;
        }
        if (!AccountValidator.isMobileNumber(phone)) {
            presenterView.showErrorRes(R.string.login_phone_error);
            return false;
        }
        return true;
    }
}
