/*
 * Runs the first step of password recovery: the user enters an account, which is checked locally
 * before a verification code is requested through LoginApi. Tapping next calls checkAccount. It
 * rejects short accounts, validates anything containing @ as an email and everything else as a
 * mobile number, and calls sendVerifyCode only when a check passes. A successful request opens
 * RetrievePasswordStep2Activity with the account in the "email" extra and closes this screen.
 * Failures are written to the tips line, which any edit of the field clears again.
 */
package com.jalrevo.moerfinance.login.retrievepassword;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.utils.AccountValidator;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.framework.view.ClearableEditText;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.login.api.LoginApi;

import io.reactivex.disposables.Disposable;

/**
 * 找回密码，填写账号
 */
public class RetrievePasswordStep1Activity extends BasePluginActivity {
    private static final String TAG = "RetrievePasswordAct1";
    /**
     * 账号输入框
     */
    private ClearableEditText phoneInputView;

    /**
     * 错误提示
     */
    private TextView tipsText;

    /**
     * 网络请求api
     */
    private LoginApi accountApi = new LoginApi();

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_retrieve_account;
    }

    @Override
    protected void initTitleBar() {
        TitleBar tb = new TitleBar(this);
        tb.setRootView(findViewById(R.id.top_bar));
        // The bar shares the activity's click listener, so its buttons are handled by onClick
        // below.
        tb.setClickListener(getClickListener());
        tb.onAttach();
        tb.setBarResources(0, R.drawable.back, R.string.retrieve_password, 0, 0);
        setTopBar(tb.getRootView());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.next).setOnClickListener(getClickListener());

        phoneInputView = new ClearableEditText(this);
        phoneInputView.setRootView(findViewById(R.id.phone));
        phoneInputView.onAttach();
        phoneInputView.setLabel(getString(R.string.retrieve_account));
        phoneInputView.setHint(getString(R.string.retrieve_account_hint));
        // The watcher reads tipsText, which is assigned only after this listener is added, so it
        // relies on no text change happening before initViews finishes.
        phoneInputView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a shown error; the emptiness check avoids resetting an already
                // empty tip on every keystroke.
                if (!TextUtils.isEmpty(tipsText.getText())) {
                    tipsText.setText(R.string.common_null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tipsText = (TextView) findViewById(R.id.tips);
        tipsText.setText(R.string.common_null);
    }

    @Override
    protected void initPreData() {

    }


    @Override
    protected void onUpdate(int type) {

    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.next) {
            checkAccount();
        }
    }

    /**
     * 验证账号合法性，合法则发送验证码
     */
    private void checkAccount() {
        String account = phoneInputView.getText();
        // The literal text "null" is treated the same as an empty field.
        if (TextUtils.isEmpty(account) || "null".equals(account)) {
            // 账号为空
            tipsText.setText("");
        } else if (account.length() < 6) {
            // 账号长度小于6
            tipsText.setText("账号不规范！");
        } else if (account.contains("@")) {
            // 邮箱
            if (AccountValidator.isEmail(account)) {
                sendVerifyCode(account);
            } else {
                tipsText.setText("邮箱不存在！");
            }
        } else {
            // Without @ the account must pass isMobileNumber; a failure clears the tip instead of
            // showing a message.
            boolean phone = AccountValidator.isMobileNumber(account);
            if (phone) {
                sendVerifyCode(account);
            } else {
                tipsText.setText("");
            }
        }
    }

    private void sendVerifyCode(final String email) {
        // The account is sent as typed, whether email or mobile number; the loading dialog opens
        // on subscription and closes in onFinish.
        accountApi.getSmsCode(email, "2").subscribe(new ResponseSubscriber<Boolean>(null) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtils.show(getContext(), R.string.retrieve_password_loading);
            }

            @Override
            public void onResult(Boolean response) {
                Intent intent = new Intent(getContext(), RetrievePasswordStep2Activity.class);
                // The extra key is "email" even for a phone number, and the second step reads the
                // same key.
                intent.putExtra("email", email);
                startActivity(intent);
                // Closing this screen means going back from step two does not return here.
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                // ExceptionCallback failures judged app-caused clear the tip, other
                // ExceptionCallback failures show their message, and any other error raises a
                // toast.
                if (t instanceof ExceptionCallback) {
                    if (((ExceptionCallback) t).isExceptionCauseByApp(getContext())) {
                        tipsText.setText(R.string.common_null);
                    } else {
                        tipsText.setText(t.getMessage());
                    }
                } else {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss(getContext());
            }
        });
    }
}
