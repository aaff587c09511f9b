/*
 * Runs the phone-binding flow against the server through LoginApi, while a BasePhonePresenter
 * picked from the bind_phone intent extra draws either a full-screen form or a floating dialog.
 * The steps run in order: checkMobileBinding, getSmsCode, checkSmsCode, getWarmPrompt to show the
 * account about to be bound, then bindMobile. phoneNumber is stored when a code is requested and
 * verifyCode only after the server accepts it, and the bind buttons do not proceed until both are
 * set. Results go back through the presenter's show and on methods; a successful bind updates
 * LoginStateManager, posts LogoutEvent and finishes.
 */
package com.jalrevo.moerfinance.user.phone;

import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.PasswordStrengthUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.login.api.LoginStateManager;
import com.jalrevo.moerfinance.values.events.LogoutEvent;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBindPhoneActivity extends BaseActivity {
    private final String logTag = "UserBindPhoneActivity";
    /**
     * The presenter for the chosen mode. Clicks from its views arrive in onClick here.
     */
    private BasePhonePresenter phoneView;
    private TextView nickNameView, balanceView, articlesView, fansView, bindTipsView;
    /**
     * phoneNumber and verifyCode fill in as the steps succeed. bindMode picks the presenter and
     * the back behaviour, and bindFrom picks the bind path.
     */
    private String phoneNumber, verifyCode, bindMode,bindFrom;
    /**
     * Each dialog is built on first use and reused afterwards.
     */
    private BaseDialog accountDialog, registerSuccessDialog, passwordDialog;
    private LoginApi bindApi;
    private EditText passwordInput;
    private TextView passwordTips;
    /**
     * Server error code that verifyPhone sends to target 3003 without passing it to
     * ExceptionHandler.
     */
    private final int alreadyBoundCode = 1020003;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bind_phone;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected boolean parseIntentData() {
        // An unknown or missing mode leaves phoneView null, and the method then returns false.
        bindMode = getIntent().getStringExtra("bind_phone");
        bindFrom = getIntent().getStringExtra("bind_phone_from");
        if ("bind_phone_activity".equals(bindMode)) {
            phoneView = new BindPhoneAccountView(getActivityContext());
        } else if ("bind_phone_floating".equals(bindMode)) {//弹窗
            // The floating presenter gets an optional title resource id, which is 0 when the extra
            // is absent.
            phoneView = new BindPhoneDialogPresenter(getActivityContext(), getIntent().getIntExtra("bind_phone_floating_title_id", 0));
        }
        return phoneView != null;
    }

    @Override
    protected void initViews() {
        phoneView.setClickListener(getClickListener());
        phoneView.setParentView((ViewGroup) null);
        phoneView.initialize();

        ((FrameLayout) findViewById(R.id.user_bind_phone_content)).addView(phoneView.getView());

        bindApi = new LoginApi();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void afterInitViews() {
        setSwipeBackEnabled(false);
    }

    @Override
    protected void onUpdate(int target) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify_code:
                // In verifying mode the number is checked first, and a code is requested only if
                // the check succeeds. After that, taps request a code directly.
                if (phoneView.isVerifying()) {
                    verifyPhone(phoneView.getPhone());
                } else {
                    sendVerifyCode(phoneView.getPhone());
                }
                break;
            case R.id.resend_verify_code:
                sendVerifyCode(phoneView.getPhone());
                break;
            case R.id.bind_phone:
            case R.id.verify_code_determine:
                // phoneNumber is set only once a code has been requested, so trying to bind before
                // that shows a phone tip instead.
                if (StringUtils.isEmpty(phoneNumber)) {
                    phoneView.showError(getString(R.string.verify_phone_first), 3001);
                } else {
                    String code = phoneView.getVerifyCode();
                    if (!StringUtils.isEmpty(code)) {
                        phoneView.hideKeyboard();
                        submitVerifyCode(code);
                    } else {
                        phoneView.showError(getString(R.string.input_code), 3002);
                    }
                }
                break;
            case R.id.verify_code_cancel://点击验证码弹窗取消按钮
                phoneView.backToPhoneStep();
                break;
            case R.id.phone_determine:
                if (phoneView.isVerifying()) {
                    verifyPhone(phoneView.getPhone());
                } else {
                    // Outside verifying mode this button resumes the countdown instead of checking
                    // the number again.
                    phoneView.resumeCountDown();
                }
                break;
            case R.id.right:
                phoneView.hideKeyboard();
                phoneView.stopCountDown();
                finish();
                break;

            case R.id.phone_cancel://点击手机弹窗取消按钮
                phoneView.hideKeyboard();
                finish();
                break;

            case R.id.determine_bind://点击绑定账号弹窗确定按钮
                // bindMobile needs both values, and verifyCode is stored only after checkSmsCode
                // succeeds.
                if (StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getActivityContext(), R.string.user_bind_phone_error, Toast.LENGTH_SHORT).show();
                } else if ("bind_phone_from_register".equals(bindFrom)){
                    bindPhone("");
                } else {
                    accountDialog.dismiss();
                    boolean registered = false;
                    try {
                        // If the preference read throws, registered stays false and the password
                        // dialog is shown.
                        registered = SpManager.getInstance().getUserPreferences().isMoerRegistered();
                    } catch (android.os.RemoteException e) {
                        e.printStackTrace();
                    }
                    if (registered) {
                        showRegisterSuccessDialog();
                    } else {//提示绑定手机号后设置密码
                        showPasswordDialog();
                    }
                }
                break;
            case R.id.change_account://点击绑定账号弹窗取消按钮
                phoneView.hideKeyboard();
                phoneView.stopCountDown();
                // Logs the user out through IUserApi and closes the screen without binding.
                ApiManager.getInstance().getApi(IUserApi.class).logout(getActivityContext());
                finish();

                break;
            case R.id.phone_determine_success://点击注册成功弹窗确定按钮
                // Already registered accounts bind without setting a new password.
                bindPhone("");
                break;

            default:
                break;
        }

    }


    /**
     * 验证手机号码
     */
    private void verifyPhone(final String phone) {
        // The loading indicator appears on subscribe and is dismissed in onFinish.
        bindApi.checkMobileBinding(phone).subscribe(new ResponseSubscriber<Boolean>(null) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                LoadingUtils.show(getActivityContext(), R.string.register_tip_verify_phone);
            }

            @Override
            public void onSuccess(Boolean response) {
                // A number that passes the check gets a code at once, and verifying mode ends, so
                // later taps on the send button request a code directly.
                sendVerifyCode(phone);
                phoneView.setVerifying(false);
            }

            @Override
            public void onFailure(Throwable error) {
                if (error instanceof ExceptionCallback) {
                    ExceptionCallback callback = (ExceptionCallback) error;
                    // An already-bound number goes to target 3003 with no ExceptionHandler call,
                    // and BindPhoneAccountView ignores that target. Errors that are not
                    // ExceptionCallback produce no message here.
                    if (callback.getCode() == alreadyBoundCode) {
                        phoneView.showError(error.getMessage(), 3003);
                    } else {
                        phoneView.showError(error.getMessage(), 3001);
                        ExceptionHandler.getInstance().handle(UserBindPhoneActivity.this.getActivityContext(), (ExceptionCallback) error);
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss(getActivityContext());
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void sendVerifyCode(final String phone) {
        // The number is stored before the request, so phoneNumber holds the last number a code was
        // asked for even if sending fails.
        phoneView.setPhoneError(false);
        this.phoneNumber = phone;
        bindApi.getSmsCode(phone, "3")
                .subscribe(new ResponseSubscriber<Boolean>(null) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onSuccess(Boolean response) {
                        // A false response leaves the view unchanged, with no countdown.
                        if (response) {
                            phoneView.onVerifyCodeSent("");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (error instanceof ExceptionCallback) {
                            ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) error);
                            phoneView.showPhoneError(error.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        LoadingUtils.dismiss(getActivityContext());
                    }
                });

    }

    /**
     * 提交短信验证码
     */
    private void submitVerifyCode(final String code) {
        // Uses the number stored by sendVerifyCode, not the text now in the phone field.
        bindApi.checkSmsCode(phoneNumber, code, "3")
                .subscribe(new ResponseSubscriber<Boolean>(null) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        LoadingUtils.show(getActivityContext(),
                                R.string.register_tip_verify_phone);
                    }

                    @Override
                    public void onSuccess(Boolean response) {
                        // Only a true response stores the code, and that is what lets
                        // determine_bind go ahead.
                        if (response) {
                            setVerifyCode(code);
                            loadBindUserInfo();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Errors other than ExceptionCallback are reported as a network problem.
                        if (error instanceof ExceptionCallback) {
                            ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) error);
                            phoneView.showVerifyCodeError(error.getMessage());

                        } else {
                            Toast.makeText(getActivityContext(), R.string.exception_network, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        LoadingUtils.dismiss(getActivityContext());
                    }
                });

    }

    private void bindPhone(String password) {
        boolean isRiskUser = false;
        try {
            isRiskUser = SpManager.getInstance().getRemoteSettings().isRiskUser();
        } catch (RemoteException ignored) {
        }

        // Risk status is sent as the text true or false, and a failed settings read sends false.
        // The password is empty on the paths that do not ask for one.
        bindApi.bindMobile(phoneNumber, verifyCode, String.valueOf(isRiskUser), password).
                subscribe(new ResponseSubscriber<Boolean>(null) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        LoadingUtils.show(getActivityContext(), R.string.register_tip_verify_phone);
                    }

                    @Override
                    public void onSuccess(Boolean response) {
                        if (response) {
                            Toast.makeText(getActivityContext(), R.string.user_bind_success, Toast.LENGTH_SHORT).show();
                            // The bound state and number are stored locally before the screen
                            // finishes.
                            LoginStateManager.getInstance().setPhoneBound(true);
                            LoginStateManager.getInstance().setBoundPhone(phoneNumber);
                            phoneView.onBindSuccess("");
                            EventBus.getDefault().post(new LogoutEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (error instanceof ExceptionCallback) {
                            ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) error);
                            // A failed bind requests a new code for the same number. In the
                            // account view, showMessage then restarts the countdown and clears the
                            // code tip.
                            sendVerifyCode(phoneNumber);
                            phoneView.showMessage(error.getMessage());
                        } else {
                            Toast.makeText(getActivityContext(), R.string.exception_network, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        LoadingUtils.dismiss(getActivityContext());
                    }
                });
    }

    /**
     * Reads four keys from the JSON text. Missing counts default to "0", and a missing user_name
     * takes optString's empty default. On a JSONException the raw data is logged, and the map
     * created before parsing comes back empty.
     */
    public Map<String, String> parseBindUserInfo(String data) {
        Map<String, String> value = null;
        try {

            value = new HashMap<>(4);
            JSONObject object = new JSONObject(data);
            value.put("user_name", object.optString("user_name"));
            value.put("balanceAccount", object.optString("balanceAccount", "0"));
            value.put("buyArticles", object.optString("buyArticles", "0"));
            value.put("fans", object.optString("fans", "0"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserBindPhoneUserInfo: 解析手机绑定用户信息错误", e, data);
        }
        return value;
    }

    /**
     * 加载用户数据
     */
    private void loadBindUserInfo() {
        // The response is the JSON text that parseBindUserInfo reads.
        bindApi.getWarmPrompt().subscribe(new ResponseSubscriber<String>(null) {

            @Override
            public void onSuccess(String response) {
                Map<String, String> attribute = parseBindUserInfo(response);
                if (attribute == null) {
                    phoneView.showVerifyCodeError(getString(R.string.user_bind_verify_code_tips));

                } else {
                    // The raw response is passed on as the message, and the account view clears
                    // both tips there.
                    phoneView.onPhoneVerified(response);
                    showAccountDialog(attribute);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                if (error instanceof ExceptionCallback) {
                    ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) error);
                    // Both branches show the error under the code field. Errors that are not
                    // ExceptionCallback also get the network toast.
                    phoneView.showVerifyCodeError(error.getMessage());
                } else {
                    phoneView.showVerifyCodeError(error.getMessage());
                    Toast.makeText(getActivityContext(), R.string.exception_network, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismiss(getActivityContext());
            }
        });
    }

    private void showAccountDialog(Map<String, String> value) {
        // Built only once. Later calls only refresh the texts and show the dialog again.
        if (accountDialog == null) {
            accountDialog = new BaseDialog(getActivityContext());
            accountDialog.setCancelable(false);
            accountDialog.setBackgroundResource(R.drawable.round_corner_shape);
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.user_bind_phone_account, null);
            nickNameView = (TextView) view.findViewById(R.id.nick_name);
            balanceView = (TextView) view.findViewById(R.id.account_balance);
            articlesView = (TextView) view.findViewById(R.id.purchased_article);
            fansView = (TextView) view.findViewById(R.id.fans_count);
            bindTipsView = (TextView) view.findViewById(R.id.bind_phone_tips);
            view.findViewById(R.id.determine_bind).setOnClickListener(getClickListener());
            view.findViewById(R.id.change_account).setOnClickListener(getClickListener());
            accountDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        String nickName = value.get("user_name");
        // Falls back to the signed-in user's nickname when the response has none.
        if (StringUtils.isEmpty(nickName)) {
            nickName = UserDataManager.getInstance().getUserData().getNickName();
        }
        nickNameView.setText(nickName);
        setCountText(balanceView, value.get("balanceAccount"), getString(R.string.moer_coin));
        setCountText(articlesView, value.get("buyArticles"), getString(R.string.common_article_unit));
        setCountText(fansView, value.get("fans"), getString(R.string.common_fans_unit));
        // Masks the fourth to seventh characters, so 13812345678 becomes 138****5678. This needs a
        // number of at least seven characters, or substring throws.
        String phoneN = phoneNumber.replace(phoneNumber.substring(3, 7), "****");
        setSpanText(bindTipsView, 8, 9 + phoneN.length(), String.format(getString(R.string.user_bind_phone_warn), phoneN));
        accountDialog.show();
    }


    /**
     * 设置个人账户信息 金额，文章，粉丝
     */
    private void setCountText(TextView textView, String str, String unit) {
        // Zero or empty counts show a bare 0 with no unit. Otherwise only the number is styled:
        // "120" followed by the coin unit styles characters 0 to 3.
        if (StringUtils.isEmpty(str) || "0".equals(str)) {
            setSpanText(textView, 0, 1, "0");
        } else {
            setSpanText(textView, 0, str.length(), str + unit);
        }
    }

    private void setSpanText(TextView textView, int start, int end, String text) {
        SpannableString spanString = new SpannableString(text);
        // The colour span does not grow over text inserted at either edge. The bold span also
        // covers text inserted at its end.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color1)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanString);
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this screen. In activity mode the task moves
        // to the background, and in floating mode the key does nothing.
        if ("bind_phone_activity".equals(bindMode)) {
            moveTaskToBack(false);
        }
    }

    /**
     * 展示注册成功的dialog
     */
    private void showRegisterSuccessDialog() {
        if (registerSuccessDialog == null) {
            registerSuccessDialog = new BaseDialog(this);
            registerSuccessDialog.setBackgroundResource(R.drawable.round_corner_shape);
            View view = LayoutInflater.from(this).inflate(R.layout.login_register_password_success, null);
            // This activity is the listener, so the button arrives in onClick as
            // phone_determine_success and binds with an empty password.
            view.findViewById(R.id.phone_determine_success).setOnClickListener(this);
            registerSuccessDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        registerSuccessDialog.show();
    }

    /**
     * 登录密码设置
     */
    private void showPasswordDialog() {
        if (null == passwordDialog) {
            passwordDialog = new BaseDialog(this);
            passwordDialog.setBackgroundResource(R.drawable.round_corner_shape);
            View view = LayoutInflater.from(this).inflate(R.layout.login_activity_register_password_floating, null);

            // This button has its own listener, so clicks in the password dialog never reach
            // onClick's phone_determine case. passwordInput and passwordTips are assigned below,
            // before the dialog can be shown and clicked.
            view.findViewById(R.id.phone_determine).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String password = passwordInput.getText().toString();
                    // Binding runs only when the strength check passes. The check receives the
                    // tips view alongside the password.
                    if (PasswordStrengthUtils.checkPassword(passwordTips, password)) {
                        bindPhone(password);
                    }
                }
            });
            passwordInput = (EditText) view.findViewById(R.id.password);
            passwordTips = (TextView) view.findViewById(R.id.password_tips);
            passwordDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.findViewById(R.id.title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tips)).setText(getActivityContext().getResources().getString(R.string.user_phone_login));
        }
        passwordDialog.show();
    }
}
