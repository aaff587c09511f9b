/*
 * Builds the six main-page content pages once and keeps them in childViews in tab order. The page
 * on show is swapped into the root FrameLayout. Bottom-bar tab events either select a page or
 * refresh it, and resume and pause reach only the current page. Activity results and visibility
 * changes reach the live page only while it is on show. The content callback, offset provider and
 * page listener setters must be called before initViews, because each page receives them when it
 * is created. currentIndex tracks the page on show, while currentTab is set separately and read
 * only by refreshForLogin.
 */
package com.jalrevo.moerfinance.mainpage.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.MainPageController;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.view.MainPageCallback;
import com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener;
import com.jalrevo.moerfinance.mainpage.content.discovery2.DiscoveryPage;
import com.jalrevo.moerfinance.mainpage.content.homepage.TopicRecommendedFragment;
import com.jalrevo.moerfinance.mainpage.content.live.LiveContentFragment;
import com.jalrevo.moerfinance.mainpage.bottombar.MainPageBottomBar;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.BaseMyFollowDynamic;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.MyFollowDynamicPager;
import com.jalrevo.moerfinance.mainpage.content.mypage.MyPageFragment;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.PreferenceStockPagerFragment;
import com.jalrevo.moerfinance.mainpage.top.MainPageTopBar.OffsetProvider;
import com.jalrevo.moerfinance.mainpage.top.MainPageTopBar.VisibilityListener;

/**
 * Holds one page per bottom-bar tab and shows one at a time in a FrameLayout, with the pages
 * (childViews) indexed by tab: 0 home, 1 follow, 2 live, 3 stocks, 4 discovery and 5 my page.
 */
public class MainContentContainer extends BaseView implements MainPageCallback, OnTabChangeListener {
    
    //==================================
    // Field Definition
    //==================================
    private TopicRecommendedFragment homePage;
    private MyFollowDynamicPager followPager;
    private PreferenceStockPagerFragment preferencePage;
    private DiscoveryPage discoveryPage;
    private LiveContentFragment livePage;
    private MyPageFragment myPage;
    private LiveContentFragment.ContentCallback contentCallback;
    private OffsetProvider offsetProvider;
    private VisibilityListener pageListener;
    /**
     * Set only through setCurrentTab and read by refreshForLogin, so it can differ from
     * currentIndex.
     */
    private int currentTab = 0;
    /**
     * Position in childViews of the page on show; only setCurrentPage changes it.
     */
    private int currentIndex = 0;

    //==================================
    // Constructor Definition
    //==================================
    public MainContentContainer(Context context) {
        super(context);
    }

    //==================================
    // Methods Definition
    //==================================
    @Override
    public void initViews() {
        
        // Each page is created only once, and later calls such as the one from refreshForLogin
        // reuse it. Callbacks changed after the first call therefore do not reach the pages.
        if (homePage == null) {
            homePage = new TopicRecommendedFragment(getContext());
            homePage.setCallback(contentCallback);
            homePage.setOffsetProvider(offsetProvider);
            homePage.setClickListener(getClickListener());
            homePage.attach(getRootView());
            homePage.create();
        }

        if (followPager == null) {
            followPager = new MyFollowDynamicPager(getContext());
            followPager.setTabCallback(contentCallback);
            followPager.setClickListener(getClickListener());
            followPager.attach(getRootView());
            followPager.create();
        }

        if (preferencePage == null) {
            preferencePage = new PreferenceStockPagerFragment(getContext());
            preferencePage.setClickListener(getClickListener());
            preferencePage.attach(getRootView());
            preferencePage.create();
        }

        if (livePage == null){
            livePage = new LiveContentFragment(getContext());
            livePage.setPageListener(contentCallback);
            livePage.setOffsetProvider(offsetProvider);
            livePage.setStudioFilterListener(pageListener);
            livePage.setClickListener(getClickListener());
            livePage.attach(getRootView());
            livePage.create();
        }
        
        if (discoveryPage == null){
            discoveryPage = new DiscoveryPage(getContext());
            discoveryPage.setClickListener(getClickListener());
            discoveryPage.attach(getRootView());
            discoveryPage.create();
        }

        if(myPage == null){
            myPage = new MyPageFragment(getContext());
            myPage.attach(getRootView());
            myPage.create();
        }
        // The list is rebuilt on every call in a fixed order, and that order is the tab-to-page
        // mapping used by setCurrentPage, getCurrentPage and getCurrentIndex.
        childViews.clear();
        childViews.add(homePage);
        childViews.add(followPager);
        childViews.add(livePage);
        childViews.add(preferencePage);
        childViews.add(discoveryPage);
        childViews.add(myPage);
    }
    @Override
    public void onTabSelected(int tabIndex) {
        // The page view is compared with the frame's first child, so selecting the page already on
        // show does not remove and re-add it.
        if (((FrameLayout)this.getRootView()).getChildAt(0) != 
                childViews.get(tabIndex).getPageView()){
            setCurrentPage(tabIndex);
        }
    }

    /**
     * The tab value must be 0 to 5, otherwise childViews.get throws.
     */
    public void setCurrentPage(int tab) {
        FrameLayout frameLayout = ((FrameLayout)this.getRootView());
        // Clearing the frame first keeps a single child in it, which is what the index-0 check in
        // onTabSelected relies on.
        frameLayout.removeAllViews();
        frameLayout.addView(childViews.get(tab).getPageView());
        currentIndex = tab;
    }

    @Override
    public void onTabReselected(int tabIndex) {
        // A reselected tab refreshes its page: follow pages reload, the home page resumes its
        // topic, and the live page refreshes. The other pages do nothing.
        MainPageController pageController = childViews.get(tabIndex);
        if (pageController instanceof BaseMyFollowDynamic){
         ((BaseMyFollowDynamic)  pageController).reload();
        }else if (pageController instanceof  TopicRecommendedFragment){
            TopicRecommendedFragment recommendedFragment=(TopicRecommendedFragment)pageController;
            recommendedFragment.resumeTopic();
        }else if (pageController instanceof  LiveContentFragment){
            LiveContentFragment livePage=(LiveContentFragment)pageController;
            livePage.refreshPage();
        }

    }

    /**
     * The page on show.
     */
    public MainPageController getCurrentPage() {
        return childViews.get(currentIndex);
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public void onStockSearch(String stock) {
        // The keyword is forwarded only when the current page implements StockSearchListener;
        // otherwise it is dropped.
        MainPageController pageController = childViews.get(currentIndex);
        if (pageController instanceof  StockSearchListener){
            StockSearchListener stockSearchListener = (StockSearchListener) pageController;
            stockSearchListener.onStockSearch(stock);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on show is resumed or paused.
        childViews.get(currentIndex).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        childViews.get(currentIndex).onPause();
    }

    @Override
    public void refreshForLogin() {
        // Running initViews again rebuilds childViews but keeps the existing pages. For tab 0 the
        // home page's topic is paused; tab 1 holds the follow pager, which is not a
        // TopicRecommendedFragment, so nothing happens. Any other tab brings its page to the
        // front.
        initViews();
        int tab = currentTab;
        if (tab == 0 || tab == 1) {
            MainPageController pageController = childViews.get(currentTab);
            if (pageController instanceof TopicRecommendedFragment) {
                TopicRecommendedFragment recommendedFragment = (TopicRecommendedFragment) pageController;
                recommendedFragment.pauseTopic();
            }
        } else {
            setCurrentPage(tab);
        }
    }

    public void refreshDiscoveryPage(final int tab) {
        // Only tab 0 triggers a refresh, and only once the discovery page exists.
        if (tab == 0 && discoveryPage != null) {
            discoveryPage.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void syncTopTab(int index) {
        // Before initViews the list is empty and preferencePage is still null. Passing a null view
        // and -1 as the previous index lets the stocks pager move without a click.
        if (childViews.size() == 0) {
            return;
        }
        preferencePage.getScrollListener().onScrolled(null, index, -1);
    }

    /**
     * The page type on show (MainPageBottomBar.PAGE_TYPES), as the top bars check it.
     */
    @Override
    public int getCurrentIndex() {
        // Converts the position in childViews into the matching entry of
        // MainPageBottomBar.PAGE_TYPES.
        return MainPageBottomBar.PAGE_TYPES[currentIndex];
    }

    /**
     * A tab of the stocks top bar: the stocks pager shows its page, or reloads it when it is the
     * one on show.
     */
    @Override
    public void onTopTabClick(View tab, int newPosition, int preIndex) {
        if (childViews.size() == 0) {
            return;
        }
        preferencePage.getScrollListener().onScrolled(tab, newPosition, preIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results and visibility changes go only to the live page, and only while it is the
        // page on show.
        if (childViews.get(currentIndex) == livePage){
            livePage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isCurrentTab, int offset) {
        if (childViews.get(currentIndex) == livePage){
            livePage.onVisibilityChanged(isCurrentTab, offset);
        }
    }

    public void setContentCallback(LiveContentFragment.ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void setOffsetProvider(OffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    public void setPageListener(VisibilityListener pageListener) {
        this.pageListener = pageListener;
    }

    public void notifyPageEvent(final int tab){
        // myPage is null until initViews has run.
        this.myPage.updateNewMessageCount(tab);
    }
}
