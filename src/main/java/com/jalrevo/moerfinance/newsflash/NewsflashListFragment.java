/*
 * Shows a pull-to-refresh list of news flashes with sticky date headers, a filter bar, a
 * market-index area and an empty-state panel. Pulls, filter changes and the scheduled task with id
 * 270794752 all call presenter.loadNewsflash with the current filter, the current list and the
 * first/last time bounds of the last result. The presenter answers through showNewsflashList,
 * which stores the bean, feeds NewsflashAdapter and switches the empty state. Two scroll listeners
 * share a one-pixel header spacer, which lets them slide the filter bar and empty area with the
 * list. onInit must run before any other method, because it creates every view, the adapter and
 * userApi.
 */
package com.jalrevo.moerfinance.newsflash;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.HtmlContentBuilder;
import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.api.IStockApi;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.PageLifecycle;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshAdapterStickyViewBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.newsflash.contract.NewsflashPresenter;
import com.jalrevo.moerfinance.newsflash.contract.NewsflashView;
import com.jalrevo.moerfinance.newsflash.manager.NewsflashManager;
import com.jalrevo.moerfinance.newsflash.data.NewsflashRepository;
import com.jalrevo.moerfinance.newsflash.detail.NewsflashDetailActivity;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.moerfinance.newsflash.model.Newsflash.NewsflashComment;
import com.jalrevo.moerfinance.newsflash.model.Newsflash.NewsflashImage;
import com.jalrevo.moerfinance.newsflash.model.NewsflashListBean;
import com.jalrevo.moerfinance.newsflash.share.ShareCommentCard;
import com.jalrevo.moerfinance.newsflash.share.ShareNewsflashDetailCard;
import com.jalrevo.moerfinance.newsflash.tip.NewsflashTipController;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.newsflash.R;

import java.util.ArrayList;
import java.util.List;

public class NewsflashListFragment extends BaseViewGroup<NewsflashPresenter> implements PageLifecycle, NewsflashView {
    private static final String TAG = "NewsflashList";
    /**
     * 显示通知的延迟
     */
    public static final int NOTIFICATION_DELAY_MS = 5000;
    /**
     * 刷新完成
     */
    private final int MSG_STOP_REFRESH = 2001;

    /**
     * 恢复header显示
     */
    public final static int MSG_RESTORE_HEADER = 3201;

    /**
     * Container of the filter tabs. setHeaderOffset moves it together with emptyArea, and the
     * empty-state methods swap its background and left padding.
     */
    private View topView;
    /**
     * Built once in onInit and reused for every drop-down. setFilterType also reads tab labels
     * from it.
     */
    private TypePopupWindow typePopup;
    private PullToRefreshStickyListView listView;
    private TextView commentedTab;
    private TextView otherOptionsTab;
    private ImageView arrowView;
    private NewsflashAdapter adapter;
    private FrameLayout emptyArea;
    private FrameLayout stockArea;

    /**
     * "up" for a pull-down, "down" for a pull-up, and "fix" for the first task load when filterId
     * is set. showNewsflashList calls equals on it, so one of these paths must set it before any
     * result arrives.
     */
    private String loadType;

    /**
     * 当前过滤类型，"0"～"4"
     */
    private String currentType = "1";

    /**
     * Last result from the presenter. It supplies the list and the time bounds sent with the next
     * load, and it stays null until the first result arrives.
     */
    private NewsflashListBean listBean;
    private NewsflashTipController tipController;
    /**
     * Changes only which refresh event ids are tracked and whether NewsflashLoadingEvent is posted
     * to EventBus.
     */
    private boolean isPersonalMode = false;

    private View headerSpacer;
    /**
     * 上一次的位置
     */
    private int lastOffset;
    /**
     * Set during a header-size scroll jump: true when the spacer's y is 0. While true, offsets are
     * measured against baseOffset instead of following the spacer.
     */
    private boolean headerHidden;
    private int baseOffset;
    /**
     * setFilterType sets it to true, and it is passed to every pull load. The presenter can reset
     * it through setPendingRefresh.
     */
    private boolean pendingRefresh;
    private Runnable notificationRunnable;
    private IUserApi userApi;
    /**
     * Buffer filled by getLocationOnScreen in both scroll listeners. Only index 1, the screen y,
     * is read.
     */
    private int[] location = new int[2];

    /**
     * Null with the one-argument constructor. When non-empty, the first task load uses the "fix"
     * type, and every load passes it on to the presenter.
     */
    private String filterId = null;

    public NewsflashListFragment(Context context) {
        super(context);
    }

    public NewsflashListFragment(Context context, String filterId) {
        super(context);
        this.filterId = filterId;
    }

    /**
     * Wires all views and state in a fixed order: the views are looked up first, then the popup
     * and stock area are set up, then the tab listeners, the tip controller and the list. The
     * saved filter is restored last, which starts a refresh.
     */
    @Override
    public void onInit() {
        super.onInit();
        topView = getRootView().findViewById(R.id.top);
        stockArea = getRootView().findViewById(R.id.stock_area);
        commentedTab = getRootView().findViewById(R.id.check_text_commented);
        otherOptionsTab = getRootView().findViewById(R.id.check_text_other_options);
        arrowView = getRootView().findViewById(R.id.arrow);

        typePopup = new TypePopupWindow(getContext()).build();
        typePopup.setFocusable(true);
        typePopup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.list_selector_transparent));
        IStockApi service = ApiManager.getInstance().getApi(IStockApi.class);
        BaseViewGroup stock;
        // When the stock API is unavailable, an empty page fills stockArea instead. Either way the
        // group is attached before its root view is added.
        if (service.isAvailable()) {
            stock = service.getSimpleMarketIndexViewGroup(getContext());
        } else {
            stock = EmptyViewFactory.createEmptyPage(getContext(), 0);
        }
        stock.onAttach();
        stockArea.addView(stock.getRootView());

        commentedTab.setOnClickListener(tabClickListener);
        otherOptionsTab.setOnClickListener(tabClickListener);
        arrowView.setOnClickListener(tabClickListener);

        // The tip controller gets its root view before onAttach. showTip depends on it.
        tipController = new NewsflashTipController(getContext());
        tipController.setRootView(getRootView().findViewById(R.id.newsflash_tip));
        tipController.onAttach();
        listView = getRootView().findViewById(R.id.listview);
        // BOTH enables the pull-down listener, which loads with "up", and the pull-up listener,
        // which loads with "down".
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setSelector(R.color.TRANSPARENT);
        listView.getRefreshableView().setDivider(null);
        adapter = new NewsflashAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                loadType = "up";
                // Sends the current list, pendingRefresh and both time bounds. Before the first
                // result these are null because listBean is null.
                presenter.loadNewsflash(loadType, pendingRefresh, currentType, getNewsflashes(), getFirstTime(), getLastTime(), filterId);
                if (isPersonalMode) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_PERSONAL_REFRESH);
                } else {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_REFRESH);
                }

                // Adds one extra event for each known filter value, "0" to "4". Any other value
                // tracks only the general refresh event.
                if ("1".equals(currentType)) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_REFRESH_ALL);
                } else if ("2".equals(currentType)) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_REFRESH_IMPORTANT);
                } else if ("3".equals(currentType)) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_REFRESH_PUSHED);
                } else if ("4".equals(currentType)) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_REFRESH_COLLECTED);
                } else if ("0".equals(currentType)) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_REFRESH_COMMENTED);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                loadType = "down";
                presenter.loadNewsflash(loadType, pendingRefresh, currentType, getNewsflashes(), getFirstTime(), getLastTime(), filterId);
            }
        });
        // setFilterType below saves this type back to NewsflashManager, updates the tabs and
        // starts a scroll-to-top refresh.
        currentType = NewsflashManager.getInstance().getMessageType();
        emptyArea = getRootView().findViewById(R.id.empty_area);
        // Visible at start, so the empty panel shows until setData sees at least one item.
        setEmptyState(currentType, View.VISIBLE);
        // Tapping the empty panel runs the same scroll-to-top refresh as a filter change.
        emptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTopAndRefresh();
            }
        });
        listView.getRefreshableView().setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 0));
        setFilterType(currentType);
        // Must run after listView is assigned. It registers the listeners and adds headerSpacer,
        // which both listeners read.
        initScrollTracking();
        // Removes any other queued copy of itself, then checks the dialog condition again with the
        // actual current time. onPageShow checked the time 5000 ms ahead.
        notificationRunnable = new Runnable() {
            @Override
            public void run() {
                getHandler().removeCallbacks(notificationRunnable);
                if (userApi.isAvailable()
                        && userApi.isShowNewsflashMessageNotificationStateDialog(System.currentTimeMillis())) {
                    NewsflashManager.getInstance().showNotificationDialogIfNeeded(getContext());
                }
            }
        };
        // Assigned after the runnable is created, but before the runnable can run, because it only
        // runs once onPageShow has scheduled it.
        userApi = ApiManager.getInstance().getApi(IUserApi.class);
    }

    @Override
    public void onPageShow() {
        // Schedules only when the dialog would be due once the delay has passed. The runnable
        // checks the condition again when it fires.
        if (userApi.isAvailable() && userApi.isShowNewsflashMessageNotificationStateDialog(System.currentTimeMillis() + NOTIFICATION_DELAY_MS)) {
            scheduleNotification();
        }
    }

    @Override
    public void onPageHide() {
        // Drops a pending dialog check so it cannot fire while the page is hidden.
        cancelNotification();
    }

    public void scheduleNotification() {
        // Calling this twice without cancelling queues two copies. The first copy to run removes
        // the other one.
        getHandler().postDelayed(notificationRunnable, NOTIFICATION_DELAY_MS);
    }

    public void cancelNotification() {
        getHandler().removeCallbacks(notificationRunnable);
    }

    /**
     * 设置空列表的默认文本和图像
     */
    private void setEmptyState(String filterType, int visibility) {
        // Clears the previous empty view so repeated calls do not stack views.
        emptyArea.removeAllViews();
        // Every branch, including default for unknown types, adds the same image-and-text view
        // with touch set to false.
        switch (filterType) {
            case "0":
            case "1":
            case "2":
            case "3":
                emptyArea.addView(EmptyViewFactory.createEmptyViewWithTextIdAndTouch(getContext(), R.drawable.empty_image, R.string.no_content, false));
                break;
            case "4":
                emptyArea.addView(EmptyViewFactory.createEmptyViewWithTextIdAndTouch(getContext(), R.drawable.empty_image, R.string.no_content, false));
                break;
            default:
                emptyArea.addView(EmptyViewFactory.createEmptyViewWithTextIdAndTouch(getContext(), R.drawable.empty_image, R.string.no_content, false));
                break;
        }
        emptyArea.setVisibility(visibility);
    }

    /**
     * Both listeners compute one offset and apply it to topView and emptyArea. The spacer that
     * follows is the position reference they read.
     */
    private void initScrollTracking() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // location[1] now holds the spacer's y on screen, which the hidden-header branch
                // uses.
                headerSpacer.getLocationOnScreen(location);
                // At rest at the top, with the spacer above the header size, the bar is pinned at
                // 0.
                if (listView.getScrollY() == 0 && headerSpacer.getY() < listView.getHeaderSize()) {
                    setHeaderOffset(0);
                } else if (headerHidden) {
                    setHeaderOffset(location[1] - baseOffset);
                } else {
                    // Follows the spacer or the pull distance, whichever is larger. For example,
                    // pulling 120 px down gives scrollY -120 and spacer y 0, so the offset is
                    // max(120, 0) = 120 and the bar moves down with the pull.
                    setHeaderOffset(Math.max(-listView.getScrollY(), headerSpacer.getY()));
                }
            }
        });
        listView.setOnScrollChangeListener(new PullToRefreshAdapterStickyViewBase.ScrollChangeListener() {
            @Override
            public void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                headerSpacer.getLocationOnScreen(location);
                if (oldScrollX < scrollY) {
                    setHeaderOffset(-scrollY);
                } else {
                    // delta is the size of the vertical jump. For example, oldScrollY -150 and
                    // scrollY 0 give delta 150.
                    int delta = Math.abs(oldScrollY - scrollY);
                    // A jump equal to the header size records the hidden state and takes
                    // baseOffset from lastOffset. It returns before moving the bar or updating
                    // lastOffset.
                    if (delta == listView.getHeaderSize()) {
                        headerHidden = headerSpacer.getY() == 0;
                        baseOffset = lastOffset;
                        return;
                    }
                    // Uses the same three cases as onScroll, but with the scrollY value passed in
                    // instead of reading it from the list.
                    if (scrollY == 0 && headerSpacer.getY() < listView.getHeaderSize()) {
                        setHeaderOffset(0);
                    } else if (headerHidden) {
                        setHeaderOffset(location[1] - baseOffset);
                    } else {
                        setHeaderOffset(Math.max(-scrollY, headerSpacer.getY()));
                    }
                    // Removes the bar's own translation from the spacer's screen y. For example, a
                    // screen y of 300 with a translation of 40 stores 260.
                    lastOffset = (int) (location[1] - topView.getTranslationY());
                }
            }
        });

        // 添加一个高度为1的头部，用于跟踪列表的滚动位置
        headerSpacer = new View(getContext());
        headerSpacer.setMinimumHeight(1);
        // Added as a list header so it scrolls with the first rows. This gives the listeners a y
        // value to track.
        listView.getRefreshableView().addHeaderView(headerSpacer);
    }

    /**
     * 设置顶部和空页面的偏移量
     */
    private void setHeaderOffset(float offsetY) {
        // Both views move by the same amount, so the empty panel stays lined up under the bar.
        topView.setTranslationY(offsetY);
        emptyArea.setTranslationY(offsetY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.newsflash_list;
    }

    @Override
    public void postFilterEvent() {
        // Posts a loading event with true only in personal mode. showNewsflashList posts the
        // matching false.
        if (isPersonalMode) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.jalrevo.moerfinance.values.event.NewsflashLoadingEvent(true));
        }
    }

    public void setPersonalMode(boolean personalMode) {
        isPersonalMode = personalMode;
    }


    @Override
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public void showNewsflashList(NewsflashListBean newsflashList) {
        // Stored first, so the getters return the new list and time bounds on the next load.
        listBean = newsflashList;
        if (isPersonalMode) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.jalrevo.moerfinance.values.event.NewsflashLoadingEvent(false));
        }
        // setData also decides whether the empty state is shown.
        adapter.setData(listBean.getNewsflashList());
        // Only the "fix" load, used when filterId is set, expands the first row.
        if (loadType.equals("fix")) {
            adapter.expandItem(0);
        }
    }

    @Override
    public void showTip(int stringId, Object... args) {
        // With no args the resource id goes straight to the tip controller. Otherwise the string
        // is formatted with the args first.
        if (args.length == 0) {
            tipController.showTip(stringId);
        } else {
            tipController.showTip(getContext().getString(stringId, args));
        }
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Jumps to the first row, then sets the list refreshing from the start edge, which is the
        // edge the pull-down listener handles.
        listView.getRefreshableView().setSelection(0);
        listView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void scheduleRefreshStop(boolean now) {
        // Always waits 500 ms before handleMessage completes the refresh.
        getHandler().sendEmptyMessageDelayed(MSG_STOP_REFRESH, 500);
    }

    @Override
    public void runTask(int taskId) {
        // Only the task with delay 0 from getTasks() loads, and only while nothing is loaded yet.
        // A filterId switches the load type to "fix", and showNewsflashList then expands the first
        // item.
        if (taskId == 270794752 && (getNewsflashes() == null || getNewsflashes().isEmpty())) {
            // Any non-empty filterId selects "fix". This makes showNewsflashList expand item 0
            // when the result arrives.
            loadType = TextUtils.isEmpty(filterId) ? "up" : "fix";
            // Passes true for pending refresh no matter what the field holds.
            presenter.loadNewsflash(loadType, true, currentType, getNewsflashes(), getFirstTime(), getLastTime(), filterId);
        } else if (taskId == 270794753) {
            // Asks the presenter about items newer than the first loaded time under the current
            // filter.
            presenter.checkNewNewsflash(getFirstTime(), currentType);
        }
    }

    @Override
    public List<ListItem> getTasks() {
        ArrayList<ListItem> items = new ArrayList<>();
        // Each RequestTask pairs a task id with a delay. runTask dispatches on the id: 270794752
        // runs with delay 0 and 270794753 with delay 20000.
        items.add(new RequestTask(270794752, 0));
        items.add(new RequestTask(270794753, 20000));
        return items;
    }

    @Override
    public void init() {
        // The presenter is created here. The listeners registered in onInit use it.
        presenter = new NewsflashPresenterImpl(new NewsflashRepository());
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns true for every message, including unknown what values.
        switch (message.what) {
            case MSG_STOP_REFRESH:
                listView.onRefreshComplete();
                break;
            case MSG_RESTORE_HEADER:
                // 动画
                topView.animate().translationY(0);
                emptyArea.animate().translationY(0);
                break;
        }
        return true;
    }

    /**
     * 隐藏空页面，恢复顶部样式
     */
    private void hideEmptyState() {
        // 恢复顶部背景颜色
        topView.setBackgroundResource(R.color.TRANSPARENT);
        // 恢复边距
        topView.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.gap_67), topView.getPaddingTop(), topView.getPaddingRight(), topView.getPaddingBottom());
        // Rebuilds the empty view even though it is then hidden with GONE.
        setEmptyState(currentType, View.GONE);
        // Stops a pending restore animation from a previous empty state.
        getHandler().removeMessages(MSG_RESTORE_HEADER);
    }

    private void showEmptyState() {
        // 设置顶部背景
        topView.setBackgroundResource(R.color.card_help);
        // 设置padding
        topView.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.gap_3), topView.getPaddingTop(), topView.getPaddingRight(), topView.getPaddingBottom());
        // Shows the empty panel with a fresh view for the current filter.
        setEmptyState(currentType, View.VISIBLE);
        // 延迟恢复
        getHandler().removeMessages(MSG_RESTORE_HEADER);
        // One second later the bar and empty panel animate back to translation 0, undoing any
        // scroll offset.
        getHandler().sendEmptyMessageDelayed(MSG_RESTORE_HEADER, 1000);
    }

    /**
     * 从数据model获取快讯
     */
    private List<Newsflash> getNewsflashes() {
        // Null before the first result. Callers pass it to the presenter as is.
        return listBean == null ? null : listBean.getNewsflashList();
    }

    private String getLastTime() {
        return listBean == null ? null : listBean.getLastTime();
    }

    /**
     * 获取第一条快讯的时间
     */
    private String getFirstTime() {
        return listBean == null ? null : listBean.getFirstTime();
    }

    /**
     * 设置当前过滤方式
     *
     * @param type ("0", "1", "2", "3", "4")
     */
    public void setFilterType(String type) {
        // Kept so that an unknown type can restore the previous value.
        String oldType = currentType;
        currentType = type;
        // "0" selects the commented tab. "1" to "4" select the options tab and show the popup
        // label for that type.
        switch (type) {
            case "0":
                commentedTab.setSelected(true);
                otherOptionsTab.setSelected(false);
                otherOptionsTab.setText(R.string.all);
                arrowView.setImageResource(R.drawable.newsflash_list_type_arrow);
                break;
            case "1":
            case "2":
            case "3":
            case "4":
                // Besides returning the label, this marks the matching tab selected inside the
                // popup.
                String text = typePopup.getLabelForType(type);
                otherOptionsTab.setSelected(true);
                commentedTab.setSelected(false);
                otherOptionsTab.setText(text);
                arrowView.setImageResource(R.drawable.newsflash_list_type_arrow_blue);
                break;
            default:
                // An unknown type restores oldType. The code below still saves it and refreshes.
                currentType = oldType;
        }
        // Saved so that the next onInit restores this filter.
        NewsflashManager.getInstance().setMessageType(currentType);
        setPendingRefresh(true);
        // 如果list正在刷新
        if (listView.isRefreshing()) {
            // A running refresh is cancelled and completed, and the new refresh starts 100 ms
            // later. Without a running refresh it starts at once.
            presenter.cancelRequest();
            getHandler().removeMessages(MSG_STOP_REFRESH);
            listView.onRefreshComplete();
            // 延迟后刷新
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToTopAndRefresh();
                }
            }, 100);
        } else {
            scrollToTopAndRefresh();
        }
    }

    /**
     * Holds its own copy of the news flashes and groups rows under sticky headers by date. Row
     * clicks either expand the content or go through actionListener, which reads view tags set in
     * bindNewsflash.
     */
    class NewsflashAdapter extends BaseAdapter implements StickyHeaderAdapter {
        public static final int VIEW_TYPE_COUNT = 3;
        private Context context;
        private List<Newsflash> newsflashes;
        private LayoutInflater inflater;
        private View.OnClickListener expandListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row position set in bindNewsflash. The same listener is used on
                // both content paths.
                Integer position = (Integer) v.getTag();
                expandItem(position);
            }
        };

        private void expandItem(int position) {
            // Ignores positions past the end, for example a tag left from a longer list.
            if (position < newsflashes.size()) {
                // The flag is stored on the model, so the row stays expanded after
                // notifyDataSetChanged rebinds it.
                getItemAt(position).setExpendInList(true);
                EventTracker.onEvent(getContext(), getItemAt(position).isMessageRecommend() ? EventIds.NEWSFLASH_EXPAND_RECOMMEND : EventIds.NEWSFLASH_EXPAND);
                notifyDataSetChanged();
            }
        }

        private View.OnClickListener actionListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each id expects a different tag type: a user id String, a NewsflashComment, a
                // message id String or a Newsflash. These must match what bindNewsflash and
                // NewsflashCommentItem set.
                if (v.getId() == R.id.name || v.getId() == R.id.portrait_area) {
                    String userId = (String) v.getTag();
                    // 打开个人详情页面
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/UserDetail")
                            .withString("theId", userId)
                            .navigation();
                } else if (v.getId() == R.id.praise) {
                    // 点赞
                    if (!LoginUtil.checkLogin(getContext())) {
                        return;
                    }
                    // Reached only when checkLogin returned true. The comment comes from the tag
                    // on the praise view.
                    NewsflashComment comment = (NewsflashComment) v.getTag();
                    presenter.praiseComment(comment, NewsflashAdapter.this);
                } else if (v.getId() == R.id.comment || v.getId() == R.id.comment_count) {
                    // The comment icon and the count open the detail page at the comments with the
                    // input open. all_comment opens it without opening the input.
                    Intent intent = new Intent(getContext(), NewsflashDetailActivity.class);
                    intent.putExtra("newsflashId", (String) v.getTag());
                    intent.putExtra("toComment", true);
                    intent.putExtra("openInput", true);
                    getContext().startActivity(intent);
                } else if (v.getId() == R.id.all_comment) {
                    Intent intent = new Intent(getContext(), NewsflashDetailActivity.class);
                    intent.putExtra("newsflashId", (String) v.getTag());
                    intent.putExtra("toComment", true);
                    getContext().startActivity(intent);
                } else if (v.getId() == R.id.reply) {
                    // 回复某人评论，需要登录
                    if (!LoginUtil.checkLogin(getContext())) {
                        return;
                    }
                    NewsflashComment comment = (NewsflashComment) v.getTag();
                    Intent intent = new Intent(getContext(), NewsflashDetailActivity.class);
                    // Putting the comment object in as an extra compiles only because
                    // NewsflashComment is Serializable or Parcelable.
                    intent.putExtra("newsflashId", comment.getObjId());
                    intent.putExtra("toReplyComment", comment);
                    getContext().startActivity(intent);
                } else if (v.getId() == R.id.newsflash_comment_item) {
                    EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_COMMENT_ITEM_CLICK);
                    NewsflashComment comment = (NewsflashComment) v.getTag();
                    Intent intent = new Intent(getContext(), NewsflashDetailActivity.class);
                    intent.putExtra("newsflashId", comment.getObjId());
                    intent.putExtra("toComment", true);
                    getContext().startActivity(intent);
                } else if (v.getId() == R.id.share) {
                    // 分享
                    Newsflash newsflash = (Newsflash) v.getTag();
                    // The card is inflated with a null parent and attached before share is called.
                    ShareNewsflashDetailCard shareCard = new ShareNewsflashDetailCard(getContext());
                    shareCard.inflateRootView(null);
                    shareCard.onAttach();
                    shareCard.share(newsflash, null);
                } else if (v.getId() == R.id.collect) {
                    // 收藏
                    if (!LoginUtil.checkLogin(getContext())) {
                        return;
                    }
                    Newsflash newsflash = (Newsflash) v.getTag();
                    presenter.collectNewsflash(newsflash, NewsflashAdapter.this);
                } else if (v.getId() == R.id.share_comment) {
                    // 分享评论
                    Newsflash newsflash = (Newsflash) v.getTag(R.id.tag_first);
                    NewsflashComment comment = (NewsflashComment) v.getTag(R.id.tag_second);
                    ShareCommentCard shareCard = new ShareCommentCard(getContext());
                    shareCard.inflateRootView(null);
                    shareCard.onAttach();
                    shareCard.share(newsflash, comment);
                }
            }
        };

        public NewsflashAdapter(Context context) {
            // The adapter owns this list. setData copies into it and never keeps the caller's
            // list.
            newsflashes = new ArrayList<>();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View createFooterView(int position, View convertView, ViewGroup parent) {
            // No sticky footers are produced.
            return null;
        }

        public void setData(List<Newsflash> list) {
            // A null list keeps the current items. An empty list clears them.
            if (list != null) {
                newsflashes.clear();
                newsflashes.addAll(list);
            }
            notifyDataSetChanged();
            // The empty state follows the item count after the update, so a null list with old
            // items hides it.
            if (getCount() == 0) {
                showEmptyState();
            } else {
                hideEmptyState();
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.newsflash_list_item_header, null);
            }
            TextView dayText = (TextView) convertView.findViewById(R.id.day);
            // A position past the end falls back to item 0, which assumes the list is not empty.
            dayText.setText(getItemAt(position >= getCount() ? 0 : position).getDate());
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows whose dates have equal strings get the same id and share one header.
            return getItemAt(position).getDate().hashCode();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return newsflashes.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public Newsflash getItemAt(int position) {
            return newsflashes.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view gets its holder once. Recycled views reuse the holder stored in their
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.newsflash_list_item, null);
                convertView.setTag(new NewsflashViewHolder(convertView));
            }
            bindNewsflash(getItemAt(position), position, (NewsflashViewHolder) convertView.getTag());
            return convertView;
        }

        private void bindNewsflash(Newsflash newsflash, int position, NewsflashViewHolder holder) {
            // Looked up on every bind. Its availability decides which rendering path is used.
            IContentApi api = ApiManager.getInstance().getApi(IContentApi.class);
            // 时间
            holder.newsTimeView.setText(newsflash.getTime());
            // Recommended items use a different color resource for the time, and the same one for
            // the content below.
            holder.newsTimeView.setTextColor(getContext().getResources().getColor(newsflash.isMessageRecommend() ? R.color.color_DB4C3D : R.color.color_303E44));
            // 可折叠内容，包含图像和内容
            if (api.isAvailable()) {
                // The builder gets the position as its tag and expandListener, so a tap on the
                // content expands the row.
                HtmlContentBuilder builder = api
                        .getHtmlContentBuilder(getContext())
                        .setTextSize(13)
                        .setTextColor(newsflash.isMessageRecommend() ? R.color.color_DB4C3D : R.color.color_303E44)
                        .setHtmlEnabled(true)
                        .setContainer(holder.contentContainer)
                        .setClickable(true)
                        .setLineSpacing(R.dimen.gap_4)
                        .setTag(position)
                        .setPadding(0)
                        .setClickEvent(EventIds.NEWSFLASH_CONTENT_CLICK)
                        .setOnClickListener(expandListener);
                // Collapsed rows are limited to 3 lines at screen width minus 73 dp. An image icon
                // span is added only when the item has images.
                if (!newsflash.isExpendInList()) {
                    // 若未展开，需要折叠，添加快讯图标
                    builder.setImageSpan(
                            (newsflash.getMessageImages() == null || newsflash.getMessageImages().isEmpty()) ? null : new DrawableSpan(getContext(), R.drawable.newsflash_list_image_icon))
                            .setContent(newsflash.getMessageDescription())
                            .setMaxWidth(DimenUtils.screenWidth - DimenUtils.dpToPx(73.0F))
                            .setMaxLines(3);
                } else {
                    // 直接添加内容
                    builder.setContent(newsflash.getMessageDescription());
                }
                builder.build();
            } else {
                // Fallback path: a new TextView replaces the container's content on every bind.
                holder.contentContainer.removeAllViews();
                TextView text = new TextView(getContext());
                String content = newsflash.getMessageDescription();
                holder.contentContainer.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (newsflash.isExpendInList()) {
                    // 展开全部内容
                    text.setText(content);
                } else {
                    // 折叠显示
                    /* 加上**后计算行数 */
                    StaticLayout layout = new StaticLayout(content + "**",
                            text.getPaint(),
                            DimenUtils.screenWidth - DimenUtils.dpToPx(73.0F),
                            Layout.Alignment.ALIGN_CENTER,
                            1.2f,
                            0,
                            false);
                    // The layout above measures the content plus two extra characters, so the
                    // lines are counted with room left for the trailing icon.
                    if (newsflash.getMessageImages() != null && !newsflash.getMessageImages().isEmpty()) {
                        // 有图像时截断到三行，并在末尾添加图标
                        SpannableStringBuilder spanContent = new SpannableStringBuilder(content);
                        if (layout.getLineCount() > 3) {
                            // Keeps the text up to two characters before the end of the third
                            // line, then appends "...". For example, if the third line ends at
                            // 120, the first 118 characters are kept.
                            spanContent = (SpannableStringBuilder) spanContent.subSequence(0, layout.getLineEnd(2) - 2);
                            spanContent.append("...");
                        }
                        // A single "*" is appended, and the DrawableSpan draws the image icon in
                        // its place.
                        SpannableStringBuilder builder = new SpannableStringBuilder("*");
                        builder.setSpan(new com.jalrevo.moerfinance.framework.view.DrawableSpan(getContext(), R.drawable.newsflash_list_image_icon), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spanContent.append(builder);
                        text.setText(spanContent);
                    } else {
                        // 没有图像，只需要最多显示3行，后面自动添加...
                        text.setEllipsize(TextUtils.TruncateAt.END);
                        // Without images the TextView itself ellipsizes after 3 lines.
                        text.setMaxLines(3);
                        text.setText(content);
                    }
                }
                // Same position tag and expandListener as the builder path.
                text.setTag(position);
                text.setOnClickListener(expandListener);
            }
            // 图像
            if (newsflash.getMessageImages() != null && !newsflash.getMessageImages().isEmpty() && newsflash.isExpendInList()) {
                // The image strip is shown only for expanded rows that have images. Collapsed rows
                // show just the icon in the text.
                holder.imageContainer.setVisibility(View.VISIBLE);
                ArrayList<String> images = new ArrayList<>();
                for (NewsflashImage image : newsflash.getMessageImages()) {
                    images.add(image.getImageUrl());
                }
                api.getContentImage(holder.imageContainer, images);
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }
            // 评论的数量
            holder.commentCountView.setText(String.valueOf(newsflash.getCommentCount()));
            // 是否收藏
            holder.collectIcon.setSelected(newsflash.getMessageCollect());
            // 设置tag
            holder.commentIcon.setTag(newsflash.getMessageId());
            // The comment icon and count get the message id String, while share and collect get
            // the Newsflash itself. These types match the casts in actionListener.
            holder.commentCountView.setTag(newsflash.getMessageId());
            holder.shareIcon.setTag(newsflash);
            holder.collectIcon.setTag(newsflash);
            // 动作
            holder.commentIcon.setOnClickListener(actionListener);
            holder.commentCountView.setOnClickListener(actionListener);
            holder.shareIcon.setOnClickListener(actionListener);
            holder.collectIcon.setOnClickListener(actionListener);
            // 评论
            if (newsflash.getCommentList() != null && !newsflash.getCommentList().isEmpty()) {
                holder.commentContainer.setVisibility(View.VISIBLE);
                // Comment items are rebuilt from scratch on every bind. Each one is inflated,
                // attached, given the news flash and bound before it is added.
                holder.commentContainer.removeAllViews();
                for (NewsflashComment comment : newsflash.getCommentList()) {
                    NewsflashCommentItem commentItem = new NewsflashCommentItem(getContext());
                    commentItem.setRootView(inflater.inflate(R.layout.newsflash_list_item_comment_item, holder.commentContainer, false));
                    commentItem.setClickListener(actionListener);
                    commentItem.onAttach();
                    commentItem.setNewsflash(newsflash);
                    commentItem.bindComment(comment);
                    holder.commentContainer.addView(commentItem.getRootView());
                }
                // The "all comments" link appears only when the total count is larger than the
                // comments shown. For example, a count of 5 with 2 loaded shows the link with 5.
                if (newsflash.getCommentCount() > newsflash.getCommentList().size()) {
                    holder.allCommentView.setVisibility(View.VISIBLE);
                    holder.allCommentView.setText(getContext().getString(R.string.newsflash_comment_count_tip, String.valueOf(newsflash.getCommentCount())));
                    holder.allCommentView.setTag(newsflash.getMessageId());
                    holder.allCommentView.setOnClickListener(actionListener);
                } else {
                    holder.allCommentView.setVisibility(View.GONE);
                }
            } else {
                holder.commentContainer.setVisibility(View.GONE);
                holder.allCommentView.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the child views of one row, found once when the row is inflated.
         */
        protected class NewsflashViewHolder {
            private FrameLayout imageContainer;
            private ImageView collectIcon;
            private ImageView shareIcon;
            private TextView commentCountView;
            private ImageView commentIcon;
            private LinearLayout commentContainer;
            private TextView allCommentView;
            private View divider;
            private View topLine;
            private TextView newsTimeView;
            private LinearLayout contentContainer;
            private View bottomLine;

            public NewsflashViewHolder(View convertView) {
                contentContainer = convertView.findViewById(R.id.news_content_container);
                imageContainer = convertView.findViewById(R.id.image_container);
                collectIcon = convertView.findViewById(R.id.collect);
                shareIcon = convertView.findViewById(R.id.share);
                commentCountView = convertView.findViewById(R.id.comment_count);
                commentIcon = convertView.findViewById(R.id.comment);
                commentContainer = convertView.findViewById(R.id.comment_container);
                allCommentView = convertView.findViewById(R.id.all_comment);
                divider = convertView.findViewById(R.id.divider);
                topLine = convertView.findViewById(R.id.top_line);
                newsTimeView = convertView.findViewById(R.id.news_time);
                bottomLine = convertView.findViewById(R.id.bottom_line);
            }
        }
    }

    /**
     * The commented tab selects "0". The options tab or arrow switches straight to "1" when "0" is
     * active, and otherwise opens the type popup.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check_text_commented) {
                // 全部讯息
                setFilterType("0");
            } else if (v.getId() == R.id.check_text_other_options || v.getId() == R.id.arrow) {
                // 其他选项
                if (currentType.equals("0")) {
                    setFilterType("1");
                } else {
                    typePopup.showAsDropDown(otherOptionsTab);
                }
            }
        }
    };


    /**
     * Drop-down with four type tabs. A click applies the type through the outer setFilterType and
     * then always dismisses the popup.
     */
    public class TypePopupWindow extends PopupWindow {
        private TextView allTab;
        private TextView importantTab;
        private TextView pushedTab;
        private TextView collectedTab;
        private TextView[] tabs;
        private String selectedType;
        /**
         * The collected type "4" is applied only after checkLogin returns true. The popup closes
         * either way.
         */
        private View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.type_all) {
                    setFilterType("1");
                } else if (v.getId() == R.id.type_important) {
                    setFilterType("2");
                } else if (v.getId() == R.id.type_pushed) {
                    setFilterType("3");
                } else if (v.getId() == R.id.type_collected) {
                    // 需要登录
                    if (LoginUtil.checkLogin(getContext())) {
                        setFilterType("4");
                    }
                }
                dismiss();
            }
        };

        private TypePopupWindow(Context context) {
            super(context);
        }

        /**
         * Must be called before getLabelForType, because tabs is filled in setContentView.
         */
        public TypePopupWindow build() {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.newsflash_list_other_type_popup, null);
            setContentView(popupView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            return this;
        }

        /**
         * Any content view passed in must contain all four type ids, since each tab found here
         * gets a click listener.
         */
        @Override
        public void setContentView(View contentView) {
            super.setContentView(contentView);
            allTab = contentView.findViewById(R.id.type_all);
            importantTab = contentView.findViewById(R.id.type_important);
            pushedTab = contentView.findViewById(R.id.type_pushed);
            collectedTab = contentView.findViewById(R.id.type_collected);
            tabs = new TextView[]{allTab, importantTab, pushedTab, collectedTab};
            // 赋值listener
            for (TextView tab : tabs) {
                tab.setOnClickListener(tabClickListener);
            }
        }

        /**
         * Maps "1" to "4" onto tab indexes 0 to 3. Any other type returns "" and leaves the
         * selection unchanged.
         */
        public String getLabelForType(String type) {
            switch (type) {
                case "1":
                    return updateTabSelection(0);
                case "2":
                    return updateTabSelection(1);
                case "3":
                    return updateTabSelection(2);
                case "4":
                    return updateTabSelection(3);
                default:
                    return "";
            }
        }

        /**
         * Selects exactly one tab and returns its text. For example, position 2 selects the third
         * tab, clears the other three and returns its label.
         */
        private String updateTabSelection(int position) {
            String text = "";
            for (int i = 0; i < tabs.length; i++) {
                if (i == position) {
                    text = tabs[i].getText().toString();
                    tabs[i].setSelected(true);
                } else {
                    tabs[i].setSelected(false);
                }
            }
            return text;
        }
    }
}
