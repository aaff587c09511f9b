package com.jalrevo.moerfinance.login.floating;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.login.LoginFlowPresenter;

/**
 * Register page (phone and SMS code): View2 shows tips, progress and the resend countdown;
 * Presenter checks the input, sends and verifies the code.
 */
public interface RegisterFloatingContract extends MvpContract {

    interface View2 extends MvpView<Presenter> {

        void showTips(String tips);

        void clearPhone();

        void hideKeyboard();

        /**
         * Starts the resend countdown once the code is sent.
         */
        void startCountDown();

        void stopCountDown();

        void showProgress(int resId);

        /**
         * Closes the progress dialog.
         */
        void dismissProgress();

        void navigateToPassword(String mobile, String code);

        void showToast(int resId);
    }

    abstract class Presenter extends LoginFlowPresenter<View2> {

        public abstract RegisterFloatingView.RegisterFloatingCallback getCallback();

        public abstract void setCallback(RegisterFloatingView.RegisterFloatingCallback callback);

        abstract void sendCode(String phone);

        public abstract void submitRegister(boolean agree, String phone, String code);
    }
}
