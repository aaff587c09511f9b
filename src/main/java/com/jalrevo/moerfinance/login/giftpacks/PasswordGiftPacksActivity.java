/*
 * Second step of the gift-pack registration: it receives the verified mobile and SMS code and
 * hosts a RegisterPasswordView in "gift" mode to set the password. The activity also handles the
 * show-password icon itself. When the password view calls finishActivity, it posts
 * LoginSuccessEvent and opens RegisterSettingActivity, passing the jump-path extra through
 * unchanged.
 */
package com.jalrevo.moerfinance.login.giftpacks;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.registerpassword.RegisterPasswordView;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.values.events.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class PasswordGiftPacksActivity extends BaseActivity implements RegisterPasswordView.RegisterPasswordListener {

    private final String TAG = "PasswordGiftPacksActivity";

    private String mobile;
    private String smsCode;
    /**
     * Starts false, so the first tap on the icon reveals the password.
     */
    private boolean passwordVisible;
    private ImageView showPasswordIcon;
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_gift_packs_password;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(getContext());
        topBar.setRootView(findViewById(R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();
        topBar.setBarContentSimple("", R.drawable.back, getString(R.string.set_password), "", 0);
        setTopBar(topBar.getView());
    }

    @Override
    protected boolean readIntentExtras() {
        mobile = getIntent().getStringExtra("mobile");
        smsCode = getIntent().getStringExtra("sms_code");
        // True only when both extras are non-empty; a missing mobile or code returns false.
        return !StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(smsCode);
    }

    @Override
    protected void initViews() {
        //设置礼包页面字体颜色为默认色(深灰色202d33)
        TextView passwordInitNotice = findViewById(R.id.login_set_password);
        passwordInitNotice.setTextColor(getContext().getResources().getColor(R.color.color_202D33));

        // Mode, root view, listener and registration data are all set before onAttach.
        RegisterPasswordView passwordFragment = new RegisterPasswordView(getContext());
        passwordFragment.setMode("gift");
        passwordFragment.setRootView(findViewById(R.id.register_password_layout));
        passwordFragment.setListener(this);
        passwordFragment.setRegisterInfo(mobile, smsCode);
        passwordFragment.onAttach();
        showPasswordIcon = findViewById(R.id.show_password);
        passwordEdit = findViewById(R.id.password);
        // The icon's clicks come back to this activity's onClick, which flips passwordVisible.
        showPasswordIcon.setOnClickListener(getClickListener());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.show_password) {
            passwordVisible = !passwordVisible;
            togglePasswordVisible(passwordVisible);
        }
    }

    public void togglePasswordVisible(boolean visible) {
        if (visible) {
            // HideReturnsTransformationMethod shows plain text; PasswordTransformationMethod in
            // the other branch masks it.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordIcon.setImageResource(R.drawable.clearable_edittext_show_password);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordIcon.setImageResource(R.drawable.clearable_edittext_hide_password);
        }
        // 游标保持在文本的最后
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void finishActivity() {
        // Posts the event, starts the settings page, then finishes this one. The jump-path extra
        // is copied as read, even if it is null.
        EventBus.getDefault().post(new LoginSuccessEvent());
        Intent settingIntent = new Intent(getContext(), RegisterSettingActivity.class);
        settingIntent.putExtra("REGISTERED_JUMP_PATH_TO_SUCCESS", getIntent().getStringExtra("REGISTERED_JUMP_PATH_TO_SUCCESS"));
        startActivity(settingIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page-show event once per creation, after the base setup.
        EventTracker.onEvent(getContext(), EventIds.GIFT_PASSWORD_PAGE_SHOW);
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }
}
