/*
 * Hosts LatestMessageFragment under a title bar whose right-hand text acts as the subscribe
 * button. initTitleBar captures that TextView and initContent passes it to the fragment; if
 * initTitleBar has not run first, null is passed and the fragment sets no click listener. Only the
 * back button is handled here.
 */
package com.jalrevo.moerfinance.research.monitoring.message;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.research.R;

public class LatestMessageListActivity extends BaseActivity {

    private LatestMessageFragment messageFragment;
    private TextView subscribeView;

    @Override
    public void onClick(View v) {
        // Finishes the screen on the left title button; other ids fall through with no action.
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_normal_top_bar_listview;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        // Sets a back icon, the latest-message title and the subscribe text on the right. The two
        // 0 arguments leave those slots unset.
        titleBar.setBarResources(0, R.drawable.back, R.string.latest_message, R.string.subscribe_to_news, 0);
        titleBar.showDivider();
        setTopBar(titleBar.getRootView());

        subscribeView = titleBar.getRightText();
        // Starts in the blue colour that the fragment uses for the unsubscribed state, until the
        // first response resyncs it.
        subscribeView.setTextColor(getResources().getColor(R.color.color_2576a5));

    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initContent() {
        messageFragment = new LatestMessageFragment(getActivity());
        // The root is inflated and the subscribe view bound before onAttach, so the fragment's
        // attach step finds the view in place; the root is then added to the list_view frame.
        messageFragment.inflateRootView(null);
        messageFragment.bindSubscribeView(subscribeView);
        messageFragment.onAttach();
        ((FrameLayout) findViewById(R.id.list_view)).addView(messageFragment.getRootView());
    }

    @Override
    protected void initBottomArea() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onProgress(int progress) {

    }
}
