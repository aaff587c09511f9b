package com.jalrevo.moerfinance.api.user.contract;

/**
 * View side of the phone-binding flow (number check, SMS code, bind), as the host screen drives it.
 * Tip kinds for showError: 3001 phone, 3002 code, 3003 bind hint.
 */
public interface BindPhoneView {

    /** Whether the number must still be checked with the server before a code is sent. */
    boolean isVerifying();

    void setVerifying(boolean verifying);

    void onPhoneVerified(String msg);

    void showPhoneError(String msg);

    void onBindSuccess(String msg);

    void showVerifyCodeError(String msg);

    void showError(String msg, int type);

    String getPhone();

    String getVerifyCode();

    void onVerifyCodeSent(String msg);

    void showMessage(String msg);

    void updateCountDownText(String msg);

    void setPhoneError(boolean error);

    void pauseCountDown();

    void resumeCountDown();

    void backToPhoneStep();

    void hideKeyboard();

    void startCountDown();

    void resetCountDown();

    void stopCountDown();
}
