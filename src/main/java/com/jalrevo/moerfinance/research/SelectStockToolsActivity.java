/*
 * Activity that shows a research list view group under a title bar with a back icon and a search
 * icon. Taps on the title bar's left and right slots come to onClick. There the back tap closes
 * the screen and the search tap routes to the search page through ARouter.
 */
package com.jalrevo.moerfinance.research;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.research.R;

public class SelectStockToolsActivity extends BaseActivity {


    private ResearchSocietyListFragment listFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.research_activity_stock_tools;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        titleBar.setBarResources(0, R.drawable.back, R.string.select_stock_tools, R.string.common_null, R.drawable.search);
        // The right slot keeps only its search icon, with its text hidden.
        titleBar.getRightText().setVisibility(View.GONE);
        addTitleBar(titleBar.getRootView());
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The list is built, inflated and attached before its root is added to the content
        // container.
        listFragment = ResearchSocietyListFragment.newInstance(getActivity());
        listFragment.inflateRootView(null);
        listFragment.onAttach();
        ((FrameLayout) findViewById(R.id.content_container)).addView(listFragment.getRootView());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            // The right id belongs to the search icon, which navigates by the route path
            // /search/Search.
            ARouter.getInstance().build("/search/Search").navigation(getActivity());
        }
    }

    @Override
    protected void onActivityResume() {

    }

    @Override
    protected void onActivityPause() {

    }

    @Override
    protected void onStatusChanged(int statusBarHeight) {

    }

    @Override
    public void onRefresh() {
        // listFragment is null until initViews has run, so a call before then does nothing.
        if (listFragment != null) {
            listFragment.onBackPressed();
        }
    }
}
