/*
 * Settings screen whose only behavior is its title bar: it attaches a TitleBar to the top_bar view
 * with the activity's title and a back icon. The content comes from the activity_security_set
 * layout, and the click, view, listener, data and update hooks are left empty.
 */
package com.jalrevo.moerfinance.setting;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class SecuritySettingActivity extends BaseActivity {

    TitleBar topBar;

    @Override
    protected void initTitleBar() {
        topBar = new TitleBar(this);
        topBar.setRootView(getWindow().findViewById(R.id.top_bar));
        topBar.setTitleText(getTitleText());
        topBar.onAttach();
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "", "", 0);
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_security_set;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View getCustomContentView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onUpdate(int type) {

    }
}
