/*
 * A reusable register form, bound to RegisterFloatingPresenter, that reads phone and code input
 * and shows the presenter's tips, progress, toasts and navigation. Clicks on its buttons and links
 * go to the listener from getClickListener; a host such as RegisterGiftPacksActivity dispatches
 * those ids and calls sendVerifyCode or submitRegister. The resend button runs a countdown driven
 * by handler messages: startCountDown posts the first message, handleMessage reposts it every
 * second, and stopCountDown or cancelCountDown clear the handler. The source value chooses which
 * analytics event a phone-field focus logs.
 */
package com.jalrevo.moerfinance.login.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.registerpassword.RegisterPasswordFloatingActivity;
import com.jalrevo.moerfinance.util.EventIds;

public class RegisterFloatingView extends BaseViewGroup<RegisterFloatingContract.Presenter> implements RegisterFloatingContract.View2 {

    private final String TAG = "RegisterFloating";
    protected static final int COUNT_DOWN_SECONDS = 60; // 重试倒计时的秒数
    /**
     * The message id that handleMessage recognises as one countdown tick.
     */
    protected static final int COUNT_DOWN_WHAT = 2001;
    private static final int COUNT_DOWN_INTERVAL_MS = 1000;
    /**
     * Remaining seconds of the countdown; it is reset to 60 by both startCountDown and
     * stopCountDown.
     */
    protected int countDown = COUNT_DOWN_SECONDS;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView tipsView;
    private CheckBox agreementBox;
    private String phone;
    //注册来源：normal 为普通注册，gift 为礼包页面注册
    private String source;


    public RegisterFloatingView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The presenter uses its default constructor, so it builds its own LoginApi.
        presenter = new RegisterFloatingPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_register_floating;
    }


    @Override
    public void onInit() {
        TextView protocol = getRootView().findViewById(R.id.agreement);
        // Underlines the agreement link; a host may later reset these paint flags on the same
        // view.
        protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocol.getPaint().setAntiAlias(true);
        protocol.setOnClickListener(getClickListener());
        TextView policy = getRootView().findViewById(R.id.privacy_policy);
        policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policy.getPaint().setAntiAlias(true);
        policy.setOnClickListener(getClickListener());
        phoneEdit = getRootView().findViewById(R.id.phone);
        codeEdit = getRootView().findViewById(R.id.verify_code);
        sendCodeView = getRootView().findViewById(R.id.send_verify_code);
        tipsView = getRootView().findViewById(R.id.register_tips);
        sendCodeView.setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.register).setOnClickListener(getClickListener());
        agreementBox = getRootView().findViewById(R.id.accept_agreement);
        getRootView().findViewById(R.id.agreement).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.privacy_policy).setOnClickListener(getClickListener());

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Logs an event only when the field gains focus, not when it loses focus.
                    if ("gift".equals(source)) {
                        EventTracker.onEvent(getContext(), EventIds.GIFT_REGISTER_PHONE_FOCUS);
                    } else if ("normal".equals(source)) {
                        EventTracker.onEvent(getContext(), EventIds.REGISTER_PHONE_FOCUS);
                    }
                }
            }
        });
    }

    @Override
    public void showTips(String tips) {
        // An empty or null tip hides the tips view, which is how showTips("") clears a previous
        // message.
        if (StringUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    public void sendVerifyCode() {
        // Stores the raw field text, then passes it to the presenter, which validates it.
        phone = phoneEdit.getText().toString();
        presenter.sendCode(phone);
    }

    @Override
    public void clearPhone() {
        // Clears only the stored field; the text in the phone EditText is left as it is.
        phone = null;
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getContext(), phoneEdit);
        KeyboardUtils.hideSoftInput(getContext(), codeEdit);
    }

    public void setSendCodeText(String text) {
        sendCodeView.setText(text);
    }

    /**
     * 显示发送验证码过程中的状态
     */
    @Override
    public void startCountDown() {
        // The first tick is sent with no delay, so handleMessage decrements right away: the label
        // shows 60 and then 59 at once, and later ticks follow every 1000 ms.
        countDown = COUNT_DOWN_SECONDS;
        sendCodeView.setText(String.format(getContext().getString(R.string.common_count_down), countDown));
        sendCodeView.setEnabled(false);
        getHandler().sendEmptyMessage(COUNT_DOWN_WHAT);
    }

    /**
     * 停止倒计时并恢复重发按钮
     */
    @Override
    public void stopCountDown() {
        // Passing null removes every pending message and callback on this handler, not just
        // countdown ticks.
        getHandler().removeCallbacksAndMessages(null);
        sendCodeView.setText(R.string.resend);
        sendCodeView.setEnabled(true);
        // Reattaches the click listener so the resend button triggers sendVerifyCode again.
        sendCodeView.setOnClickListener(getClickListener());
        showTips("");
        countDown = COUNT_DOWN_SECONDS;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == COUNT_DOWN_WHAT) {
            // Trace: 60 → 59 updates the label and schedules the next tick; when a tick brings 1
            // down to 0, stopCountDown runs instead and no further tick is scheduled.
            this.countDown--;
            if (this.countDown > 0) {
                setSendCodeText(String.format(getContext().getString(R.string.common_count_down), this.countDown));
                getHandler().sendEmptyMessageDelayed(COUNT_DOWN_WHAT, COUNT_DOWN_INTERVAL_MS);
            } else {
                stopCountDown();
            }
        }
        return this.countDown > 0;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void release() {
        // Clears pending ticks before releasing, so no countdown message runs against a released
        // view.
        cancelCountDown();
        super.release();
    }


    public void cancelCountDown() {
        getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * 注册逻辑
     */
    public void submitRegister() {
        phone = phoneEdit.getText().toString();
        // Passes the agreement checkbox state with the inputs; the presenter rejects the submit if
        // the box is unchecked.
        presenter.submitRegister(agreementBox.isChecked(), phone, codeEdit.getText().toString());
    }

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        // Focuses the phone field and shows the soft keyboard as soon as the form is attached.
        focusPhoneInput();
    }

    private void focusPhoneInput() {
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), phoneEdit);
    }

    @Override
    public void showProgress(int resId) {
        LoadingUtils.show(getContext(), resId);
    }

    @Override
    public void dismissProgress() {
        LoadingUtils.dismiss(getContext());
    }

    @Override
    public void navigateToPassword(String mobile, String code) {
        // Sends the "mobile" and "sms_code" extras, the same keys PasswordGiftPacksActivity reads.
        // The view then finishes the host, which requires the context to be an Activity.
        Intent passwordIntent = new Intent(getContext(), RegisterPasswordFloatingActivity.class);
        passwordIntent.putExtra("mobile", mobile);
        passwordIntent.putExtra("sms_code", code);
        getContext().startActivity(passwordIntent);
        ((Activity) getContext()).finish();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets a host take over the presenter's outcome reporting. showPhoneError receives the
     * empty-code text, onCodeError the bad or empty phone text, onCodeSent the submitted phone,
     * and onRegisterSuccess the verified phone and code.
     */
    public interface RegisterFloatingCallback {

        /**
         * 验证码为空时的回调
         *
         * @param error 错误信息
         */
        void showPhoneError(String error);

        /**
         * 已发送验证后的回调
         *
         * @param phone 电话号码
         */
        void onCodeSent(String phone);

        /**
         * 手机号错误时的回调
         *
         * @param error 错误信息
         */
        void onCodeError(String error);

        /**
         * 验证码验证成功的回调
         *
         * @param phone 电话号码
         * @param code  验证码
         */
        void onRegisterSuccess(String phone, String code);
    }


    /**
     * Stored on the presenter, which reads it at each event, so it takes effect for any later send
     * or verify.
     */
    public void setCallback(RegisterFloatingCallback callback) {
        presenter.setCallback(callback);
    }
}
