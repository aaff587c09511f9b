package com.jalrevo.moerfinance.login.registerpassword;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.login.LoginFlowPresenter;

/**
 * Register page, password step: Presenter registers with phone, password and SMS code and then
 * logs in; View shows progress and moves on to the nickname page.
 */
public interface RegisterPasswordContract extends MvpContract {

    interface View extends MvpView<Presenter> {

        void finishActivity();

        void showToast(String message);

        void showLoading();

        void hideLoading();

        /**
         * Registration succeeded: logs in with the new password.
         */
        void loginAfterRegister();

        void goToNicknameSetting();
    }

    abstract class Presenter extends LoginFlowPresenter<View> {

        public abstract RegisterPasswordView.RegisterPasswordListener getListener();

        public abstract void setListener(RegisterPasswordView.RegisterPasswordListener listener);

        abstract void register(String phone, String password, String smsCode);

        abstract void login(String phone, String password);
    }
}
