/*
 * Shows the paged feed of dynamics from followed authors inside a pull-to-refresh RecyclerView.
 * Data lives in the AttentionManager singleton: loadFeed asks it to request and parse a page, and
 * the list is redrawn from the manager's dynamics through the attention-change listener, EventBus
 * refresh events or onDataReady. When the selected filter tab matches the all-type value and the
 * helper allows it, a hot-recommended placeholder item is spliced into the manager's list at index
 * PREVIEW_COUNT or at the end, and loadHotRecommended fills it asynchronously. The pager field
 * tracks the page: refreshData resets it to 1, and pull-up advances it and pages by the last
 * item's timestamp. The change listener is installed on attach and resume and cleared on pause, so
 * only the visible instance gets updates.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.attention.AttentionFilterTab;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.attention.AttentionPageLoader;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.dynamics.BaseDynamicAdapter;
import com.jalrevo.moerfinance.dynamics.HotRecommendedHelper;
import com.jalrevo.moerfinance.dynamics.model.HotRecommendedEntity;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.top.MyFollowDynamicPopup;
import com.jalrevo.moerfinance.values.ValueHolders;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description ：关注的动态列表
 */

public class MyFollowDynamic extends BaseMyFollowDynamic implements ScrollableContainer, MyFollowDynamicPopup.OnFilterSelectedListener {

    private static final String TAG = "MyAttention";
    public static final String TYPE_DYNAMIC = "1";
    public static final int PREVIEW_COUNT = 5;
    private PullToRefreshRecyclerView listView;
    private MyFollowDynamicAdapter<AttentionItem> adapter;
    /**
     * Starts on page 1; refreshData resets it to 1 and pull-up advances it, and onHostResume
     * checks it to tell a first-page view from a scrolled-through one.
     */
    private final ArticleDraft pager = new PageCounter(1, PAGE_SIZE);
    /**
     * True while a pull-down or programmatic refresh is running, false for pull-up pages; it
     * suppresses the empty-page toast on refreshes.
     */
    private boolean refreshing;
    private EmptyMyFollowDynamic emptyView;
    private AttentionPageLoader hotService;
    private static final int PAGE_SIZE = 20;
    /**
     * Set at construction, so a reload within REFRESH_INTERVAL_MS of creating this view is
     * ignored.
     */
    private long lastRefreshTime = System.currentTimeMillis();
    private AttentionManager.AttentionChangeListener dynamicListener = new AttentionManager.AttentionChangeListener() {
        @Override
        public void onAttentionChanged() {
            showDynamics(AttentionManager.getInstance().getDynamics());
        }
    };
    /**
     * Restarts the feed with no timestamp cursor for the selected tab when the empty panel reports
     * a follow change.
     */
    private EmptyMyFollowDynamic.ChangeListener refreshListener = new EmptyMyFollowDynamic.ChangeListener() {
        @Override
        public void onChanged() {
            loadFeed(getTabType(), "");
        }
    };
    //热门推荐数据
    private AttentionItem hotRecommendedItem = new AttentionItem();
    private static final int REFRESH_INTERVAL_MS = 800;

    public MyFollowDynamic(Context context) {
        super(context);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The follow list on show (the follow tab's or the discovery page's) is the one told of the
        // dynamics the manager keeps.
        AttentionManager.getInstance().setAttentionChangeListener(dynamicListener);
        // Guarded because onHostResume can call this method again while already registered, and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicChanged(DynamicRefreshEvent event) {
        // The hot placeholder is stripped before showDynamics puts it back, so repeated events
        // never leave two placeholders in the manager's list.
        if (TYPE_DYNAMIC.equals(event.getType())) {
            ArrayList<AttentionItem> dynamics = AttentionManager.getInstance().getDynamics();
            removeHotPlaceholder(dynamics);
            showDynamics(dynamics);
        }
    }

    //空数据时的占位列表
    private ArrayList<AttentionItem> buildEmptyList() {
        // A single item typed "type_empty", which the adapter maps to its own view type, stands in
        // for an empty feed.
        ArrayList<AttentionItem> loadList = new ArrayList<>();
        AttentionItem entity = new AttentionItem();
        entity.setObjType("type_empty");
        loadList.add(entity);
        return loadList;
    }

    @Override
    public void onInit() {
        // Filter tabs are created before anything reads the selected tab type.
        AttentionManager.getInstance().ensureFilterTabs();
        AttentionManager.getInstance().setAttentionChangeListener(dynamicListener);

        FrameLayout group = (FrameLayout) getRootView().findViewById(R.id.main_list);
        listView = new PullToRefreshRecyclerView(getContext());
        // The list starts in PULL_FROM_END mode so the user can only load more; pull-down refresh
        // is started by reload with PULL_FROM_START.
        listView.getRefreshableView().setHasFixedSize(true);
        listView.setLoadingBackgroundColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color12));
        adapter = new MyFollowDynamicAdapter<>(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Cleared so that an empty next page shows the toast in loadFeed.
                refreshing = false;
                pager.nextPage();
                // Only pages past the first load more, using the last item's timestamp as cursor;
                // otherwise the spinner is just stopped.
                if (pager.getPage() > 1) {
                    loadFeed(getTabType(), adapter.getLastTimeStamp());
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        group.addView(listView);
        // The placeholder list is shown until the first data arrives.
        adapter.setItems(buildEmptyList());
        // The hot item uses TYPE_DYNAMIC as its object type, which is how insert, remove and index
        // lookups find it and how the adapter gives it view type 19.
        hotRecommendedItem.setObjType(TYPE_DYNAMIC);
        hotRecommendedItem.setHotRecommendedEntities(new ArrayList<HotRecommendedEntity>());
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(269025283, 0));
        return items;
    }

    @Override
    public void onDataReady(int type) {
        // Only the one task id scheduled by getTasks is handled; other types do nothing.
        switch (type) {
            case 269025283:
                showDynamics(AttentionManager.getInstance().getDynamics());
                break;
        }
    }

    @Override
    public void onFilterSelected(ArrayList<AttentionFilterTab> filterTabs) {
        // Tabs are stored in the manager first, so getTabType sees the new selection; each
        // selected tab triggers its own feed request from the start.
        if (filterTabs != null) {
            AttentionManager.getInstance().setFilterTabs(filterTabs);
            for (AttentionFilterTab tab : filterTabs) {
                if (tab.isSelected()) {
                    loadFeed(tab.getType(), "");
                }
            }
        }
    }

    @Override
    public void reload() {
        // Throttles repeated reloads, e.g. two taps 500 ms apart trigger one refresh, while taps
        // 900 ms apart trigger two.
        if (System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL_MS) {
            lastRefreshTime = System.currentTimeMillis();
            // Scrolls to the top before starting the pull-from-start refresh, whose listener calls
            // refreshData.
            listView.getRefreshableView().scrollToPosition(0);
            listView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private String getTabType() {
        String type = null;
        ArrayList<AttentionFilterTab> filterTabs = AttentionManager.getInstance().getFilterTabs();
        // Missing tabs are created, then the list is read again, since the first read may have
        // been null.
        if (filterTabs == null || filterTabs.size() == 0) {
            AttentionManager.getInstance().ensureFilterTabs();
        }
        filterTabs = AttentionManager.getInstance().getFilterTabs();
        // The last selected tab wins; with no tab selected the result is null.
        for (AttentionFilterTab tab : filterTabs) {
            if (tab.isSelected()) {
                type = tab.getType();
            }
        }
        return type;
    }

    private void loadFeed(String type, String lastStamp) {
        // An empty lastStamp requests from the newest item; pull-up passes the adapter's last
        // timestamp instead.
        AttentionManager.getInstance().requestAttentionDynamics(type, pager, lastStamp, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                // The EmptyValue event and onRefreshComplete run on success and on failure alike,
                // so the spinner always stops and listeners hear the load finished.
                EventBus.getDefault().post(new ValueHolders.EmptyValue());
                listView.onRefreshComplete();
                try {
                    // Parsing is given the same stamp as the request, and the returned count is
                    // used only for the empty-page toast on load-more.
                    int count = AttentionManager.getInstance().parseAttentionDynamics(response.result.toString(), lastStamp);
                    if (!refreshing && count == 0) {
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                EventBus.getDefault().post(new ValueHolders.EmptyValue());
                listView.onRefreshComplete();
            }
        });
    }

    public void showDynamics(ArrayList<AttentionItem> items) {
        // Null or empty data shows the single empty-state item instead of an empty list.
        if (items == null || items.size() == 0) {
            items = buildEmptyList();
        } else {
            //展示热门推荐
            String typeAll = "";
            // The placeholder goes in only when the selected tab is the all-type tab and the
            // helper allows it for that type; otherwise the decision is just logged.
            if (typeAll.equals(getTabType()) && HotRecommendedHelper.isCanShowHotRecommended(typeAll)) {
                insertHotPlaceholder(items);
            } else {
                Logger.debug(TAG, "isCanShowHotRecommended(MyAttentionConstant.TYPE_HOT_RECOMMENDED):"
                        + HotRecommendedHelper.isCanShowHotRecommended(typeAll));
            }
        }
        adapter.setItems(items);
    }

    private void removeHotPlaceholder(ArrayList<AttentionItem> items) {
        // Mirrors insertHotPlaceholder: the placeholder is looked for first at the end, then at
        // index PREVIEW_COUNT, and at most one is removed.
        if (items != null && items.size() != 0) {

            if (TYPE_DYNAMIC.equals(items.get(items.size() - 1).getObjType())) {
                items.remove(items.size() - 1);
                return;
            }
            if (items.size() > PREVIEW_COUNT && TYPE_DYNAMIC.equals(items.get(PREVIEW_COUNT).getObjType())) {
                items.remove(PREVIEW_COUNT);
            }
        }
    }

    @Override
    public void runTask(int type) {
        // Same single task id as getTasks and onDataReady; it starts a first-page refresh.
        switch (type) {
            case 269025283:
                refreshData();
                break;
        }
    }

    private void refreshData() {
        // The page is reset before loadFeed reads it, so a refresh always requests page 1.
        refreshing = true;
        pager.setPage(1);
        loadFeed(getTabType(), "");
        String typeAll = "";
        if (typeAll.equals(getTabType()) && HotRecommendedHelper.isCanShowHotRecommended(typeAll)) {
            // The old entities are cleared before the new ones are merged, so a refresh does not
            // keep stale recommendations.
            hotRecommendedItem.getHotRecommendedEntities().clear();
            loadHotRecommended();
        }
    }

    /**
     * 获取热门推荐内容
     */
    public void loadHotRecommended() {
        // Created on first use and reused afterwards.
        if (hotService == null) {
            hotService = new AttentionPageLoader();
        }
        hotService.getHotRecommended(TYPE_DYNAMIC, "1")
                .subscribe(new ResponseSubscriber<List<HotRecommendedEntity>>(null) {
                    @Override
                    public void onData(List<HotRecommendedEntity> data) {
                        // New entities are merged into the shared placeholder item, then only the
                        // placeholder's row is redrawn; the index is looked up in the manager's
                        // dynamics, so it lines up with the adapter position when that list is the
                        // one shown.
                        hotRecommendedItem.setHotRecommendedEntities(
                                ListUtils.mergeList(false, hotRecommendedItem.getHotRecommendedEntities(), data));
                        ArrayList<AttentionItem> items = AttentionManager.getInstance().getDynamics();
                        int index = indexOfHotPlaceholder(items);
                        if (index != -1) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                });
    }

    /**
     * Returns the first item typed TYPE_DYNAMIC, or -1 when the placeholder is absent.
     */
    private int indexOfHotPlaceholder(ArrayList<AttentionItem> items) {
        for (int i = 0; i < items.size(); ++i) {
            if (TYPE_DYNAMIC.equals(items.get(i).getObjType())) {
                return i;
            }
        }
        return -1;
    }

    private void insertHotPlaceholder(ArrayList<AttentionItem> items) {
        // Called only with a non-empty list; a placeholder already at the end means nothing is
        // added.
        if (TYPE_DYNAMIC.equals(items.get(items.size() - 1).getObjType())) {
            return;
        }
        // Lists of PREVIEW_COUNT items or fewer get it at the end, e.g. 3 items gives position 3;
        // longer lists get it at index 5, e.g. 8 items become 9 with the placeholder sixth.
        if (PREVIEW_COUNT >= items.size()) {
            items.add(hotRecommendedItem);
        } else {
            if (!TYPE_DYNAMIC.equals(items.get(PREVIEW_COUNT).getObjType())) {
                items.add(PREVIEW_COUNT, hotRecommendedItem);
            }
        }
    }

    public void confirmRefresh(String userId) {
        // After a successful follow the feed is reloaded through the same task path as the initial
        // load.
        AttentionUtil.followUserById(getContext(),
                true,
                userId,
                new AttentionUtil.FollowCallback() {
                    @Override
                    public void onResult(boolean isFollow) {
                        if (isFollow) {
                            runTask(269025283);
                        }
                    }
                });
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // On page 1 the attach steps are run again, re-registering the listener and EventBus; a
        // view paged further down keeps its state.
        if (pager.getPage() == 1) {
            onViewAttached((View) getRootView());
        }
        AttentionManager.getInstance().setAttentionChangeListener(dynamicListener);
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        // Cleared on pause so a hidden instance is not redrawn by manager changes; onHostResume
        // installs it again.
        AttentionManager.getInstance().setAttentionChangeListener((AttentionManager.AttentionChangeListener) null);
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ValueHolders.IntValue event) {
        // Only an IntValue of 1 triggers a refresh; other values are ignored.
        if (event.getValue() == 1) {
            refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.my_follow_dynamic;
    }

    class MyFollowDynamicAdapter<T extends AttentionItem> extends BaseDynamicAdapter<T> {

        public MyFollowDynamicAdapter(Context context) {
            super(context);
        }

        public String getLastTimeStamp() {
            // An empty adapter gives Long.MAX_VALUE as the cursor; otherwise the last item's
            // timestamp is used for the next page.
            return items.size() == 0 ? String.valueOf(Long.MAX_VALUE) : getItem(getItemCount() - 1).getTimeStamp();
        }

        @Override
        public int getItemViewType(int position) {
            AttentionItem item = getItem(position);
            String type = item.getObjType();
            if ("2".equals(type)) {
                return 4;
            }
            if ("10".equals(type)) {
                return 1;
            }
            if ("5".equals(type)) {
                return 5;
            }
            if ("type_empty".equals(type)) {
                return 10;
            }
            if (TYPE_DYNAMIC.equals(type)) {
                return 19;
            }
            return -1;
        }

    }


}
