package com.jalrevo.moerfinance.mainpage.top;

import android.content.Context;
import android.view.Gravity;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面上面布局
 */
public class ChatTopBar extends BaseViewGroup {

    /**
     * Tab title that bindTabs draws in its own text colour; it must match the tab string exactly.
     */
    public static final String TAB_CHAT_DISCOVER = "聊天发现";

    /**
     * Host found in the root layout; bindTabs re-parents the indicator into it.
     */
    private HorizontalScrollView menuScroll;

    private TopIndicatorBar topIndicator;

    private TopIndicatorBar.PagerScrollListener scrollListener;

    public ChatTopBar(Context context) {
        super(context);
    }

    /**
     * Rebuilds the tabs from scratch on each call. A null tabListener keeps whatever listener was
     * set before.
     */
    public void bindTabs(String[] tabs, ViewPager viewPager, TopIndicatorBar.TabChangeListener tabListener) {
        topIndicator.clearTabs();

        if (null != tabListener) {
            topIndicator.setTabChangeListener(tabListener);
        }

        // The scroll view is passed in so the indicator can scroll within it.
        topIndicator.setupTabs(tabs, viewPager, menuScroll, false, true);

        // Every tab whose title equals TAB_CHAT_DISCOVER is recoloured, not just the first.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].equals(TAB_CHAT_DISCOVER)) {
                topIndicator.setTabTextColor(i, getContext().getResources().getColor(R.color.color_b29465));
            }
        }

        // Clearing first keeps the indicator as the scroll view's only child on repeated calls.
        menuScroll.removeAllViews();
        menuScroll.addView(topIndicator);
    }


    @Override
    public void onInit() {
        super.onInit();
        // The layout comes from the app module, so the view id comes from that module too.
        menuScroll = (HorizontalScrollView) getRootView().findViewById(com.caibuluo.app.R.id.live_menu);

        topIndicator = new TopIndicatorBar(getContext());
        topIndicator.setGravity(Gravity.CENTER_VERTICAL);
        topIndicator.setFirstPaddingLeft(getContext().getResources().getDimensionPixelSize(com.jalrevo.pay.R.dimen.gap_12));
        topIndicator.setLastPaddingRight(getContext().getResources().getDimensionPixelSize(R.dimen.gap_29));
        topIndicator.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(R.dimen.gap_9));
        topIndicator.setPaddingTopAndBottom(getContext().getResources().getDimensionPixelSize(R.dimen.gap_5));

        topIndicator.setLineScaleLeftAndRight(0.35f);
        topIndicator.setLineMarginBottom((int) getContext().getResources().getDimension(R.dimen.gap_5));
        topIndicator.setLineStrokeWidth(getContext().getResources().getDimension(R.dimen.gap_3));
        // The listener is read at init time. Call setScrollListener before onInit, or the
        // indicator keeps the old value.
        topIndicator.setIndicatorBarPagerScrollListener(scrollListener);
    }

    public void setScrollListener(TopIndicatorBar.PagerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.live_top;
    }

    /**
     * Horizontal centre of a tab. For example, left 100 and width 60 give 130.
     */
    public float getTabCenter(int position) {
        return topIndicator.getTabLeft(position) + topIndicator.getTabWidth(position) / 2.0f;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        tasks.add(new RequestTask(269484073, 0));
        return tasks;
    }
}
