/*
 * Shows a watch-list screen as one pull-to-refresh sticky list. Its first section is the selected
 * group's stock rows. Its second is a paged feed of related items: articles, commentaries,
 * questions, studio messages, news, announcements and reports. setGroupId stores the group and
 * starts message 268500997. runTask answers that message by requesting the group, and onDataReady
 * re-resolves the group, fetches the feed through loadStockDynamic and replaces the stock rows.
 * The stock header built by the adapter holds the group edit panel, the sort toggles and a
 * StockChangeView, whose data is cached in stockChangeData and shown in a separate change popup.
 * Long-press menus and a first-run tip share a single PopupWindow placed from the last recorded
 * touch.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.statistics.AdInfo;
import com.jalrevo.moerfinance.core.ad.manager.AdManager;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkUtils;
import com.jalrevo.moerfinance.core.news.data.NewsDataManager;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.StockGroupInfo;
import com.jalrevo.moerfinance.core.preferencestock.TagInfo;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberUtils;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.TextSwitcherStock;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerMatcherTextView;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupView;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.advertisement.AdItemView;
import com.jalrevo.moerfinance.mainpage.top.PageSelectedEvent;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.news.detail.LinkSpanBuilder;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.article.StockStudioDynamicActivity;
import com.jalrevo.moerfinance.preferencestock.header.StockChangePopWindow;
import com.jalrevo.moerfinance.preferencestock.header.StockChangeView;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.StockChangeMonitorSettingActivity;
import com.jalrevo.moerfinance.preferencestock.news.StockNewsContext;
import com.jalrevo.moerfinance.preferencestock.news.StockNewsLinkInfo;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Methods called here without a receiver, such as getRootView, getContext, startTask and
 * onHostPause, come from PreferenceStockContentFragment. runTask, onDataReady and
 * getRegisteredMessages override that base class's message hooks.
 */
public class PreferenceStockContentView extends PreferenceStockContentFragment {

    private static final String LOG_TAG = "PreferenceStock";
    /**
     * The values 0 to 7 are the adapter's view types, inside the TYPE_COUNT of 8 slots.
     * getItemViewType maps each feed item's object type string to one of them, for example "dp" to
     * TYPE_COMMENTARY and "notice" to TYPE_ANNOUNCEMENT.
     */
    private static final int TYPE_STOCK = 0;
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_COMMENTARY = 2;
    private static final int TYPE_QUESTION = 3;
    private static final int TYPE_STUDIO = 4;
    private static final int TYPE_NEWS = 5;
    private static final int TYPE_ANNOUNCEMENT = 6;
    private static final int TYPE_REPORT = 7;
    private static final int TYPE_NOTICE = 8;
    private static final int REQUEST_CODE = 342;
    /**
     * headerContainer gets its own copy of the stock header while the empty view shows.
     * listContainer receives the list that onInit builds in code. groupListContainer hosts the
     * edit panel only while the group list is expanded.
     */
    private FrameLayout headerContainer;
    private PullToRefreshStickyListView pullToRefreshList;
    private StockListAdapter adapter;
    private LinearLayout emptyView;
    private FrameLayout listContainer;
    private FrameLayout groupListContainer;
    /**
     * Built on the first tap of the header's edit area and reused after that, so it is null until
     * then.
     */
    private PreferenceStockGroupView editPanel;

    /**
     * The feed items gathered across pages. loadStockDynamic merges each new page into it through
     * mergeStockList and then copies it into the adapter. updateRefreshMode reads it to decide
     * whether pulling up to load more is offered.
     */
    private ArrayList<PreferenceStockApi> articles;
    /**
     * A single page counter shared by every requestDynamics call. resetPaging sets it to 0 and a
     * pull-up adds 1. rollbackPage steps it back after an empty or failed page, but only when it
     * is above 1.
     */
    private final ArticleDraft pager = new PageCounter();
    /**
     * groupId is the selected group's id. currentGroup is looked up from PreferenceStockManager by
     * that id and is replaced after each group response. buildStockCodes and createStockHeader
     * dereference currentGroup, so a group must have been found before they run.
     */
    private StockGroup currentGroup;
    private String groupId;
    /**
     * Passed to mergeStockList as its third argument. resetPaging sets it to true and a pull-up
     * load sets it to false, so it tells the merge whether the coming page is a fresh first page.
     */
    private boolean needRefresh;
    /**
     * The comma-joined codes used for the last feed request. refreshStockList compares the current
     * codes with it. resetPaging sets it to null, so the first comparison after a reset always
     * differs.
     */
    private String lastStockCodes;
    /**
     * Reassigned by every createStockHeader call, so rotating the arrow affects only the newest
     * header.
     */
    private ImageView stockArrow;
    /**
     * The cached stock-change result reported by the header view. While it is non-null, a newly
     * built header shows it instead of loading again. deleteStock and a group switch set it to
     * null so the next header reloads.
     */
    private StockGroupInfo stockChangeData;
    /**
     * Also replaced by each createStockHeader call. refreshHeader and the change popup work on the
     * newest instance.
     */
    private StockChangeView headerView;
    /**
     * Created lazily in showStockChange. removeStockByCode sets it to null so the next group
     * builds a fresh popup.
     */
    public StockChangePopWindow stockChangePopWindow;
    /**
     * Holds either SORT_BY_CHANGE or SORT_BY_MARKET_VALUE. It picks what the right-hand cell of
     * each row shows, the column title and the sort field used after a toggle. It starts at 0,
     * which is SORT_BY_CHANGE.
     */
    private int changePercentMode;
    private AdInfo advertisement;
    /**
     * The constructor argument fills sortDirection, not the field. The comparator therefore starts
     * with direction 0 (SORT_NONE) and field 0 (SORT_BY_CHANGE). Until a column is tapped, every
     * comparison returns 0 and the stocks keep their incoming order.
     */
    private final StockComparator sortComparator = new StockComparator(StockComparator.SORT_BY_CHANGE);
    /**
     * A single PopupWindow serves both the long-press menu and the first-run tip.
     * createPopupWindow sets the dismiss listener only when it builds the window, so the path that
     * creates it first fixes the dismiss behaviour for later uses.
     */
    private PopupWindow popupWindow;
    /**
     * Raw screen coordinates of the last touch on a stock row, recorded by touchListener. The
     * long-press menu is centred on touchX. showStockMenuAt overwrites touchX with a
     * screen-centred value.
     */
    private float touchX;
    private float touchY;
    /**
     * Kept for bindStockTabHeader, which reads resources through this field and not through
     * getContext().
     */
    private Context context;
    private final LayoutInflater layoutInflater;

   /**
    * Given to each StockChangeView created in createStockHeader. A click fills the change popup
    * with the data, or with an empty StockGroupInfo when nothing has loaded yet, and then opens or
    * closes the popup. Data the view reports as loaded is cached through updateStockChange.
    */
   private StockChangeView.StockChangeListener headerCallback = new StockChangeView.StockChangeListener() {

        @Override
        public void onChangeClicked(StockGroupInfo data) {
            if(null == data){
                data = new StockGroupInfo();
            }
            showStockChange(data);
            toggleStockChangePopup();
        }

        @Override
        public void onDataLoaded(StockGroupInfo data) {
            updateStockChange(data);
        }
    };

    /**
     * Always caches the data. Extra work happens only when the data has items, the shared popup
     * menu is showing and the adapter holds no stocks. Then the menu is dismissed, the list is
     * rebuilt through onDataReady(268500997) and the data is pushed into the change popup.
     */
    private void updateStockChange(StockGroupInfo data){
       stockChangeData = data;
       if(stockChangeData != null && stockChangeData.getItems() != null && popupWindow!=null && popupWindow.isShowing()){
           if(adapter.getStocks().size() == 0){
               popupWindow.dismiss();
               onDataReady(268500997);
               showStockChange(stockChangeData);
           }
       }
    }


    /**
     * The edit panel reports the chosen entry as a string. onStockRemoved passes it to
     * removeStockByCode, which compares it with group names.
     */
    private PreferenceStockGroupView.OnGroupItemClickListener editPanelCallback = code -> {
        PreferenceStockContentView.this.onStockRemoved(code);
    };

    private void onStockRemoved(String code){
        removeStockByCode(code);
    }

    /**
     * A single listener serves the menu buttons, the header edit area, each row's change cell, the
     * empty view, the group-list container, the tip, and the change popup built in
     * showStockChange.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissing here first means any click routed through this listener also closes an
            // open long-press menu or tip. If the tip created the window, its dismiss listener
            // then marks the tip as shown.
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
            int viewId = v.getId();
            switch (viewId) {
                case R.id.delete:
                    // createStockMenu stored the stock as the button's tag. Any other tag skips
                    // the delete.
                    Object tag = v.getTag();
                    if (tag instanceof PreferenceStock2) {
                        deleteStock((PreferenceStock2) tag);
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.stick:
                    if (v.getTag() instanceof PreferenceStock2) {
                        stickStock(v);
                    }
                    popupWindow.dismiss();
                    break;
                // The panel is inflated and attached once. Each opening empties the container,
                // re-adds the panel's root view, rotates the arrow to 180 and closes the change
                // popup if it is open. A second tap collapses the panel.
                case R.id.edit_area:
                    if (editPanel == null) {
                        editPanel = new PreferenceStockGroupView(getContext());
                        editPanel.inflateRootView(null);
                        editPanel.onAttach();
                        editPanel.setGroupClickListener(editPanelCallback);
                    }
                    if (groupListContainer.getVisibility() == View.GONE) {
                        groupListContainer.removeAllViews();
                        stockArrow.setRotation(180);
                        groupListContainer.setVisibility(View.VISIBLE);
                        groupListContainer.addView(editPanel.getRootView());
                        editPanel.setCurrentGroup(currentGroup);
                        editPanel.onHostResume();
                        if (isPopupShowing()) {
                            dismissStockChangePopup();
                        }
                    } else {
                        collapseEditArea();
                    }

                    break;
                case R.id.bg:
                    dismissStockChangePopup();
                    break;
                // Flips the right-hand column between change and market value and points the
                // comparator at the same field. Example: mode 0 (SORT_BY_CHANGE) becomes 1
                // (SORT_BY_MARKET_VALUE). The stocks are then reloaded from the manager's group,
                // and setStocks sorts them with the new field.
                case R.id.change_percent:
                    changePercentMode = changePercentMode == StockComparator.SORT_BY_CHANGE ? StockComparator.SORT_BY_MARKET_VALUE : StockComparator.SORT_BY_CHANGE;
                    sortComparator.setSortField(changePercentMode);
                    adapter.setStocks(PreferenceStockManager.getInstance().findStockGroup(groupId).getStocks());
                    break;
                case R.id.stock_change_monitor:
                    // checkLogin decides whether the monitor settings may open. When it returns
                    // false, this branch starts nothing.
                    if(LoginUtil.checkLogin(getContext())){
                        Intent intent = new Intent(getContext(), StockChangeMonitorSettingActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.preference_stock_empty:
                    ARouter.getInstance().build("/search/Search").navigation(getContext());
                    break;
                // Tapping the group-list container collapses it and resets the tapped view's
                // is_click tag to false.
                case R.id.group_list:
                    collapseEditAreaFromView(v);
                    break;
                // Marks the tip as shown, so getStockRowView stops scheduling it.
                case R.id.long_press_to_edit_stock:
                    SpManager.getInstance().getPreferences().markStockTipShown();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Undoes the expanded state: the arrow goes back to 0 and the container is hidden and emptied.
     * The edit panel object itself is kept for reuse.
     */
    private void collapseEditArea(){
        stockArrow.setRotation(0);
        groupListContainer.setVisibility(View.GONE);
        groupListContainer.removeAllViews();
    }

    /**
     * Matches the string against group names, not stock codes, and stops at the first match. On a
     * match it calls setSortOrder with that group's id and switches to the group through
     * setGroupId. It then clears the cached popup and change data and collapses the panel. An
     * empty string or no match returns without any change.
     */
    private void removeStockByCode(String code) {
        ArrayList<StockGroup> stockGroups = PreferenceStockManager.getInstance().getStockGroups();
        int deleteGroupIndex = -1;
        if (!TextUtils.isEmpty(code)) {
            for (int i = 0; i < stockGroups.size(); i++) {
                StockGroup stockGroup = stockGroups.get(i);
                if (code.equals(stockGroup.getName())) {
                    deleteGroupIndex = i;
                    PreferenceStockManager.getInstance().setSortOrder(stockGroup.getGroupId());
                    setGroupId(stockGroup.getGroupId());
                    break;
                }
            }
        }
        if (deleteGroupIndex == -1) {
            return;
        }
        //切换分组时
        stockChangePopWindow = null;
        stockChangeData = null;
        collapseEditArea();
    }

    /**
     * Same as collapseEditArea, but it also resets the given view's is_click tag to false.
     */
    private void collapseEditAreaFromView(View v){
        stockArrow.setRotation(0);
        v.setTag(R.id.is_click, false);
        groupListContainer.setVisibility(View.GONE);
        groupListContainer.removeAllViews();
    }

    /**
     * Returns false, so the touch still reaches the list's click and long-click handling. The
     * listener only records where the finger went down.
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchY = event.getRawY();
            touchX = event.getRawX();
            return false;
        }
    };

    /**
     * The selected main page position, set by setPageState or a PageSelectedEvent. The first-run
     * tip is scheduled only while it is 0.
     */
    private int pageState = 0;

    public PreferenceStockContentView(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBackPressed(){
        // Only acts when the list has child views, and then jumps the sticky list to its top.
        if (pullToRefreshList.getRefreshableView().getChildCount() > 0) {
            pullToRefreshList.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Asks the server to remove the stock from the current group. If checkResponse accepts the
     * reply, the cached change data is cleared, 268500997 is posted on EventCenter and the row is
     * removed locally. 268500993 is also posted when no rows remain. A rejected reply goes to
     * ExceptionHandler and leaves the rows as they were. Network failures are only logged.
     */
    private void deleteStock(final PreferenceStock2 stock) {
        PreferenceStockManager.getInstance().requestDeleteStock(stock.getStockId(), getCurrentGroup().getGroupId(), new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.body.toString());
                try {
                    PreferenceStockManager.getInstance().checkResponse(response.body.toString());
                    stockChangeData = null;
                    EventCenter.getInstance().post(268500997);
                    adapter.removeStock(stock.getStockId());
                    if(adapter.getStocks() == null || adapter.getStocks().size() == 0){
                        EventCenter.getInstance().post(268500993);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                Logger.exception(LOG_TAG, "onFailure: " + errorMsg, e);
            }
        });
    }

    /**
     * Copies the displayed order, moves the chosen stock to index 0 and sends the whole list to
     * addStocksToGroup. Example: [A, B, C] with C pinned becomes [C, A, B]. The displayed order is
     * already sorted by the comparator, so an active sort shapes the list that is sent. The rows
     * are not reordered locally here.
     */
    private void stickStock(View v) {
        PreferenceStock2 stock = (PreferenceStock2) v.getTag();
        ArrayList<PreferenceStock2> stocks = new ArrayList<>();
        stocks.addAll(adapter.getStocks());
        if (stocks.size() > 0) {
            stocks.remove(stock);
            stocks.add(0, stock);
        }
        if (getCurrentGroup() != null) {
            PreferenceStockManager.getInstance().addStocksToGroup(getContext(), getCurrentGroup().getGroupId(), stocks);
        }
    }

    /**
     * Looks up the layout's views, builds the pull-to-refresh sticky list in code and adds it to
     * the listView container. It then requests the ad and registers with EventBus. The adapter and
     * list are created here, so every method that touches them needs onInit to have run first.
     */
    @Override
    public void onInit() {
        emptyView = (LinearLayout) getRootView().findViewById(R.id.preference_stock_empty);
        headerContainer = (FrameLayout) getRootView().findViewById(R.id.header);

        emptyView.setOnClickListener(clickListener);

        listContainer = (FrameLayout) getRootView().findViewById(R.id.listView);
        pullToRefreshList = new PullToRefreshStickyListView(getContext());
        // Both pull directions start enabled. updateRefreshMode later narrows this to pull-down
        // only while the feed is empty.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        pullToRefreshList.getRefreshableView().setDivider(null);

        groupListContainer = (FrameLayout) getRootView().findViewById(R.id.group_list);
        groupListContainer.setOnClickListener(clickListener);
        adapter = new StockListAdapter(getContext());
        pullToRefreshList.setAdapter(adapter);
        // Pulling down resets paging and reruns the group request. Pulling up advances the page
        // and fetches the next feed page with the current codes. Example: page 2 becomes 3, and if
        // that page comes back empty or fails, rollbackPage returns the counter to 2.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                resetPaging();
                runTask(268500997);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                needRefresh = false;
                pager.setPage(pager.getPage() + 1);
                loadStockDynamic(buildStockCodes());
            }
        });
        // List positions count the header views, while createItemIntent expects adapter positions.
        // With one header view, list position 1 is adapter item 0.
        pullToRefreshList.setOnItemClickListener((parent, view, position, id)->{
            Intent intent = createItemIntent(position - pullToRefreshList.getRefreshableView().getHeaderViewsCount());
            if (intent != null) {
                getContext().startActivity(intent);
            }
        });
        // Only stock rows in a group whose id is not "0" get the stick/delete menu. Returning true
        // consumes the long press, so the item click does not also fire.
        pullToRefreshList.getRefreshableView().setOnItemLongClickListener((parent, view, position, id) -> {
            position = position - pullToRefreshList.getRefreshableView().getHeaderViewsCount();
            if (adapter.getItem(position) instanceof PreferenceStock2 && isCustomGroup()) {
                View contentView = createStockMenu((PreferenceStock2) adapter.getItem(position));
                showPopupMenu(contentView, view, position);
                return true;
            }
            return false;
        });
        listContainer.addView(pullToRefreshList);

        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice, and onInit may run again on the same instance.
        loadAdvertisement();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Tags both buttons with the stock, so clickListener can recover it from the clicked view.
     */
    private View createStockMenu(PreferenceStock2 stock) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_stock_item, null);
        contentView.findViewById(R.id.stick).setTag(stock);
        contentView.findViewById(R.id.delete).setTag(stock);
        contentView.findViewById(R.id.stick).setOnClickListener(clickListener);
        contentView.findViewById(R.id.delete).setOnClickListener(clickListener);
        return contentView;
    }

    /**
     * The tip has a single button, which goes through clickListener and marks the tip as shown.
     */
    private View createTipsMenu() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_stock_tips_item, null);
        contentView.findViewById(R.id.long_press_to_edit_stock).setOnClickListener(clickListener);
        return contentView;
    }

    /**
     * The content is measured with UNSPECIFIED specs so its width and height are known before
     * showing. x centres the menu on the touch and shifts it 5 dp left. Example: touchX 540, width
     * 200 and a 15 px offset give 540 - 100 - 15 = 425. y comes from computePopupY.
     */
    private void showPopupMenu(View contentView, View itemView, int position) {
        preparePopup();
        popupWindow.setContentView(contentView);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthMeasureSpec, widthMeasureSpec);
        int offset = DimenUtils.dpToPx(5.0F);
        int[] itemViewLocation = new int[2];
        itemView.getLocationInWindow(itemViewLocation);
        popupWindow.showAtLocation(
                itemView,
                Gravity.NO_GRAVITY,
                (int) touchX - contentView.getMeasuredWidth() / 2 - offset,
                computePopupY(position, itemViewLocation, contentView));
    }

    /**
     * With change items present, row 0 gets the menu at its top plus the menu height; otherwise
     * row 0 gets it at its top. Any other row gets it above its top. Example: row top 600 and menu
     * height 120 give 720 or 600 for row 0, and 480 for other rows.
     */
    private int computePopupY(int position, int[] itemViewLocation, View contentView) {
        if (stockChangeData != null && stockChangeData.getItems() != null && stockChangeData.getItems().size() != 0 ) {
            return position == 0 ?
                    itemViewLocation[1] + contentView.getMeasuredHeight() :
                    itemViewLocation[1] - contentView.getMeasuredHeight();
        }
        return position == 0 ?
                itemViewLocation[1] :
                itemViewLocation[1] - contentView.getMeasuredHeight();
    }

    private void preparePopup() {
        // The no-op dismiss listener applies only if the window does not exist yet. An existing
        // window keeps whatever listener it was built with.
        createPopupWindow(() -> doNothing());
    }

    /**
     * -2 is WRAP_CONTENT for both sizes. The window is focusable and has a background drawable, so
     * it takes key input and closes on back or on a tap outside it.
     */
    private void createPopupWindow(PopupWindow.OnDismissListener dismissListener) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(-2, -2);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(dismissListener);
            popupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.list_selector_transparent));
        }
    }

    /**
     * Picks the detail screen from the row's view type. The position must already exclude header
     * views. Stock rows pass code, name and market type. Feed rows pass the item's object id and
     * type-specific extras. Types without a case, including -1, return null and nothing opens.
     */
    private Intent createItemIntent(final int position) {
        Intent intent = null;
        switch (adapter.getItemViewType(position)) {
            case TYPE_STOCK:
                PreferenceStock2 stock = (PreferenceStock2) adapter.getItem(position);
                intent = new Intent(getContext(), StockDetailActivity.class);
                intent.putExtra("stock_code", stock.getCode());
                intent.putExtra("stock_name", stock.getName());
                intent.putExtra("stock_type", stock.getMarketType());
                break;
            case TYPE_ARTICLE:
                intent = FlutterRouter.buildArticleIntent(getContext(), ((PreferenceStockApi) adapter.getItem(position)).getObjId());
                break;
            case TYPE_COMMENTARY:
                intent = new Intent(getContext(), CommentaryDetailActivity.class);
                intent.putExtra("commentaryId", ((PreferenceStockApi) adapter.getItem(position)).getObjId());
                break;
            case TYPE_QUESTION:
                intent = new Intent(getContext(), QuestionDetailActivity.class);
                intent.putExtra("bundle_key_question_id", ((PreferenceStockApi) adapter.getItem(position)).getAnswer().getQuestionId());
                break;
            case TYPE_STUDIO:
                intent = new Intent(getContext(), StockStudioDynamicActivity.class);
                PreferenceStockApi item = (PreferenceStockApi) adapter.getItem(position);
                intent.putExtra("groupId", item.getObjId());
                intent.putExtra("studio_message_id", item.getStudioMessage().getMsgId());
                intent.putExtra("studio_message_time", item.getStudioMessage().getTimestamp());
                intent.putExtra("name", item.getUserName());
                break;
            // news, notice and report items all open NewsDetailActivity and differ in newsType: 1,
            // 2 and 3. Only news also passes the source crawl code from its stock-tab data.
            case TYPE_NEWS:
                PreferenceStockApi newsItem = (PreferenceStockApi) adapter.getItem(position);
                intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("newsId", newsItem.getObjId());
                intent.putExtra("stockId", newsItem.getStockCode());
                intent.putExtra("newsTitle", ((PreferenceStockApi) adapter.getItem(position)).getStockName());
                intent.putExtra("newsType", 1);
                intent.putExtra("newsSourceCode",newsItem.getStockTabData().getSrcCrawl());
                break;
            case TYPE_ANNOUNCEMENT:
                intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("newsId", ((PreferenceStockApi) adapter.getItem(position)).getObjId());
                intent.putExtra("stockId", ((PreferenceStockApi) adapter.getItem(position)).getStockCode());
                intent.putExtra("newsTitle", ((PreferenceStockApi) adapter.getItem(position)).getStockName());
                intent.putExtra("newsType", 2);
                break;
            case TYPE_REPORT:
                intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("newsId", ((PreferenceStockApi) adapter.getItem(position)).getObjId());
                intent.putExtra("stockId", ((PreferenceStockApi) adapter.getItem(position)).getStockCode());
                intent.putExtra("newsTitle", ((PreferenceStockApi) adapter.getItem(position)).getStockName());
                intent.putExtra("newsType", 3);

            default:
                break;
        }
        return intent;
    }

    /**
     * Returns paging to its first-page state: page 0, the next merge treated as fresh, and the
     * remembered codes cleared so refreshStockList sees a change.
     */
    private void resetPaging() {
        pager.setPage(0);
        needRefresh = true;
        lastStockCodes = null;
    }

    /**
     * Selecting a group resets paging, loads the group details and posts 268500997. The list is
     * then rebuilt in onDataReady.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        currentGroup = PreferenceStockManager.getInstance().findStockGroup(groupId);
        // The edit panel exists only after the edit area has been opened once. Until then there is
        // nothing to update.
        if (editPanel != null) {
            editPanel.setCurrentGroup(currentGroup);
        }
        resetPaging();
        // The local detail is loaded before the message is started, so an offline runTask and the
        // following onDataReady find the group.
        PreferenceStockManager.getInstance().loadLocalStockGroup(groupId);
        startTask(268500997);
    }

    @Override
    public List<ListItem> getRegisteredMessages() {
        // A new list is built on each call. Callers receive their own copy of the registrations.
        List<ListItem> list = new ArrayList<ListItem>();
        // Registers message 268500997 with a 3000 value and 268501000 with 0. onDataReady handles
        // both the same way.
        list.add(new RequestTask(268500997, 3000));
        list.add(new RequestTask(268501000, 0));
        return list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_page_content_preference_stock;
    }

    public void setPageState(int state) {
        this.pageState = state;
    }

    /**
     * Receives PageSelectedEvent on the main thread. It is delivered only after onInit has
     * registered this object with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(PageSelectedEvent event){
        this.pageState = event.getPosition();
    }

    public StockGroup getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Group id "0" is the one group where long-press editing is refused. A null groupId counts as
     * custom, because "0".equals(null) is false.
     */
    private boolean isCustomGroup() {
        return !"0".equals(groupId);
    }

    /**
     * Re-resolves the group by id, since runTask may have replaced it. refreshStockList runs
     * before setStocks, so the feed request uses the group's codes while the rows are replaced and
     * re-sorted. If the group is not found, the list stays as it is.
     */
    @Override
    public void onDataReady(int msgWhat) {
        switch (msgWhat) {
            case 268501000:
            case 268500997:
                currentGroup = PreferenceStockManager.getInstance().findStockGroup(groupId);
                if (null != currentGroup) {
                    refreshStockList();
                    adapter.setStocks(currentGroup.getStocks());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only 268500997, and only when a group is selected. Online, the response replaces
     * currentGroup through updateStockGroup and reloads the header's change data. Every branch
     * ends with finishRefresh. The rows themselves are rebuilt in onDataReady, not here.
     */
    @Override
    public void runTask(int msgWhat) {
        if (msgWhat == 268500997) {
            if (getCurrentGroup() == null) {
                return;
            }
            // Offline, the group is loaded from the manager's local detail instead of the network.
            if (NetworkUtils.isConnected()) {
                PreferenceStockManager.getInstance().requestStockGroup(getCurrentGroup().getGroupId(), new HttpCallback() {

                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.info(LOG_TAG, "onSuccess:" + response.body.toString());
                        try {
                            currentGroup = PreferenceStockManager.getInstance().updateStockGroup(getCurrentGroup(), response.body.toString());
                            refreshHeader();
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        Logger.exception(LOG_TAG, "onFailure:" + errorMsg, e);
                        finishRefresh();
                    }
                });
            } else {
                PreferenceStockManager.getInstance().loadLocalStockGroup(getCurrentGroup().getGroupId());
                finishRefresh();
            }
        }
    }

    /**
     * Only the newest header view exists at this point. It reloads change data for the group's
     * current codes.
     */
    private void refreshHeader() {
        if (headerView != null) {
            headerView.loadChangeData(buildStockCodes());
        }
    }

    /**
     * Example: codes "600000,000001" against a lastStockCodes of null differ, so paging resets to
     * page 0 before the request. A group with no stocks sends no feed request.
     */
    private void refreshStockList() {
        String stockCodes = buildStockCodes();
        if (!stockCodes.equals(lastStockCodes)) {
            resetPaging();
        }
        if (!StringUtils.isEmpty(stockCodes)) {
            loadStockDynamic(stockCodes);
        }
    }

    /**
     * The codes are recorded before the request, so a later refreshStockList compares against this
     * call. An empty page rolls the counter back but is still merged. A parse error rolls back
     * without touching the feed. Both success and failure update the pull mode and end the
     * refresh.
     */
    private void loadStockDynamic(String stockCodes) {
        lastStockCodes = stockCodes;
        PreferenceStockManager.getInstance().requestDynamics(stockCodes, null, pager, null, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(LOG_TAG, "onSuccess:" + response.body.toString());
                try {
                    ArrayList<PreferenceStockApi> stockApis = AttentionManager.getInstance().parseStocks(response.body.toString());
                    checkEmptyList(stockApis);
                    articles = AttentionManager.getInstance().mergeStockList(articles, stockApis, needRefresh);
                    adapter.setArticleItems(articles);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                    rollbackPage();
                }
                updateRefreshMode();
                finishRefresh();
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                Logger.exception(LOG_TAG, "onFailure:" + errorMsg, e);
                updateRefreshMode();
                rollbackPage();
                finishRefresh();
            }
        });
    }

    /**
     * Pulling up for more is offered only while the feed holds at least one item. A null or empty
     * feed leaves pull-down only.
     */
    private void updateRefreshMode() {
        if (articles != null && !articles.isEmpty()) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * An empty or null page undoes the page advance when the counter is above 1, so the next
     * pull-up asks for the same page again.
     */
    private void checkEmptyList(ArrayList<PreferenceStockApi> stockApis) {
        if (stockApis == null || stockApis.isEmpty()) {
            rollbackPage();
        }
    }

    private void rollbackPage() {
        if (pager.getPage() >  1) {
            pager.rollback();
        }
    }

    /**
     * The 1000 ms delay keeps the refresh indicator up for a second after each result, even a fast
     * one.
     */
    private void finishRefresh() {
        listContainer.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshList.onRefreshComplete();
            }
        }, 1000);
    }

    // Joins the codes of the current group's stocks with commas.
    private String buildStockCodes() {
        StringBuilder builder = new StringBuilder();
        // currentGroup must be non-null here. A group with no stocks yields "". Example: codes
        // 600000 and 000001 give "600000,000001", with no trailing comma.
        ArrayList<PreferenceStock2> stocks = currentGroup.getStocks();
        if (stocks != null && !stocks.isEmpty()) {
            int size = stocks.size();
            for (int i = 0; i < size; i++) {
                PreferenceStock2 stock = stocks.get(i);
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(stock.getCode());
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Requests ad slot "ZX1" at a size scaled from 75 by 12. On success it stores the parsed ad
     * and redraws the list so the last stock row can show it. Parse errors and failures are
     * ignored, and the previous ad stays in place.
     */
    private void loadAdvertisement() {
        Pair pair = SizeUtils.getScaledSize(75, 12);
        AdManager.getInstance().requestAd("ZX1", (Integer) pair.first, (Integer) pair.second, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(LOG_TAG, response.body.toString());
                try {
                    advertisement = AdManager.getInstance().parseAd(response.body.toString());
                    if (advertisement != null) {
                        EventTracker.onEvent(getContext(), EventIds.PREFERENCE_STOCK_AD_SHOW, advertisement.getImageUrl());
                    }
                    adapter.notifyDataSetChanged();
                } catch (MoerException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
            }
        });
    }

    private static final int TYPE_COUNT = 8;

    /**
     * Puts stocks first and feed items after them in one index space. Example: 3 stocks and 5
     * items give 8 rows, and position 4 is articleItems[1]. Header id 0 groups the stock rows and
     * 1 groups everything else, so the sticky list shows one header per section.
     */
    private class StockListAdapter extends BaseAdapter implements StickyHeaderAdapter {

        private final LayoutInflater inflater;
        private final ArrayList<PreferenceStock2> stocks = new ArrayList<PreferenceStock2>();
        private final ArrayList<PreferenceStockApi> articleItems = new ArrayList<PreferenceStockApi>();

        StockListAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns the live list, not a copy. Callers that change it change the rows directly.
         */
        ArrayList<PreferenceStock2> getStocks() {
            return stocks;
        }

        /**
         * A non-empty list replaces the rows and is sorted with the shared comparator. A null or
         * empty list switches to the empty state instead, which also clears the feed items and
         * rebuilds the header.
         */
        void setStocks(ArrayList<PreferenceStock2> newStocks) {
            if(null != newStocks && newStocks.size() != 0) {
                setEmptyVisible(false);
                stocks.clear();
                stocks.addAll(newStocks);
                Collections.sort(stocks, sortComparator);
            }else {
               showEmptyState();
            }
            notifyDataSetChanged();
        }

        /**
         * Puts a fresh stock header into headerContainer, so the group name, sort controls and
         * change view stay visible above the empty view. createStockHeader dereferences
         * currentGroup, so a group must be set.
         */
        private void showEmptyState() {
            stocks.clear();
            articleItems.clear();
            headerContainer.removeAllViews();
            headerContainer.addView(adapter.createStockHeader());
            setEmptyVisible(true);
        }

        private void setEmptyVisible(boolean visible) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Removes rows whose stock id equals the given id, then shows or hides the empty view to
         * match and re-sorts. Unlike setStocks, emptying the rows here does not clear the feed.
         */
        void removeStock(String stockId) {
            for (int i = 0; i < stocks.size(); i++) {
                if (stocks.get(i).getStockId().equals(stockId)) {
                    stocks.remove(i);
                }
            }
            setEmptyVisible(stocks.isEmpty());
            Collections.sort(stocks, sortComparator);
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored and keeps the current feed. Otherwise the items are copied into
         * the adapter's own list.
         */
        void setArticleItems(ArrayList<PreferenceStockApi> items) {
            if (items != null) {
                articleItems.clear();
                articleItems.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return stocks.size() + articleItems.size();
        }

        /**
         * Stock positions always map to TYPE_STOCK. A feed item with an unmatched object type gets
         * TYPE_STOCK - 1, which is -1. -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so such views
         * are not recycled, and getView renders them as a blank View.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < stocks.size()) {
                return TYPE_STOCK;
            }
            if (getItem(position) instanceof PreferenceStockApi) {
                PreferenceStockApi api = (PreferenceStockApi) getItem(position);
                if ("article".equals(api.getObjType())) {
                    return TYPE_ARTICLE;
                }
                if ("dp".equals(api.getObjType())) {
                    return TYPE_COMMENTARY;
                }
                if ("answer".equals(api.getObjType())) {
                    return TYPE_QUESTION;
                }
                if ("group_msg".equals(api.getObjType())) {
                    return TYPE_STUDIO;
                }
                if ("news".equals(api.getObjType())) {
                    return TYPE_NEWS;
                }
                if ("report".equals(api.getObjType())){
                    return TYPE_REPORT;
                }
                if ("notice".equals(api.getObjType())) {
                    return TYPE_ANNOUNCEMENT;
                }
            }
            return TYPE_STOCK - 1;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Positions past the end of both lists return null.
         */
        @Override
        public Object getItem(int position) {
            if (position < stocks.size()) {
                return stocks.get(position);
            }
            if (position < stocks.size() + articleItems.size()) {
                return articleItems.get(position - stocks.size());
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each type inflates its own layout. News and report share the news card and differ only
         * in the portrait caption and background chosen from type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_STOCK:
                    return getStockRowView(position, convertView);
                case TYPE_ARTICLE:
                    return getArticleCardView(position, convertView);
                case TYPE_COMMENTARY:
                    return getCommentaryCardView(position, convertView);
                case TYPE_QUESTION:
                    return getQuestionCardView(position, convertView);
                case TYPE_STUDIO:
                    return getStudioCardView(position, convertView);
                case TYPE_NEWS:
                    return getNewsCardView(position, convertView,type);
                case TYPE_ANNOUNCEMENT:
                    return getAnnouncementCardView(position, convertView);
                case TYPE_REPORT:
                    return getNewsCardView(position, convertView,type);
                default:
                    return convertView == null ? new View(getContext()) : convertView;
            }
        }

        /**
         * Uses the view-holder pattern: views are looked up once and stored in the tag. The
         * first-run tip is scheduled only when page state is 0 and the tip has not been shown. Row
         * 0 passes its own window y as the offset, and other rows pass 0.
         */
        private View getStockRowView(int position, View convertView) {
            StockViewHolder2 holder;
            if (convertView == null) {
                holder = new StockViewHolder2();
                convertView = inflater.inflate(R.layout.preference_stock_stock_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.stock_name);
                holder.codeText = (TextView) convertView.findViewById(R.id.stock_code);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.stock_type);
                holder.animBackground = (ImageView) convertView.findViewById(R.id.anim_bg);
                holder.priceText = (TextView) convertView.findViewById(R.id.current_price);
                holder.changePercentView = (TextSwitcherStock) convertView.findViewById(R.id.change_percent);
                holder.changePercentView.setOnClickListener(clickListener);
                holder.adContainer = (FrameLayout) convertView.findViewById(R.id.contain);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setOnTouchListener(touchListener);
                convertView.setTag(holder);
            } else {
                holder = (StockViewHolder2) convertView.getTag();
            }
            bindStockRow(position, holder);
            if (pageState == 0) {
                if (!SpManager.getInstance().getPreferences().isStockTipShown()) {
                    if (position == 0) {
                        int[] location = new int[2];
                        convertView.getLocationInWindow(location);
                        bindStockRowFooter(position, convertView, location[1]);
                    } else {
                        bindStockRowFooter(position, convertView, 0);
                    }
                }
            }
            return convertView;
        }

        /**
         * Only one row carries the tip: row 1 when there are two or more stocks, or row 0 when
         * there is exactly one. Example: 3 stocks pick row 1 and 1 stock picks row 0. It is shown
         * after a 300 ms delay, once the row has been laid out.
         */
        private void bindStockRowFooter(int position, View convertView, int offset) {
            if ((stocks.size() > 1 && position == 1) || stocks.size() == 1) {
                convertView.postDelayed(() -> showStockMenuAt(convertView, offset, convertView, position), 300L);
            }
        }

        /**
         * The window y minus the offset gives the y used for placement. Example: row 0 at y 450
         * with offset 450 gives 0, while row 1 keeps its own y. touchX is set to a screen-centred
         * value.
         */
        private void showStockMenuAt(View view, int offset, View itemView, int position) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            location[1] -= offset;
            View contentView = createTipsMenu();
            touchX = (DimenUtils.screenWidth - contentView.getMeasuredWidth()) / 2;
            showStockMenuPopup(contentView, itemView, position, location);
        }

        /**
         * This dismiss listener is installed only if the tip is what creates the shared window. In
         * that case any later dismissal marks the tip as shown. The tip is centred horizontally on
         * the screen.
         */
        private void showStockMenuPopup(View contentView, View itemView, int position, int[] location) {
            createPopupWindow(() -> {
                clearStockTip();
            });
            popupWindow.setContentView(contentView);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthMeasureSpec, widthMeasureSpec);
            popupWindow.showAtLocation(itemView,
                    Gravity.NO_GRAVITY,
                    (DimenUtils.screenWidth - contentView.getMeasuredWidth()) / 2,
                    computePopupY(position, location, contentView));
        }

        private void clearStockTip() {
            SpManager.getInstance().getPreferences().markStockTipShown();
        }

        /**
         * Binds a single stock row. The ad goes into the last row only when an ad with a non-empty
         * link exists. Every other row has its ad container emptied, because recycled rows may
         * still hold one. The divider is hidden on the last row.
         */
        private void bindStockRow(int position, StockViewHolder2 holder) {
            if (position == stocks.size() - 1 && advertisement != null && !StringUtils.isEmpty(advertisement.getLinkUrl())) {
                AdItemView view = new AdItemView(getContext(), advertisement.getLinkUrl(), advertisement.getImageUrl(), EventIds.PREFERENCE_STOCK_AD_ITEM);
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(view.view);
            } else {
                holder.adContainer.removeAllViews();
            }
            holder.divider.setVisibility(position == stocks.size() - 1 ? View.GONE : View.VISIBLE);
            PreferenceStock2 stock = (PreferenceStock2) getItem(position);
            holder.nameText.setText(stock.getName());
            // The topic icon is set with explicit bounds, because setCompoundDrawables draws
            // nothing without them. Non-topic rows clear it, so a recycled row does not keep it.
            if (stock.isTopic()) {
                Drawable topic = getContext().getResources().getDrawable(R.drawable.topic_stock_icon);
                topic.setBounds(0, 0, topic.getMinimumWidth(), topic.getMinimumHeight());
                holder.nameText.setCompoundDrawables(null, null, topic, null);
            } else {
                holder.nameText.setCompoundDrawables(null, null, null, null);
            }
            holder.codeText.setText(stock.getCode());
            // Market type 2 shows the HK badge and 3 the US badge. Type 1 and any other value hide
            // the badge.
            switch (stock.getMarketType()) {
                case 1:
                    holder.typeIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.stock_type_hk);
                    break;
                case 3:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.stock_type_us);
                    break;
                default:
                    holder.typeIcon.setVisibility(View.GONE);
                    break;
            }
            holder.priceText.setText(stock.getPrice());
            flashPriceChange(holder.animBackground, stock);
            // A suspended stock shows a grey cell with the suspended text, whatever its change.
            // Otherwise the colour follows the sign of the change percent: below zero is green,
            // zero is grey, above zero is red.
            if (stock.isSuspended()) {
                holder.changePercentView.setBackgroundResource(R.drawable.change_percent_grey);
                holder.changePercentView.setTextWithAnim(getContext().getString(R.string.preference_stock_state_suspended));
            } else {
                int result = TextColorUtil.compareToInt(stock.getChangePercent(), 0);
                if (result == -1) {
                    holder.changePercentView.setBackgroundResource(R.drawable.change_percent_green);
                    holder.changePercentView.setTextWithAnim(changePercentMode == StockComparator.SORT_BY_CHANGE ? stock.getChangeText() : stock.getMarketValue());
                } else if (result == 0) {
                    holder.changePercentView.setBackgroundResource(R.drawable.change_percent_grey);
                    // At exactly zero, a "+" is removed from the change text. Example: "+0.00%"
                    // shows as "0.00%". In market-value mode the value is shown unchanged.
                    holder.changePercentView.setTextWithAnim(changePercentMode == StockComparator.SORT_BY_CHANGE ? stock.getChangeText().replace("+", "") : stock.getMarketValue());
                } else {
                    holder.changePercentView.setBackgroundResource(R.drawable.change_percent_red);
                    holder.changePercentView.setTextWithAnim(changePercentMode == StockComparator.SORT_BY_CHANGE ? stock.getChangeText() : stock.getMarketValue());
                }

            }
        }

        /**
         * Alpha is reset to 0 on every bind, so a recycled row never keeps a half-faded flash. The
         * flash is skipped when price or previous close is missing, unparsable or equal. Otherwise
         * it is red above the previous close and green below, fading 0 to 1 at 500 ms and back to
         * 0 at 1000 ms, linearly.
         */
        private void flashPriceChange(ImageView animBackground, PreferenceStock2 stock) {
            animBackground.setAlpha(0f);
            if (stock == null || StringUtils.isEmpty(stock.getPrice()) || StringUtils.isEmpty(stock.getPrevClose())) {
                return;
            }
            double price;
            double preClose;
            try {
                price = Double.parseDouble(stock.getPrice());
                preClose = Double.parseDouble(stock.getPrevClose());
                if (price == preClose) {
                    return;
                }
            } catch (NumberFormatException e) {
                return;
            }
            animBackground.setImageResource(price > preClose ? R.drawable.stock_red_anim_bg : R.drawable.stock_green_anim_bg);
            Keyframe startFrame = Keyframe.ofFloat(0, 0);
            Keyframe peakFrame = Keyframe.ofFloat(0.5f, 1);
            Keyframe endFrame = Keyframe.ofFloat(1, 0);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", startFrame, peakFrame, endFrame);
            ObjectAnimator priceAnim = ObjectAnimator.ofPropertyValuesHolder(animBackground, alpha).setDuration(1000);
            priceAnim.setInterpolator(new LinearInterpolator());
            priceAnim.start();
        }

        /**
         * Article card. The label is first set from the raw label type and then again from
         * labelForType, so labelForType decides the final label. In the same way, the plain stock
         * line is set first and bindRelatedStocks decides its final text and visibility.
         */
        private View getArticleCardView(int position, View convertView) {
            ArticleViewHolder holder;
            if (convertView == null) {
                holder = new ArticleViewHolder();
                convertView = inflater.inflate(R.layout.dynamic_card_article, null);
                initCardHolder(position, convertView, holder);
                holder.contentText = (TextView) convertView.findViewById(R.id.content);
                holder.stockText = (TextView) convertView.findViewById(R.id.stock);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            PreferenceStockApi item = (PreferenceStockApi) getItem(position);
            bindCardHeader(position, holder, item);
            if (StringUtils.isEmpty(item.getLabelType())) {
                holder.labelText.setVisibility(View.GONE);
            } else {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(item.getLabelType());
            }
            Article article = item.getArticle();
            // Title and tags are applied together, so the source tag and the label appear as spans
            // after the article title.
            new TitleTagSpanBuilder(getContext())
                    .setTextView(holder.titleText)
                    .setText(article.getTitle())
                    .addTag(article.getSourceTag())
                    .addTag(article.getLabel()).applyToView();
            holder.contentText.setText(article.getSummary());
            holder.commentCount.setText(article.getCommentCount());
            holder.praiseCount.setText(article.getLikeCount());
            holder.praiseCount.setSelected(article.isLiked());
            holder.praiseIcon.setSelected(article.isLiked());
            // The clicked position is stored in each button's tag, because actionListener reads it
            // back with an Integer cast.
            holder.praiseButton.setTag(position);
            holder.praiseButton.setOnClickListener(actionListener);
            holder.commentButton.setTag(position);
            holder.commentButton.setOnClickListener(actionListener);
            if (StringUtils.isEmpty(item.getStockName())) {
                holder.stockText.setVisibility(View.GONE);
            } else {
                String str = getContext().getString(R.string.relate_to_stock, item.getStockName());
                // colorSpan colours from index 3 to the end, so the first three characters of the
                // formatted string keep the default colour.
                holder.stockText.setText(SpanUtil.colorSpan(str, 3, str.length(), getContext().getResources().getColor(R.color.color3)));
                holder.stockText.setVisibility(View.VISIBLE);
            }
            String label = labelForType(item.getLabelType());
            if (StringUtils.isEmpty(label)) {
                holder.labelText.setVisibility(View.GONE);
            } else {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(label);
            }
            bindRelatedStocks(item, item.getArticle(), holder);
            return convertView;
        }

        /**
         * The related-stock line appears only when both the item's stock name and its appear
         * location are non-empty. Other stocks are appended with ", ". Example: main stock A with
         * others B and C gives relate(A), more(B), more(C).
         */
        private void bindRelatedStocks(PreferenceStockApi item, Article article, ArticleViewHolder holder){
            String stockName = item.getStockName();
            String apperLocation = item.getStockAppearLocation();
            if (!StringUtils.isEmpty(stockName) && !StringUtils.isEmpty(apperLocation)) {
                StringBuilder builder = new StringBuilder(getContext().getString(R.string.relate_to_stock, stockName));
                List<PreferenceStockApi> apis = item.getOtherStocks();
                if (apis != null) {
                    for (PreferenceStockApi api : apis) {
                        builder.append(", ");
                        builder.append(getContext().getString(R.string.more_relate_to_stock, api.getStockName()));
                    }
                }
                String text = builder.toString();
                holder.stockText.setText(SpanUtil.colorSpan(text, 3, text.length(), getContext().getResources().getColor(R.color.color3)));
                holder.stockText.setVisibility(View.VISIBLE);
            } else {
                holder.stockText.setVisibility(View.GONE);
            }
        }

        /**
         * Label type "1" and "2" map to string resources. Anything else returns "", which makes
         * the caller hide the label.
         */
        private String labelForType(String type) {
            if ("1".equals(type)) {
                return getContext().getString(R.string.publish);
            }
            if ("2".equals(type)) {
                return getContext().getString(R.string.update_recently);
            }
            return "";
        }

        /**
         * Used for both news and report cards. type picks the text-portrait caption and
         * background. Counts and praise state come from the stock-tab data, and the title is
         * passed through setRawText before highlights are applied.
         */
        private View getNewsCardView(int position, View convertView,int type) {
            ArticleViewHolder holder;
            if (convertView == null) {
                holder = new ArticleViewHolder();
                convertView = inflater.inflate(R.layout.dynamic_card_stock_tab_news, null);
                initCardHolder(position, convertView, holder);
                holder.contentText = (TextView) convertView.findViewById(R.id.summary);
                holder.portraitName = convertView.findViewById(R.id.portrait_name);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            PreferenceStockApi item = (PreferenceStockApi) getItem(position);
            bindStockTabHeader(position, holder, item);
            if (type == TYPE_NEWS){
                holder.portraitName.setText(R.string.stock_news);
                holder.portraitName.setBackgroundResource(R.drawable.circle_stock_new_portrait_bg);
            }else if (type == TYPE_ANNOUNCEMENT){
                holder.portraitName.setText(R.string.stock_announcement);
                holder.portraitName.setBackgroundResource(R.drawable.circle_announcement_portrait_bg);
            }else if(type == TYPE_REPORT){
                holder.portraitName.setText(R.string.stock_report);
                holder.portraitName.setBackgroundResource(R.drawable.circle_stock_report_portrait_bg);
            }
            StockItem stockTab = item.getStockTabData();
            holder.commentCount.setText(stockTab.getCommentCount());
            holder.praiseCount.setText(stockTab.getPraiseCount());
            holder.praiseCount.setSelected(stockTab.isPraised());
            holder.praiseIcon.setSelected(stockTab.isPraised());
            holder.praiseButton.setOnClickListener(actionListener);
            holder.praiseButton.setTag(position);
            holder.commentButton.setTag(position);
            holder.commentButton.setOnClickListener(actionListener);
            holder.titleText.setRawText(stockTab.getTitle()).applyHighlights();
            holder.contentText.setText(stockTab.getSummary());
            return convertView;
        }

        /**
         * The StockNewsContext is created once per holder and reused on every rebind. The local
         * directory is source name, time text and title joined with File.separator, with a
         * trailing separator. Example: "src", "t" and "x" give "src/t/x/" on Android.
         */
        private View getAnnouncementCardView(int position, View convertView) {
            ArticleViewHolder holder;
            if (convertView == null) {
                holder = new ArticleViewHolder();
                convertView = inflater.inflate(R.layout.dynamic_card_stock_tab_announcement, null);
                initCardHolder(position, convertView, holder);
                holder.contentText = (TextView) convertView.findViewById(R.id.content);
                holder.portraitName = convertView.findViewById(R.id.portrait_name);
                holder.newsContext = new StockNewsContext(getContext());
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            PreferenceStockApi item = (PreferenceStockApi) getItem(position);
            bindStockTabHeader(position, holder, item);
            holder.portraitName.setText(R.string.stock_announcement);
            holder.portraitName.setBackgroundResource(R.drawable.circle_announcement_portrait_bg);
            StockItem stockTab = item.getStockTabData();
            holder.commentCount.setText(stockTab.getCommentCount());
            holder.praiseCount.setText(stockTab.getPraiseCount());
            holder.praiseCount.setSelected(stockTab.isPraised());
            holder.praiseIcon.setSelected(stockTab.isPraised());
            holder.praiseButton.setOnClickListener(actionListener);
            holder.praiseButton.setTag(position);
            holder.commentButton.setTag(position);
            holder.commentButton.setOnClickListener(actionListener);
            String title = stockTab.getTitle();
            String linkUrl = stockTab.getSummaryUrl();
            StockNewsLinkInfo linkInfo = new StockNewsLinkInfo();
            String root = stockTab.getSourceName();
            String localDir = root + File.separator + stockTab.getTimeText() + File.separator + stockTab.getTitle() + File.separator;
            linkInfo.setLocalDir(localDir);
            linkInfo.setUrl(linkUrl);
            linkInfo.setRootDir(root);
            // The plain title is set first and then replaced by the linked spans. The movement
            // method makes those spans respond to presses.
            holder.titleText.setText(title);
            SpannableStringBuilder spannedText = LinkSpanBuilder.buildLinkedText(getContext(),title, holder.newsContext, linkInfo, convertView);
            holder.titleText.setText(spannedText, TextView.BufferType.SPANNABLE);
            holder.titleText.setMovementMethod(PressableLinkMovementWithParent.getInstance());
            return convertView;
        }

        /**
         * Commentary card. The content is highlighted with the item's keyword groups and span
         * conversion, the pictures are laid out by CommentaryUtils, and the title view is tagged
         * with the position under tag_second.
         */
        private View getCommentaryCardView(int position, View convertView) {
            ArticleViewHolder holder;
            if (convertView == null) {
                holder = new ArticleViewHolder();
                convertView = inflater.inflate(R.layout.dynamic_card_commentary, null);
                initCardHolder(position, convertView, holder);
                holder.imageContainer = (FrameLayout) convertView.findViewById(R.id.image_container);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            PreferenceStockApi item = (PreferenceStockApi) getItem(position);
            bindCardHeader(position, holder, item);
            Commentary commentary = item.getCommentary();
            holder.commentCount.setText(commentary.getCommentCount());
            holder.praiseCount.setText(commentary.getPraiseCount());
            holder.praiseCount.setSelected(commentary.isPraised());
            holder.praiseIcon.setSelected(commentary.isPraised());
            holder.praiseButton.setOnClickListener(actionListener);
            holder.praiseButton.setTag(position);
            holder.commentButton.setTag(position);
            holder.commentButton.setOnClickListener(actionListener);
            holder.titleText.setRawText(commentary.getContent()).setKeywordGroups(item.getMoerMatcher()).setConvertSpans(true).applyHighlights();
            CommentaryUtils.showPictures(holder.imageContainer, commentary.getImages());
            holder.titleText.setTag(R.id.tag_second, position);
            return convertView;
        }

        /**
         * Question card. The action line always shows the answer prompt. The title gets flag bit
         * 16 and the answer count as placeholder. The related-stock line appears only when the
         * appear location is "answer", the stock name is non-empty and isPositiveNumber accepts
         * the answer count.
         */
        private View getQuestionCardView(int position, View convertView) {
            ArticleViewHolder holder;
            if (convertView == null) {
                holder = new ArticleViewHolder();
                convertView = inflater.inflate(R.layout.dynamic_card_question, null);
                initCardHolder(position, convertView, holder);
                holder.stockText = (TextView) convertView.findViewById(R.id.stock);
                holder.stockContainer = (LinearLayout) convertView.findViewById(R.id.stock_container);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            PreferenceStockApi item = (PreferenceStockApi) getItem(position);
            bindCardHeader(position, holder, item);
            holder.actionText.setText(R.string.action_answer_the_question);
            holder.actionText.setVisibility(View.VISIBLE);
            QuestionAndAnswer info = item.getAnswer();
            holder.titleText.setRawText(info.getTitle()).addFlagBit16(true).setPlaceholderA(info.getAnswerCount()).setKeywordGroups(item.getMoerMatcher()).applyHighlights();
            bindAnswerTags(getContext(), info, holder);
            String stockName = item.getStockName();
            String apperLocation = item.getStockAppearLocation();
            if (!StringUtils.isEmpty(stockName) && !StringUtils.isEmpty(apperLocation)
                    && NumberUtils.isPositiveNumber(info.getAnswerCount()) && "answer".equals(apperLocation)) {
                String relateText = getContext().getString(R.string.relate_to_stock, stockName);
                holder.stockText.setText(SpanUtil.colorSpan(relateText, 3, relateText.length(), getContext().getResources().getColor(R.color.color3)));
                holder.stockText.setVisibility(View.VISIBLE);
            } else {
                holder.stockText.setVisibility(View.GONE);
            }
            holder.commentButton.setOnClickListener(actionListener);
            holder.commentButton.setTag(position);
            holder.titleText.setTag(R.id.tag_second, position);
            return convertView;
        }

        /**
         * The container is emptied on every bind, because holders are reused and old tags would
         * otherwise remain. One tag view is inflated for each stock name. A null or empty list
         * hides the container.
         */
        private void bindAnswerTags(Context context, QuestionAndAnswer info, ArticleViewHolder holder) {
            List<String> stockNames = info.getStockNames();
            holder.stockContainer.removeAllViews();
            if (stockNames != null && !stockNames.isEmpty()) {
                for (String stockName : stockNames) {
                    View stockTag = LayoutInflater.from(context).inflate(R.layout.my_attention_stock, null);
                    TextView stockText = (TextView) stockTag.findViewById(R.id.stock);
                    stockText.setText(stockName);
                    holder.stockContainer.addView(stockTag);
                }
                holder.stockContainer.setVisibility(View.VISIBLE);
            } else {
                holder.stockContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Studio card. Show type 8 sets flag bit 8 on the text, and every other show type sets
         * flag bit 4 before highlights are applied.
         */
        private View getStudioCardView(int position, View convertView) {
            ArticleViewHolder holder;
            if (convertView == null) {
                holder = new ArticleViewHolder();
                convertView = inflater.inflate(R.layout.dynamic_card_studio, null);
                initCardHolder(position, convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            PreferenceStockApi item = (PreferenceStockApi) getItem(position);
            bindCardHeader(position, holder, item);
            StudioMessage message = item.getStudioMessage();
            MoerMatcherTextView text = holder.titleText.setRawText(message.getTextContent());
            if (message.getShowType() == 8) {
                text.addFlagBit8(true);
            } else {
                text.addFlagBit4(true);
            }
            text.setKeywordGroups(item.getMoerMatcher()).applyHighlights();
            holder.commentButton.setOnClickListener(actionListener);
            holder.commentButton.setTag(position);
            holder.titleText.setTag(R.id.tag_second, position);
            return convertView;
        }

        /**
         * Looks up the views shared by every card layout. Views that a layout does not have stay
         * null. The root's tag_second is set only when the view is first created.
         */
        private void initCardHolder(int position, View convertView, ArticleViewHolder holder) {
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.userTypeIcon = (ImageView) convertView.findViewById(R.id.user_type);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.actionText = (TextView) convertView.findViewById(R.id.action);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.praiseCount = (TextView) convertView.findViewById(R.id.praise_count);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.praise_icon);
            holder.commentButton = (LinearLayout) convertView.findViewById(R.id.comment);
            holder.praiseButton = (LinearLayout) convertView.findViewById(R.id.praise);
            holder.titleText = (MoerMatcherTextView) convertView.findViewById(R.id.title);
            convertView.setTag(R.id.tag_second, position);
        }

        /**
         * The portrait carries the position, so actionListener can open that item's user. An empty
         * action text hides the action line.
         */
        private void bindCardHeader(int position, ArticleViewHolder holder, PreferenceStockApi item) {
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portrait);
            LoginUtil.setVipIcon(item.getUserType(),holder.userTypeIcon);
            holder.portrait.setTag(position);
            holder.portrait.setOnClickListener(actionListener);
            holder.userName.setText(item.getUserName());
            holder.timeText.setText(item.getTime());
            String actionText = item.getAction();
            if (StringUtils.isEmpty(actionText)) {
                holder.actionText.setVisibility(View.GONE);
            } else {
                holder.actionText.setText(actionText);
                holder.actionText.setVisibility(View.VISIBLE);
            }
        }

        private void bindStockTabHeader(int position, ArticleViewHolder holder, PreferenceStockApi item) {
            StockItem stockItem = item.getStockTabData();
            // The portrait image loads only when the avatar URL is present. Otherwise the text
            // portrait is shown.
            if (!StringUtils.isEmpty(stockItem.getAvatarUrl())) {
                holder.portrait.setVisibility(View.VISIBLE);
                holder.portraitName.setVisibility(View.GONE);
                ImageLoadUtils.displayDefault(stockItem.getAvatarUrl(), holder.portrait);
            } else {
                holder.portrait.setVisibility(View.GONE);
                holder.portraitName.setVisibility(View.VISIBLE);
            }
            // Stock-tab cards never show the user-type badge. The source name takes the user-name
            // slot.
            holder.userTypeIcon.setVisibility(View.GONE);
            holder.userName.setText(stockItem.getSourceName());
            holder.timeText.setText(stockItem.getTimeText());
            String actionText = stockItem.getActionText();
            if (StringUtils.isEmpty(actionText)) {
                holder.actionText.setVisibility(View.GONE);
            } else {
                holder.actionText.setText(actionText);
                holder.actionText.setVisibility(View.VISIBLE);
            }

            // A label appears only when the tag has text. Without a background colour it uses the
            // default label drawable. With one, the shape is mutated first, so colouring one card
            // does not change others that share the drawable.
            TagInfo tagInfo = item.getTagInfo();
            if (tagInfo != null && !StringUtils.isEmpty(tagInfo.getText())) {
                if (StringUtils.isEmpty(tagInfo.getBackgroundColor())) {
                    BackgroundUtils.setBackground(holder.labelText, context.getResources()
                            .getDrawable(R.drawable.stock_article_item_label));
                } else {
                    BackgroundUtils.setBackground(holder.labelText, context.getResources()
                            .getDrawable(R.drawable.tag_shape).mutate());
                    GradientDrawable background = (GradientDrawable) holder.labelText.getBackground();
                    // The tag_shape background must be a GradientDrawable for this cast.
                    // Color.parseColor throws on malformed color strings.
                    background.setColor(Color.parseColor(tagInfo.getBackgroundColor()));
                }
                // Without a text color the label keeps its own; a given one must be parseable.
                if (!StringUtils.isEmpty(tagInfo.getTextColor())) {
                    holder.labelText.setTextColor(Color.parseColor(tagInfo.getTextColor()));
                }
                holder.labelText.setText(tagInfo.getText());
                holder.labelText.setVisibility(View.VISIBLE);
            } else {
                holder.labelText.setVisibility(View.GONE);
            }
        }

        /**
         * convertView is ignored, so every call inflates a new header. For stock positions this
         * also replaces stockArrow and headerView with the new header's views.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == TYPE_STOCK) {
                return createStockHeader();
            } else {
                return createArticleHeader();
            }
        }

        private View lastHeader;

        /**
         * Builds the stock section header. It sets the column title from changePercentMode, shows
         * the sort direction on the active column, wires the edit area and sort areas, writes the
         * group name and attaches a new StockChangeView.
         */
        public View createStockHeader() {
            View header = inflater.inflate(R.layout.preference_stock_header, null);
            stockArrow = (ImageView) header.findViewById(R.id.stock_arrow);
            if(changePercentMode == StockComparator.SORT_BY_CHANGE) {
                ((TextView) header.findViewById(R.id.change_percent)).setText("涨跌幅");
            }else if(changePercentMode == StockComparator.SORT_BY_MARKET_VALUE) {
                ((TextView) header.findViewById(R.id.change_percent)).setText("总市值(亿)");
            }
            ImageView sortFlag = null;
            // Change, market value, change percent and unknown fields all use the sort flag of the
            // right-hand column. Only price sort uses the price column's flag.
            switch (sortComparator.sortField){
                case StockComparator.SORT_BY_CHANGE:
                    sortFlag = header.findViewById(R.id.sort_flag);
                    break;
                case StockComparator.SORT_BY_MARKET_VALUE:
                    sortFlag = header.findViewById(R.id.sort_flag);
                    break;
                case StockComparator.SORT_BY_CHANGE_PERCENT:
                    sortFlag = header.findViewById(R.id.sort_flag);
                    break;
                case StockComparator.SORT_BY_PRICE:
                    sortFlag = header.findViewById(R.id.current_price_sort_flag);
                    break;
                default:
                    sortFlag = header.findViewById(R.id.sort_flag);
                    break;
            }
            // Both flags are reset to normal first, so only the active column shows a direction.
            header.findViewById(R.id.sort_flag).setBackgroundResource(R.drawable.sort_flag_normal);
            header.findViewById(R.id.current_price_sort_flag).setBackgroundResource(R.drawable.sort_flag_normal);
            if (sortComparator.sortDirection == StockComparator.DESCENDING) {
                sortFlag.setBackgroundResource(R.drawable.sort_flag_desc);
            } else if (sortComparator.sortDirection == StockComparator.ASCENDING) {
                sortFlag.setBackgroundResource(R.drawable.sort_flag_asc);
            } else if (sortComparator.sortDirection == StockComparator.SORT_NONE) {
                sortFlag.setBackgroundResource(R.drawable.sort_flag_normal);
            }
            // The edit area starts with is_click false and is handled by the shared clickListener.
            header.findViewById(R.id.edit_area).setOnClickListener(clickListener);
            header.findViewById(R.id.edit_area).setTag(R.id.is_click, false);
            ((TextView) header.findViewById(R.id.edit)).setText(currentGroup.getName());
            header.findViewById(R.id.change_percent_area).setOnClickListener(changeSortListener);
            header.findViewById(R.id.current_price_area).setOnClickListener(changeSortListener);
            // The new view reports through headerCallback. With no cached data it loads for the
            // current codes. With cached data it shows that data and re-expands its fold when the
            // change popup is already open, so a rebuilt header matches the popup.
            headerView = new StockChangeView(getContext());
            headerView.setListener(headerCallback);
            ((FrameLayout) header.findViewById(R.id.change_container)).addView(headerView.view);
            if(stockChangeData == null) {
                headerView.loadChangeData(buildStockCodes());
            } else {
                headerView.showChangeData(stockChangeData);
                if(stockChangePopWindow != null && stockChangePopWindow.isShowing()){
                    headerView.expandFold();
                }
            }
            return header;
        }

        private View createArticleHeader(){
            return inflater.inflate(R.layout.preference_stock_article_header, null);
        }

        /**
         * Stock rows share header id 0. Feed rows, including those of type -1, share 1.
         */
        @Override
        public long getHeaderId(int position) {
            if (getItemViewType(position) == TYPE_STOCK) {
                return 0;
            }
            return 1;
        }

        /**
         * Only stock rows get a block divider. Feed rows get none.
         */
        @Override
        public View getDividerView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_STOCK) {
                return inflater.inflate(R.layout.divider_block, null);
            }
            return null;
        }

        /**
         * Each card button holds its row position in its tag. The comment button opens the detail
         * at the comment area, the portrait opens the user's page, and praise toggles the like for
         * the row's type.
         */
        private final View.OnClickListener actionListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                int type = getItemViewType(position);
                switch (v.getId()) {
                    case R.id.comment:
                        openItemDetail(position, type, (PreferenceStockApi) getItem(position));
                        break;
                    case R.id.portrait:
                        Intent intent = new Intent(getContext(), UserDetailActivity.class);
                        intent.putExtra("theId", ((PreferenceStockApi) getItem(position)).getUserId());
                        getContext().startActivity(intent);
                        break;
                    case R.id.praise:
                        handleAction(type, (PreferenceStockApi) getItem(position));
                        break;
                    default:
                        break;
                }
            }

            // The third argument to toggleStockTabLike differs by card type: news, announcement
            // and report pass "18", "20" and "19". Question and studio rows have no praise action
            // here.
            public void handleAction(int type, PreferenceStockApi item) {
                switch (type) {
                    case TYPE_ARTICLE:
                        toggleArticleLike(item);
                        break;
                    case TYPE_COMMENTARY:
                        toggleCommentaryLike(item);
                        break;
                    case TYPE_NEWS:
                        toggleStockTabLike(item,"18");
                        break;
                    case TYPE_ANNOUNCEMENT:
                        toggleStockTabLike(item,"20");
                        break;
                    case TYPE_REPORT:
                        toggleStockTabLike(item,"19");
                        break;
                }
            }

            // Sends "2" when already praised and "1" otherwise. The local state changes only after
            // isResponseSuccess accepts the reply, and the count then moves by one. Example: "10"
            // becomes "11" on praise. An unparsable count is left as it is. A MoerException or a
            // failure restores the old state.
            private void toggleCommentaryLike(final PreferenceStockApi item) {
                final Commentary commentary = item.getCommentary();
                final boolean oldState = commentary.isPraised();
                String action = oldState ? "2" : "1";
                String commentaryKey = CommentaryUtils.buildCommentaryKey(commentary.getId(), true);
                CommentaryDataManager.getInstance().praiseCommentary(commentaryKey, action, new HttpCallback() {

                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.info(LOG_TAG, "onSuccess:" + response.body.toString());
                        try {
                            if (CommentaryDataManager.getInstance().isResponseSuccess(response.body.toString())) {
                                commentary.setPraised(!oldState);
                                try {
                                    int count = Integer.parseInt(commentary.getPraiseCount());
                                    count += commentary.isPraised() ? 1 : -1;
                                    commentary.setPraiseCount(String.valueOf(count));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), e);
                            commentary.setPraised(oldState);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        Logger.exception(LOG_TAG, "onFailure:" + errorMsg, e);
                        commentary.setPraised(oldState);
                        notifyDataSetChanged();
                    }
                });
            }

            // Optimistic: the state flips and the list redraws before the request. On success the
            // count moves by one. An unparsable count is treated as 0, and the result never goes
            // below 0. Example: unpraising at "0" gives -1, which is clamped to "0". A
            // MoerException or a network failure restores the old state.
            private void toggleStockTabLike(final AttentionItem item, final String type) {
                StockItem stockTab = item.getStockTabData();
                final boolean oldState = stockTab.isPraised();
                final boolean newState = !oldState;
                stockTab.setPraised(newState);
                notifyDataSetChanged();
                NewsDataManager.getInstance().praiseNews(newState, stockTab.getNewsId(), type,
                    new HttpCallback() {

                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            Logger.info(LOG_TAG, response.body.toString());
                            try {
                                NewsDataManager.getInstance().extractData(response.body.toString());
                                stockTab.setPraised(newState);
                                int count;
                                try {
                                    count = Integer.parseInt(stockTab.getPraiseCount());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    count = 0;
                                }
                                count += stockTab.isPraised() ? 1 : -1;
                                if (count < 0) {
                                    count = 0;
                                }
                                stockTab.setPraiseCount(String.valueOf(count));
                            } catch (MoerException e) {
                                ExceptionHandler.getInstance().handle(getContext(), e);
                                stockTab.setPraised(oldState);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HttpException e, String errorMsg) {
                            Logger.exception(LOG_TAG, "onFailure: " + errorMsg, e);
                            stockTab.setPraised(oldState);
                            notifyDataSetChanged();
                        }
                    });
            }

            // The list redraws before the request, while the state is still unchanged. On success
            // the like state flips and the count moves by one. An unparsable count starts at 0, so
            // liking gives "1". A failure restores the old state.
            private void toggleArticleLike(PreferenceStockApi item) {
                final Article article = item.getArticle();
                final boolean oldState = article.isLiked();
                notifyDataSetChanged();
                ArticleManager.getInstance().praiseArticle(article.getId(), !oldState, new HttpCallback() {

                    @Override
                    public <E> void onSuccess(HttpResponse<E> response) {
                        Logger.debug(LOG_TAG, response.body.toString());
                        article.setLiked(!oldState);
                        int count = 0;
                        try {
                            count = Integer.parseInt(article.getLikeCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        count += article.isLiked() ? 1 : -1;
                        article.setLikeCount(String.valueOf(count));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        Logger.exception(LOG_TAG, "onFailure: " + errorMsg, e);
                        article.setLiked(oldState);
                        notifyDataSetChanged();
                    }
                });
            }

            // Question rows start asking the item's user a new question. Studio rows open that
            // studio room. Every other type reuses createItemIntent and adds to_comment true. A
            // null intent opens nothing.
            private void openItemDetail(int position, int type, AttentionItem item) {
                Intent intent = null;
                switch (type) {
                    case TYPE_QUESTION:
                        AskUtils.startAskingAQuestion(getContext(), item.getUserId(), null);
                        break;
                    case TYPE_STUDIO:
                        StudioRoomFetchStudioActivity.start(getContext(), item.getObjId());
                        break;
                    default:
                        intent = createItemIntent(position);
                }
                if (intent != null) {
                    intent.putExtra("to_comment", true);
                    getContext().startActivity(intent);
                }
            }
        };

        private final View.OnClickListener changeSortListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values stay -1 for an unknown view. The chosen field is then -1, and
                // compareStocks reads no value for it.
                int direction = -1;
                int sortField = -1;
                switch (v.getId()) {
                    case R.id.change_percent_area:
                        sortField = changePercentMode;
                        break;
                    case R.id.current_price_area:
                        sortField = StockComparator.SORT_BY_PRICE;
                        break;
                    default:
                        break;
                }
                // Tapping the active column cycles DESCENDING, then ASCENDING, then SORT_NONE,
                // then back to DESCENDING. Tapping any other column leaves direction at -1, so it
                // starts descending. On the move to SORT_NONE the group is requested again through
                // runTask so the server order returns.
                if (sortField == sortComparator.sortField) {
                    if (sortComparator.sortDirection == StockComparator.DESCENDING) {
                        direction = StockComparator.ASCENDING;
                    } else if (sortComparator.sortDirection == StockComparator.ASCENDING) {
                        direction = StockComparator.SORT_NONE;
                        runTask(268500997);
                    } else if (sortComparator.sortDirection == StockComparator.SORT_NONE) {
                        direction = StockComparator.DESCENDING;
                    }
                }
                // The rows are sorted in place without reloading. At SORT_NONE every comparison
                // returns 0, so this sort leaves the current order as it is.
                sortComparator.sortDirection = direction;
                sortComparator.setSortField(sortField);
                Collections.sort(stocks, sortComparator);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A single holder type serves every card layout. Fields a layout lacks stay null, for example
     * stockContainer exists only on question cards and newsContext only on announcement cards.
     */
    private class ArticleViewHolder {

        ImageView portrait;
        ImageView userTypeIcon;
        TextView portraitName;
        TextView userName;
        TextView actionText;
        TextView timeText;
        TextView labelText;
        TextView contentText;
        TextView stockText;
        MoerMatcherTextView titleText;
        LinearLayout stockContainer;
        FrameLayout imageContainer;
        TextView commentCount;
        TextView praiseCount;
        ImageView praiseIcon;
        LinearLayout commentButton;
        LinearLayout praiseButton;
        StockNewsContext newsContext;
    }

    /**
     * Shows the latest stock-change data in the change popup while it is open.
     */
    public void refreshStockChangePopWindow() {
        if (isPopupShowing() && stockChangeData != null && stockChangeData.getItems() != null) {
            stockChangePopWindow.setItems(stockChangeData.getItems());
        }
    }

    /**
     * Refers to the change popup, not to the shared long-press popupWindow.
     */
    private boolean isPopupShowing(){
        return stockChangePopWindow != null && stockChangePopWindow.isShowing();
    }

    /**
     * The hide animation plays only while the popup is showing. The header fold is collapsed in
     * any case, so the two stay in step.
     */
    public void dismissStockChangePopup() {
        if (stockChangePopWindow != null && stockChangePopWindow.isShowing()) {
            stockChangePopWindow.playHideAnimation();
        }
        if(headerView != null){
            headerView.collapseFold();
        }
    }

    /**
     * Closing the change popup before the host resumes means the screen never comes back with it
     * still open.
     */
    @Override
    public void onHostResume() {
        dismissStockChangePopup();
        super.onHostResume();
    }

    /**
     * The popup is built once per group with the shared clickListener, so its own buttons, such as
     * the background and the monitor setting, are handled there. Each call replaces the popup's
     * items.
     */
    public void showStockChange(StockGroupInfo info){
        if(stockChangePopWindow == null){
            stockChangePopWindow = new StockChangePopWindow(getContext()).create(clickListener);
        }
        stockChangePopWindow.setItems(info.getItems());
    }

    /**
     * isPopupShowing decides the direction. showStockChangePopup needs showStockChange to have run
     * first, as headerCallback does.
     */
    public void toggleStockChangePopup() {
        if (isPopupShowing()) {
            dismissStockChangePopup();
        } else {
            showStockChangePopup();
        }
    }

    private static void doNothing() {
    }


    /**
     * onHostPause runs before showing, and the header fold is expanded to match the popup.
     */
    private void showStockChangePopup() {
        onHostPause();
        // stockChangePopWindow and headerView must both exist here. The popup drops down from the
        // header's change view.
        stockChangePopWindow.showAsDropDown(headerView.view);
        headerView.expandFold();
    }

    private class StockViewHolder2 {
        TextView nameText;
        TextView codeText;
        ImageView typeIcon;
        ImageView animBackground;
        TextView priceText;
        TextSwitcherStock changePercentView;
        FrameLayout adContainer;
        View divider;
    }

    /**
     * A raw Comparator, so both arguments are cast to PreferenceStock2. The sign comes from
     * multiplying by the direction. Example: ASCENDING with f1 3.2 and f2 1.5 returns 1 * 1 = 1,
     * which puts the larger value later.
     */
    private class StockComparator implements Comparator {

        /**
         * The directions are -1, 1 and 0, so multiplying by them flips, keeps or zeroes each
         * comparison.
         */
        private static final int DESCENDING = -1;
        private static final int ASCENDING = 1;
        private static final int SORT_NONE = 0;
        private int sortDirection = SORT_NONE;
        private int sortField = 0;
        private static final int SORT_BY_CHANGE = 0;
        private static final int SORT_BY_MARKET_VALUE = 1;
        private static final int SORT_BY_PRICE = 2;
        private static final int SORT_BY_CHANGE_PERCENT = 3;

        StockComparator(int sortDirection) {
            this.sortDirection = sortDirection;
        }

        /**
         * Changes only the field. The direction set by the sort listener or the constructor stays
         * as it is.
         */
        void setSortField(int sortField) {
            this.sortField = sortField;
        }

        @Override
        public int compare(Object object1, Object object2) {
            PreferenceStock2 stock1 = (PreferenceStock2) object1;
            PreferenceStock2 stock2 = (PreferenceStock2) object2;
            return compareStocks(stock1, stock2);
        }

        /**
         * If a parse throws, f1 and f2 keep whatever values they had, starting at 0. The pair then
         * compares as equal, which yields 0.
         */
        public int compareStocks(PreferenceStock2 stock1, PreferenceStock2 stock2) {
            float f1 = 0;
            float f2 = 0;
            try {
                // The field decides which string is parsed. Every field goes through parsePercent,
                // so a price like "12.50" is parsed whole and a value ending in a unit loses that
                // last character. An unknown field leaves both values at 0.
                switch (sortField) {
                    case SORT_BY_CHANGE:
                        f1 = parsePercent(stock1.getChangeText());
                        f2 = parsePercent(stock2.getChangeText());
                        break;
                    case SORT_BY_MARKET_VALUE:
                        f1 = parsePercent(stock1.getMarketValue());
                        f2 = parsePercent(stock2.getMarketValue());
                        break;
                    case SORT_BY_PRICE:
                        f1 = parsePercent(stock1.getPrice());
                        f2 = parsePercent(stock2.getPrice());
                        break;
                    case SORT_BY_CHANGE_PERCENT:
                        f1 = parsePercent(stock1.getChangePercent());
                        f2 = parsePercent(stock2.getChangePercent());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Equal values return 0. With
            // sortDirection SORT_NONE (0), every comparison returns 0 and the sort keeps the
            // incoming order. With DESCENDING (-1), a larger f1 gives -1 and sorts first.
            if (f1 == f2) {
                return 0;
            }
            if (f1 > f2) {
                return ASCENDING * sortDirection;
            }
            return DESCENDING * sortDirection;
        }

        /**
         * Drops a trailing non-digit unit before parsing, so "+3.25%" becomes 3.25. A value with no
         * trailing unit is parsed whole: "12.5" parses as 12.5. Null, empty or unparsable input
         * yields 0, so such stocks sort as if their value were zero.
         */
        public float parsePercent(String percent) {
            float ret = 0;
            if (!StringUtils.isEmpty(percent)) {
                try {
                    // Only the last character is checked and dropped. Example: "-1.5%" parses to
                    // -1.5, while "1.2%%" becomes "1.2%", fails and yields 0.
                    ret = Float.parseFloat(Character.isDigit(percent.charAt(percent.length() - 1)) ? percent : percent.substring(0, percent.length() - 1));
                } catch (Exception e) {
                    //do nothing
                }
            }
            return ret;
        }
    }
}
