/*
 * Shows whether the user's phone is bound, being verified or unbound, and lets the user bind it or
 * unbind it. refreshBindState reads the two flags kept by UserManager, sets the icon, tips and
 * button text, and for the bound or verifying case asks the server for the phone number and shows
 * it masked. Binding is handed to LoginAgency, which calls back into refreshBindState when it
 * completes. Unbinding sends a code to the bound phone and then shows a reusable dialog where the
 * code is entered. A 60-second resend countdown in that dialog is driven by handler messages
 * through handleMessage.
 */
package com.jalrevo.moerfinance.user.phone;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.pay.R;

/**
 * 手机绑定页面
 */

public class PhoneBoundStateActivity extends BaseActivity {
    /**
     * Starting value of the countdown; countdownSeconds sits at this value whenever no countdown
     * is running, which is how startUnbind tells an idle state from a running one.
     */
    public static final int COUNTDOWN_SECONDS = 60;//倒计时秒数
    /**
     * Handler message code for one countdown tick; it is removed before restarting, on reset and
     * on destroy.
     */
    private static final int COUNTDOWN_MESSAGE = 2001;
    /**
     * Milliseconds between two countdown ticks.
     */
    private static final int COUNTDOWN_DELAY = 1000;
    private static final String TAG = "PhoneBoundStateActivity";

    private ImageView phoneStateIcon;
    /**
     * 绑定或解绑状态提示
     */
    private TextView bindStateTip;
    private TextView bindTip;
    private Button bindButton;
    /**
     * Built lazily on the first showVerifyDialog call and reused afterwards; until then the
     * dialog, verifyCodeInput, verifyCodeTips and resendButton are all null.
     */
    private BaseDialog verifyDialog;
    private EditText verifyCodeInput;
    private TextView verifyCodeTips;
    private TextView resendButton;

    /**
     * 是否已经绑定
     */
    private boolean isBound = false;
    /**
     * 是否正在验证
     */
    private boolean isPendingVerify = false;
    /**
     * Stays empty until loadBoundPhone parses a number, and while empty both startUnbind and the
     * confirm button refuse to unbind.
     */
    private String boundPhone = "";
    private String verifyPhone = "";
    /**
     * Seconds left before a new code may be requested; handleMessage lowers it and
     * resetResendButton restores it.
     */
    private int countdownSeconds = COUNTDOWN_SECONDS;


    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_phone_bound_state;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        // Clicks on the title bar go to getClickListener; onClick finishes the page for the left
        // button.
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initView();
        titleBar.setTitleContent("", com.jalrevo.lib.R.drawable.back, getString(com.jalrevo.pay.R.string.user_phone_number), "", 0);
        setTopBar(titleBar.getTitleView());
    }

    @Override
    protected void initViews() {
        phoneStateIcon = (ImageView) findViewById(com.caibuluo.app.R.id.phone_state_icon);
        bindStateTip = (TextView) findViewById(com.caibuluo.app.R.id.bind_or_unbind_state_tip);
        bindTip = (TextView) findViewById(com.caibuluo.app.R.id.bind_or_unbind_tip);
        bindButton = (Button) findViewById(com.caibuluo.app.R.id.bind_or_unbind_phone);
        // This button's clicks reach onClick, which chooses unbinding or binding from isBound.
        bindButton.setOnClickListener(this);
        // Sets the first state before any data loads, using the flags UserManager already holds.
        refreshBindState();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void handleEvent(int id) {
    }

    /**
     * 已经绑定后查询绑定的手机号
     */
    private void loadBoundPhone(){
        UserManager.getInstance().requestPhoneInfo(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    boundPhone = UserManager.getInstance().parseBoundPhone(response.result.toString());
                    // Only numbers of at least 11 characters are shown, masked as characters 0–2,
                    // four stars, then characters 7–10, so "ABCDEFGHIJK" becomes "ABC****HIJK".
                    if(!TextUtils.isEmpty(boundPhone)&& boundPhone.length() >= 11){
                        bindTip.setText(String.format(getString(R.string.now_bound_phone_number), boundPhone.substring(0, 3)
                                + "****" + boundPhone.substring(7, 11)));
                    } else{
                        //强制刷新状态
                        UserManager.getInstance().setBoundPhoneState(false);
                        // The bound flag was just cleared, so this refresh takes the verifying or
                        // unbound branch and does not request the bound phone again.
                        refreshBindState();
                    }
                } catch (MoerException e) {
                    //获取绑定手机失败
                    ExceptionHandler.getInstance().handle(getActivityContext(),e);
                    // The fallback runs only when no phone was parsed earlier; a number from an
                    // earlier success keeps the page in its bound state.
                    if(TextUtils.isEmpty(boundPhone)){
                        //强制刷新状态
                        UserManager.getInstance().setBoundPhoneState(false);
                        refreshBindState();
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A network failure is only logged, so the icon and texts set by refreshBindState
                // stay and bindTip keeps its earlier text.
                Logger.exception(TAG, "onFailure: " + msg, exception);
            }
        });
    };

    /**
     * 未绑定手机，但是正在验证
     */
    private void loadVerifyPhone(){
        UserManager.getInstance().requestPhoneInfo(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    verifyPhone = UserManager.getInstance().parseVerifyPhone(response.result.toString());
                    // Same 11-character masking as for the bound phone, with the verifying-phone
                    // text.
                    if(!TextUtils.isEmpty(verifyPhone)&& verifyPhone.length() >= 11){
                        bindTip.setText(String.format(getString(R.string.now_verify_phone_number), verifyPhone.substring(0, 3)
                                + "****" + verifyPhone.substring(7, 11)));
                    } else{
                        //强制刷新验证状态
                        UserManager.getInstance().setVerifyPhoneState(false);
                        refreshBindState();
                    }
                } catch (MoerException e) {
                    //获取验证手机失败
                    ExceptionHandler.getInstance().handle(getActivityContext(),e);
                    if(TextUtils.isEmpty(verifyPhone)){
                        //强制刷新验证状态
                        UserManager.getInstance().setVerifyPhoneState(false);
                        refreshBindState();
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, exception);
            }
        });
    }

    /**
     * 刷新绑定相关的信息
     */
    private void refreshBindState(){
        //上次获取到的状态
        isBound = UserManager.getInstance().isPhoneBound();
        // The bound flag is checked first, so a phone that is both bound and verifying shows the
        // bound view.
        isPendingVerify = UserManager.getInstance().isPhoneVerifying();
        if(isBound ){
            //如果已经绑定成功直接读取绑定的手机号
            loadBoundPhone();
            // loadBoundPhone is asynchronous, so these texts are set at once and bindTip is filled
            // in later when the response arrives.
            phoneStateIcon.setImageResource(com.caibuluo.app.R.drawable.user_is_bound_phone_bg);
            bindStateTip.setText(R.string.can_not_login_in_after_unbind_phone);
            bindButton.setText(R.string.unbind_phone);
        }else if(isPendingVerify){//正在验证
            loadVerifyPhone();
            phoneStateIcon.setImageResource(com.caibuluo.app.R.drawable.user_is_bound_phone_bg);
            bindStateTip.setText(R.string.show_user_info_tip);
            bindButton.setText(R.string.add_login_in_phone_number);
        }else{
            // The unbound branch makes no request and fills bindTip itself, since no phone number
            // exists to show.
            phoneStateIcon.setImageResource(com.caibuluo.app.R.drawable.user_not_bound_phone_bg);
            bindStateTip.setText(R.string.user_not_bound_phone);
            bindTip.setText(R.string.bind_tip);
            bindButton.setText(R.string.user_bind_phone_number);
        }
    }

    /**
     * 开始绑定手机流程
     */
    private void startBindFlow(){
        // The callback is set on the LoginAgency singleton before opening the bind screen, so
        // completion refreshes the page from the flags UserManager then holds.
        LoginAgency.getInstance().setCallback(new LoginAgency.Callback() {
            @Override
            public void onComplete() {
                refreshBindState();
            }
        });
        Intent intent = new Intent();
        intent.putExtra("bind_phone", "bind_phone_floating");
        LoginAgency.getInstance().openBindPhone(getActivityContext(),intent);
    }

    /**
     * 开始解绑：倒计时中直接显示验证码输入框，否则发送解绑验证码
     */
    private void startUnbind(){
        // boundPhone is empty if loadBoundPhone has not yet succeeded, for example when the
        // request failed.
        if(TextUtils.isEmpty(boundPhone)){
            ToastUtils.show("未检测到绑定的手机号，请检查网络设置");
            return;
        }
        // A countdown is running only when the value is below 60 and above 0; at 42 the dialog
        // simply reopens, while at 60 a new code is sent.
        if(countdownSeconds != COUNTDOWN_SECONDS && countdownSeconds > 0){
            //如果还在倒计时，直接显示
            showVerifyDialog();
        }else{
            //获取验证码，并且显示
            sendUnbindCode();
        }
    }

    /**
     * 显示验证码输入框
     */
    private void showVerifyDialog(){
        // The dialog and its views are inflated once, and later calls reuse them.
        if(verifyDialog == null){
            verifyDialog = new BaseDialog(getActivityContext());
            // Marked as not cancelable, so the dialog is meant to close through its cancel or
            // confirm buttons.
            verifyDialog.setCancelable(false);
            verifyDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
            View view = LayoutInflater.from(getActivityContext()).inflate(com.caibuluo.app.R.layout.bind_phone_floating_verify, null);
            verifyCodeInput = (EditText) view.findViewById(com.caibuluo.app.R.id.verify_code);
            verifyCodeTips = (TextView) view.findViewById(com.caibuluo.app.R.id.verify_code_tips);

            resendButton = (TextView) view.findViewById(com.caibuluo.app.R.id.resend_verify_code);
            resendButton.setOnClickListener(getClickListener());

            view.findViewById(com.caibuluo.app.R.id.verify_code_cancel).setOnClickListener(getClickListener());
            view.findViewById(com.caibuluo.app.R.id.verify_code_determine).setOnClickListener(getClickListener());
            verifyDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Each showing starts with an empty input and a hidden tip, even when the dialog is reused
        // during a countdown.
        if(verifyCodeInput != null){
            showVerifyTip("");
            verifyCodeInput.setText("");
        }
        // Guards against calling show on a dialog that is already visible.
        if(!verifyDialog.isShowing()){
            verifyDialog.show();
        }
    }



    public void startCountdown(){
        // Dropping queued ticks first keeps exactly one tick chain alive; two chains would lower
        // the count twice per second.
        getHandler().removeMessages(COUNTDOWN_MESSAGE);
        // Needs resendButton, so showVerifyDialog must have run first.
        resendButton.setText(String.format(getActivityContext().getString(R.string.common_count_down), countdownSeconds));
        resendButton.setEnabled(false);
        resendButton.setBackgroundResource(com.caibuluo.app.R.drawable.bind_phone_floating_cutdown);
        // The first tick is handled immediately, so the text shows 60 and then 59 at once, and
        // further ticks follow every 1000 ms.
        getHandler().sendEmptyMessage(COUNTDOWN_MESSAGE);
    }

    /**
     * Restores the full 60 seconds, so the next startUnbind sends a fresh code instead of only
     * reopening the dialog.
     */
    public void resetResendButton(){
        getHandler().removeMessages(COUNTDOWN_MESSAGE);
        showVerifyTip("");
        resendButton.setText(R.string.resend);
        resendButton.setEnabled(true);
        resendButton.setOnClickListener(getClickListener());
        resendButton.setBackgroundResource(com.caibuluo.app.R.drawable.bind_phone_floating_resend);
        countdownSeconds = COUNTDOWN_SECONDS;
    }

    public void dismissVerifyDialog() {
        // Only the keyboard and dialog are closed; queued ticks keep running, so reopening during
        // a countdown shows the remaining time.
        KeyboardUtils.hideSoftInput(getActivityContext(),verifyCodeInput);
        verifyDialog.dismiss();
    }

    /**
     * Empty or null text hides the tip instead of showing a blank line; nothing happens before the
     * dialog exists.
     */
    private void showVerifyTip(String tip){
        if(verifyCodeTips == null){
            return;
        }
        if(TextUtils.isEmpty(tip)){
            verifyCodeTips.setVisibility(View.GONE);
        }else{
            verifyCodeTips.setText(tip);
            verifyCodeTips.setVisibility(View.VISIBLE);
        }
    }

    public void setResendText(String text){
        resendButton.setText(text);
    }

    private void sendUnbindCode(){
        // Reset before the request, so startCountdown always begins from the full 60 seconds.
        countdownSeconds = COUNTDOWN_SECONDS;
        UserManager.getInstance().sendUnbindVerifyCode(boundPhone, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess: " + response.result.toString());
                LoadingUtils.dismiss(getActivityContext());
                try {
                    boolean success = UserManager.getInstance().parseSendCodeResult(response.result.toString());
                    // A false result shows no dialog and no countdown, so the user can press the
                    // button again.
                    if (success) {
                        // The dialog is shown before the countdown starts because startCountdown
                        // uses resendButton, which showVerifyDialog creates.
                        showVerifyDialog();
                        startCountdown();
                        ToastUtils.show("解绑验证码发送成功，请查收");
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getActivityContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, exception);
                LoadingUtils.dismiss(getActivityContext());
            }
        });
    }

    private void submitUnbindCode(String code){
        // The loading indicator is dismissed on the success, parse-error and failure paths below.
        LoadingUtils.show(getActivityContext(), R.string.register_tip_verify_phone);
        UserManager.getInstance().unbindPhone(boundPhone,code, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess: " + response.result.toString());
                LoadingUtils.dismiss(getActivityContext());
                try {
                    boolean success = UserManager.getInstance().parseUnbindResult(response.result.toString());
                    if(success){
                        //解绑成功
                        resetResendButton();
                        verifyDialog.dismiss();
                        ToastUtils.show("解绑后，手机号将不能用于登录");
                        // The bound flag is cleared before refreshBindState, so the page switches
                        // away from the bound view.
                        UserManager.getInstance().setBoundPhoneState(false);
                    }
                    // Runs even when the result is false, so the page matches the flags
                    // UserManager holds.
                    refreshBindState();
                } catch (MoerException e) {
                    //解绑不成功
                    LoadingUtils.dismiss(getActivityContext());
                    ExceptionHandler.getInstance().handle(getActivityContext(),e);
                    // The parse error message is shown inside the dialog, which stays open so the
                    // user can retry.
                    showVerifyTip(e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, exception);
                LoadingUtils.dismiss(getActivityContext());

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
        // Removes pending countdown ticks so none arrive after the activity is destroyed.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == COUNTDOWN_MESSAGE){
            // Each tick lowers the count by one, so starting from 60 the button shows 59 down to
            // 1, and the tick that reaches 0 resets it.
            countdownSeconds--;
            if(countdownSeconds > 0){
                setResendText(String.format(getActivityContext().getString(R.string.common_count_down), countdownSeconds));
                getHandler().sendEmptyMessageDelayed(COUNTDOWN_MESSAGE,COUNTDOWN_DELAY);
            } else {
                resetResendButton();
            }
        }
        return countdownSeconds > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The left title bar button closes the page.
            case R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.bind_or_unbind_phone:
                // isBound comes from the last refresh; a phone still being verified counts as
                // unbound and goes to the bind flow.
                if(isBound){
                    startUnbind();
                }else{
                    startBindFlow();
                }
                break;
            case com.caibuluo.app.R.id.resend_verify_code:
                // Reachable only after the countdown ends, because startCountdown disables this
                // button while it runs.
                sendUnbindCode();
                break;
            case com.caibuluo.app.R.id.verify_code_cancel:
                dismissVerifyDialog();
                break;
            case com.caibuluo.app.R.id.verify_code_determine:
                // Without a bound number the unbind request cannot be made, so the page reloads
                // its state instead.
                if(StringUtils.isEmpty(boundPhone)){
                    ToastUtils.show("解绑失败，请稍后再试");
                    refreshBindState();
                    return;
                }
                String verifyCode = verifyCodeInput == null ? null: verifyCodeInput.getText().toString();
                // An empty code only shows the prompt inside the dialog and sends no request.
                if(StringUtils.isEmpty(verifyCode)){
                    showVerifyTip(getString(R.string.input_code));
                }else{
                    KeyboardUtils.hideSoftInput(getActivityContext(),verifyCodeInput);
                    submitUnbindCode(verifyCode);
                }
                break;
        }
    }
}
