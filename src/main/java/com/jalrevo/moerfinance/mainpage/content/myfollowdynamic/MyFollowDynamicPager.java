/*
 * Hosts the follow tab as a ViewPager with two pages: a follow-dynamics list and a purchased list,
 * chosen by login state. When logged in it shows MyFollowDynamic and PurchasedList; when logged
 * out it shows UnloginFollowDynamicView and PurchasedArticleFragment. Each view is created lazily,
 * inflated and attached once, and the follow view of the other state is dropped whenever the pages
 * are rebuilt. refreshPages runs on init, on attach and after login, and the adapter always
 * returns POSITION_NONE so every rebuild re-creates the pages. A target type and id set through
 * setParams let refreshForLogin follow a user right after login; every lifecycle hook clears them.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.live.LiveContentFragment;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased.PurchasedArticleFragment;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased.PurchasedList;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：关注的动态与已购列表的分页容器
 */

public class MyFollowDynamicPager extends BaseView implements TopIndicatorBar.PagerScrollListener {

    private ViewPager viewPager;
    private FrameLayout contentFrame;
    private LiveContentFragment.ContentCallback tabCallback;
    private String targetId = null;
    private String targetType = null;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Two entries, one per page, handed to the tab callback with the ViewPager.
     */
    private String[] tabTitles = {"", ""};
    private PurchasedArticleFragment purchasedFrame;
    private PurchasedList purchasedList;
    private MyFollowDynamic myFollowList;
    private UnloginFollowDynamicView recommendedList;
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are looked up by position in pageViews, so the list must be rebuilt before
            // notifyDataSetChanged.
            View view = pageViews.get(position).getRootView();

            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the ViewPager to destroy and re-create every page on each
            // notifyDataSetChanged, which is needed because a login change swaps which views sit
            // in pageViews.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };

    public MyFollowDynamicPager(Context context) {
        super(context);
    }

    private void notifyTabCallback() {
        // No callback set means the titles are just not published.
        if (tabCallback != null) {
            tabCallback.onTitlesChanged(tabTitles, viewPager, null);
        }
    }

    public void setTabCallback(LiveContentFragment.ContentCallback tabCallback) {
        this.tabCallback = tabCallback;
    }

    @Override
    public void onInit() {
        contentFrame = (FrameLayout) getRootView().findViewById(R.id.content);
        viewPager = new ViewPager(getContext());
        contentFrame.addView(viewPager);
        // The adapter is set before refreshPages so its notifyDataSetChanged reaches a live
        // ViewPager.
        viewPager.setAdapter(pagerAdapter);
        refreshPages();
    }

    private void ensureMyFollowLoaded() {
        // Each view is built once and kept; inflateRootView with no parent and onAttach must run
        // before its root view is added as a page.
        if (myFollowList == null) {
            myFollowList = new MyFollowDynamic(getContext());
            myFollowList.setClickListener(getClickListener());
            myFollowList.inflateRootView((ViewGroup) null);
            myFollowList.onAttach();

        }
        if (purchasedList == null) {
            purchasedList = new PurchasedList(getContext());
            purchasedList.inflateRootView(null);
            purchasedList.onAttach();
        }
    }

    private void ensureRecommendedLoaded() {
        if (recommendedList == null) {
            recommendedList = new UnloginFollowDynamicView(getContext(), this);
            recommendedList.setClickListener(getClickListener());
            recommendedList.inflateRootView(null);
            recommendedList.onAttach();
        }
        if (purchasedFrame == null) {
            purchasedFrame = new PurchasedArticleFragment(getContext());
            purchasedFrame.inflateRootView(null);
            purchasedFrame.onAttach();
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.empty_frame_layout;
    }

    @Override
    public void refreshForLogin() {
        // Run before the null check below uses myFollowList, since it is null while logged out.
        ensureMyFollowLoaded();
        // Only a non-empty id with target type "user" triggers a follow of that user, after which
        // the list reloads.
        if (!TextUtils.isEmpty(targetId) && "user".equals(targetType)) {
            myFollowList.confirmRefresh(targetId);
        }
        refreshPages();
    }

    private void refreshPages() {
        pageViews.clear();
        if (!LoginUtil.isLogin()) {
            ensureRecommendedLoaded();
            // Dropping the logged-in follow list means a later login builds a fresh one; the
            // purchased views are kept.
            myFollowList = null;
            pageViews.add(recommendedList.getRootView());
            pageViews.add(purchasedFrame.getRootView());
        } else {
            ensureMyFollowLoaded();
            recommendedList = null;
            pageViews.add(myFollowList.getRootView());
            pageViews.add(purchasedList.getRootView());
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The target params are cleared on start, resume, attach, detach and page change, so a
        // pending follow survives only until the next of these.
        setParams(null, null);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        setParams(null, null);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        setParams(null, null);
        refreshPages();
        notifyTabCallback();
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        setParams(null, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setParams(null, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setParams(String type, String id) {
        // Stores the target for refreshForLogin; passing nulls clears any pending follow.
        targetType = type;
        targetId = id;
    }

}
