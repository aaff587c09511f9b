/*
 * Third step of the gift-pack registration: it hosts a RegisterSettingView for nickname and
 * portrait and forwards activity results and permission results to it. Saving the nickname posts
 * LoginStateEvent(true), routes to the REGISTERED_JUMP_PATH_TO_SUCCESS path when one is given,
 * shows a toast and finishes. Both the title bar's back button and the system back button leave
 * through exitToMain; only the title bar button also routes to the main page first.
 */
package com.jalrevo.moerfinance.login.giftpacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.registersetting.RegisterSettingView;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.values.events.LoginStateEvent;
import com.jalrevo.moerfinance.values.events.LogoutCompleteEvent;

import org.greenrobot.eventbus.EventBus;

public class RegisterSettingActivity extends BaseActivity implements RegisterSettingView.RegisterSettingListener{


    /**
     * Created in initViews; it receives callbacks through RegisterSettingListener.
     */
    private RegisterSettingView settingPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register_setting;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(getContext());
        topBar.setRootView(findViewById(R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();
        topBar.setBarContentSimple("", R.drawable.back, getString(R.string.set_nickname_portrait), "", 0);
        setTopBar(topBar.getView());
    }

    @Override
    protected void initViews() {
        TextView nicknameInitNotice = findViewById(R.id.login_set_nickname);
        nicknameInitNotice.setTextColor(getContext().getResources().getColor(R.color.color_202D33));

        settingPresenter = new RegisterSettingView(getContext());
        // Receives "gift", the same value the earlier steps pass as their mode or source.
        settingPresenter.setPortraitUrl("gift");
        settingPresenter.setListener(this);
        settingPresenter.setClickListener(getClickListener());
        settingPresenter.setRootView(findViewById(R.id.register_setting_content));
        settingPresenter.onAttach();
    }

    @Override
    public void onConfigChanged(boolean success, int gender) {
        // Guarded because settingPresenter is assigned only in initViews.
        if (null != settingPresenter) {
            settingPresenter.onPermissionRequestResult(success, gender);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            // Routes to the main page before exitToMain posts the login event and finishes.
            ARouter.getInstance().build("/mainpage/MainPage").navigation(this);
            exitToMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result without filtering; the setting view decides which request codes it
        // handles.
        settingPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNicknameSaved(String phone) {
        EventBus.getDefault().post(new LoginStateEvent(true));
        // The route runs only for a non-empty jump path; otherwise the page just shows the toast
        // and finishes.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("REGISTERED_JUMP_PATH_TO_SUCCESS")))
            ARouter.getInstance().build(getIntent().getStringExtra("REGISTERED_JUMP_PATH_TO_SUCCESS")).navigation();
        ToastUtils.showLongRes(R.string.get_the_success);
        finish();
    }

    @Override
    public void onError(ExceptionCallback callback) {
        ExceptionHandler.getInstance().handle(getContext(), callback);
    }

    @Override
    public void onPortraitUploaded() {
        // Posts LogoutCompleteEvent, the same event LoginFloatingPresenter posts after a login.
        EventBus.getDefault().post(new LogoutCompleteEvent());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; exitToMain finishes the activity instead.
        exitToMain();
    }


    public void exitToMain() {
        // Posts the login state before finishing, whether or not the nickname was saved.
        EventBus.getDefault().post(new LoginStateEvent(true));

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page-show event once per creation.
        EventTracker.onEvent(getContext(), EventIds.GIFT_REGISTER_SETTING_PAGE_SHOW);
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
    protected void onStatusChanged(int status) {

    }
}
