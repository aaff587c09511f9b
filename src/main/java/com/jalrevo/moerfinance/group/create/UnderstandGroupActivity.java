/*
 * Static information screen about groups whose only control is the back arrow. The title bar is
 * built in initViews, while initTitleBar stays empty. Its clicks use getClickListener(), and
 * onClick finishes the activity for R.id.left.
 */
package com.jalrevo.moerfinance.group.create;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class UnderstandGroupActivity extends BaseActivity{
    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initViews() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.understand_group, R.string.common_null, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDataLoaded(int updatedView) {

    }

    /**
     * Any id other than R.id.left falls to the empty default and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
        }
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_understand_group;
    }
}
