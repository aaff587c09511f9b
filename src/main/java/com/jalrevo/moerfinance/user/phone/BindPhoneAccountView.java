/*
 * Presents the full-screen phone-binding form: a phone field, a six-digit code field, a send-code
 * button, and two tip lines that show errors for the phone (target 3001) and the code (target
 * 3002). The hosting activity reads the fields through getPhone and getVerifyCode and reports
 * server results through the show and on methods, which this class turns into tip text and button
 * state. The verifying flag starts true and goes back to true on every edit of the phone number,
 * so the send button first has the number checked again. Sending a code starts a 60-second
 * countdown driven by message 2001 on the inherited handler, and resetCountDown restores the
 * button.
 */
package com.jalrevo.moerfinance.user.phone;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.ClearableEditText;
import com.jalrevo.moerfinance.framework.view.TitleBar;

public class BindPhoneAccountView extends BasePhonePresenter {

    /**
     * Both inputs wrap child views of the layout and are built in onInit, so they are null until
     * onInit has run.
     */
    private ClearableEditText phoneInput, codeInput;
    private TextView sendCodeButton, phoneTipView, codeTipView;

    public BindPhoneAccountView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onInit() {
        initTitleBar();

        phoneInput = new ClearableEditText(getContext());
        phoneInput.setRootView(findChildView(R.id.phone));
        phoneInput.onAttach();
        phoneInput.setLabel(getStringById(R.string.feedback_user_phone));
        phoneInput.setHint(getStringById(R.string.input_telephone_number));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setMaxLength(11);
        // Starts in verifying mode, so the first tap on the send button checks the number before
        // any SMS is requested.
        setVerifying(true);

        phoneInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit puts the flow back into verifying mode, so a changed number is checked
                // again before a new code is sent.
                setVerifying(true);
                // Both tips are cleared only while a phone tip is showing, so typing does not wipe
                // a code error that appeared on its own.
                if (phoneTipView.getVisibility() == View.VISIBLE) {
                    showError(getStringById(R.string.common_null), 3001);
                    showError(getStringById(R.string.common_null), 3002);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher above reads phoneTipView only when the text changes, which happens after
        // this assignment.
        phoneTipView = (TextView) findChildView(R.id.phone_tips);
        setTipText(getStringById(R.string.common_null), phoneTipView);

        codeInput = new ClearableEditText(getContext());
        codeInput.setRootView(findChildView(R.id.verify_code));
        codeInput.onAttach();
        codeInput.setLabel(getStringById(R.string.code));
        codeInput.setHint(getStringById(R.string.input_six_code));
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setMaxLength(6);
        sendCodeButton = (TextView) findChildView(R.id.send_verify_code);
        sendCodeButton.setOnClickListener(getClickListener());

        codeTipView = (TextView) findChildView(R.id.verify_code_tips);
        setTipText(getStringById(R.string.common_null), codeTipView);
        findChildView(R.id.bind_phone).setOnClickListener(getClickListener());
    }

    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(getView().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setBarContentSimple("", 0, getStringById(R.string.user_bind_phone_number), getStringById(R.string.common_skip), 0);
    }

    @Override
    public void hideKeyboard() {
        EditText editText = null;
        // The code field is checked first. If neither field has focus, the keyboard is left as it
        // is.
        if (codeInput.getEditText().isFocused()) {
            editText = codeInput.getEditText();
        } else if (phoneInput.getEditText().isFocused()) {
            editText = phoneInput.getEditText();
        }
        if (editText != null) {

            KeyboardUtils.hideSoftInput(getContext(), editText);
        }
    }


    @Override
    public void showError(String tip, int target) {
        if (target == 3001)
            setTipText(tip, phoneTipView);
        else if (target == 3002)
            setTipText(tip, codeTipView);
    }

    /**
     * An empty value sets the tip to the common_null resource and hides it. Any other value is
     * shown as given.
     */
    private void setTipText(String value, TextView textView) {
        if (StringUtils.isEmpty(value)) {
            textView.setText(R.string.common_null);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPhone() {
        return phoneInput.getEditText().getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getEditText().getText().toString();
    }

    @Override
    public void onVerifyCodeSent(String phoneNumber) {
        // The phone number argument is not used. A sent code only starts the countdown.
        startCountDown();
    }


    @Override
    public void showPhoneError(String info) {
        showError(info, 3001);
    }

    private String getStringById(int stringId) {
        return getContext().getString(stringId);
    }

    private View findChildView(int viewId) {
        return getView().findViewById(viewId);
    }

    /**
     * Countdown from 60 seconds. Message 2001 to the base presenter's handler is assumed to tick
     * down and finally call resetCountDown.
     */
    @Override
    public void startCountDown() {
        // The phone tip is cleared because a code was just sent for the current number. countdown
        // is not declared in this class; the handler ticks it down from here.
        showError(getStringById(R.string.common_null), 3001);
        countdown = 60;
        sendCodeButton.setBackgroundResource(R.drawable.bind_phone_cuntdown);
        // For example, with countdown at 60 the button shows the common_count_down pattern
        // formatted with 60, and it stays disabled until resetCountDown.
        sendCodeButton.setText(String.format(getStringById(R.string.common_count_down), countdown));
        sendCodeButton.setEnabled(false);
        getHandler().sendEmptyMessage(2001);
    }

    @Override
    public void setPhoneError(boolean visible) {
        // Only hiding is acted on. Passing true leaves the tip as it is.
        if (!visible) {
            setTipText(getStringById(R.string.common_null), phoneTipView);
        }
    }

    @Override
    public void showMessage(String msg) {
        // The activity calls this after a failed bind, once it has asked for a fresh code, so the
        // countdown restarts and the code tip is cleared.
        super.showMessage(msg);
        startCountDown();
        showError(getStringById(R.string.common_null), 3002);
    }

    @Override
    public void updateCountDownText(String text) {
        sendCodeButton.setText(text);
    }

    @Override
    public void showVerifyCodeError(String info) {
        showError(info, 3002);
    }

    @Override
    public void onPhoneVerified(String msg) {
        super.onPhoneVerified(msg);
        showError(getStringById(R.string.common_null), 3001);
        showError(getStringById(R.string.common_null), 3002);
    }

    @Override
    public void resetCountDown() {
        sendCodeButton.setText(R.string.resend);
        sendCodeButton.setBackgroundResource(R.drawable.bind_phone_resend);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setOnClickListener(getClickListener());
        // A null token removes every pending callback and message, which stops the 2001 ticks.
        getHandler().removeCallbacksAndMessages(null);
        // The countdown goes back to 60, ready for the next send.
        countdown = 60;
    }
}
