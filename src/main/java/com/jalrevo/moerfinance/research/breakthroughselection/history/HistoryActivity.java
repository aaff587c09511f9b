/*
 * Shows the selection history screen. The title bar has a back icon on the left, a chat entry on
 * the right, and its second right icon hidden. A HistoryListFragment fills the list container.
 * Left taps finish the activity, and right taps open a one-to-one chat once the login check
 * passes.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.history;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.research.R;

public class HistoryActivity extends BaseActivity {
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            if (LoginUtil.checkLogin(getContext())) {
                // Uses the same fixed chat account id as the selection screen.
                ApiManager.getInstance().getApi(IChatApi.class).startOneToOneChat(getContext(), "100115326");
            }
        }
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_activity_history;
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initExtraViews() {

    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        // The title bar is bound to the layout's top_bar view and attached before its resources
        // are set and icons are hidden.
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, R.drawable.back, R.string.briefing_dividend_information_historical_data, 0, R.drawable.moer_assistant_entrance_top_bar);
        // With the second right icon hidden, only the right icon leads to chat.
        titleBar.getRootView().findViewById(R.id.right_second_icon).setVisibility(View.GONE);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        HistoryListFragment listFragment = new HistoryListFragment(getContext());
        // The root is inflated and attached before it is added, so the list and its first load
        // exist when it is shown.
        listFragment.inflateRootView(null);
        listFragment.onAttach();
        ((FrameLayout) findViewById(R.id.list_view)).addView(listFragment.getRootView());
    }

    @Override
    protected void registerListeners() {

    }
}
