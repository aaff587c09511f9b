/*
 * Hosts the password step of phone registration in a floating window. It reads the mobile number,
 * SMS code and has_register flag from the launching intent, then builds a RegisterPasswordView in
 * "normal" mode over the layout's register_password_layout and attaches it. The view and its
 * presenter then run registration and the follow-up login. Close and back return to the login
 * screen, except that close only finishes when has_register was passed.
 */
package com.jalrevo.moerfinance.login.registerpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.login.floating.LoginFloatingActivity;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 注册：输入密码
 */
public class RegisterPasswordFloatingActivity extends BasePluginActivity {

    private final String TAG = "RegisterPasswordFloatingActivity";

    private String mobile;
    private String smsCode;
    private boolean hasRegister;
    private View titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register_password_floating;
    }

    @Override
    protected boolean initIntentData() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        smsCode = intent.getStringExtra("sms_code");
        hasRegister = intent.getBooleanExtra("has_register", false);

        // Returning false when either the mobile number or the SMS code is empty tells the base
        // activity the intent data is unusable; has_register defaults to false when absent.
        return !StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(smsCode);
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initViews() {
        // The view is created here rather than in createContentView, which returns null, and is
        // bound to an existing child of the activity layout through setRootView before onAttach.
        RegisterPasswordView registerPasswordView = new RegisterPasswordView(getContext());
        registerPasswordView.setMode("normal");
        registerPasswordView.setRegisterInfo(mobile, smsCode);
        registerPasswordView.setRootView(findViewById(R.id.register_password_layout));
        registerPasswordView.onAttach();
        titleView = findViewById(R.id.title);
        findViewById(R.id.close).setOnClickListener(getClickListener());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void refreshViews() {
        if (titleView != null) {
            titleView.setVisibility(hasRegister ? View.VISIBLE : View.GONE);
        }

        // With has_register set, the title is shown and the tips text becomes the phone-login
        // string; otherwise the title is hidden and the layout's own tips text stays.
        if (hasRegister) {
            ((TextView) findViewById(R.id.tips)).setText(getContext().getResources().getString(R.string.user_phone_login));
        }
    }

    @Override
    protected void handleResult(int resId) {

    }

    @Override
    public void onBackPressed() {
        goToLogin();
    }

    private void goToLogin() {
        Intent intent = new Intent(getContext(), LoginFloatingActivity.class);
        getContext().startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Close only finishes this window when has_register is set; otherwise it reopens
        // LoginFloatingActivity first, the path the back button always takes.
        if (v.getId() == R.id.close) {
            if (hasRegister) {
                finish();
            } else {
                goToLogin();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getContext(), EventIds.REGISTER_PASSWORD_SHOWN);
    }

}
