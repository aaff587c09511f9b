/*
 * Runs the second step of password recovery: the user types the six-digit code sent for the
 * account from the "email" extra and chooses a new password in an embedded PasswordInputView. A
 * 60-second countdown starts when the views are built. CountDownHandler ticks it once a second
 * and, at zero, turns the countdown label into a resend button that calls resendCode, which
 * restarts the countdown when the server returns true. Tapping finish runs submit, which checks
 * the code length and password validity before resetPassword sends account, password and code
 * through LoginApi and closes the screen on success. onDestroy drops pending ticks.
 */
package com.jalrevo.moerfinance.login.retrievepassword;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.framework.view.ClearableEditText;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.login.api.LoginApi;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 找回密码，填写验证码
 */
public class RetrievePasswordStep2Activity extends BasePluginActivity {
    private static final String TAG = "RetrievePasswordAct2";
    /**
     * 验证码倒计时，减1的message
     */
    private static final int MSG_COUNT_DOWN = 3000;

    /**
     * 验证码倒计时，60s
     */
    private static final int COUNT_DOWN_SECONDS = 60;
    /**
     * 验证码倒计时，一秒钟为单位
     */
    private static final int COUNT_DOWN_INTERVAL_MS = 1000;
    /**
     * 验证码倒计时，界面的handler
     */
    private final Handler countDownHandler = new CountDownHandler(this);
    /**
     * 用户账号
     */
    private String email;

    /**
     * 验证码
     */
    private ClearableEditText verifyCodeInput;

    /**
     * 重新获取验证码
     */
    private TextView countDownText;

    /**
     * 输入新密码
     */
    private PasswordInputView passwordInput;

    /**
     * 网络请求api
     */
    private LoginApi accountApi = new LoginApi();

    /**
     * 验证码倒计时，读秒
     */
    private int countDown = COUNT_DOWN_SECONDS;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_retrieve_password;
    }

    @Override
    protected void initTitleBar() {
        TitleBar tb = new TitleBar(this);
        tb.setRootView(findViewById(R.id.top_bar));
        tb.setClickListener(getClickListener());
        tb.onAttach();
        tb.setBarResources(0, R.drawable.back, R.string.retrieve_password, 0, 0);
        setTopBar(tb.getRootView());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.finish).setOnClickListener(getClickListener());
        verifyCodeInput = new ClearableEditText(this);
        verifyCodeInput.setRootView(findViewById(R.id.verify_code));
        verifyCodeInput.onAttach();
        verifyCodeInput.setLabel(getString(R.string.code));
        verifyCodeInput.setHint(getString(R.string.input_six_code));
        // Digits only and at most 6 characters, matching the exact-length check in submit.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput.setMaxLength(6);
        countDownText = (TextView) findViewById(R.id.count_down);
        // countDownText has to be assigned before startCountDown, which writes to it.
        startCountDown();
        //设置密码
        FrameLayout detailLayout = (FrameLayout) findViewById(R.id.retrieve_password_layout);
        // The password block is inflated with no parent, attached, given its prompt as a hint
        // through setPassword and then added to the frame layout.
        passwordInput = new PasswordInputView(getContext());
        passwordInput.inflateRootView(null);
        passwordInput.onAttach();
        passwordInput.setPassword(getString(R.string.password_hint));
        detailLayout.addView(passwordInput.getRootView());
    }

    @Override
    protected void initPreData() {
        // Same key the first step puts into its intent.
        email = getIntent().getStringExtra("email");
    }


    @Override
    protected void onUpdate(int type) {

    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.finish) {
            submit();
        } else if (id == R.id.count_down) {
            // 重新获取验证码
            resendCode();
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountDown() {
        // Restarting resets the count to 60 and disables the label, so taps do nothing until the
        // countdown ends again.
        countDown = COUNT_DOWN_SECONDS;
        countDownText.setText(String.format(getString(R.string.count_down), countDown));
        countDownText.setEnabled(false);
        // The first tick is sent without delay: the label shows 60, then at once 59, then one less
        // each second, so the resend option appears about 59 seconds after start.
        countDownHandler.sendEmptyMessage(MSG_COUNT_DOWN);
    }


    @Override
    protected void onDestroy() {
        // Removes queued ticks so the handler stops updating views once the activity is destroyed.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * 重新发送验证码
     */
    private void resendCode() {
        // Requests a new code for the same account, with the same arguments as the first step.
        accountApi.getSmsCode(email, "2").subscribe(new ResponseSubscriber<Boolean>(null) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtils.show(getContext(), R.string.retrieve_password_loading);
            }

            @Override
            public void onResult(Boolean response) {
                // The countdown restarts only when the server answers true; a false result leaves
                // the resend label enabled.
                if (response) {
                    startCountDown();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (t instanceof ExceptionCallback) {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * 验证码倒计时，程序在前台使用handler
     */
    static class CountDownHandler extends Handler {
        /**
         * 与该界面建立弱引用
         */
        private final WeakReference<RetrievePasswordStep2Activity> activityRef;

        public CountDownHandler(RetrievePasswordStep2Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements the activity's counter before testing it, so a count of 60
            // becomes 59 on the first tick.
            if (msg.what == RetrievePasswordStep2Activity.MSG_COUNT_DOWN) {
                // 验证码倒计时
                activityRef.get().countDown--;
                if (activityRef.get().countDown > 0) {
                    activityRef.get().countDownText.setText(String.format(
                            activityRef.get().getString(R.string.count_down), activityRef.get().countDown));
                    // Schedules the next tick one second later, so the chain keeps at most one
                    // tick queued.
                    sendEmptyMessageDelayed(RetrievePasswordStep2Activity.MSG_COUNT_DOWN, COUNT_DOWN_INTERVAL_MS);
                } else {
                    // 倒计时结束，设置验证码重新获取
                    activityRef.get().countDownText.setText(R.string.resend);
                    // At zero the label is enabled and given the activity's click listener, so a
                    // tap reaches onClick as count_down and calls resendCode.
                    activityRef.get().countDownText.setEnabled(true);
                    activityRef.get().countDownText.setOnClickListener(activityRef.get().getClickListener());
                    // Clears anything still queued, which ends the tick chain.
                    removeCallbacksAndMessages(null);
                }
            }
        }
    }

    private void submit() {
        // Checks run in order: empty or "null" code, then length exactly 6, then password
        // validity; the request is sent only when all three pass.
        if (TextUtils.isEmpty(verifyCodeInput.getText()) || "null".equals(verifyCodeInput.getText())) {
            // 验证码为空
            Toast.makeText(getContext(), getString(R.string.input_code), Toast.LENGTH_SHORT).show();
        } else if (verifyCodeInput.getText().length() != 6) {
            // 验证码错误
            Toast.makeText(getContext(), getString(R.string.code_is_six_number), Toast.LENGTH_SHORT).show();
        } else if (!passwordInput.isPasswordValid()) {
            // 密码为空或者格式不正确
            return;
        } else {
            // The password comes from the field text, not from the hint set in initViews.
            resetPassword(passwordInput.getPassword(), verifyCodeInput.getText());
        }
    }

    private void resetPassword(String password, String verifyCode) {
        // Sends account, new password and code; the loading dialog spans from subscription to
        // onFinish.
        accountApi.findBackPassword(email, password, verifyCode).subscribe(new ResponseSubscriber<String>(null) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoadingUtils.show(getContext(), R.string.retrieve_password_loading);
            }

            @Override
            public void onResult(String response) {
                Toast.makeText(getContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
                // After the success toast this screen closes; step one already closed itself when
                // it opened this one.
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (t instanceof ExceptionCallback) {
                    // Concatenating with an empty string turns a null message into the text
                    // "null".
                    Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss(getContext());
            }
        });
    }
}
