/*
 * Shows the studio discovery screen: a title bar with a back button and the studio_discovery
 * title, above a body filled by an UnloginContent view. initViews builds that view, inflates and
 * attaches it, and calls updateEmptyView. It then adds the view's root to the content_container
 * FrameLayout. onClick only reacts to the back button, which closes the activity.
 */
package com.jalrevo.moerfinance.studio.discovery;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.mainpage.content.live.UnloginContent;
import com.jalrevo.pay.R;

/**
 *  工作室发现列表
 */
public class StudioDiscoveryActivity extends BaseActivity {
    @Override
    protected void onProgress(int progress) {

    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_answer_main_list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();

        // Only the left slot gets an icon, the back drawable, and the title text comes from
        // studio_discovery. The remaining arguments are empty strings and 0.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.studio_discovery), "", 0);

        // Called after the title bar is attached and its content is set.
        onTitleBarReady();

    }

    @Override
    protected void onResumed() {

    }

    @Override
    protected void onPaused() {

    }

    @Override
    protected void initViews() {
        // As on the contribution ranking screen, inflateRootView runs before onAttach. The root is
        // added to content_container only after the view is fully set up.
        UnloginContent contentContainer = new UnloginContent(getContext());
        contentContainer.inflateRootView(null);
        contentContainer.onAttach();
        contentContainer.updateEmptyView();
        FrameLayout container = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container);
        container.addView(contentContainer.getRootView());
    }


    @Override
    protected View getCustomTitleView() {
        return null;
    }
}
