/*
 * Base class for phone-binding views. It stores a verifying flag and a seconds counter, and gives
 * empty defaults for the BindPhoneView callbacks. It also runs the resend countdown on the handler
 * it inherits from BaseViewGroup. A subclass starts the countdown by sending COUNT_DOWN_MESSAGE.
 * handleMessage then decrements the counter, passes the formatted text to updateCountDownText and
 * reposts itself every second. When the counter reaches zero it calls resetCountDown instead.
 * release and stopCountDown clear all pending handler messages, which halts the countdown.
 */
package com.jalrevo.moerfinance.user.phone;

import android.content.Context;
import android.os.Message;

import com.jalrevo.moerfinance.api.user.contract.BindPhoneView;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.pay.R;

public class BasePhonePresenter extends BaseViewGroup implements BindPhoneView {
    public static final int ERROR_PHONE = 3001;

    public static final int ERROR_VERIFY_CODE = 3002;

    public static final int ERROR_BIND_HINT = 3003;

    protected static final int COUNT_DOWN_MESSAGE = 2001;

    private static final int COUNT_DOWN_INTERVAL_MS = 1000;

    protected static final int COUNT_DOWN_SECONDS = 60;

    /**
     * This class only stores the flag, through the BindPhoneView accessors; subclasses decide when
     * it changes.
     */
    private boolean verifying;

    /**
     * Seconds left before resend is allowed; handleMessage decrements it, and subclasses restart
     * or restore it.
     */
    protected int countdown = COUNT_DOWN_SECONDS;

    public BasePhonePresenter(Context context) {
        super(context);
    }

    @Override
    public boolean isVerifying() {
        return verifying;
    }

    @Override
    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    @Override
    public void onPhoneVerified(String msg) {

    }

    @Override
    public void showPhoneError(String msg) {

    }

    @Override
    public void onBindSuccess(String msg) {

    }

    @Override
    public void showVerifyCodeError(String msg) {

    }

    @Override
    public void showError(String msg, int type) {

    }

    @Override
    public String getPhone() {
        // The base class has no input fields, so the phone and the code are null until a subclass
        // overrides these.
        return null;
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public void onVerifyCodeSent(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void updateCountDownText(String msg) {

    }

    @Override
    public void setPhoneError(boolean error) {

    }

    @Override
    public void pauseCountDown() {

    }

    @Override
    public void resumeCountDown() {

    }

    @Override
    public void backToPhoneStep() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void startCountDown() {

    }

    @Override
    public void resetCountDown() {

    }

    @Override
    public void release() {
        super.release();
        // Clearing the handler after super.release() keeps a queued countdown tick from running on
        // a released view.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void stopCountDown() {
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Example: with countdown at 60, a tick makes it 59, shows the formatted 59 and posts the
        // next tick 1000 ms later. The tick that takes it from 1 to 0 calls resetCountDown instead
        // and posts nothing more.
        if(msg.what == COUNT_DOWN_MESSAGE){
            countdown--;
            if(countdown > 0){
                updateCountDownText(String.format(getContext().getString(R.string.common_count_down), countdown));
                getHandler().sendEmptyMessageDelayed(COUNT_DOWN_MESSAGE, COUNT_DOWN_INTERVAL_MS);
            }else {
                resetCountDown();
            }
        }
        // The result depends only on the counter, not on msg.what.
        return countdown > 0;
    }
}
