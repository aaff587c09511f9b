/*
 * Hosts the login screen as a plugin activity. initViews builds a LoginView on the login_view
 * layout, gives it the host activity, attaches it and then reports that init has finished. onClick
 * hides the keyboard and then acts on the clicked view's id: it closes the screen, submits, sends
 * a code, switches the form mode, or opens the agreement or privacy page through the web route.
 */
package com.jalrevo.moerfinance.login;

import android.view.View;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.framework.BasePluginActivity;

/**
 * 登录、注册。
 */
public class LoginActivity extends BasePluginActivity {

    protected static final String TAG = "LoginActivity";
    private LoginView loginView;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The root view and the host activity are both set before onAttach, so the view already
        // has them when it attaches.
        loginView = new LoginView(this);
        loginView.setRootView(findViewById(R.id.login_view));
        loginView.setHostActivity(getHostActivity());
        loginView.onAttach();
        onInitFinished();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here; the method only clears the loading state.
        setLoading(false);
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    protected void onStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches every pending callback and message on the handler, so no queued
        // message runs after the activity is destroyed.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden first on every click, whichever branch runs next.
        loginView.hideKeyboard();
        int viewId = view.getId();
        int i = viewId;
        if (i == R.id.login_close) {
            finish();
        } else if (i == R.id.login_login_now) {
            loginView.submit();
        } else if (i == R.id.login_registration_agreement) {
            // The agreement and privacy links both open the "/common/web" route and pass the page
            // address in the "URL" extra.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/common/web")
                    .withString("URL", "https://www.finance.example/registration.htm?from=android").navigation();
        } else if (i == R.id.login_privacy_policy) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/common/web")
                    .withString("URL", "https://www.finance.example/websiteSecrecy.htm?from=android").navigation();
        } else if (i == R.id.login_send_code) {
            loginView.sendCode();
        } else if (i == R.id.login_type_password) {
            // These four ids only change LoginView's mode. The next submit then picks its
            // presenter call by that mode.
            loginView.switchLoginType(LoginView.TYPE_PASSWORD);
        } else if (i == R.id.login_type_verification_code) {
            loginView.switchLoginType(LoginView.TYPE_VERIFICATION_CODE);
        } else if (i == R.id.login_register) {
            loginView.switchLoginType(LoginView.TYPE_REGISTER);
        } else if (i == R.id.login_retrieve_password) {
            loginView.switchLoginType(LoginView.TYPE_RETRIEVE_PASSWORD);
        }
    }
}
