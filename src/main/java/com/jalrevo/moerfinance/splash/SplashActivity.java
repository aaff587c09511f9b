/*
 * Launch screen that runs its start flow only when it is the root of its task. The flow hides the
 * status bar and makes sure the PermissionManager grant is in place, which may detour through a
 * permission request answered in onPermissionResult. It then clears the cached user if the stored
 * token fails AppConfig.isValid, and replaces itself with AdvertisementActivity. Most BaseActivity
 * hooks are left empty here.
 */
package com.jalrevo.moerfinance.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.advertisement.AdvertisementActivity;
import com.jalrevo.moerfinance.util.AppConfig;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.ViewUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.user.cache.UserCacheManager;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewUtils.adaptContentView(this, findViewById(R.id.content));
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_splash;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initViews() {
        // When other activities already sit below this one in its task, it closes without running
        // the start flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        hideStatusBar();

        checkPrivacyThenStart();
    }

    /**
     * Both branches reach resetUserSession then openAdvertisement; the not-granted branch gets there
     * only through onPermissionResult with request code 200.
     */
    public void checkPrivacyThenStart() {
        if (!PermissionManager.getInstance().isGranted(this)) {
            PermissionManager.getInstance().requestPermission(this, 200);
        } else {
            resetUserSession();
            openAdvertisement();
        }
    }

    @Override
    public void onPermissionResult(boolean granted, int requestCode) {
        super.onPermissionResult(granted, requestCode);
        // Only request code 200, the code checkPrivacyThenStart sends, continues the start;
        // granted is not consulted, so the flow goes on either way.
        if (requestCode == 200) {
            resetUserSession();
            openAdvertisement();
        }
    }

    private void resetUserSession() {
        //当前存放的用户验证信息无效时，清空用户信息，重新登录
        if (!AppConfig.isValid(SpManager.getInstance().getUserToken())) {
            UserCacheManager.getInstance().clear();
            updateLoginState(false);
        }
    }

    private void openAdvertisement() {
        startActivity(new Intent(this, AdvertisementActivity.class));
        // finish takes the splash off the back stack, so Back from the advertisement does not
        // return here.
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUpdate(int flag) {

    }

    @Override
    public void onClick(View v) {

    }
}
