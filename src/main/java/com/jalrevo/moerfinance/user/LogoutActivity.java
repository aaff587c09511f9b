/*
 * Shows a logout screen and, each time it resumes, calls the user API's logout two seconds later
 * through the activity's handler. The other BaseActivity hooks are left empty, and content is
 * shown immediately without loading data.
 */
package com.jalrevo.moerfinance.user;

import android.os.Bundle;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.framework.BaseActivity;

public class LogoutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startContent() {
        showContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // log out after a short delay
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiManager.getInstance().getApi(IUserApi.class).logout(getContext());
            }
        }, 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logout;
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void initHeader() {
    }

    @Override
    protected void initBottomBar() {
    }

    @Override
    protected void initFooter() {
    }

    @Override
    protected void onProgressChanged(int newProgress) {
    }

    @Override
    public void onClick(View v) {
    }
}
