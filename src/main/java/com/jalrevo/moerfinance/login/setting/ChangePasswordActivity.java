/*
 * Screen where a user changes their password: three password fields, a live strength bar under the
 * new-password field, and a title-bar save button that submits old and new password to the server.
 * The three inputs are only created inside initListeners, so onClick and getValidatedNewPassword
 * need it to have run first. A save press goes through getValidatedNewPassword and
 * areBothNonEmpty, shows a loading dialog, and then calls changePassword. changePassword
 * subscribes to LoginApi.modifyPassword. On success the fields are cleared and the strength bar is
 * reset; on error the exception is passed to ExceptionHandler; in both cases the loading dialog is
 * dismissed in onFinish.
 */
package com.jalrevo.moerfinance.login.setting;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.PasswordStrengthUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ClearableEditText;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * 描述：修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    private final String tag = "ChangePasswordActivity";
    private ClearableEditText oldPasswordInput;
    private ClearableEditText newPasswordInput;
    private ClearableEditText confirmPasswordInput;
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Caps the typed length of all three inputs through setMaxLength; any lower bound is left to
     * PasswordStrengthUtils.checkPassword.
     */
    private static final int MAX_PASSWORD_LENGTH = 16;

    /**
     * One API instance per activity, used only by changePassword.
     */
    private LoginApi accountService = new LoginApi();

    /**
     * TextUtils.isEmpty counts null as empty, which matters because getValidatedNewPassword
     * returns null whenever validation fails.
     */
    private boolean areBothNonEmpty(String old, String newPassword) {
        return !TextUtils.isEmpty(old) && !TextUtils.isEmpty(newPassword);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title-bar button is the back arrow set in initTopBar; it closes the screen
        // without saving.
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            // The old password gets no check here beyond being non-empty; the server decides
            // whether it is correct.
            String oldPassword = oldPasswordInput.getText();
            String newPassword = getValidatedNewPassword();
            // Example: new "abc12345" with confirmation "abc1234" gives a mismatch toast and null,
            // so no loading dialog appears and no request is sent.
            if (areBothNonEmpty(oldPassword, newPassword)) {
                // The loading dialog shown here is dismissed only in the subscriber's onFinish in
                // changePassword.
                LoadingUtils.show(getContext(), R.string.common_operationed);
                changePassword(oldPassword, newPassword);
            }
        }
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener(getTitleClickListener());
        titleBar.onAttach();
        // The right-hand text becomes the save button whose clicks arrive in onClick as
        // R.id.right.
        titleBar.setBarContentSimple("", R.drawable.back, getString(R.string.change_password), getString(R.string.common_save), 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected View getHeaderView() {
        // This screen has no header view.
        return null;
    }

    @Override
    protected void initListeners() {
        // Must come before the watcher is added, because newPasswordInput stays null until
        // initPasswordInputs creates it.
        initPasswordInputs();
        newPasswordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change recolours from a neutral state; without this reset, bars lit by a
                // longer password would stay red after characters are deleted.
                resetStrengthIndicator();
                int strength = PasswordStrengthUtils.getStrength(s.toString());
                //密碼強度提示條
                ((TextView) ChangePasswordActivity.this.findViewById(R.id.tips_label)).setTextColor(DimenUtils.TEXT_COLOR_NORMAL);
                // Strength 0 and 1 light only the low bar and highlight the low text and tips
                // label; 2 lights low and mid bars and highlights the mid text; any other value,
                // such as 3, lights all three bars and highlights the high text.
                switch (strength) {
                    case 0:
                        ((TextView) ChangePasswordActivity.this.findViewById(R.id.low_text)).setTextColor(DimenUtils.TEXT_COLOR_HIGHLIGHT);
                        ((TextView) ChangePasswordActivity.this.findViewById(R.id.tips_label)).setTextColor(DimenUtils.TEXT_COLOR_HIGHLIGHT);
                        // Only strength 0 hides the tips image, and resetStrengthIndicator never
                        // touches it, so once hidden it stays hidden for the rest of the screen's
                        // life.
                        ChangePasswordActivity.this.findViewById(R.id.tips_image).setVisibility(View.INVISIBLE);
                        ChangePasswordActivity.this.findViewById(R.id.low_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        break;
                    case 1:
                        ((TextView) ChangePasswordActivity.this.findViewById(R.id.low_text)).setTextColor(DimenUtils.TEXT_COLOR_HIGHLIGHT);
                        ChangePasswordActivity.this.findViewById(R.id.low_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        ((TextView) ChangePasswordActivity.this.findViewById(R.id.tips_label)).setTextColor(DimenUtils.TEXT_COLOR_HIGHLIGHT);
                        break;
                    case 2:
                        ChangePasswordActivity.this.findViewById(R.id.low_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        ((TextView) ChangePasswordActivity.this.findViewById(R.id.mid_text)).setTextColor(DimenUtils.TEXT_COLOR_HIGHLIGHT);
                        ChangePasswordActivity.this.findViewById(R.id.mid_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        ChangePasswordActivity.this.findViewById(R.id.low_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        break;
                    default:
                        ChangePasswordActivity.this.findViewById(R.id.low_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        ChangePasswordActivity.this.findViewById(R.id.mid_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        ChangePasswordActivity.this.findViewById(R.id.high_color).setBackgroundColor(ChangePasswordActivity.this.getResources().getColor(R.color.RED));
                        ((TextView) ChangePasswordActivity.this.findViewById(R.id.high_text)).setTextColor(DimenUtils.TEXT_COLOR_HIGHLIGHT);
                }
            }
        });
    }

    /**
     * Each input wraps a view from the layout via setRootView; onAttach is called before any of
     * the hint, padding, type or length setters.
     */
    private void initPasswordInputs() {
        oldPasswordInput = new ClearableEditText(this);
        oldPasswordInput.setRootView(findViewById(R.id.old_password_edit));
        newPasswordInput = new ClearableEditText(this);
        newPasswordInput.setRootView(findViewById(R.id.first_new_password_edit));
        confirmPasswordInput = new ClearableEditText(this);
        confirmPasswordInput.setRootView(findViewById(R.id.second_new_password_edit));

        oldPasswordInput.onAttach();
        oldPasswordInput.hideLabel();
        oldPasswordInput.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.gap_12));
        oldPasswordInput.setHint("请输入旧密码");
        // The password variation masks typed characters in all three fields.
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordInput.setMaxLength(MAX_PASSWORD_LENGTH);

        newPasswordInput.onAttach();
        newPasswordInput.hideLabel();
        newPasswordInput.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.gap_12));
        newPasswordInput.setHintRes(R.string.password_hint);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setMaxLength(MAX_PASSWORD_LENGTH);

        confirmPasswordInput.onAttach();
        confirmPasswordInput.hideLabel();
        confirmPasswordInput.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.gap_12));
        confirmPasswordInput.setHint("再次输入新密码");
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setMaxLength(MAX_PASSWORD_LENGTH);

    }

    /**
     * 获取一个合法的密码
     *
     * @return 合法的密码
     */
    public String getValidatedNewPassword() {
        // Both fields must pass checkPassword; because of the && short-circuit, the confirmation
        // is only checked if the new password passes. A mismatch shows a toast. Every failure path
        // returns null.
        String newPassword = newPasswordInput.getText();
        String confirmPassword = confirmPasswordInput.getText();
        if (PasswordStrengthUtils.checkPassword(getContext(), newPassword)
                && PasswordStrengthUtils.checkPassword(getContext(), confirmPassword)) {
            if (newPassword.equals(confirmPassword)) {
                return newPassword;
            }
            Toast.makeText(getContext(), R.string.password_disagree, Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Nothing is loaded on resume or released afterwards; this screen keeps no data beyond its
     * inputs.
     */
    @Override
    protected void onResumeData() {
    }

    @Override
    protected void onReleaseData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     */
    public void changePassword(final String oldPassword, final String newPassword) {
        // The request result reaches the UI only through these three callbacks.
        ResponseSubscriber<Boolean> subscriber = new ResponseSubscriber<Boolean>(null) {
            @Override
            public void onNext(Boolean result) {
                // On success the screen stays open with empty fields and a neutral strength bar;
                // the Boolean value delivered is not examined.
                ToastUtils.showToast(R.string.change_password_success);
                clearPasswordInputs();
                resetStrengthIndicator();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the typed passwords are left in place so the user can correct them.
                ExceptionHandler.getInstance().handleException(ChangePasswordActivity.this.getContext(), e);
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading dialog from onClick is
                // dismissed either way.
                super.onFinish();
                LoadingUtils.dismiss(ChangePasswordActivity.this.getContext());
            }
        };
        // The server request starts only when the subscriber is attached here.
        accountService.modifyPassword(oldPassword, newPassword).subscribe(subscriber);
    }

    private void clearPasswordInputs() {
        oldPasswordInput.clearText();
        newPasswordInput.clearText();
        confirmPasswordInput.clearText();
    }

    /**
     * Returns all three labels and the tips label to the normal text colour and greys out all
     * three bars; used by the watcher before each recolour and after a successful change.
     */
    private void resetStrengthIndicator() {
        ((TextView) findViewById(R.id.tips_label)).setTextColor(DimenUtils.TEXT_COLOR_NORMAL);
        ((TextView) findViewById(R.id.low_text)).setTextColor(DimenUtils.TEXT_COLOR_NORMAL);
        ((TextView) findViewById(R.id.mid_text)).setTextColor(DimenUtils.TEXT_COLOR_NORMAL);
        ((TextView) findViewById(R.id.high_text)).setTextColor(DimenUtils.TEXT_COLOR_NORMAL);
        findViewById(R.id.low_color).setBackgroundColor(getResources().getColor(R.color.DEEPGRAY));
        findViewById(R.id.mid_color).setBackgroundColor(getResources().getColor(R.color.DEEPGRAY));
        findViewById(R.id.high_color).setBackgroundColor(getResources().getColor(R.color.DEEPGRAY));
    }

    /**
     * This screen has no pages, so page changes need no handling.
     */
    @Override
    protected void onPageChanged(int position) {
    }
}
