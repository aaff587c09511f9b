/*
 * First step of the gift-pack registration: it embeds a RegisterFloatingView with source "gift"
 * and registers itself as that view's callback. Its onClick dispatches both the title bar ids and
 * the form's ids, calling sendVerifyCode or submitRegister on the embedded view. Because a
 * callback is set, a successful code check reaches onRegisterSuccess, which opens
 * PasswordGiftPacksActivity with the phone, the code and the jump-path extra. The remaining
 * callback methods are left empty, so only the form's own tips report those errors.
 */
package com.jalrevo.moerfinance.login.giftpacks;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.login.R;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login.floating.RegisterFloatingView;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 礼包注册页
 */
public class RegisterGiftPacksActivity extends BaseActivity implements RegisterFloatingView.RegisterFloatingCallback {

    private RegisterFloatingView floatingView;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register_gift_packs;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(getContext());
        topBar.setRootView(findViewById(R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();
        topBar.setBarContentSimple("", R.drawable.back, getString(R.string.register_gift_packs), getString(R.string.login), 0);
        setTopBar(topBar.getView());
    }

    @Override
    protected void initViews() {
        LinearLayout content = findViewById(R.id.gift_packs_register_content);
        //设置礼包页字体颜色为默认深灰202d33
        TextView verifyDescription = findViewById(R.id.login_verify_phone);
        verifyDescription.setTextColor(getContext().getResources().getColor(R.color.color_202D33));

        // Source, click listener and callback are set before onAttach. Setting the callback also
        // keeps verify errors away from the global ExceptionHandler.
        floatingView = new RegisterFloatingView(this);
        floatingView.setSource("gift");
        floatingView.setClickListener(getClickListener());
        floatingView.setCallback(this);
        floatingView.setRootView(content);
        floatingView.onAttach();

        TextView protocol = findViewById(R.id.agreement);
        // 去掉文字下划线
        protocol.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        protocol.getPaint().setAntiAlias(false);

        TextView policy = findViewById(R.id.privacy_policy);
        // 去掉文字下划线
        policy.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        policy.getPaint().setAntiAlias(false);
        policy.getPaint().setAntiAlias(false);
    }


    private void hideKeyboard() {
        // floatingView stays null until initViews runs.
        if(floatingView != null){
            floatingView.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title bar's right button. If a login completes, the main page is reopened and this
        // page finishes; a logged-out result does nothing.
        if (id == R.id.right) {
            EventTracker.onEvent(getContext(), EventIds.GIFT_REGISTER_LOGIN_CLICK);
            hideKeyboard();
            LoginUtil.checkLogin(getContext(), new LoginAgency.LoginListener() {
                @Override
                public void onLoggedIn() {
                    ApiManager.getInstance().getApi(IUserApi.class).reOpenMainPage(getContext());
                    finish();
                }

                @Override
                public void onLoggedOut() {

                }
            });
        } else if (id == R.id.register) {
            EventTracker.onEvent(getContext(), EventIds.GIFT_REGISTER_CLICK);
            // Submitting goes through the embedded view, which reads the agreement box and both
            // inputs.
            floatingView.submitRegister();
        } else if (id == R.id.send_verify_code) {
            hideKeyboard();
            floatingView.sendVerifyCode();
        } else if (id == R.id.left) {
            hideKeyboard();
            finish();
        } else if (id == R.id.agreement) {
            hideKeyboard();
            // Opens the agreement page through the "/common/web" route, passing its address as the
            // "URL" string.
            ARouter.getInstance().build("/common/web").withString("URL", "https://www.app.example/registration.htm?from=android").navigation(getContext());
        } else if (id == R.id.privacy_policy) {
            hideKeyboard();
            ARouter.getInstance().build("/common/web").withString("URL", "https://www.app.example/websiteSecrecy.htm?from=android").navigation();
        }
    }


    @Override
    public void showPhoneError(String error) {

    }

    @Override
    public void onCodeSent(String phone) {

    }

    @Override
    public void onCodeError(String error) {

    }

    @Override
    public void onRegisterSuccess(String phone, String code) {
        // Both values come from the presenter's verify success; the null check prevents starting
        // the password step without them.
        if(phone!=null && code!=null){
            Intent passwordIntent = new Intent(getContext(), PasswordGiftPacksActivity.class);
            passwordIntent.putExtra("mobile", phone);
            passwordIntent.putExtra("sms_code", code);
            // Copied from this activity's intent so the final page can route to it.
            passwordIntent.putExtra("REGISTERED_JUMP_PATH_TO_SUCCESS", getIntent().getStringExtra("REGISTERED_JUMP_PATH_TO_SUCCESS"));
            startActivity(passwordIntent);
            finish();
        }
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
