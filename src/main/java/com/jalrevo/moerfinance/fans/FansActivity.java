/*
 * Shows a fans list for the user whose id arrives in the "theId" intent extra, using hooks that
 * the base activity overrides to set it up. checkArguments stores that id, and initFansView
 * depends on it having run first, because it passes the id to an AttentionListView placed in the
 * fans_content frame. A title bar with a back icon ends the screen through onClick.
 */
package com.jalrevo.moerfinance.fans;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.user.attention.AttentionListView;
import com.jalrevo.pay.R;

public class FansActivity extends BaseActivity {
    private AttentionListView fansView;
    private String targetId;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_fans;
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void onStateChanged(int newState) {
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left view is handled; clicks on any other view do nothing.
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected boolean checkArguments() {
        targetId = getIntent().getStringExtra("theId");
        // targetId is assigned even when the extra is null or empty, and in that case the check
        // returns false.
        return !StringUtils.isEmpty(targetId);
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setHost(getHost());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.initialize();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.fans_list, 0, 0);
        this.setTopBar(titleBar.getView());
    }

    @Override
    protected void initFansView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(com.caibuluo.app.R.id.fans_content);
        // fansView stays null until this method runs, which is why releaseFansView checks it.
        fansView=new AttentionListView(getContext(),268894212);
        fansView.setCursor("fans");
        fansView.setUserId(targetId);
        // The same fans_content frame becomes the list's parent and then receives the list's view.
        fansView.setParentView(frameLayout);
        fansView.initialize();
        frameLayout.addView(fansView.getView());
    }

    @Override
    public void releaseFansView() {
        if(fansView!=null){
            // Releasing the list is delegated to its own back-press handling.
            fansView.onBackPressed();
        }
    }
}
