/*
 * Hosts the income screen: it builds a title bar from the included top bar view and wires that
 * bar's title clicks to this activity's click listener. It then inflates an
 * IncomeManagementViewGroup, sets it up, and adds its root view to the content container.
 * initData, registerListeners and handleRequest are left empty. Clicking the bar's left view or
 * the back view finishes the activity.
 */
package com.jalrevo.moerfinance.account.incomemanagement;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 收益管理
 */
public class IncomeManagementActivity extends BaseActivity {

    private IncomeManagementViewGroup incomeViewGroup;

    private TitleBar topBar;

    @Override
    protected int getLayoutResId() {
        return com.caibuluo.app.R.layout.activity_income_manegement;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        topBar = new TitleBar(getActivityContext());
        topBar.setRootView(findViewById(R.id.top_bar));
        topBar.setOnTitleClickListener((StatusListener) getClickListener());
        topBar.setUp();
        topBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.order_list, 0, 0);
        topBar.setTextColors(R.color.text_black, R.color.text_black, 0);
        topBar.showDivider();
        setTopBar(topBar.getRootView());
    }

    @Override
    protected void initContentView() {
        incomeViewGroup = new IncomeManagementViewGroup(getActivityContext());
        // Inflated with no parent, so the root view is free to be added to the content container
        // two lines below.
        incomeViewGroup.inflateRootView(null);
        incomeViewGroup.setUp();
        ((FrameLayout)findViewById(com.jalrevo.lib.R.id.content_container)).addView(incomeViewGroup.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void handleRequest(int requestCode) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Either id closes the screen, so the title bar's left view and the back view behave the
        // same.
        if (viewId == R.id.left || viewId == com.caibuluo.app.R.id.back) {
            finish();
        }
    }
}
