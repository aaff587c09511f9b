/*
 * Hosts the floating login/register sheet. Two page views, one for registration and one for
 * password login, are built in initViews and swapped into a single FrameLayout by switchTab, which
 * keeps the tab labels and indicators in step. onClick handles the ids of both pages and of the
 * activity's own buttons; for most of them it hides the current page's keyboard and then submits,
 * navigates, or opens third-party login through an ARouter route. The activity subscribes to
 * EventBus before creation. A RegisterEvent marks the user logged in, posts LoginStateEvent(true)
 * and closes the sheet, while Back posts LoginStateEvent(false).
 */
package com.jalrevo.moerfinance.login.floating;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.login.retrievepassword.RetrievePasswordStep1Activity;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.values.events.LoginStateEvent;
import com.jalrevo.moerfinance.values.events.RegisterEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录悬浮页面
 */
public class LoginFloatingActivity extends BasePluginActivity {

    protected static final String TAG = "LoginFloatingActivity";
    private static final int MODE_REGISTER = 0;
    private static final int MODE_LOGIN = 1;
    /**
     * Static, so it is shared across instances. beforeCreate overwrites it from the intent each
     * time, and any value outside 0..1 falls back to MODE_REGISTER.
     */
    private static int loginRegisterMode = MODE_REGISTER;
    /**
     * Indexed by mode: the register root is at 0 and the login root at 1, matching MODE_REGISTER
     * and MODE_LOGIN. switchTab relies on this order.
     */
    private final ArrayList<View> pages = new ArrayList<>();
    private View loginTabIndicator;
    private View registerTabIndicator;
    private TextView loginTab, registerTab;
    private FrameLayout contentContainer;
    private RegisterFloatingView registerView;
    private LoginFloatingView loginView;
    /**
     * Stays -1 until the first switchTab, so that first call always differs from it and adds a
     * page. Afterwards 0 means register and 1 means login.
     */
    private int currentTab = -1;
    private ImageView thirdArrow;
    private View thirdLoginArea;

    @Override
    protected boolean beforeCreate() {
        loginRegisterMode = getIntent().getIntExtra("login_register", MODE_REGISTER);
        if (loginRegisterMode < 0 || loginRegisterMode > 1) {
            loginRegisterMode = MODE_REGISTER;
        }
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.beforeCreate();
    }

    /**
     * Runs on the main thread. Any RegisterEvent is treated as a successful login:
     * LoginStateEvent(true) is posted, the logged-in flag is stored (a RemoteException there is
     * only printed), and the activity finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(RegisterEvent event) {
        EventBus.getDefault().post(new LoginStateEvent(true));
        try {
            SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login_floating;
    }

    @Override
    protected void initTitle() {
        hideTitleBar();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Each page is inflated without a parent and attached here. Their roots are then added to
        // pages in register-then-login order, which is the reverse of the order they were created
        // in.
        loginView = new LoginFloatingView(this);
        loginView.setClickListener(getClickListener());
        loginView.inflateRootView(null);
        loginView.onAttach();
        registerView = new RegisterFloatingView(this);
        registerView.setSource("normal");
        registerView.setClickListener(getClickListener());
        registerView.inflateRootView((ViewGroup) null);
        registerView.onAttach();
        pages.add(registerView.getRootView());
        pages.add(loginView.getRootView());
        contentContainer = (FrameLayout) findViewById(R.id.content);
        thirdArrow = (ImageView) findViewById(R.id.login_third_arrow);
        thirdLoginArea = findViewById(R.id.third_login_area);
        loginTab = (TextView) findViewById(R.id.top_bar_login);
        registerTab = (TextView) findViewById(R.id.top_bar_register);
        loginTabIndicator = findViewById(R.id.top_bar_login_bottom);
        registerTabIndicator = findViewById(R.id.top_bar_register_bottom);
        findViewById(R.id.top_bar_login_area).setOnClickListener(getClickListener());
        findViewById(R.id.top_bar_register_area).setOnClickListener(getClickListener());
        findViewById(R.id.login_floating_cancel).setOnClickListener(getClickListener());
        findViewById(R.id.quick_login_qq).setOnClickListener(getClickListener());
        findViewById(R.id.quick_login_wechat).setOnClickListener(getClickListener());
        findViewById(R.id.quick_login_weibo).setOnClickListener(getClickListener());
        findViewById(R.id.login_third_selected_area).setOnClickListener(getClickListener());
        // This comes last because switchTab needs the tab views and contentContainer looked up
        // above.
        switchTab(loginRegisterMode);
    }

    @Override
    protected void initConfig() {
        setSwipeBackEnabled(false);
    }

    /**
     * Back reports a cancelled login through LoginStateEvent(false). The cancel button instead
     * goes through closeActivity, which posts no event.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new LoginStateEvent(false));
        finish();
    }

    private void closeActivity(){
        hideKeyboard();
        finish();
    }

    /**
     * currentTab 0 is the register page. Any other value, including -1 before the first switch, is
     * treated as the login page.
     */
    private void hideKeyboard() {
        if (currentTab == 0) {
            registerView.hideKeyboard();
        } else {
            loginView.clearInputFocus();
        }
    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void onTitleClick(int titleRes) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending Handler callbacks and unregisters from EventBus, so nothing queued or
        // posted later reaches the destroyed activity.
        getHandler().removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login and register clicks hide the keyboard first, then submit the current page's
        // inputs, and only then log the analytics event.
        if (id == R.id.login) {
            hideKeyboard();
            // Reads both inputs and starts the password login.
            loginView.submitLogin();
            EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_LOGIN);
        } else if (id == R.id.forget_password) {
            // 登录界面点击“忘记密码”
            hideKeyboard();
            startActivity(new Intent(getContext(), RetrievePasswordStep1Activity.class));
            EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_FORGET_PASSWORD);
        } else if (id == R.id.show_password) {
            loginView.togglePasswordVisible();
        } else if (id == R.id.register) {
            hideKeyboard();
            registerView.submitRegister();
            EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_REGISTER);
        } else if (id == R.id.agreement) {
            hideKeyboard();
            // Both policy links open the shared /common/web route, with the page address passed in
            // the URL extra.
            ARouter.getInstance().build("/common/web").withString("URL", "https://www.site.example/registration.htm?from=android").navigation();
        } else if (id == R.id.privacy_policy) {
            hideKeyboard();
            ARouter.getInstance().build("/common/web").withString("URL", "https://www.site.example/websiteSecrecy.htm?from=android").navigation();
        } else if (id == R.id.login_third_selected_area) {
            hideKeyboard();
            // Toggles the third-party login area. The arrow shows up while the area is hidden and
            // down while it is shown.
            if (thirdLoginArea.getVisibility() == View.VISIBLE) {
                thirdArrow.setImageResource(R.drawable.login_floating_arrow_up);
                thirdLoginArea.setVisibility(View.GONE);
            } else {
                thirdLoginArea.setVisibility(View.VISIBLE);
                thirdArrow.setImageResource(R.drawable.login_floating_arrow_down);
            }
        } else if (id == R.id.send_verify_code) {
            hideKeyboard();
            registerView.sendVerifyCode();
        } else if (id == R.id.quick_login_qq) {
            hideKeyboard();
            // The strings QQ, WEIXIN and SINA are passed unchanged as the SHARE_MEDIA extra of the
            // /third/Login route.
            loginWithThirdParty("QQ");
            EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_QQ);
        } else if (id == R.id.quick_login_wechat) {
            hideKeyboard();
            loginWithThirdParty("WEIXIN");
            EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_WECHAT);
        } else if (id == R.id.quick_login_weibo) {
            hideKeyboard();
            loginWithThirdParty("SINA");
            EventTracker.onEvent(getContext(),EventIds.LOGIN_FLOATING_WEIBO);
        } else if (id == R.id.login_floating_cancel) {
            closeActivity();
        } else if (id == R.id.top_bar_login_area) {
            switchTab(MODE_LOGIN);
        } else if (id == R.id.top_bar_register_area) {
            switchTab(MODE_REGISTER);
        }
    }

    private void loginWithThirdParty(String SHARE_MEDIA) {
        ARouter.getInstance().build("/third/Login").withString("SHARE_MEDIA", SHARE_MEDIA).navigation();
    }

    /**
     * Choosing the tab already shown changes nothing and logs no event. Otherwise both
     * label/indicator pairs are updated, the container is emptied, and pages.get(page) is added.
     * For example, on the login tab (1), tapping register calls switchTab(0), which selects the
     * register views and adds the register root.
     */
    private void switchTab(int page) {
        if (currentTab != page) {
            registerTab.setSelected(page == MODE_REGISTER);
            registerTabIndicator.setSelected(page == MODE_REGISTER);
            loginTab.setSelected(page == MODE_LOGIN);
            loginTabIndicator.setSelected(page == MODE_LOGIN);
            // The old page must come out first: the container shows one page at a time, and a view
            // can have only one parent.
            contentContainer.removeAllViews();
            contentContainer.addView(pages.get(page));

            if (page == MODE_REGISTER) {
                EventTracker.onEvent(getContext(), EventIds.LOGIN_FLOATING_REGISTER_TAB);
            } else {
                EventTracker.onEvent(getContext(), EventIds.LOGIN_FLOATING_LOGIN_TAB);
            }
        }
        currentTab = page;
    }
}
