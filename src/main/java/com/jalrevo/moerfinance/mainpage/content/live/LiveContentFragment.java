/*
 * Hosts the live tab. A NoScrollViewPager shows the pages in pages, a find-more button opens
 * StudioDiscoveryActivity, and a LiveSubscribeContent list is the only page that resetPages
 * installs. loadStudios saves the studio at the current pager index, replaces the studio list and
 * titles, notifies the ContentCallback, then rebuilds the pages. The task framework drives
 * loading: getTasks declares two request ids, and runTask and onDataReady forward only firstPageId
 * to the subscribe list. Activity and permission results go to the page currently shown.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.live.StudioItem;
import com.jalrevo.moerfinance.core.studio.GroupChatRequester;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.NoScrollViewPager;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.mainpage.content.studio.subscribe.LiveSubscribeContent;
import com.jalrevo.moerfinance.mainpage.top.MainPageTopBar;
import com.jalrevo.moerfinance.studio.discovery.StudioDiscoveryActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveContentFragment extends BaseView implements TopIndicatorBar.PagerScrollListener {

    /**
     * Studio type codes used by findSelectedIndex: types one and two match by type, five by group
     * id, three and four by user id.
     */
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_FOUR = "4";
    public static final String TYPE_FIVE = "5";
    private static final String TAG = "Message";
    private ImageView findMoreButton;
    private NoScrollViewPager viewPager;
    /**
     * getClickListener also returns this listener, so views given it in onInit act only on the
     * find-more button id.
     */
    private final View.OnClickListener findMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.find_more_studios) {
                getContext().startActivity(new Intent(getContext(), StudioDiscoveryActivity.class));
            }
        }
    };
    private int currentPage = 0;
    /**
     * Kept as is when loadStudios receives an empty list, because extractTitles then returns this
     * array unchanged.
     */
    private String[] tabTitles = new String[]{"", ""};

    // 界面所有的页面
    private List<BaseViewGroup> pages = new ArrayList<>();
    // 推荐页面
    private List<LiveRecommendStudioFragment> recommendViews = new ArrayList<>();
    private LiveSubscribeContent liveListView;
    private MainPageTopBar.OffsetProvider offsetProvider;
    private MainPageTopBar.VisibilityListener studioFilterListener;
    /**
     * Serves each page's root view; POSITION_NONE makes notifyDataSetChanged in resetPages re-add
     * every page.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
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
            View view = pages.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    };

    /**
     * Current studio list, replaced only by a non-empty list in extractTitles; saveCurrentStudio
     * reads it by pager index.
     */
    private List<StudioItem> studios = new ArrayList<>();
    private ContentCallback pageListener;
    private boolean keepSelection = false;
    private StudioItem selectedStudio;
    /**
     * Request id whose run and data-ready events are passed on to the subscribe list.
     */
    private int firstPageId = 269484075;
    private GroupChatRequester studioHelper = new GroupChatRequester();

    public LiveContentFragment(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        // Declares two request tasks, both with 0 as the second argument; runTask and onDataReady
        // act only on firstPageId.
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(firstPageId, 0));
        items.add(new RequestTask(269484073, 0));
        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_content;
    }

    @Override
    public void onInit() {
        // 页面重建的时候什么都不做
        if (viewPager != null) return;
        findMoreButton = (ImageView) getRootView().findViewById(R.id.find_more_studios);
        findMoreButton.setOnClickListener(findMoreListener);

        // viewPager must be assigned before loadStudios below, because saveCurrentStudio reads its
        // current item.
        viewPager = (NoScrollViewPager) getRootView().findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        liveListView = new LiveSubscribeContent(getContext());
        liveListView.setClickListener(getClickListener());
        liveListView.setRequestId(269484033);
        liveListView.inflateRootView(null);
        liveListView.onAttach();
        // Passing the empty studios field runs the full title and page path with no studios, so
        // the default titles stay in place.
        loadStudios(studios, false, true);
    }

    // 初始化页面内容
    private void resetPages(boolean selectCurrent) {
        // Drops child views still pending a disappear animation, so no stale page lingers while
        // the list is rebuilt.
        viewPager.clearDisappearingChildren();
        pages.clear();
        pages.add(liveListView);
        // 显示正确的页面
        viewPager.setCurrentItem(0, true);
        pagerAdapter.notifyDataSetChanged();
        liveListView.onBackPressed();
    }

    /**
     * Finds selectedStudio's index in studios by its type rule. A missing selection, an unknown
     * type or no match yields 0. For example, if the selection is type "5" with group id g and
     * studios holds [type 1, type 5 with group g], the result is 1.
     */
    private int findSelectedIndex() {
        int index = 0;
        if (selectedStudio != null) {
            if (TYPE_ONE.equals(selectedStudio.getType()) || TYPE_TWO.equals(selectedStudio.getType())) {
                for (int i = 0; i < studios.size(); i++) {
                    if (studios.get(i).getType().equals(selectedStudio.getType())) {
                        index = i;
                        break;
                    }
                }
            } else if (TYPE_FIVE.equals(selectedStudio.getType())) {
                for (int i = 0; i < studios.size(); i++) {
                    if (studios.get(i).getGroupId().equals(selectedStudio.getGroupId())) {
                        index = i;
                        break;
                    }
                }
            } else if (TYPE_THREE.equals(selectedStudio.getType()) || TYPE_FOUR.equals(selectedStudio.getType())) {
                for (int i = 0; i < studios.size(); i++) {
                    if (studios.get(i).getUserId().equals(selectedStudio.getUserId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Each page built here is also kept in recommendViews, so onPageSelected can schedule removal
     * of its studio room. The studio id is set before inflate; the source id is set after inflate
     * and before attach.
     */
    private BaseViewGroup createRecommendPage(String studioId, String type) {
        LiveRecommendStudioFragment recommendStudio = new LiveRecommendStudioFragment(getContext());
        recommendViews.add(recommendStudio);
        recommendStudio.setStudioId(studioId);
        recommendStudio.inflateRootView((ViewGroup) null);
        recommendStudio.setSourceId(type);
        recommendStudio.onAttach();
        return recommendStudio;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return findMoreListener;
    }

    @Override
    public void runTask(int id) {
        if (firstPageId == id) {
            liveListView.refreshForLogin();
        }
    }

    public void loadStudios(List<StudioItem> studios, boolean keepSelection, boolean selectCurrent) {
        // The selection is saved against the old list before applyStudios replaces it;
        // keepSelection is stored only after the pages are rebuilt.
        saveCurrentStudio();
        applyStudios(studios);
        this.resetPages(selectCurrent);
        this.keepSelection = keepSelection;
    }

    private void saveCurrentStudio() {
        int index = viewPager.getCurrentItem();
        // Skips an index beyond the list; with an empty list the previous selectedStudio is kept.
        if (index < studios.size() && studios.size() > 0) {
            selectedStudio = studios.get(index);
        }
    }

    public void setPageListener(ContentCallback pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Hands the new titles and the pager to the callback so a tab bar can rebind; no tab change
     * listener is passed.
     */
    private void applyStudios(List<StudioItem> studios) {
        tabTitles = extractTitles(studios);
        if (pageListener != null) {
            pageListener.onTitlesChanged(tabTitles, viewPager, null);
        }
    }

    private String[] extractTitles(List<StudioItem> studios) {
        // An empty input leaves both studios and titles unchanged. Otherwise the list is copied
        // and titles follow its order, so studios titled A and B give {A, B}.
        if (studios.isEmpty()) {
            return tabTitles;
        }
        this.studios.clear();
        this.studios.addAll(studios);
        List<String> titles = new ArrayList<>(this.studios.size());
        for (StudioItem studio : this.studios) {
            titles.add(studio.getTitle());
        }

        return titles.toArray(new String[this.studios.size()]);
    }

    @Override
    public void onDataReady(int id) {
        // Maps the firstPageId ready event onto the subscribe list's own request id, the one set
        // in onInit.
        if (firstPageId == id) {
            liveListView.onDataReady(269484033);
        }
    }

    @Override
    public void onBackPressed() {
        // currentPage starts at 0 and no code here changes it, so back presses go to the subscribe
        // list.
        if (currentPage == 0) {
            liveListView.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int currentItem, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshPage() {
    }

    /**
     * Shows the find-more button after login; onViewAttached sets it from the current login state
     * each time the view is attached.
     */
    @Override
    public void refreshForLogin() {
        findMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        findMoreButton.setVisibility(UserDataManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions past the page list are ignored. Every recommend page not being shown gets
        // scheduleRemoval, which detaches its studio room a second later. The shown page loads its
        // content now if it is a LazyLoadCard.
        if (position >= pages.size()) {
            return;
        }

        for (LiveRecommendStudioFragment view : recommendViews) {
            if (view != pages.get(position)) {
                view.scheduleRemoval();
            }
        }
        // 当页面切换时加载对应页面的内容
        if (pages.get(position) instanceof LazyLoadCard) {
            ((LazyLoadCard) pages.get(position)).loadIfNeeded();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects pages to hold an entry at the pager's current index; an empty list would throw
        // here.
        BaseViewGroup page = pages.get(viewPager.getCurrentItem());
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionRequestResult(boolean granted, int requestCode) {
        // Forwards the permission result only to the page currently shown.
        int position = viewPager.getCurrentItem();
        if (pages.get(position) != null) {
            pages.get(position).onPermissionRequestResult(granted, requestCode);
        }
    }

    public void setOffsetProvider(MainPageTopBar.OffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    public void setStudioFilterListener(MainPageTopBar.VisibilityListener studioFilterListener) {
        this.studioFilterListener = studioFilterListener;
    }

    /**
     * The main page tells whether this page is the one on show; the studio filter follows it.
     */
    public void onVisibilityChanged(boolean isCurrentTab, int offset) {
        // Does nothing until setStudioFilterListener has been called.
        if (studioFilterListener == null) {
            return;
        }
        if (isCurrentTab) {
            studioFilterListener.onShow();
        } else {
            studioFilterListener.onHide();
        }
    }

    /**
     * Receives new tab titles together with the pager so a tab bar can rebind; applyStudios passes
     * null as the tab change listener.
     */
    public interface ContentCallback {
        void onTitlesChanged(String[] titles, ViewPager pager, TopIndicatorBar.TabChangeListener tabChangeListener);
    }
}
