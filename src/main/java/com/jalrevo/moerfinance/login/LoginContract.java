/*
 * Defines the MVP contract for login. View2 lists what the presenter may ask the screen to do:
 * show errors, messages, loading, the code countdown and login success. Presenter is the abstract
 * base, bound to a View2 through BasePresenter, that LoginView calls with the raw field values.
 */
package com.jalrevo.moerfinance.login;

import io.reactivex.Observer;

import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.framework.MvpContract;

public interface LoginContract extends MvpContract {

    interface View2 extends MvpView<LoginContract.Presenter> {

        /**
         * 显示错误
         */
        void showError(ExceptionCallback error);

        /**
         * 验证成功
         *
         * @param userProfile 用户信息
         */
        void onLoginSuccess(UserProfile userProfile);

        /**
         * showLoading and hideLoading are used as a pair around each request.
         */
        void showLoading();

        void showMessage(String message);

        void showTip(int resid);

        void showErrorRes(int errorId);

        void showToast(int resId);

        void hideLoading();

        /**
         * startCountDown runs after a code is sent. resetCountDown makes the send button usable
         * again.
         */
        void startCountDown();

        void resetCountDown();
    }

    /**
     * sendCode is package-private, so only classes in this package can call or implement it.
     */
    abstract class Presenter extends BasePresenter<LoginContract.View2> {

        /**
         * 发送验证码
         */
        abstract void sendCode(String phone);

        /**
         * 使用验证码登陆。
         */
        public abstract void loginByCode(String phone, String code);

        /**
         * 使用验证码注册
         */
        public abstract void registerByCode(String phone, String code, String password);

        /**
         * 使用token登录
         */
        public abstract void loginByToken(String token);

        /**
         * 使用密码登录
         */
        public abstract void loginByPassword(String phone, String password);

        /**
         * 找回密码后使用新密码登录
         */
        public abstract void registerByPassword(String phone, String code, String password);

        /**
         * Returns the single observer that the login calls subscribe to, so any UserProfile stream
         * subscribed to it gets the same success and failure handling.
         */
        public abstract Observer<UserProfile> getLoginObservable();
    }

}
