/*
 * Implements the login page shown inside the floating activity. It inflates the login layout, sets
 * the listener passed in through setClickListener on its buttons so the host activity handles
 * those clicks, and owns the account and password inputs. submitLogin hands both inputs to the
 * LoginFloatingPresenter created in init, which answers through the View2 callbacks: tips for
 * errors and messages, a loading dialog for progress, and finishing the host activity on success.
 * In debug builds an extra row sends a login by user id straight to the presenter.
 */
package com.jalrevo.moerfinance.login.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.EventIds;

public class LoginFloatingView extends BaseViewGroup<LoginFloatingContract.Presenter> implements LoginFloatingContract.View2 {

    private final String tag = "LoginFloating";

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView showPasswordButton;
    /**
     * False at first, so the password starts masked when onInit applies it.
     */
    private boolean passwordVisible;
    private TextView accountTips;
    private LinearLayout accountArea;

    public LoginFloatingView(Context context) {
        super(context);
    }

    @Override
    public void showError(ExceptionCallback ex) {
        // Errors the app caused itself clear the tip, since an empty string hides it; other errors
        // show the exception's message.
        if (ex.isExceptionCauseByApp(getContext())) {
            showTips("");
        } else {
            showTips(ex.getMessage());
        }
    }

    @Override
    public void dismissProgress() {
        LoadingUtils.dismiss(getContext());
    }

    @Override
    public void init() {
        presenter = new LoginFloatingPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_floating;
    }

    @Override
    public void onInit() {
        accountArea = (LinearLayout) getRootView().findViewById(R.id.account_area);
        accountInput = (EditText) getRootView().findViewById(R.id.account);
        passwordInput = (EditText) getRootView().findViewById(R.id.password);
        showPasswordButton = (ImageView) getRootView().findViewById(R.id.show_password);
        showPasswordButton.setOnClickListener(getClickListener());
        // Applies the stored flag so the icon and the masking match from the start.
        setPasswordVisible(passwordVisible);
        TextView forgetButton = (TextView) getRootView().findViewById(R.id.forget_password);
        forgetButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetButton.getPaint().setAntiAlias(true);
        forgetButton.setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.login).setOnClickListener(getClickListener());
        accountTips = (TextView) getRootView().findViewById(R.id.account_tips);
        // The id-login row is added only in debug builds, and addIdLoginView checks the flag again
        // itself.
        if(AppConfig2.DEBUG){
            addIdLoginView();
        }
        // Only gaining focus is logged; losing focus is ignored.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_ACCOUNT_FOCUS);
                }
            }
        });
    }

    /**
     * Adds a horizontal row under the account area: an input weighted 1.5 and a button weighted 1.
     * Both have zero width, so the space left after the button's margin splits 3:2, that is 60%
     * and 40%.
     */
    public void addIdLoginView() {
        if (AppConfig2.DEBUG) {
            LinearLayout view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gap_20);
            this.accountArea.addView(view, params);

            final EditText input = new EditText(getContext());
            input.setBackgroundResource(R.drawable.login_floating_input_bg);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.gap_9);
            int inputPadding = getContext().getResources().getDimensionPixelSize(R.dimen.gap_10);
            input.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
            input.setTextColor(getContext().getResources().getColor(R.color.color11));
            input.setHintTextColor(getContext().getResources().getColor(R.color.login_floating_input_hint));
            input.setTextSize(13);
            input.setSingleLine();
            input.setHint("输入id直接登录...");
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputParams.weight = 1.5f;
            view.addView(input, inputParams);

            TextView loginTextView = new TextView(getContext());
            loginTextView.setBackgroundResource(R.drawable.login_floating_btn_bg);
            loginTextView.setPadding(padding, padding, padding, padding);
            loginTextView.setGravity(Gravity.CENTER);
            loginTextView.setTextColor(getContext().getResources().getColorStateList(R.color.login_floating_btn_text_color));
            loginTextView.setTextSize(13);
            loginTextView.setText("id登录");
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.weight = 1;
            buttonParams.leftMargin = padding;
            view.addView(loginTextView, buttonParams);
            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the id text as typed, with no check here, to presenter.loginWithId,
                    // then hides the keyboard.
                    presenter.loginWithId(input.getText().toString());
                    LoginFloatingView.this.clearInputFocus();
                }
            });
        }
    }

    @Override
    public void showMessageRes(int message){
        showTips(getContext().getString(message));
    }

    @Override
    public void showLoginProgress() {
        LoadingUtils.show(getContext(),"登录中...");
    }

    /**
     * The cast requires the view's context to be an Activity. Here it is the LoginFloatingActivity
     * that created this view with itself as context.
     */
    @Override
    public void onLoginComplete() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        // Every attach focuses the account input and asks for the soft keyboard.
        focusAccountInput();
    }

    private void focusAccountInput() {
        accountInput.setFocusable(true);
        accountInput.setFocusableInTouchMode(true);
        accountInput.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), accountInput);
    }

    /**
     * Hides the keyboard for both inputs, since either one may hold focus.
     */
    public void clearInputFocus() {
        KeyboardUtils.hideSoftInput(getContext(), accountInput);
        KeyboardUtils.hideSoftInput(getContext(), passwordInput);
    }

    public void showTips(String tips) {
        // Empty text hides the tip view instead of showing a blank line.
        if (StringUtils.isEmpty(tips)) {
            accountTips.setVisibility(View.GONE);
        } else {
            accountTips.setText(tips);
            accountTips.setVisibility(View.VISIBLE);
        }
    }

    public String getAccount() {
        return accountInput.getText().toString();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public void togglePasswordVisible() {
        setPasswordVisible(!passwordVisible);
    }

    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        applyPasswordVisibility(visible);
    }

    /**
     * Visible uses HideReturnsTransformationMethod, which shows the characters; hidden uses
     * PasswordTransformationMethod, which masks them. Afterwards the cursor is placed back at the
     * end of the text.
     */
    public void applyPasswordVisibility(boolean visible) {
        if (visible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordButton.setImageResource(R.drawable.clearable_edittext_show_password);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordButton.setImageResource(R.drawable.clearable_edittext_hide_password);
        }
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * Sends the raw text of both inputs with no trimming or empty check done here.
     */
    public void submitLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        presenter.loginWithPassword(account, password);
    }

}
