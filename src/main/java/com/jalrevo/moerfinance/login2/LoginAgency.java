package com.jalrevo.moerfinance.login2;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.values.events.AccountEvent;
import com.jalrevo.moerfinance.values.events.LoginStateEvent;
import com.jalrevo.moerfinance.values.events.LogoutCompleteEvent;
import com.jalrevo.moerfinance.values.events.LogoutEvent;
import com.jalrevo.moerfinance.values.events.RegisterEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Process-wide hub for login state. It fans login and logout out to registered listeners and opens
 * login-related routes.
 */
public class LoginAgency {

    private static final String TAG = "LoginAgency";

    //region singleton
    private static volatile LoginAgency instance;

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static LoginAgency getInstance() {
        if (instance == null) {
            synchronized (LoginAgency.class) {
                if (instance == null) {
                    instance = new LoginAgency();
                }
            }
        }
        return instance;
    }

    private LoginAgency() {

    }
    //endregion


    //region EventBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginStateEvent loginStateEvent) {
        // Subscribers are delivered on the main thread, so listeners are always called on the UI
        // thread.
        LoginAgency.getInstance().notifyLoginState(loginStateEvent.isLoggedIn());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent accountEvent) {
        LoginAgency.getInstance().openBindPhone(AppContextHolder.getInstance().getContext(), accountEvent.getIntent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // A logout event runs the pending callback at most once.
        LoginAgency.getInstance().runAndClearCallback();
    }

    //endregion

    private Context getContextOrDefault() {
        // Falls back to the application context when init has not been called.
        return context == null ? AppContextHolder.getInstance().getContext() : context;
    }


    private Context context;
    private WeakReference<LoginListener> loginListener;
    private List<LoginListener> listeners = new ArrayList<>();
    private Callback callback;

    /**
     * Call once. EventBus rejects registering the same subscriber twice.
     */
    public void init(Context context) {
        this.context = context;

        EventBus.getDefault().register(this);
    }

    /**
     * Held weakly and used once: it is cleared after the next login or logout notification, so it
     * must be set again for each wait.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = new WeakReference<>(loginListener);
    }

    // ==================================================================
    // Login Notify
    // ==================================================================

    public void notifyLoginState(boolean isLoggedIn) {
        if(isLoggedIn){
            notifyLoggedIn();
        }else {
            notifyLoggedOut();
        }
    }

    /**
     * 登陆成功 通知用户
     */
    private void notifyLoggedIn() {
        // Iterates from the end so a listener can remove itself during its callback without
        // another listener being skipped.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onLoggedIn();
        }
        if (loginListener != null && loginListener.get() != null) {
            loginListener.get().onLoggedIn();
            loginListener.clear();
        }
        EventBus.getDefault().post(new LogoutCompleteEvent());
    }

    /**
     * 退出登陆 通知用户
     */
    private void notifyLoggedOut() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onLoggedOut();
        }
        if (loginListener != null && loginListener.get() != null) {
            loginListener.get().onLoggedOut();
            loginListener.clear();
        }
    }

    // ==================================================================
    // Open Login Page Series
    // ==================================================================

    public void openLoginPage(Context context) {
        // Register mode maps to type 1, otherwise 0. That value becomes the "login_register" route
        // extra.
        openLoginPageWithRegister(context, SpManager.getInstance().getPreferences().isRegisterMode() ? 1 : 0);
    }

    public void openLoginPageWithRegister(Context context, int type) {
        // The loading indicator is shown before navigating. The login page is expected to dismiss
        // it.
        LoadingUtils.show(context);
        ARouter.getInstance().build("/login/login").withInt("login_register", type).navigation();
    }

    public void openRegisterGift(Context context, String jumpTo){
        ARouter.getInstance().build("/giftpacks/RegisterGiftPacks")
                .withString("REGISTERED_JUMP_PATH_TO_SUCCESS", jumpTo)
                .navigation(context);
    }

    public void postRegisterEvent(Context context){
        EventBus.getDefault().post(new RegisterEvent());
    }

    // ==================================================================
    // LoginListener Series
    // ==================================================================

    /**
     * @param listener 为 null 时清空全部监听
     */
    public void removeListener(LoginListener listener) {
        // Passing null removes every listener, not just one.
        if (listener != null) {
            listeners.remove(listener);
        } else {
            listeners.clear();
        }
    }

    /**
     * 扩展性 登录监听  --list
     */
    public List<LoginListener> getListeners() {
        // Returns the live list, so changes made by callers affect who is notified.
        return listeners;
    }

    public void addListener(LoginListener listener) {
        // Null listeners are ignored, so notification loops never see null entries.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The callback is dropped even when it is null, so a later logout cannot re-run an earlier
     * callback.
     */
    private void runAndClearCallback() {
        if (callback != null) {
            callback.onComplete();
        }
        callback = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void openBindPhone(Context context, Intent intent) {

        Postcard postcard = ARouter.getInstance().build("/phone/UserBindPhone");
        if (intent != null) {
            postcard.with(intent.getExtras());
        }
        postcard.navigation(context);
    }

    public void openChangePassword() {
        ARouter.getInstance().build("/login/ChangePassword").navigation();
    }

    public interface LoginListener {
        void onLoggedIn();

        void onLoggedOut();
    }

    public interface Callback {
        void onComplete();
    }
}
