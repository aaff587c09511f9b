/*
 * Binds the registration password screen to its presenter. onInit looks up the password field, its
 * tips label and the confirm button. Confirming records an analytics event for the current mode,
 * checks password strength and, if the check passes, asks the presenter to register with the
 * stored phone number and SMS code. The presenter then calls back here for loading, toasts, login
 * after registration, closing the activity and opening nickname setup.
 */
package com.jalrevo.moerfinance.login.registerpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.PasswordStrengthUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.registersetting.RegisterNicknameFloatingActivity;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 注册：输入密码
 */
public class RegisterPasswordView extends BaseViewGroup<RegisterPasswordContract.Presenter> implements View.OnClickListener, RegisterPasswordContract.View {

    private final String tag = "RegisterBasePassword";

    private EditText passwordInput;
    private TextView passwordTips;
    private String phone;
    private String smsCode;
    /**
     * Either "gift" or "normal" selects which analytics events are sent; any other value,
     * including null, sends none but does not block registration.
     */
    private String mode;

    public RegisterPasswordView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // setListener and getListener delegate to this presenter, so they need init to have run
        // first.
        presenter = new RegisterPasswordPresenter();
    }

    public void setRegisterInfo(String phone, String smsCode) {
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
    public void onInit() {
        View rootView = getContentView();
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        passwordTips = (TextView) rootView.findViewById(R.id.password_tips);
        rootView.findViewById(R.id.phone_determine).setOnClickListener(this);

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if ("gift".equals(mode)) {
                        EventTracker.onEvent(getContext(), EventIds.GIFT_REGISTER_PASSWORD_FOCUSED);
                    } else if ("normal".equals(mode)) {
                        EventTracker.onEvent(getContext(), EventIds.REGISTER_PASSWORD_FOCUSED);
                    }
                }
            }
        });
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void finishActivity() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_determine) {
            if ("normal".equals(mode)) {
                EventTracker.onEvent(getContext(), EventIds.REGISTER_PASSWORD_CONFIRMED);
            } else if ("gift".equals(mode)) {
                EventTracker.onEvent(getContext(), EventIds.GIFT_REGISTER_PASSWORD_CONFIRMED);
            }
            String password = passwordInput.getText().toString();
            // checkPassword is given the tips label along with the text; registration is sent only
            // when it returns true.
            if (PasswordStrengthUtils.checkPassword(passwordTips, password)) {
                presenter.register(phone, password, smsCode);
            }
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        LoadingUtils.show(getContext(), R.string.registering);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss(getContext());
    }

    @Override
    public void loginAfterRegister() {
        // The password is read again from the field rather than kept from onClick, so whatever the
        // field holds when registration succeeds is what logs in.
        String password = passwordInput.getText().toString();
        presenter.login(phone, password);
    }

    @Override
    public void goToNicknameSetting() {
        getContext().startActivity(new Intent(getContext(), RegisterNicknameFloatingActivity.class));
    }

    public RegisterPasswordListener getListener() {
        return presenter.getListener();
    }

    public void setListener(RegisterPasswordListener listener) {
        presenter.setListener(listener);
    }

    /**
     * 设置监听回调
     */
    public interface RegisterPasswordListener {
        /**
         * 关闭当前界面
         */
        void finishActivity();

        void hideLoading();
    }

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        // Focus and the soft keyboard are requested once the root view is attached; the null check
        // skips this if onInit has not yet found the field.
        focusPasswordInput();
    }

    private void focusPasswordInput() {
        if (passwordInput != null) {
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), passwordInput);
        }
    }

}
