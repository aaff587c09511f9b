/*
 * Builds the new-password block of a form: a masked text field capped at 16 characters and a
 * three-step strength meter made of labels and colour bars. Each edit reruns the meter.
 * resetStrengthColors returns every label to the default colour and every bar to deep gray. The
 * switch on the level from PasswordStrengthUtils then highlights the matching label and paints
 * bars red. Callers read the text through getPassword and check it through isPasswordValid, while
 * setPassword only changes the hint.
 */
package com.jalrevo.moerfinance.login.retrievepassword;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.utils.PasswordStrengthUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ClearableEditText;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * 注册界面，输入密码模块
 */
public class PasswordInputView extends BaseViewGroup implements PasswordInput {
    /**
     * 输入密码
     */
    private ClearableEditText passwordField;
    /**
     * 是否展示错误（用于密码安全等级）
     */
    private boolean errorShown;

    public PasswordInputView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_register_password;
    }

    @Override
    public void onInit() {
        // The wrapper is bound to the password view of this group's layout before onAttach and the
        // setters below act on it.
        passwordField = new ClearableEditText(getContext());
        passwordField.setRootView(findView(R.id.password));
        passwordField.onAttach();
        passwordField.setLabel("");
        passwordField.setHint("");
        // The password variation masks typed characters, and setMaxLength below caps input at 16
        // characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setMaxLength(16);
        passwordField.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resetting first means only the current level's colours remain: dropping from
                // strong to weak turns the mid and high bars back to deep gray instead of leaving
                // them red.
                resetStrengthColors();
                switch (PasswordStrengthUtils.getStrength(s.toString())) {
                    // Level 0 highlights the tips label and the low label, hides the tips image
                    // and paints the low bar red; it is the only case that clears errorShown.
                    case 0:
                        // 不合规
                        ((TextView) findView(R.id.tips_label)).setTextColor(DimenUtils.HIGHLIGHT_TEXT_COLOR);
                        ((TextView) findView(R.id.low_text)).setTextColor(DimenUtils.HIGHLIGHT_TEXT_COLOR);
                        findView(R.id.tips_image).setVisibility(View.INVISIBLE);
                        setErrorVisible(false);
                        findView(R.id.low_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        break;
                    // Level 1 highlights the low label, paints the low bar red and shows the tips
                    // image.
                    case 1:
                        // 弱
                        ((TextView) findView(R.id.tips_label)).setTextColor(DimenUtils.DEFAULT_TEXT_COLOR);
                        ((TextView) findView(R.id.low_text)).setTextColor(DimenUtils.HIGHLIGHT_TEXT_COLOR);
                        findView(R.id.low_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        findView(R.id.tips_image).setVisibility(View.VISIBLE);
                        setErrorVisible(true);
                        break;
                    // Level 2 highlights the mid label and paints the low and mid bars red, while
                    // the high bar keeps the deep gray from the reset; the low bar gets the same
                    // colour twice.
                    case 2:
                        // 中
                        findView(R.id.low_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        ((TextView) findView(R.id.mid_text)).setTextColor(DimenUtils.HIGHLIGHT_TEXT_COLOR);
                        findView(R.id.tips_image).setVisibility(View.VISIBLE);
                        findView(R.id.mid_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        findView(R.id.low_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        setErrorVisible(true);
                        break;
                    // Any other level, for example 3, highlights the high label and paints all
                    // three bars red.
                    default:
                        // 强
                        ((TextView) findView(R.id.high_text)).setTextColor(DimenUtils.HIGHLIGHT_TEXT_COLOR);
                        findView(R.id.tips_image).setVisibility(View.VISIBLE);
                        findView(R.id.mid_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        findView(R.id.low_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        findView(R.id.high_color).setBackgroundColor(getContext().getResources().getColor(R.color.RED));
                        setErrorVisible(true);
                        break;
                }
            }
        });
    }

    /**
     * 根据ResId查询view
     */
    private View findView(int id) {
        // Searches only under this group's root view, so views elsewhere in the hosting activity
        // are not matched.
        return getRootView().findViewById(id);
    }

    /**
     * 密码等级颜色重置
     */
    private void resetStrengthColors() {
        ((TextView) findView(R.id.tips_label)).setTextColor(DimenUtils.DEFAULT_TEXT_COLOR);
        ((TextView) findView(R.id.low_text)).setTextColor(DimenUtils.DEFAULT_TEXT_COLOR);
        ((TextView) findView(R.id.mid_text)).setTextColor(DimenUtils.DEFAULT_TEXT_COLOR);
        ((TextView) findView(R.id.high_text)).setTextColor(DimenUtils.DEFAULT_TEXT_COLOR);
        findView(R.id.low_color).setBackgroundColor(getContext().getResources().getColor(R.color.DEEPGRAY));
        findView(R.id.mid_color).setBackgroundColor(getContext().getResources().getColor(R.color.DEEPGRAY));
        findView(R.id.high_color).setBackgroundColor(getContext().getResources().getColor(R.color.DEEPGRAY));
    }

    @Override
    public boolean isPasswordValid() {
        // Validity comes from PasswordStrengthUtils.checkPassword on the current text, separately
        // from the strength level that drives the meter.
        return PasswordStrengthUtils.checkPassword(getContext(), passwordField.getText());
    }

    /**
     * 是否展示错误（用于密码安全等级）
     */
    private void setErrorVisible(boolean visible) {
        // Only stores the flag; no view changes here.
        errorShown = visible;
    }
    @Override
    public String getPassword() {
        return passwordField.getText();
    }

    /**
     * Writes the argument as the field's hint and leaves any entered password as it is; the second
     * recovery step passes its password prompt through here.
     */
    public void setPassword(String text) {
        passwordField.setHint(text);
    }
}
