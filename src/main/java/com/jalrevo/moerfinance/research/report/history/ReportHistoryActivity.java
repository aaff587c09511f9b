/*
 * Hosts the report history list under a top bar with a back button and a second button on the
 * right. initTitleBar wires the bar, and initContent inflates a ReportHistoryView and adds its
 * root view to the content container. onClick routes the bar buttons: the left one closes the
 * page, and the right one goes through LoginUtil.checkLogin before opening a one-to-one chat
 * through the chat API that ApiManager supplies.
 */
package com.jalrevo.moerfinance.research.report.history;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.research.R;

public class ReportHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.normal_top_bar_content;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            // The chat is started only when checkLogin returns true; otherwise this
            // click does nothing more.
            if (LoginUtil.checkLogin(getActivity())) {
                // The string literal is passed unchanged to startOneToOneChat, so every click
                // opens the same conversation.
                ApiManager.getInstance().getApi(IChatApi.class).startOneToOneChat(getActivity(), "100115326");
            }
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        titleBar.onAttach();
        // Unlike the detail page, the last resource here is a drawable, which gives the bar its
        // right-hand entrance.
        titleBar.setBarResources(0, R.drawable.back, R.string.briefing_dividend_information_historical_data, R.string.common_null, R.drawable.moer_assistant_entrance_top_bar);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initContent() {
        ReportHistoryView historyView = new ReportHistoryView(getActivity());
        // No parent is given to the inflation; the root view is attached to the content container
        // afterwards.
        historyView.inflateRootView(null);
        historyView.onAttach();
        ((FrameLayout) findViewById(R.id.content_container)).addView(historyView.getRootView());
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPagePause() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View getBottomView() {
        return null;
    }

}
