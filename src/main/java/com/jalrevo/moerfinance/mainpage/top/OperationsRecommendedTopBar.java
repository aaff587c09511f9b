/*
 * Top bar holding a scrollable TopIndicatorBar of tabs that follows a ViewPager and is updated
 * through EventBus events. initViews creates and styles the bar. bindTabs must come after it to
 * set the tab titles, the pager and the listener, and to place the bar in the
 * HorizontalScrollView. The view registers on EventBus while attached and unregisters when
 * detached. Its three subscribers select a tab, show or hide a tab mark, and retitle a tab on the
 * main thread.
 */
package com.jalrevo.moerfinance.mainpage.top;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator.TabMarkEvent;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator.TabSelectEvent;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator.TabUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationsRecommendedTopBar extends BaseViewGroup {
    private TopIndicatorBar indicatorBar;
    private HorizontalScrollView indicatorScroll;
    private static final String TAG = "OperationsRecommendedTop";
    private ViewPager viewPager;
    /**
     * Read once in initViews, so setPagerScrollListener must be called before initViews for the
     * bar to receive it.
     */
    private TopIndicatorBar.PagerScrollListener pagerScrollListener;

    public OperationsRecommendedTopBar(Context context) {
        super(context);
    }

    public void bindTabs(String[] tabs, ViewPager pager, TopIndicatorBar.TabChangeListener tabChangeListener){
        viewPager = pager;
        // Reset before setup so a repeated bindTabs builds a fresh set of tabs. The change
        // listener is passed on only when it is non-null.
        indicatorBar.reset();
        if (tabChangeListener != null) {
            indicatorBar.setTabChangeListener(tabChangeListener);
        }
        indicatorBar.setup(tabs, viewPager, indicatorScroll, true, true);
        // A HorizontalScrollView accepts a single direct child, and re-adding a view that already
        // has a parent throws. Removing every child first lets bindTabs run more than once.
        indicatorScroll.removeAllViews();
        indicatorScroll.addView(indicatorBar);
    }

    @Override
    public void initViews() {
        super.initViews();
        indicatorScroll = (HorizontalScrollView)this.getRootView().findViewById(R.id.top_indicator_bar);
        indicatorBar = new TopIndicatorBar(getContext());
        indicatorBar.setId(com.jalrevo.lib.R.id.indicator_bar);
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        // getDimensionPixelSize rounds to whole pixels, while the margin further down casts
        // getDimension, which truncates instead.
        indicatorBar.setLastPaddingRight(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_29));
        indicatorBar.setFirstPaddingLeft(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_4));
        indicatorBar.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_9));
        indicatorBar.setPaddingTopAndBottom(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_5));
        indicatorBar.setLineScaleLeftAndRight(0.35f);
        indicatorBar.setLineMarginBottom((int)getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_5));
        indicatorBar.setLineStrokeWidth(getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_3));
        indicatorBar.setIndicatorBarPagerScrollListener(pagerScrollListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.operations_recommended_top;
    }

    public float getTabCenterX(int index){
        float left = indicatorBar.getTabLeft(index);
        float w = indicatorBar.getTabWidth(index);
        // Midpoint of the tab: a left edge of 100 and a width of 60 give 130.
        return left + w / 2f;
    }

    public void setPagerScrollListener(TopIndicatorBar.PagerScrollListener pagerScrollListener) {
        this.pagerScrollListener = pagerScrollListener;
    }

    @Override
    public void onViewAttached(View v) {
        super.onViewAttached(v);
        // EventBus throws if the same subscriber registers twice, so the check makes a repeated
        // attach harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetached(View v) {
        super.onViewDetached(v);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(269680665, 0));
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendedPagerEvent(TabSelectEvent evt) {
        // A select event that arrives before bindTabs has set viewPager is ignored.
        if (evt != null && viewPager != null) {
            indicatorBar.selectTab(viewPager, evt.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendedTabEvent(TabMarkEvent evt) {
        if (evt != null) {
            if (evt.isShow()) {
                indicatorBar.showMark(evt.getPosition());
            } else {
                indicatorBar.hideMark(evt.getPosition());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendedTabsUpdated(TabUpdateEvent evt) {
        if (evt != null) {
            // The event's position selects which tab gets the new title and subtitle.
            indicatorBar.updateTab(evt.getPosition(), evt.getTitle(), evt.getSubTitle());
        }
    }
}
