/*
 * Hosts the studio contribution ranking screen with a week tab and a total tab. initViews builds
 * one ContributionTopListView per type, both using the groupId from the launching intent. It
 * attaches each view right away, so both rankings are requested before either tab is picked. Only
 * one view sits in the content FrameLayout at a time: onClick swaps it and recolors the tabs, and
 * the week view is shown first. The title bar's back button, handled through the same click
 * listener, closes the screen.
 */
package com.jalrevo.moerfinance.studio.contributiontoplist;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 工作室贡献
 */
public class ContributionTopListActivity extends BaseActivity {
    /**
     * Passed to ContributionTopListView, which sends it to the server as a string, so week is
     * requested as "1" and total as "2".
     */
    private static final int TYPE_WEEK = 1;//周排行榜
    private static final int TYPE_TOTAL = 2;//总排行榜

    private ContributionTopListView weekListView;
    private ContributionTopListView totalListView;
    private FrameLayout contentContainer;

    private TextView weekTab;
    private TextView totalTab;

    @Override
    protected void onProgress(int progress) {

    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_contribution_top_list;
    }

    @Override
    public void onClick(View v) {
        // Each tab case empties the container before adding its own view, so the FrameLayout never
        // holds both lists at once. The chosen tab gets color_blue_dark and the other goes back to
        // color5.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.week:
                contentContainer.removeAllViews();
                contentContainer.addView(weekListView.getRootView());
                weekTab.setTextColor(getResources().getColor(R.color.color_blue_dark));
                totalTab.setTextColor(getResources().getColor(R.color.color5));
                break;
            case com.caibuluo.app.R.id.total:
                contentContainer.removeAllViews();
                contentContainer.addView(totalListView.getRootView());
                totalTab.setTextColor(getResources().getColor(R.color.color_blue_dark));
                weekTab.setTextColor(getResources().getColor(R.color.color5));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        // The activity's click listener is cast to StatusListener for the title bar; onClick
        // handles the R.id.left case by finishing.
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.fans_sharing_list, 0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void onResumed() {

    }

    @Override
    protected void onPaused() {

    }

    @Override
    protected void initViews() {
        // Both views read the same "groupId" extra. inflateRootView has to come before onAttach,
        // because onAttach looks up children on the root view and starts the ranking request.
        weekListView = new ContributionTopListView(getContext(), TYPE_WEEK, getIntent().getStringExtra("groupId"));
        weekListView.inflateRootView(null);
        weekListView.onAttach();

        totalListView = new ContributionTopListView(getContext(), TYPE_TOTAL, getIntent().getStringExtra("groupId"));
        totalListView.inflateRootView(null);
        totalListView.onAttach();

        contentContainer = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        weekTab = (TextView) findViewById(com.caibuluo.app.R.id.week);
        totalTab = (TextView) findViewById(com.caibuluo.app.R.id.total);

        weekTab.setOnClickListener(getClickListener());
        totalTab.setOnClickListener(getClickListener());

        // The week list is shown first; the tab text colors are only set on later tab clicks.
        contentContainer.removeAllViews();
        contentContainer.addView(weekListView.getRootView());
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }
}
