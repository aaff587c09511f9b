/*
 * Hosts two pages in a ViewPager. Page 0 is a stock group view, either the logged-in group view or
 * the logged-out placeholder, and page 1 is a StockCenterPageView. The pages are plain views taken
 * from each child's content view and held in pageViews, which the adapter reads by position.
 * currentPage changes only through scrollListener, which callers get from getScrollListener. Each
 * change refills pageViews and, on page 1, refetches the center page and refreshes the group's
 * open stock popup. reload rebuilds the group page and the adapter.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.view.OnScrollListener;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockCenterPageView;
import com.jalrevo.moerfinance.mainpage.top.PageSelectedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 自选股界面
 */
public class PreferenceStockPagerFragment extends BaseView {

    /**
     * pageViews must hold this many views before the pager instantiates its pages, or the
     * adapter's get calls fail.
     */
    private static final int PAGE_COUNT = 2;

    private PagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private PreferenceStockContentFragment groupFragment;

    private PreferenceStockContentFragment centerFragment;

    private int currentPage;

    /**
     * Content views for page 0 and page 1, refilled by reloadPageViews.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();


    /**
     * A negative page is stored but otherwise ignored. A page equal to totalItemCount is treated
     * as a reselect, and any other value refills the pages.
     */
    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(View view, int currentPage, int totalItemCount) {
            PreferenceStockPagerFragment.this.currentPage = currentPage;
            if (PreferenceStockPagerFragment.this.currentPage < 0) {
                return;
            }
            if (PreferenceStockPagerFragment.this.currentPage == totalItemCount) {
                onReselected();
            } else {
                refreshOnPageChange();
            }
        }

        @Override
        public void onStateChanged(int scrollState) {
            // Uses the state value as the page index with a total of -1, which no non-negative
            // page can equal, so a non-negative state always takes the refresh path. For example,
            // onStateChanged(1) sets currentPage to 1, refills pageViews and requests center data.
            onScrolled(null, scrollState, -1);
        }
    };

    public int getCurrentPage(){
        return currentPage;
    }

    public PreferenceStockPagerFragment(Context context) {
        super(context);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // Rebuilds the group page when it was built as the logged-out placeholder and the user is
        // now logged in.
        if(groupFragment !=null
                && groupFragment instanceof UnloginPreferenceStockFragment
                && LoginUtil.isLogin()){
            reload();
        }
    }

    @Override
    public void reload() {
        // A new group child must exist before pageViews is refilled. A fresh adapter is then set
        // so the pager drops views taken from the old child, and the saved page is restored.
        initGroupFragment();
        reloadPageViews();
        pagerAdapter = null;
        initPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
    }

    private void refreshOnPageChange() {
        reloadPageViews();
        // Only page 1 refetches center data (request id 0) and refreshes the group popup.
        if (currentPage == 1) {
            centerFragment.requestData(0);
            refreshStockGroup();
        }
    }

    public void refreshStockGroup() {
        // The instanceof test runs first, so the unchecked casts in isGroupPopupShowing are
        // reached only for the logged-in group view.
        if (!(groupFragment instanceof PreferenceStockGroupFragment) || !isGroupPopupShowing()) {
            return;
        }
        PreferenceStockGroupFragment preferenceStockGroupFragment = (PreferenceStockGroupFragment) groupFragment;
        // The detail view is non-null here, because isGroupPopupShowing returned true.
        preferenceStockGroupFragment.getDetailFragment().refreshStockChangePopWindow();
    }

    private boolean isGroupPopupShowing() {
        return ((PreferenceStockGroupFragment) groupFragment).getDetailFragment() != null
                && ((PreferenceStockGroupFragment) groupFragment).getDetailFragment().stockChangePopWindow != null
                && ((PreferenceStockGroupFragment) groupFragment).getDetailFragment().stockChangePopWindow.isShowing();
    }

    private void reloadPageViews() {
        pageViews.clear();
        pageViews.add(getGroupPageView());
        pageViews.add(getCenterPageView());
        // Reapplies the current page after the list has been refilled.
        viewPager.setCurrentItem(currentPage);
    }

    private View getGroupPageView(){
        return groupFragment.getContentView();
    }

    private View getCenterPageView(){
        return centerFragment.getContentView();
    }

    private void initGroupFragment() {
        // When logged in, the current page index is passed as the tab type, which reaches the
        // detail view only when that view is first built.
        if(UserDataManager.getInstance().isLoggedIn()){
            groupFragment=new PreferenceStockGroupFragment(getContext());
            ((PreferenceStockGroupFragment)groupFragment).setTabType(currentPage);
        }else {
            groupFragment = new UnloginPreferenceStockFragment(getContext());
        }
        // Each child is attached with no parent and initialized at once, so its content view
        // exists for pageViews.
        groupFragment.attach(null);
        groupFragment.initialize();
    }

    private void initCenterFragment() {
        centerFragment = new StockCenterPageView(getContext());
        centerFragment.attach(null);
        centerFragment.initialize();
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = (ViewPager) getContentView().findViewById(R.id.viewpager);
        // The adapter is set before the fragments exist; pageViews is still empty until
        // startTask below fills it.
        initPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        initGroupFragment();

        initCenterFragment();
        // Sets currentPage to 0 and fills pageViews through the refresh path. Both children must
        // already exist, since their content views are read here.
        scrollListener.onStateChanged(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each selection is broadcast on the default EventBus, and any page other than 0
                // refreshes the group popup. This listener does not change currentPage.
                EventBus.getDefault().post(new PageSelectedEvent(position));
                if (position != 0) {
                    refreshStockGroup();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Center data is fetched at startup with request id 0.
        centerFragment.requestData(0);
    }
    private void initPagerAdapter() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page is identified by the view itself, which instantiateItem returns.
                return (view == object);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes whichever view now sits at that position in pageViews.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_pager;
    }

    @Override
    public void onReselected() {
        // Reselect goes to the child on the current page; any other page value does nothing.
        if (currentPage == 0) {
            groupFragment.onReselected();
        }else if(currentPage == 1) {
            centerFragment.onReselected();
        }
    }

    public OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void refreshCenterFragment() {
        if (currentPage == 1) {
            // The cast holds because initCenterFragment creates centerFragment only as a
            // StockCenterPageView.
            StockCenterPageView fragment = (StockCenterPageView) centerFragment;
            fragment.refreshList();
        }
    }
}
