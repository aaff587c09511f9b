/*
 * Hosts the nickname and portrait step at the end of registration in a floating window. It embeds
 * a RegisterSettingView and listens to it for nickname saves, portrait uploads and errors.
 * Activity results and permission results are passed on into the view. Each exit through
 * finishRegistration posts a login-state event. When the intent carries a non-empty recommend JSON
 * array, it also opens the default-attention route with the user id, then finishes.
 */
package com.jalrevo.moerfinance.login.registersetting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.values.events.LoginStateEvent;
import com.jalrevo.moerfinance.values.events.LogoutCompleteEvent;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.statistics.StatisticsManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 注册流程：设置昵称页面
 */
public class RegisterNicknameFloatingActivity extends BasePluginActivity implements RegisterSettingView.RegisterSettingListener {

    private static final String TAG = "RegisterPortraitAct";
    private RegisterSettingView registerSettingView;
    BaseDialog dialog;
    int requestCode = 202;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register_portrait_floating;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    /**
     * Opens the system details page for this package so the user can change its permissions;
     * reached from the dialog's positive button.
     */
    private static void openAppSettings(final Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        applyFloatingWindowStyle();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.close).setOnClickListener(getClickListener());
        registerSettingView = new RegisterSettingView(getContext());
        registerSettingView.setPortraitUrl("normal");
        registerSettingView.setListener(this);
        registerSettingView.setClickListener(getClickListener());
        registerSettingView.setRootView(findViewById(R.id.register_setting_content));
        registerSettingView.onAttach();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void refreshViews() {

    }

    /**
     * Permission results arrive here as a granted flag and a request code and go to the view,
     * which retries taking a picture only for one specific code.
     */
    @Override
    public void onConfigChanged(boolean newConfig, int configFlag) {
        if (registerSettingView != null) {
            registerSettingView.onPermissionRequestResult(newConfig, configFlag);
        }
    }

    @Override
    protected void handleResult(int resId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results go to the view, which passes them to CameraUtils with its
        // portrait image and the presenter's upload callback.
        if (registerSettingView != null) {
            registerSettingView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finishRegistration();
    }

    public void finishRegistration() {
        EventBus.getDefault().post(new LoginStateEvent(true));
        String recommand = getIntent().getStringExtra("recommend");
        JSONArray recommendArray = null;
        // A missing extra skips parsing; a malformed one is printed and treated like an empty
        // array, so only the attention-screen navigation is skipped.
        if (recommand != null) {
            try {
                recommendArray = new JSONArray(recommand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (recommendArray != null && recommendArray.length() > 0) {
            // The original recommend string is forwarded, not the parsed array; finish runs in
            // every case, so this window closes behind the new route.
            ARouter.getInstance().build("/attention/DefaultAttention").withString("theId",UserDataManager.getInstance().getUserData().getId()).withString("recommend",recommand).navigation(RegisterNicknameFloatingActivity.this);
        }
        finish();
    }

    @Override
    public void onNicknameSaved(String nickname) {
        finishRegistration();
    }

    @Override
    public void onError(ExceptionCallback exceptionCallback) {
        ExceptionHandler.getInstance().handle(exceptionCallback);
    }

    @Override
    public void onPortraitUploaded() {
        // A completed portrait upload posts LogoutCompleteEvent, the same event
        // RegisterPasswordPresenter posts after login.
        EventBus.getDefault().post(new LogoutCompleteEvent());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close) {
            finishRegistration();
        } else if (i == R.id.dialog_nagative) {
            finish();
        } else if (i == R.id.dialog_positive) {
            openAppSettings(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StatisticsManager.getInstance().setDeviceInfo(DeviceInfo.toJsonString());
    }

}
