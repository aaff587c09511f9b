/*
 * Builds a three-page discovery screen: a ViewPager is added to the layout's content frame, and a
 * TopIndicatorBar bound to that pager is added to the indicator frame. refreshPages chooses the
 * pages from the login state. The PopularView page always comes first. When logged out it is
 * followed by the follow-dynamic detail and purchased pages; when logged in, by the follow-dynamic
 * and feed pages. pageViews and pageItems are filled in the same order, so getPageItem(i) returns
 * the scroll container behind pager page i. onInit must run first, because it creates the pager
 * that the indicator and adapter depend on.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.MyFollowDynamic;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.UnloginFollowDynamicView;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased.PurchasedArticleFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryContent extends BaseView implements TopIndicatorBar.PagerScrollListener {

    private MyFollowDynamic followDynamicView;
    private ViewPager viewPager;
    private PopularFeedView popularFeedView;
    private PopularView popularView;
    private UnloginFollowDynamicView followDynamicDetailView;
    private PurchasedArticleFragment purchasedView;
    /**
     * Target set through setTarget. refreshForLogin passes dataId to the follow view only when
     * dataType is "user" and the id is non-empty. onStart, onResume, attach, detach and page
     * selection all reset both fields to null.
     */
    private String dataId = null;
    private String dataType = null;
    /**
     * Views shown by the pager, index-aligned with pageItems; both lists are cleared and refilled
     * together in refreshPages.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Serves the prebuilt views in pageViews; the object returned for each page is the view
     * itself, which is what isViewFromObject compares against.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // View.getRootView walks up to the topmost ancestor; a view without a parent returns
            // itself.
            view = view.getRootView();
            container.addView(view);
            return view;
        }

        // Reporting every page as gone makes notifyDataSetChanged in refreshPages drop and re-add
        // all pages after a login change swaps the last two.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    };

    /**
     * Scroll containers in the same order as pageViews; getPageItem looks them up by pager index.
     */
    private ArrayList<ScrollableContainer> pageItems = new ArrayList<>();
    private FrameLayout indicatorContainer;
    protected TopIndicatorBar indicator;
    /**
     * One title for each of the three pages that refreshPages always builds.
     */
    private String[] tabTitles = new String[]{"", "", ""};
    private FrameLayout contentContainer;

    public DiscoveryContent(Context context) {
        super(context);
    }

    /**
     * Styles the tab bar and binds it to viewPager through setup, so viewPager must already exist;
     * onInit calls this only after creating the pager.
     */
    private void initIndicator() {
        indicator = new TopIndicatorBar(getContext());
        indicator.setTextColor(Color.parseColor("#FF303643"));
        indicator.setTextSelectedColor(Color.parseColor("#D9000000"));
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        indicator.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(R.dimen.gap_15));
        indicator.setup(tabTitles, viewPager, null);
        indicatorContainer = getRootView().findViewById(com.caibuluo.app.R.id.indicator);
        indicatorContainer.addView(indicator);
    }

    /**
     * If initIndicator has not run yet, indicator is null and the listener is silently dropped.
     */
    public void setIndicatorScrollListener(TopIndicatorBar.PagerScrollListener indicatorScrollListener) {
        if (indicator != null) {
            indicator.setIndicatorBarPagerScrollListener(indicatorScrollListener);
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.discovery_content;
    }

    @Override
    public void onInit() {
        // The pager gets its adapter before refreshPages fills the page lists, and the indicator
        // is bound only once the pager is ready.
        contentContainer = getRootView().findViewById(R.id.content);
        viewPager = new ViewPager(getContext());
        contentContainer.addView(viewPager);
        viewPager.setAdapter(pagerAdapter);
        refreshPages();
        initIndicator();
    }

    /**
     * 加载关注动态和最新视图
     */
    private void loadPopularAndFeedViews() {
        // Each logged-in page is created once and then reused; refreshPages nulls
        // followDynamicView on logout so it is recreated here after the next login.
        if (followDynamicView == null) {
            // 我关注的动态
            followDynamicView = new MyFollowDynamic(getContext());
            followDynamicView.setClickListener(getClickListener());
            followDynamicView.inflateRootView((ViewGroup) null);
            followDynamicView.onAttach();
        }


        if (popularFeedView == null) {
            // 首页最新视图
            popularFeedView = new PopularFeedView(getContext());
            popularFeedView.setClickListener(getClickListener());
            popularFeedView.inflateRootView(getRootView());
            popularFeedView.onAttach();
        }
    }

    /**
     * 加载已关注和已购买视图
     */
    private void loadFollowAndPurchasedViews() {
        // The logged-out pages are created lazily, like the logged-in ones; refreshPages nulls
        // followDynamicDetailView on login so it is rebuilt after a later logout.
        if (followDynamicDetailView == null) {
            // 我关注的动态
            followDynamicDetailView = new UnloginFollowDynamicView(getContext(),this);
            followDynamicDetailView.setClickListener(getClickListener());
            followDynamicDetailView.inflateRootView(null);
            followDynamicDetailView.onAttach();
        }

        if (purchasedView == null) {
            purchasedView = new PurchasedArticleFragment(getContext());
            purchasedView.inflateRootView(null);
            purchasedView.onAttach();
        }
    }

    /**
     * Ensures the logged-in pages exist, sends a pending user target to the follow view, then
     * rebuilds the page list. For example, setTarget("user", "42") followed by this call reaches
     * confirmRefresh("42"); a type other than "user", or a reset by a lifecycle callback in
     * between, skips that step.
     */
    @Override
    public void refreshForLogin() {
        loadPopularAndFeedViews();
        if (!TextUtils.isEmpty(dataId) && "user".equals(dataType)) {
            followDynamicView.confirmRefresh(this.dataId);
        }
        refreshPages();
    }

    /**
     * 根据登录情况重新放置页面
     */
    private void refreshPages() {
        // Clearing both lists together keeps their indexes aligned for getPageItem.
        pageViews.clear();
        pageItems.clear();
        // PopularView is built once and is always page 0, whatever the login state.
        if (popularView == null) {
            popularView = new PopularView(getContext());
            popularView.setClickListener(getClickListener());
            popularView.inflateRootView(getRootView());
            popularView.onAttach();
        }
        pageViews.add(popularView.getRootView());
        pageItems.add(popularView);

        // Logged out: pages are popular, follow detail, purchased. Logged in: pages are popular,
        // follow dynamic, feed. Each branch drops the other state's follow view.
        if (!LoginUtil.isLogin()) {
            loadFollowAndPurchasedViews();
            followDynamicView = null;
            pageViews.add(followDynamicDetailView.getRootView());
            pageViews.add(purchasedView.getRootView());
            pageItems.add(followDynamicDetailView);
            pageItems.add(purchasedView);
        } else {
            loadPopularAndFeedViews();
            followDynamicDetailView = null;
            pageViews.add(followDynamicView.getRootView());
            pageViews.add(popularFeedView.getRootView());
            pageItems.add(followDynamicView);
            pageItems.add(popularFeedView);
        }
        // With POSITION_NONE in the adapter, this redraws every page from the refreshed list.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTarget(null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTarget(null, null);
    }

    /**
     * Rebuilding on attach picks up any login change that happened while the view was detached.
     */
    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        setTarget(null, null);
        refreshPages();
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        setTarget(null, null);
    }

    /**
     * Stores the target used by refreshForLogin; passing nulls clears it.
     */
    public void setTarget(String type, String id) {
        dataType = type;
        dataId = id;
    }

    /**
     * Switching tabs discards any pending target.
     */
    @Override
    public void onPageSelected(int position) {
        setTarget(null, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    /**
     * currentItem must be below the page count (three after refreshPages); otherwise ArrayList
     * throws IndexOutOfBoundsException.
     */
    public ScrollableContainer getPageItem(int currentItem) {
        return pageItems.get(currentItem);
    }
}
