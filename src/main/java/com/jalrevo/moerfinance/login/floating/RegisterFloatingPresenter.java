/*
 * Handles the register form's phone step: sending an SMS code, verifying the entered code, and
 * checking the form before submission. Each network call is subscribed with its own
 * ResponseSubscriber that shows progress on subscribe and dismisses it in onFinish. An optional
 * RegisterFloatingCallback, set by the hosting screen, receives error and success notifications.
 * When no callback is set, a successful check navigates the view to the password screen and verify
 * errors go to the global ExceptionHandler. Only the view's own tips, toasts and countdown are
 * updated whether or not a callback is set.
 */
package com.jalrevo.moerfinance.login.floating;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.AccountValidator;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.login.api.LoginApi;

import io.reactivex.disposables.Disposable;

public class RegisterFloatingPresenter extends RegisterFloatingContract.Presenter {

    private static final String TAG = "RegisterFloatingPresenter";

    /**
     * Null unless the host sets it; each use is null-checked, and its presence decides where a
     * verify success or failure goes.
     */
    private RegisterFloatingView.RegisterFloatingCallback callback;

    private LoginApi loginRepository;

    public RegisterFloatingPresenter() {
        loginRepository = new LoginApi();
    }

    public RegisterFloatingPresenter(LoginApi loginRepository) {
        this.loginRepository = loginRepository;
    }

    @Override
    public RegisterFloatingView.RegisterFloatingCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(RegisterFloatingView.RegisterFloatingCallback callback) {
        this.callback = callback;
    }


    /**
     * @param phone 电话号码
     */
    @Override
    void sendCode(String phone) {
        // Only mobile numbers pass here, unlike login, which also accepts email. A rejected number
        // shows the tip, forwards the same text to onCodeError and clears the view's stored phone
        // before returning without any request.
        if (StringUtils.isEmpty(phone) || !AccountValidator.isMobileNumber(phone)) {
            view.showTips(getContext().getString(R.string.register_tip_phone_number_wrong));
            if (null != getCallback()) {
                getCallback().onCodeError(getContext().getString(R.string.register_tip_phone_number_wrong));
            }
            view.clearPhone();
            return;
        }
        if (AccountValidator.isMobileNumber(phone)) {
            // The second argument "1" is the same value verifyCode passes to checkSmsCode.
            loginRepository.getSmsCode(phone, "1")
                    .subscribe(new ResponseSubscriber<Boolean>(this) {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Loading is shown on subscribe, and onFinish dismisses it through
                            // dismissProgress.
                            view.showProgress(R.string.register_tip_verify_phone);
                        }

                        @Override
                        public void onResult(Boolean aBoolean) {
                            // True starts the 60-second resend countdown; false stops it and
                            // restores the resend button.
                            if (aBoolean) {
                                view.startCountDown();
                            } else {
                                view.stopCountDown();
                            }
                            view.showTips(getContext().getString(R.string.common_null));
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // An ExceptionCallback that reports itself as caused by the app shows
                            // the common_null text, any other ExceptionCallback shows its message,
                            // and every other error shows the send-failure toast.
                            if (e instanceof ExceptionCallback) {
                                if (((ExceptionCallback) e).isExceptionCauseByApp(getContext())) {
                                    view.showTips(getContext().getString(R.string.common_null));
                                } else {
                                    view.showTips(e.getMessage());
                                }
                            } else {
                                view.showToast(R.string.register_tip_sms_send_failure);
                            }
                        }

                        @Override
                        public void onFinish() {
                            view.dismissProgress();
                        }
                    });
        } else {
            view.showTips(view.getContext().getString(R.string.register_tip_phone_number_wrong));
        }
    }

    /**
     * Validates nothing itself; submitRegister performs the empty-field checks before calling it.
     */
    public void verifyCode(final String phone, final String code) {
        loginRepository.checkSmsCode(phone, code, "1")
                .subscribe(new ResponseSubscriber<Boolean>(this) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        view.showProgress(R.string.register_tip_verify_phone);
                    }

                    @Override
                    public void onResult(Boolean aBoolean) {
                        // A false result shows nothing beyond the progress dismissal in onFinish.
                        // On true, a host callback receives onRegisterSuccess; without one, the
                        // view opens the password screen with the phone and code.
                        if (aBoolean) {
                            if (null != getCallback()) {
                                getCallback().onRegisterSuccess(phone, code);
                            } else {
                                view.navigateToPassword(phone, code);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (e instanceof ExceptionCallback) {
                            // The global ExceptionHandler is used only when no host callback is
                            // set; the tip shows the message in both cases.
                            if (null == getCallback()) {
                                ExceptionHandler.getInstance().handle((ExceptionCallback) e);
                            }
                            view.showTips(e.getMessage());
                        } else {
                            // Non-ExceptionCallback failures are reported as a network error
                            // toast.
                            view.showToast(R.string.exception_network);
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.dismissProgress();
                    }
                });
    }


    @Override
    public void submitRegister(boolean agree, String phone, String code) {
        if (agree) {
            if (StringUtils.isEmpty(phone)) {
                view.showTips(getContext().getString(R.string.verify_phone_code_empty));
                if (null != getCallback()) {
                    getCallback().onCodeError(getContext().getString(R.string.verify_phone_code_empty));
                }
            } else if (StringUtils.isEmpty(code)) {
                view.showTips(getContext().getString(R.string.user_bind_verify_code_null));
                if (null != getCallback()) {
                    getCallback().showPhoneError(getContext().getString(R.string.user_bind_verify_code_null));
                }
            } else {
                // The keyboard is hidden before the request. onCodeSent is called once verifyCode
                // has subscribed, not from the verification result.
                view.hideKeyboard();
                verifyCode(phone, code);
                if (null != getCallback()) {
                    getCallback().onCodeSent(phone);
                }
            }
        } else {
            view.showTips(getContext().getString(R.string.register_accept_agreement_tips));
        }
    }
}
