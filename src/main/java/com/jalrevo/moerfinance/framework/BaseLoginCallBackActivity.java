package com.jalrevo.moerfinance.framework;

import android.os.Bundle;

import com.jalrevo.moerfinance.login2.LoginAgency;

/**
 * Screen told of the user's login while it is open: onLoginSucceeded after a login,
 * onLoginCanceled after a logout.
 */
public abstract class BaseLoginCallBackActivity extends BaseActivity implements LoginAgency.LoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginAgency.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        LoginAgency.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoggedIn() {
        onLoginSucceeded();
    }

    @Override
    public void onLoggedOut() {
        onLoginCanceled();
    }

    public void onLoginSucceeded() {
    }

    public void onLoginCanceled() {
    }

    public void onLoginFailed() {
    }
}
