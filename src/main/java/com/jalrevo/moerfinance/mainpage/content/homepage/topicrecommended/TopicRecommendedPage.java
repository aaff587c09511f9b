/*
 * Hosts the home screen's swipeable tabs: a ViewPager whose first page is always the home feed and
 * whose other pages are built from a channel list. refreshLive fetches that list from the network,
 * saves it and passes it to applyData; if the fetch fails before any network data has arrived, the
 * saved copy is used instead. applyData parses the channels into tab titles for the host's
 * indicator, then rebuilds the page list, reusing pages created earlier. EventBus events switch to
 * a channel type's tab and report whether the newsflash tab is visible.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.INewsflashApi;
import com.jalrevo.moerfinance.ask.questionandanswererlist.QuestionAndAnswerPage;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.ChannelInfo;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.events.page.PageVisibilityEvent;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.Refreshable;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.investment.IncomeRankingPage;
import com.jalrevo.moerfinance.mainpage.content.StockSearchListener;
import com.jalrevo.moerfinance.mainpage.content.homepage.HomePageFragment;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.tab.NewsflashStateEvent;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator.TabSelectEvent;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.event.SwitchTabEvent;
import com.jalrevo.moerfinance.mainpage.content.live.LiveContentFragment;
import com.jalrevo.moerfinance.mainpage.top.MainPageTopBar;
import com.jalrevo.moerfinance.research.ResearchSocietyListFragment;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicRecommendedPage extends BaseViewGroup implements TopIndicatorBar.PagerScrollListener, StockSearchListener {
    private static final String TAG = "TopicRecommended";

    /**
     * Page that gets back presses and refresh requests; starts as the home page and follows the
     * pager through onPageSelected.
     */
    private BaseViewGroup currentPage;
    private FrameLayout emptyAreaView;
    private HomePageFragment homePage;
    /**
     * Backs pagerAdapter, so pager position equals index here; it stays empty until the first
     * buildPages, which puts the home page at index 0.
     */
    private List<BaseViewGroup> pages = new ArrayList<>();
    private IncomeRankingPage incomeRankingPage;
    private ResearchSocietyListFragment researchPage;
    /**
     * These special pages are created on first use in buildPages and reused on every later
     * rebuild, so their state survives a channel refresh.
     */
    private CourseViewGroup courseViewGroup;
    private BaseViewGroup topicViewGroup;
    private BaseViewGroup newsflashViewGroup;
    private QuestionAndAnswerPage questionAndAnswerPage;
    private ViewPager viewPager;
    /**
     * Read by pageLoadListener to choose which refresh event to track, and by unreadLabel.
     */
    private int unreadCount = 0;
    /**
     * Pager position last reported to onPageSelected; compared with the newsflash index to decide
     * visibility events.
     */
    private int currentIndex;
    /**
     * When the home page finishes loading, home data is re-requested and the load is tracked as
     * having or not having unread items.
     */
    private HomePageFragment.PageLoadListener pageLoadListener = new HomePageFragment.PageLoadListener() {
        @Override
        public void onLoaded() {
            refreshHomeData();
            if (unreadCount > 0) {
                EventTracker.onEvent(getContext(), EventIds.HOME_REFRESH_HAS_UNREAD);
            } else {
                EventTracker.onEvent(getContext(), EventIds.HOME_REFRESH_NO_UNREAD);
            }
        }
    };
    private String[] tabTitles;
    private List<ChannelInfo> channels = new ArrayList<>();
    /**
     * Set by applyData; once network data has been applied, later fetch failures no longer fall
     * back to the saved tabs.
     */
    private boolean hasNetworkData = false;
    private LiveContentFragment.ContentCallback contentCallback;
    private MainPageTopBar.OffsetProvider offsetProvider;

    /**
     * Given to the host with the titles; tapping the tab that is already selected refreshes that
     * page instead of switching.
     */
    private TopIndicatorBar.TabChangeListener tabChangeListener = new TopIndicatorBar.TabChangeListener() {
        @Override
        public void onTabChanged(int index) {
            if (currentIndex == index) {
                refreshCurrentPage();
            }
        }
    };

    public TopicRecommendedPage(Context context) {
        super(context);
    }


    @Override
    public void onBackPressed() {
        if (currentPage != null) currentPage.onBackPressed();
    }

    /**
     * The home page is created and attached here, but it joins the pager only once buildPages
     * runs.
     */
    @Override
    public void onInit() {
        super.onInit();
        homePage = new HomePageFragment(getContext());
        homePage.setClickListener(getClickListener());
        homePage.inflateRootView(getRootView());
        homePage.onAttach();
        homePage.setPageLoadListener(pageLoadListener);
        viewPager = getRootView().findViewById(R.id.content_view_pager);
        viewPager.setAdapter(pagerAdapter);
        currentPage = homePage;
        emptyAreaView = getRootView().findViewById(com.jalrevo.lib.R.id.empty_area);
        emptyAreaView.addView(EmptyViewFactory.createEmptyViewWithTextIdAndTouch(getContext(), com.jalrevo.lib.R.drawable.empty_image, com.jalrevo.lib.R.string.pull_to_refresh_tap_label, false));
        // The empty area acts as a retry button: it starts a channel fetch and shows a loading
        // dialog that both fetch callbacks dismiss.
        emptyAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLive();
                LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading, true);
            }
        });
    }

    private boolean isNotEmpty(String s) {
        if (TextUtils.isEmpty(s)) return false;
        return true;
    }

    public void setContentCallback(LiveContentFragment.ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    /**
     * Empty data keeps the previous titles, but the callback is still told, so the indicator is
     * re-synced with the pager either way.
     */
    private void applyTabs(String data) {
        if (!TextUtils.isEmpty(data)) {
            tabTitles = loadTabTitles(data);
        }
        if (contentCallback != null) {
            contentCallback.onTitlesChanged(tabTitles, viewPager, tabChangeListener);
        }
    }

    /**
     * Channel 0 is always the home page, so the loop starts at 1 and channel i ends up at pager
     * index i. The new list is built in cache before pages is cleared, because addPageForItem
     * looks up the old page at the same index to reuse it.
     */
    private void buildPages() {
        // Returning to the first tab before swapping the list keeps the pager from pointing past
        // the end of a shorter list.
        viewPager.setCurrentItem(0);
        viewPager.clearDisappearingChildren();
        List<BaseViewGroup> cache = new ArrayList<>();
        for (int i = 1; i < channels.size(); i++) {
            ChannelInfo item = channels.get(i);
            // Channel types map to fixed pages: 2 course, 4 Q&A, 5 income ranking, 3 research, 8
            // newsflash, 9 topic; any other type becomes a content list page.
            if (2 == item.getType()) {
                if (courseViewGroup == null) {
                    courseViewGroup = CourseViewGroup.create(getContext());
                    courseViewGroup.inflateRootView(null);
                    courseViewGroup.onAttach();
                }
                cache.add(courseViewGroup);
            } else if (4 == item.getType()) {
                //问答
                if (questionAndAnswerPage == null) {
                    questionAndAnswerPage = new QuestionAndAnswerPage(getContext());
                    questionAndAnswerPage.setClickListener(getClickListener());
                    questionAndAnswerPage.inflateRootView(null);
                    questionAndAnswerPage.onAttach();
                }
                cache.add(questionAndAnswerPage);
            } else if (5 == item.getType()) {
                if (incomeRankingPage == null) {
                    incomeRankingPage = new IncomeRankingPage(getContext());
                    incomeRankingPage.inflateRootView(null);
                    incomeRankingPage.onAttach();
                }
                cache.add(incomeRankingPage);
            } else if (3 == item.getType()) {
                //研究社
                if (researchPage == null) {
                    researchPage = ResearchSocietyListFragment.newInstance(getContext());
                    researchPage.inflateRootView(null);
                    researchPage.onAttach();
                }
                cache.add(researchPage);
            } else if (8 == item.getType()) {
                //快讯
                if (newsflashViewGroup == null) {
                    INewsflashApi api = ApiManager.getInstance().getApi(INewsflashApi.class);
                    // When the newsflash API is disabled, an empty page takes its place, so the
                    // tab still has a view.
                    newsflashViewGroup = api.isEnabled() ? api.getNewsflashListViewGroup(getContext()) : EmptyViewFactory.createEmptyPage(getContext(), 0);
                    // Inflated only if the provider did not already inflate it.
                    if (newsflashViewGroup.getRootView() == null) {
                        newsflashViewGroup.inflateRootView(null);
                    }
                    newsflashViewGroup.onAttach();
                }
                cache.add(newsflashViewGroup);
            } else if (9 == item.getType()) {
                if (topicViewGroup == null) {
                    topicViewGroup = new TopicViewGroup(getContext());
                    topicViewGroup.inflateRootView(null);
                    topicViewGroup.onAttach();
                }
                cache.add(topicViewGroup);
            } else {
                //内容列表
                addPageForItem(cache, i, item);
            }
        }
        // Home page first, so pages.get(0) stays the home page that getItemPosition checks.
        pages.clear();
        pages.add(homePage);
        pages.addAll(cache);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the content list page at index i when it is already a TopicRecommendedFragment;
     * otherwise creates one. Either way the page gets the channel's settings before its list type
     * is set.
     */
    private void addPageForItem(List<BaseViewGroup> cache, int i, ChannelInfo item) {
        boolean newPage = false;
        TopicRecommendedFragment page;
        if (i < pages.size()) {
            BaseViewGroup old = pages.get(i);
            if (old instanceof TopicRecommendedFragment) {
                page = (TopicRecommendedFragment) old;
            } else {
                page = TopicRecommendedFragment.newInstance(getContext(), item.getSourceType());
                newPage = true;
            }
        } else {
            page = TopicRecommendedFragment.newInstance(getContext(), item.getSourceType());
            newPage = true;
        }
        cache.add(page);
        page.setSourceType(item.getSourceType());
        page.setCategoryCode(item.getCategoryCode());
        page.setTopicId(item.getEventId());
        page.setMode(item.getType());
        page.setSourceTag(item.getSourceTag());
        //列表类型：基数加分类编码，编码无法解析时加位置
        int switchType = 270663680 + i;
        try {
            int categoryCode = Integer.parseInt(item.getCategoryCode());
            switchType = 270663680 + categoryCode;
        } catch (NumberFormatException ignore) {
        }
        // A new page is configured and inflated once; a reused page only switches its list type,
        // so it is not inflated twice.
        if (newPage) {
            page.setListType(switchType);
            page.inflateRootView((ViewGroup) null);
            page.onAttach();
        } else {
            page.switchTopicType(switchType);
        }
    }


    /**
     * Each page's own root view is the pager item, so isViewFromObject compares the views
     * directly.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup rootView = pages.get(position).getRootView();
            container.addView(rootView);
            return rootView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the home page's view is reported as moved, so notifyDataSetChanged
            // re-instantiates it, while other views stay where they are.
            if (object.equals(pages.get(0).getRootView()))
                return POSITION_NONE;
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Runs each time the primary item is set: the newsflash page is told it is shown when
            // it is primary and hidden otherwise.
            if (newsflashViewGroup != null && newsflashViewGroup.getRootView() != null
                    && object.equals(newsflashViewGroup.getRootView())) {
                newsflashViewGroup.onPageShow();
            } else if (newsflashViewGroup != null) {
                newsflashViewGroup.onPageHide();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Gives the framework one request task; runTask handles it.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(269680665, 0));
        return list;
    }

    @Override
    public void runTask(int taskId) {
        // Running the task on the home tab reloads the tab list itself; on any other tab only the home
        // data is refreshed.
        if (currentPage == homePage) {
            refreshLive();
        } else {
            refreshHomeData();
        }
    }

    /**
     * On success, the tabs are saved and applied only if the response holds channels; a parse
     * error leaves the current tabs alone. Home data is refreshed in both outcomes.
     */
    public void refreshLive() {
        HomeFeedManager.getInstance().fetchChannels(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                LoadingUtils.dismiss(getContext());
                refreshHomeData();
                try {
                    if (HomeFeedManager.getInstance().hasChannels(response.result.toString())) {
                        emptyAreaView.setVisibility(View.GONE);
                        SpManager.getInstance().getHomeRefreshPreference().saveTabs(response.result.toString());
                        applyData(response.result.toString(), true);
                    }
                } catch (MoerException ignore) {
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                Logger.exception(TAG, "onFailure: " + errorMessage, exception);
                LoadingUtils.dismiss(getContext());
                refreshHomeData();
                if (!hasNetworkData) {
                    String data = SpManager.getInstance().getHomeRefreshPreference().getTabs();
                    if (!TextUtils.isEmpty(data)) {
                        applyData(data, false);
                    }
                }
            }
        });
    }

    /**
     * Returns the first research channel's position, or 0 (the home tab) when there is none; for
     * example, channel types [1, 2, 3] give 2.
     */
    private int findResearchIndex() {
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo item = channels.get(i);
            if (3 == item.getType()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * First newsflash channel (type 8), or 0 when there is none.
     */
    private int findNewsflashIndex() {
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo item = channels.get(i);
            if (8 == item.getType()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns 0 when no offset provider has been set.
     */
    private float tabOffset(int tabIndex) {
        if (offsetProvider == null) return 0;
        return offsetProvider.getTabOffset(tabIndex);
    }

    /**
     * First course channel (type 2), or 0 when there is none.
     */
    private int findCourseIndex() {
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo item = channels.get(i);
            if (2 == item.getType()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * applyTabs must run first: its parse replaces channels, which buildPages then reads.
     */
    public void applyData(String data, boolean networkData) {
        applyTabs(data);
        buildPages();
        hasNetworkData = networkData;

    }

    /**
     * channels is replaced only when parsing succeeds; on a MoerException both channels and the
     * old titles stay as they were.
     */
    private String[] loadTabTitles(String data) {
        try {
            channels = HomeFeedManager.getInstance().parseChannels(data);
            List<String> titles = new ArrayList<>(channels.size());
            for (ChannelInfo item : channels) {
                titles.add(item.getTitle());
            }
            return titles.toArray(new String[channels.size()]);
        } catch (MoerException exception) {
            return tabTitles;
        }
    }

    public void reloadHome() {
        homePage.reloadPopup();
    }

    public void refreshCurrentPage() {
        if (currentPage instanceof Refreshable) {
            ((Refreshable) currentPage).refresh();
        }
    }

    public void refreshHomeData() {
        HomeFeedManager.getInstance().getHomeData();
    }

    /**
     * Caps the label at three characters: 150 gives "99+", 99 gives "99".
     */
    private String unreadLabel() {
        if (unreadCount > 99) {
            return "99+";
        }
        return String.valueOf(unreadCount);
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
    }

    /**
     * Indexes outside the current page list are ignored.
     */
    @Override
    public void onTabSelected(int tabIndex) {
        if (tabIndex >= 0 && tabIndex < pages.size()) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Matches whole tab titles exactly; if several titles match, each one is selected in turn and
     * the last one stays.
     */
    @Override
    public void onStockSearch(String stockName) {
        if (tabTitles == null) return;
        for (int i = 0; i < tabTitles.length; i++) {
            if (tabTitles[i].equals(stockName)) {
                onTabSelected(i);
            }
        }
    }

    /**
     * The sticky event is removed first so it is handled only once, even after re-registering.
     * Only channel types 2, 3 and 8 post a TabSelectEvent; when that type has no channel, the
     * index is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTabEvent(SwitchTabEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        TabSelectEvent selectEvent = new TabSelectEvent();
        if (event.getChannelType() == 2) {
            int courseIndex = findCourseIndex();
            selectEvent.setIndex(courseIndex);
            EventBus.getDefault().post(selectEvent);
        } else if (event.getChannelType() == 3) {
            int researchIndex = findResearchIndex();
            selectEvent.setIndex(researchIndex);
            EventBus.getDefault().post(selectEvent);
        } else if (event.getChannelType() == 8) {
            int newsflashIndex = findNewsflashIndex();
            selectEvent.setIndex(newsflashIndex);
            EventBus.getDefault().post(selectEvent);
        }
    }

    /**
     * A hidden page always reports the newsflash tab as hidden; a visible page reports it shown
     * only if it is the current tab. With no newsflash channel its index is 0, so the home tab
     * matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageVisibilityEvent(PageVisibilityEvent event) {
        NewsflashStateEvent stateEvent = new NewsflashStateEvent();
        if (!event.isVisible()) {
            stateEvent.setIndex(findNewsflashIndex());
            stateEvent.setVisible(false);
            EventBus.getDefault().post(stateEvent);
        } else if (currentIndex == findNewsflashIndex()) {
            stateEvent.setIndex(findNewsflashIndex());
            stateEvent.setVisible(true);
            EventBus.getDefault().post(stateEvent);
        }

    }

    /**
     * Registration is tied to attach and detach, so events are only received while the view is
     * attached.
     */
    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        EventTracker.onEvent(getContext(), EventIds.TOPIC_RECOMMENDED_SHOW);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_recommended;
    }

    /**
     * currentPage and currentIndex are updated before the bounds check, so back presses and
     * refreshes follow the pager even when the titles or channels are shorter than the page list.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = pages.get(position);
        currentIndex = position;
        if (position >= tabTitles.length || tabTitles.length <= 0 || channels == null || position >= channels.size())
            return;

        ChannelInfo item = channels.get(position);
        // Channels can carry their own tracking ids; empty or null ids are skipped.
        if (isNotEmpty(item.getEventId()))
            EventTracker.onEvent(getContext(), item.getEventId());
        if (isNotEmpty(item.getExtraEventId()))
            EventTracker.onEvent(getContext(), item.getExtraEventId());
        if (position == 0) {
            EventTracker.onEvent(getContext(), EventIds.HOME_TAB_SELECTED);
        }
    }

    /**
     * Used by tabOffset to read each tab's offset.
     */
    public void setOffsetProvider(MainPageTopBar.OffsetProvider x) {
        offsetProvider = x;
    }

    /**
     * Scroll progress is not used; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
