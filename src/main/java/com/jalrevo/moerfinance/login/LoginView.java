/*
 * Implements the login screen's View2 over a root view supplied from outside. onInit binds the
 * widgets and attaches the shared click listener. switchLoginType stores the mode in loginType and
 * reshapes the form. submit reads the three fields and calls the presenter method that matches
 * loginType. The verification-code countdown runs on the handler: startCountDown posts
 * COUNT_DOWN_WHAT, and handleMessage re-posts it every second until the counter runs out and
 * resetCountDown restores the button.
 */
package com.jalrevo.moerfinance.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.registersetting.RegisterNicknameFloatingActivity;

/**
 * 登录
 */
public class LoginView extends BaseViewGroup<LoginContract.Presenter> implements LoginContract.View2 {

    private Activity hostActivity;

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }


    /**
     * These are the four form modes held in loginType; both switchLoginType and submit branch on
     * them.
     */
    static final int TYPE_VERIFICATION_CODE = 0;
    static final int TYPE_PASSWORD = 1;
    static final int TYPE_REGISTER = 2;
    static final int TYPE_RETRIEVE_PASSWORD = 3;

    private View codeArea;
    private View passwordArea;
    private Button loginButton;
    private Button registerButton;
    /**
     * An int field defaults to 0 (TYPE_VERIFICATION_CODE), so submit performs a code login until
     * switchLoginType is called.
     */
    int loginType;
    private ImageView logoView;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private View phoneBackground;
    private View codeBackground;
    private View passwordBackground;
    private TextView sendCodeButton;
    private TextView retrievePasswordView;
    /**
     * 提示信息
     */
    private TextView tipsView;
    private View passwordTypeView;
    private View codeTypeView;
    private View loginTypeSwitch;
    private View protocolView;

    private final String TAG = "LoginView";

    public LoginView(Context context) {
        super(context);

    }

    @Override
    public void showError(ExceptionCallback error) {
        // For app-caused errors, the empty message hides the tip view. For other errors, the
        // error's own message is shown.
        if (error.isExceptionCauseByApp(getContext())) {
            showMessage("");
        } else {
            showMessage(error.getMessage());
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses the dialog opened by either showLoading or showTip.
        LoadingUtils.dismiss(getContext());
    }

    @Override
    public void onLoginSuccess(UserProfile userProfile) {
        // A new user is first sent to the nickname activity with the "recommend" extra. The login
        // activity finishes in both cases.
        if (userProfile.isNewUser()) { // 是否是新用户
            Intent intent = new Intent(getContext(), RegisterNicknameFloatingActivity.class);
            intent.putExtra("recommend", userProfile.getRecommend().toString());
            getContext().startActivity(intent);
        }
        ((Activity) getContext()).finish();
    }

    @Override
    public void init() {
        // The presenter field is assigned here with a new LoginPresenter.
        presenter = new LoginPresenter();
    }

    @Override
    public void onInit() {
        logoView = (ImageView) getRootView().findViewById(R.id.login_title_logo);
        titleView = (TextView) getRootView().findViewById(R.id.login_title_text);
        phoneEdit = (EditText) getRootView().findViewById(R.id.login_phone);
        // The listener reads phoneBackground only when focus changes, so the field can be bound a
        // few lines below it.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneBackground.setBackgroundResource(hasFocus ? R.color.login_edit_text_background_selected : R.color.login_edit_text_background_normal);
            }
        });
        codeEdit = (EditText) getRootView().findViewById(R.id.login_verification_code);
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                codeBackground.setBackgroundResource(hasFocus ? R.color.login_edit_text_background_selected : R.color.login_edit_text_background_normal);
            }
        });
        passwordEdit = (EditText) getRootView().findViewById(R.id.login_password);
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordBackground.setBackgroundResource(hasFocus ? R.color.login_edit_text_background_selected : R.color.login_edit_text_background_normal);
            }
        });
        retrievePasswordView = (TextView) getRootView().findViewById(R.id.login_retrieve_password);
        retrievePasswordView.setOnClickListener(getClickListener());
        phoneBackground = getRootView().findViewById(R.id.login_phone_background);
        codeBackground = getRootView().findViewById(R.id.login_verification_code_background);
        passwordBackground = getRootView().findViewById(R.id.login_password_background);
        sendCodeButton = (TextView) getRootView().findViewById(R.id.login_send_code);
        sendCodeButton.setOnClickListener(getClickListener());
        tipsView = (TextView) getRootView().findViewById(R.id.login_tips_dynamic);
        // tipsView must be bound before this call; the empty text hides it.
        showMessage("");
        protocolView = getRootView().findViewById(R.id.login_protocol);
        loginButton = (Button) getRootView().findViewById(R.id.login_login_now);
        loginButton.setOnClickListener(getClickListener());
        registerButton = (Button) getRootView().findViewById(R.id.login_register);
        registerButton.setOnClickListener(getClickListener());
        loginTypeSwitch = getRootView().findViewById(R.id.login_switch_login_type);
        passwordTypeView = getRootView().findViewById(R.id.login_type_password);
        passwordTypeView.setOnClickListener(getClickListener());
        codeTypeView = getRootView().findViewById(R.id.login_type_verification_code);
        codeTypeView.setOnClickListener(getClickListener());
        codeArea = getRootView().findViewById(R.id.login_verification_code_area);
        passwordArea = getRootView().findViewById(R.id.login_password_area);
        // The close, agreement and privacy ids get the shared listener; LoginActivity.onClick
        // branches on these same ids.
        getRootView().findViewById(R.id.login_close).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.login_registration_agreement).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.login_privacy_policy).setOnClickListener(getClickListener());
    }

    /**
     * 切换登陆类型
     *
     * @param loginType {@link #TYPE_VERIFICATION_CODE},{@link #TYPE_PASSWORD},
     *                  {@link #TYPE_REGISTER},{@link #TYPE_RETRIEVE_PASSWORD}
     */
    void switchLoginType(int loginType) {
        // Example for TYPE_REGISTER (2): the logo is hidden; the title "填写注册信息" is shown; the
        // password and code areas are shown; the type switch, both type links, the retrieve link
        // and the register button are hidden; the button reads "注册并登录"; the protocol stays
        // visible.
        this.loginType = loginType;
        boolean isVerificationCodeLogin = loginType == TYPE_VERIFICATION_CODE;
        boolean isPasswordLogin = loginType == TYPE_PASSWORD;
        boolean isRegister = loginType == TYPE_REGISTER;
        boolean retrievePassword = loginType == TYPE_RETRIEVE_PASSWORD;
        logoView.setVisibility(isVerificationCodeLogin || isPasswordLogin ? View.VISIBLE : View.GONE);
        titleView.setVisibility(isRegister || retrievePassword ? View.VISIBLE : View.GONE);
        // The title text is set in every mode but is visible only for register and
        // retrieve-password, so only those two texts are ever shown.
        titleView.setText(isRegister ? "填写注册信息" : "找回密码");
        passwordArea.setVisibility(isPasswordLogin || isRegister || retrievePassword ? View.VISIBLE : View.GONE);
        retrievePasswordView.setVisibility(isPasswordLogin ? View.VISIBLE : View.GONE);
        codeArea.setVisibility(isVerificationCodeLogin || isRegister || retrievePassword ? View.VISIBLE : View.GONE);
        loginTypeSwitch.setVisibility(isVerificationCodeLogin || isPasswordLogin ? View.VISIBLE : View.GONE);
        passwordTypeView.setVisibility(isVerificationCodeLogin ? View.VISIBLE : View.GONE);
        codeTypeView.setVisibility(isPasswordLogin ? View.VISIBLE : View.GONE);
        registerButton.setVisibility(isPasswordLogin ? View.VISIBLE : View.GONE);
        // Both login modes read "登录", register reads "注册并登录", and retrieve-password falls through
        // to "确认".
        loginButton.setText(isVerificationCodeLogin || isPasswordLogin ? "登录" : isRegister ? "注册并登录" : "确认");
        protocolView.setVisibility(retrievePassword ? View.GONE : View.VISIBLE);
        // Switching modes clears the tip, the password and the code, but keeps the phone number.
        showMessage("");
        passwordEdit.setText("");
        codeEdit.setText("");
    }

    @Override
    public void showLoading() {
        LoadingUtils.show(getContext(), "登录中...");
    }

    @Override
    public void showTip(int resId) {
        // The tip uses the same loading dialog as showLoading, so hideLoading also dismisses it.
        LoadingUtils.show(getContext(), getContext().getString(resId));
    }

    @Override
    public void showToast(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        // Once attached, the phone field takes focus and the soft keyboard opens on it.
        focusPhoneInput();
    }

    private void focusPhoneInput() {
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), phoneEdit);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Focus clearing and keyboard hiding cover the phone and code fields.
        phoneEdit.clearFocus();
        codeEdit.clearFocus();
        KeyboardUtils.hideSoftInput(getContext(), phoneEdit);
        KeyboardUtils.hideSoftInput(getContext(), codeEdit);
    }

    @Override
    public void showErrorRes(int errorId) {
        showMessage(getContext().getString(errorId));
    }

    @Override
    public void showMessage(String message) {
        // INVISIBLE keeps the tip's space in the layout, so showing or hiding a message does not
        // shift the form.
        if (StringUtils.isEmpty(message)) {
            tipsView.setVisibility(View.INVISIBLE);
        } else {
            tipsView.setText(message);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        // Returns 0; the root used here is the view LoginActivity passes to setRootView.
        return 0;
    }

    /**
     * The text is returned as typed, without trimming; all checks happen in the presenter.
     */
    private String getPhone() {
        return phoneEdit.getText().toString();
    }

    private String getCode() {
        return codeEdit.getText().toString();
    }

    private String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * A loginType outside the four modes does nothing.
     */
    void submit() {
        if (loginType == TYPE_VERIFICATION_CODE) {
            submitCodeLogin();
        } else if (loginType == TYPE_PASSWORD) {
            submitPasswordLogin();
        } else if (loginType == TYPE_REGISTER) {
            submitRegisterCode();
        } else if (loginType == TYPE_RETRIEVE_PASSWORD) {
            submitRegisterPassword();
        }
    }

    /**
     * 使用验证码登陆
     */
    private void submitCodeLogin() {
        String phone = getPhone();
        String code = getCode();
        presenter.loginByCode(phone, code);
    }

    /**
     * 使用密码登录
     */
    private void submitPasswordLogin() {
        String phone = getPhone();
        String password = getPassword();
        presenter.loginByPassword(phone, password);
    }

    /**
     * 使用验证码注册
     */
    private void submitRegisterCode() {
        String phone = getPhone();
        String code = getCode();
        String password = getPassword();
        presenter.registerByCode(phone, code, password);
    }

    /**
     * 找回密码
     */
    private void submitRegisterPassword() {
        String phone = getPhone();
        String code = getCode();
        String password = getPassword();
        presenter.registerByPassword(phone, code, password);
    }

    /**
     * 倒计时持续间隔
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * 倒计时
     */
    private static final int COUNT_DOWN_WHAT = 2001;
    /**
     * 60秒
     */
    protected static final int COUNT_DOWN_SECONDS = 60;
    /**
     * 倒计时秒数
     */
    protected int countDownSeconds = COUNT_DOWN_SECONDS;

    @Override
    public void startCountDown() {
        // Trace: the button shows 60 and is disabled. The immediate message lowers the counter to
        // 59, then each later tick lowers it by one, one second apart. When the counter reaches 0,
        // about 59 seconds in, resetCountDown re-enables the button.
        countDownSeconds = COUNT_DOWN_SECONDS;
        sendCodeButton.setText(String.format(getContext().getString(R.string.common_count_down), countDownSeconds));
        sendCodeButton.setEnabled(false);
        getHandler().sendEmptyMessage(COUNT_DOWN_WHAT);
    }

    @Override
    public void resetCountDown() {
        // Removing all handler messages stops any pending tick. The button then reads "resend", is
        // enabled with its listener set again, the tip clears and the counter returns to 60.
        getHandler().removeCallbacksAndMessages(null);
        sendCodeButton.setText(R.string.resend);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setOnClickListener(getClickListener());
        showMessage("");
        countDownSeconds = COUNT_DOWN_SECONDS;
    }

    /**
     * 处理倒计时
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == COUNT_DOWN_WHAT) {
            countDownSeconds--;
            if (countDownSeconds > 0) {
                setCountDownText(String.format(getContext().getString(R.string.common_count_down), countDownSeconds));
                getHandler().sendEmptyMessageDelayed(COUNT_DOWN_WHAT, COUNT_DOWN_INTERVAL);
            } else {
                resetCountDown();
            }
        }
        // The return value tells whether the countdown is still running, taken from the counter,
        // not whether msg was a countdown message.
        return countDownSeconds > 0;
    }

    /**
     * 设置倒计时显示的文字
     */
    public void setCountDownText(String countDownText) {
        sendCodeButton.setText(countDownText);
    }

    /**
     * 发送验证码
     */
    void sendCode() {
        // Passes the raw phone text; LoginPresenter.sendCode validates it and shows any error.
        presenter.sendCode(getPhone());
    }
}
