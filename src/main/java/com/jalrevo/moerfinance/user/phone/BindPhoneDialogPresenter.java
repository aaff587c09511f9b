/*
 * Phone binding shown as two non-cancelable dialogs: one for the phone number, built in onInit,
 * and one for the verification code, built on first use. Callbacks from the bind logic move the
 * user between them. onPhoneVerified and onVerifyCodeSent open the code dialog and start the
 * resend countdown. backToPhoneStep pauses the countdown and reopens the phone dialog, and
 * resumeCountDown returns to the code dialog with the saved seconds. The base class handler
 * supplies the ticks; this class turns them into the resend button's text, enabled state and
 * background, and routes error text to the tip under each field.
 */
package com.jalrevo.moerfinance.user.phone;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.login2.FlutterRouter;

public class BindPhoneDialogPresenter extends BasePhonePresenter{
    private String logTag = "BindPhoneFloating";

    private BaseDialog bindDialog;
    private TextView titleView;
    private EditText phoneEdit;
    private TextView phoneTips;


    private BaseDialog verifyDialog;
    private EditText verifyCodeEdit;
    private TextView verifyTips;
    private TextView resendView;

    /**
     * Title string resource applied in onInit; 0, left by the one-argument constructor, keeps the
     * layout's own title.
     */
    private int titleRes;
    /**
     * Seconds remaining when pauseCountDown ran, restored by resumeCountDown.
     */
    private int savedCountdown;

    public BindPhoneDialogPresenter(Context context) {
        super(context);
    }

    public BindPhoneDialogPresenter(Context context, int titleRes) {
        this(context);
        this.titleRes = titleRes;
    }


    @Override
    public void onInit() {
        bindDialog = new BaseDialog(getContext());
        bindDialog.setCancelable(false);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.bind_phone_floating, null);
        titleView = root.findViewById(androidx.room.R.id.title);
        phoneEdit = root.findViewById(R.id.phone);
        phoneTips = root.findViewById(R.id.phone_number_tips);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit marks the number as unverified again. If an error is showing under it,
                // both tips are cleared; verifyTips may still be null here, which showTips skips.
                setVerifying(true);
                if(phoneTips.getVisibility() == View.VISIBLE){//手机号已存在信息已显示
                    showError(getContext().getString(com.jalrevo.pay.R.string.common_null), ERROR_PHONE);//变更信息为空
                    showError(getContext().getString(com.jalrevo.pay.R.string.common_null), ERROR_VERIFY_CODE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        root.findViewById(R.id.phone_cancel).setOnClickListener(getClickListener());
        root.findViewById(R.id.phone_determine).setOnClickListener(getClickListener());
        bindDialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVerifying(true);
        applyTitle();
        showPhoneDialog();
    }

    private void applyTitle() {
        if(titleRes == 0){
            return;
        }
        // Failures while resolving or setting the title are printed, and the layout title stays.
        try{
            titleView.setText(getContext().getString(titleRes));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showPhoneDialog() {
        bindDialog.show();
        KeyboardUtils.showSoftInput(getContext(), phoneEdit);
    }

    private void showVerifyDialog() {
        // The code dialog and its views are built once and reused on later visits.
        if (verifyDialog == null) {
            verifyDialog = new BaseDialog(getContext());
            verifyDialog.setCancelable(false);
            verifyDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);

            View root = LayoutInflater.from(getContext()).inflate(R.layout.bind_phone_floating_verify, null);
            verifyCodeEdit = root.findViewById(R.id.verify_code);
            verifyTips = root.findViewById(R.id.verify_code_tips);
            resendView = root.findViewById(R.id.resend_verify_code);
            resendView.setOnClickListener(getClickListener());
            root.findViewById(R.id.verify_code_cancel).setOnClickListener(getClickListener());
            root.findViewById(R.id.verify_code_determine).setOnClickListener(getClickListener());
            verifyDialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Clearing the handler stops any running countdown; callers that want one start or resume
        // it after this returns.
        getHandler().removeCallbacksAndMessages(null);
        setVerifying(false);
        openVerifyDialog();
    }

    private void openVerifyDialog() {
        verifyDialog.show();
        KeyboardUtils.showSoftInput(getContext(), verifyCodeEdit);
    }

    @Override
    public void startCountDown() {
        // Restarts at 60, equal to COUNT_DOWN_SECONDS, and sends 2001, which is
        // COUNT_DOWN_MESSAGE, at once. The base handleMessage therefore decrements right away, and
        // the button reads 60 only until that first tick shows 59.
        countdown = 60;
        resendView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.common_count_down), countdown));
        resendView.setEnabled(false);
        resendView.setBackgroundResource(R.drawable.bind_phone_floating_cutdown);
        getHandler().sendEmptyMessage(2001);
    }

    @Override
    public void pauseCountDown() {
        super.pauseCountDown();
        // The remaining seconds are saved before the handler is cleared, so resumeCountDown can
        // continue from them across a trip back to the phone step.
        savedCountdown = countdown;
        getHandler().removeCallbacksAndMessages(null);

        resendView.setEnabled(true);
        resendView.setText(com.jalrevo.pay.R.string.common_pause);
        resendView.setOnClickListener(getClickListener());
        resendView.setBackgroundResource(R.drawable.bind_phone_floating_resend);
    }

    @Override
    public void resumeCountDown() {
        super.resumeCountDown();
        countdown = savedCountdown;
        if (bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        // showVerifyDialog clears the handler, so the tick below has to be posted after it.
        showVerifyDialog();
        showError(getContext().getString(com.jalrevo.pay.R.string.common_null), ERROR_VERIFY_CODE);
        resendView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.common_count_down), countdown));
        resendView.setEnabled(false);
        resendView.setBackgroundResource(R.drawable.bind_phone_floating_cutdown);
        // The immediate tick decrements first, so a saved 42 continues as 41.
        getHandler().sendEmptyMessage(2001);
    }

    @Override
    public void resetCountDown() {
        // Also reached from the base handleMessage when the counter hits 0. It stops pending
        // ticks, reenables resend and sets the counter back to 60 for the next start.
        getHandler().removeCallbacksAndMessages(null);
        resendView.setText(com.jalrevo.pay.R.string.resend);
        resendView.setEnabled(true);
        resendView.setOnClickListener(getClickListener());
        resendView.setBackgroundResource(R.drawable.bind_phone_floating_resend);
        countdown = 60;
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        // Null until showVerifyDialog has built the code dialog.
        return verifyCodeEdit == null ? null : verifyCodeEdit.getText().toString();
    }

    @Override
    public void setPhoneError(boolean error) {
        // Only false has an effect, hiding the phone tip; true leaves any tip as it is.
        if(!error) {
            showTips("", phoneTips);
        }
    }

    @Override
    public void onVerifyCodeSent(String msg) {
        super.onVerifyCodeSent(msg);
        // Unlike onPhoneVerified, this leaves the phone dialog and the code tip as they are.
        showVerifyDialog();
        startCountDown();
    }

    @Override
    public void onPhoneVerified(String msg) {
        if (bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        showVerifyDialog();
        // Clears any earlier code error before the countdown starts.
        showError(getContext().getString(com.jalrevo.pay.R.string.common_null), ERROR_VERIFY_CODE);
        startCountDown();
    }

    @Override
    public void showPhoneError(String msg) {
        // Phone errors are shown only while the phone dialog is visible; otherwise they are
        // dropped.
        if (bindDialog.isShowing()) {
            showError(msg, ERROR_PHONE);
        }
    }

    @Override
    public void onBindSuccess(String msg) {
        // Nothing to reset or close if the code step was never reached.
        if (verifyDialog != null) {
            resetCountDown();
            verifyDialog.dismiss();
        }
    }

    @Override
    public void showVerifyCodeError(String msg) {
        showError(msg, ERROR_VERIFY_CODE);
    }

    @Override
    public void showError(String msg, int type) {
        // Types other than the three ERROR_ constants are ignored.
        if(type == ERROR_PHONE){
            showTips(msg, phoneTips);
        }else if(type == ERROR_VERIFY_CODE){
            showTips(msg, verifyTips);
        }else if(type == ERROR_BIND_HINT){
            showPhoneErrorWithLink(msg);
        }
    }

    @Override
    public void backToPhoneStep() {
        // Callable only after the code dialog has been built, because it uses verifyCodeEdit,
        // resendView through pauseCountDown, and verifyDialog.
        KeyboardUtils.hideSoftInput(getContext(), verifyCodeEdit);
        pauseCountDown();
        verifyDialog.dismiss();
        showPhoneDialog();
    }

    @Override
    public void hideKeyboard() {
        // The phone dialog is checked first; if neither dialog is showing, nothing happens.
        if (bindDialog.isShowing()) {
            KeyboardUtils.hideSoftInput(getContext(), phoneEdit);
        } else if (verifyDialog != null && verifyDialog.isShowing()) {
            KeyboardUtils.hideSoftInput(getContext(), verifyCodeEdit);
        }
    }

    /**
     * 手机号已被绑定相关处理
     */
    private void showPhoneErrorWithLink(String text) {
        String linkStr = getContext().getString(com.jalrevo.pay.R.string.user_bind_phone_how_to_solve);
        // When the message contains the how-to-solve text, everything from its first occurrence to
        // the end of the message becomes one clickable span.
        if (text.contains(linkStr)) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The click opens the article page, closes the phone dialog and finishes the
                    // host, so getContext() must be an Activity here.
                    FlutterRouter.openArticleDetail(getContext(),"128219");
                    if(bindDialog.isShowing()){
                        bindDialog.dismiss();
                    }
                    ((Activity)getContext()).finish();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link is drawn in color3 with no underline.
                    ds.setColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color3));
                    ds.setUnderlineText(false);
                }
            }, text.indexOf(linkStr), text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
            phoneTips.setMovementMethod(LinkMovementMethod.getInstance());
            phoneTips.setText(ss, TextView.BufferType.SPANNABLE);
            phoneTips.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        } else {
            showTips(text, phoneTips);
        }
    }

    private void showTips(String msg, TextView errorTips){
        // A null view, such as verifyTips before the code dialog exists, is skipped.
        if(errorTips == null){
            return;
        }
        // Empty text hides the tip instead of showing a blank line.
        if(StringUtils.isEmpty(msg)) {
            errorTips.setVisibility(View.GONE);
        }else {
            errorTips.setVisibility(View.VISIBLE);
            errorTips.setText(msg);
        }
    }

    @Override
    public void updateCountDownText(String msg) {
        super.updateCountDownText(msg);
        // Receives the formatted seconds from the base handleMessage on each tick.
        resendView.setText(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_floating;
    }
}
