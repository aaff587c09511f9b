/*
 * Runs the login form's sign-in: validates the account input, subscribes one shared observer to a
 * login observable, and on success records the session. Both loginWithPassword and loginWithId
 * feed the same loginObserver, and getLoginResult hands it out, so every login source ends in the
 * same success and failure handling. On success the observer marks the user logged in, stores the
 * profile in UserDataManager, installs a new LocalUserStorage, posts two EventBus events and tells
 * the view login is complete.
 */
package com.jalrevo.moerfinance.login.floating;

import android.os.RemoteException;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.LocalUserStorage;
import com.jalrevo.moerfinance.core.utils.AccountValidator;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.values.events.LoginStateEvent;
import com.jalrevo.moerfinance.values.events.LogoutCompleteEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginFloatingPresenter extends LoginFloatingContract.Presenter{

    private static final String TAG = "LoginFloatingPresenter";

    /**
     * Supplies the login observables; the no-argument constructor builds its own LoginApi, while
     * the other accepts one from the caller.
     */
    private LoginApi loginRepository;

    public LoginFloatingPresenter() {
        loginRepository = new LoginApi();
    }

    public LoginFloatingPresenter(LoginApi loginRepository) {
        this.loginRepository = loginRepository;
    }


    /**
     * 验证码登录逻辑
     *
     * @param phone 手机号
     * @param code  验证码
     */
    @Override
    public void loginWithPassword(String phone, String code) {
        // checkPhone already shows its own error message, so a rejected account does nothing
        // further here.
        if(checkPhone(phone)) {
            if (StringUtils.isEmpty(code)) {
                view.showMessageRes(R.string.login_verification_code_error);
            } else {
                // Subscribing calls loginObserver.onSubscribe, which shows the login progress
                // before any result arrives.
                loginRepository.login(phone, code).subscribe(loginObserver);
            }
        }

    }

    /**
     * 免密登录
     */
    @Override
    public void loginWithId(String id) {
        // The id is passed straight to fakeLogin with no local check, unlike loginWithPassword.
        loginRepository.fakeLogin(id).subscribe(loginObserver);
    }

    @Override
    public Observer<UserProfile> getLoginResult() {
        // Returns the same instance that both login methods subscribe, so any observable
        // subscribed to it goes through the same success path.
        return loginObserver;
    }

    /**
     * Created as a field initializer and bound to this presenter; view is read only when each
     * callback runs.
     */
    public Observer<UserProfile> loginObserver = new ResponseSubscriber<UserProfile>(this) {
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            view.showLoginProgress();
        }

        @Override
        public void onResult(UserProfile result) {
            view.dismissProgress();
            // If setting the flag throws, the exception is only printed and the rest of the
            // success path still runs.
            try {
                SpManager.getInstance().getUserStorage().setLoggedIn(true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            UserDataManager.getInstance().updateUserData(result.getNickName(), result.getPortraitUrl(),
                    result.getId(), result.getToken(), result.getType());
            // The logged-in flag above goes to the storage held before this line; the new
            // LocalUserStorage is installed only afterwards.
            SpManager.getInstance().setUserStorage(new LocalUserStorage(getContext()));
            // LogoutCompleteEvent is posted before LoginStateEvent(true), and the view is notified
            // only after both.
            EventBus.getDefault().post(new LogoutCompleteEvent());
            EventBus.getDefault().post(new LoginStateEvent(true));
            LoginFloatingPresenter.this.view.onLoginComplete();
        }

        @Override
        public void onFailure(Throwable e) {
            LoginFloatingPresenter.this.view.dismissProgress();
            // Failures that are not ExceptionCallback only dismiss the progress and show no
            // message.
            if (e instanceof ExceptionCallback) {
                LoginFloatingPresenter.this.view.showError((ExceptionCallback) e);
            }
        }
    };

    /**
     * Accepts the input only if it is an email or a mobile number, returning true; an empty input
     * and an invalid one both show login_phone_error and return false.
     */
    private boolean checkPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            view.showMessageRes(R.string.login_phone_error);
        } else if (!AccountValidator.isEmail(phone) && !AccountValidator.isMobileNumber(phone)) {
            view.showMessageRes(R.string.login_phone_error);
        } else {
            return true;
        }
        return false;
    }
}
