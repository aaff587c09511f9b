/*
 * Declares the MVP pair for the floating login page. The presenter, built on LoginFlowPresenter,
 * accepts password or id logins and exposes an Observer for login results. View2 lists the
 * callbacks the presenter drives for errors, messages, progress and completion.
 */
package com.jalrevo.moerfinance.login.floating;

import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.login.LoginFlowPresenter;

import io.reactivex.Observer;

public interface LoginFloatingContract extends MvpContract {

    abstract class Presenter extends LoginFlowPresenter<View2> {

        public abstract Observer<UserProfile> getLoginResult();

        public abstract void loginWithId(String id);

        public abstract void loginWithPassword(String account, String password);
    }

    interface View2 extends MvpView<Presenter> {

        void showError(ExceptionCallback ex);

        void showMessageRes(int message);

        void dismissProgress();

        void onLoginComplete();

        void showLoginProgress();
    }
}
