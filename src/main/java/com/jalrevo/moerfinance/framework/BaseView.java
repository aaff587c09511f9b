package com.jalrevo.moerfinance.framework;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.login2.LoginAgency.LoginListener;

/**
 * View 基类
 */
public abstract class BaseView extends BaseViewGroup<MvpContract.BasePresenter<BaseView>> implements LoginListener {

    private boolean pendingRefresh = false;

    public BaseView(Context context) {
        super(context);
    }

    @Override
    public void onLoggedIn() {
        // The refresh is deferred until the host activity next resumes, which triggers onHostResume
        // here.
        pendingRefresh = true;
    }

    @Override
    public void onLoggedOut() {
        pendingRefresh = false;
    }

    @Override
    public void onHostResume() {
        // Runs the pending refresh once, and only while the user is logged in. Otherwise it
        // stays pending.
        if (pendingRefresh && UserManager.getInstance().isUserLoggedIn()) {
            pendingRefresh = false;
            refreshForLogin();
        }
        super.onHostResume();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        LoginAgency.getInstance().addListener(this);
        onViewCreated(view);
    }

    /**
     * Other name of onViewAttached.
     */
    public void onViewCreated(View view) {
    }

    @Override
    public void initView() {
        findViews();
        setUp();
    }

    /**
     * Other names of initView.
     */
    public void findViews() {
    }

    public void setUp() {
    }

    @Override
    public void onViewDetached(View view) {
        // Unregistering on detach also drops any pending refresh, so a detached view never
        // refreshes for a login.
        LoginAgency.getInstance().removeListener(this);
        pendingRefresh = false;
        super.onViewDetached(view);
    }

    public void onDataChanged(String type, String action) {
        // override this method if needed.
    }

    /**
     * Other name of onDataChanged: the page's two parameters, a type and a target.
     */
    public void setParams(String type, String action) {
        onDataChanged(type, action);
    }

    public void refreshForLogin() {
        reload();
    }

    /**
     * Other name of refreshForLogin: reloads after the login state changed.
     */
    public void reload() {
        refresh();
    }

    /**
     * Other name of reload.
     */
    public void refresh() {
    }
}
