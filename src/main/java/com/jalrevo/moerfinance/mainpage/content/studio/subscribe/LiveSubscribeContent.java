/*
 * Shows the user's subscribed studio chats in a swipe list, with a header slot for one recommended
 * studio card. When the chat list is empty or the user is logged out, an UnloginContent view
 * replaces the list. Two polling tasks drive the page: the chat task (10000 ms) syncs chats
 * through StudioManager and switches between the list and the empty layout, and the recommendation
 * task (30000 ms) fetches a recommendation. showRecommend cancels and reschedules handler messages
 * that reload the card at its start time and remove it at its end time. Closing the card hides
 * that studio for the rest of the day.
 */
package com.jalrevo.moerfinance.mainpage.content.studio.subscribe;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.login2.LoginAgency.LoginListener;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioRecommend;
import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.bouncecircle.BounceCircle;
import com.jalrevo.moerfinance.framework.view.pulltohorizontal.SwipeItemLayout;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshSwipeListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.studio.ChatCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.mainpage.content.live.UnloginContent;
import com.jalrevo.moerfinance.mainpage.content.message.list.BaseMessagePage;
import com.jalrevo.moerfinance.mainpage.content.message.list.StudioMessageAdapter;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道的订阅页面
 */

public class LiveSubscribeContent extends BaseMessagePage implements LoginListener {

    private final String tag = "LiveSubscribe";

    private FrameLayout container;
    private PullToRefreshSwipeListView listView;
    private StudioMessageAdapter adapter;

    // 如果没有登录的话布局
    private UnloginContent unloginContent;
    /**
     * Root of unloginContent. It is compared by identity with the container's first child to tell
     * which layout is showing.
     */
    private View unloginView;

    private RecommendedStudioCard recommendCard;
    private LinearLayout recommendContainer;
    /**
     * True while the card view is inside recommendContainer. It keeps the view from being added
     * twice and the show event from firing twice.
     */
    private boolean recommendShown = false;

    /**
     * Handler message codes that scheduleTimers posts and handleMessage consumes.
     */
    private final static int MSG_REFRESH_CARD = 4322, MSG_HIDE_CARD = 4324;

    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    // Saves the studio id and the close time; showRecommendCard then skips that
                    // studio for as long as the time falls on today.
                    SpManager.getInstance().getStudioPreferences().saveClosedRecommend(recommendCard.getStudioId(), System.currentTimeMillis());
                    hideRecommendCard();
                    break;

                case R.id.item:
                    StudioRoomFetchStudioActivity.start(getContext(), recommendCard.getStudioId());
                    // Sources "1" and "2" are tracked as separate events; any other source records
                    // nothing.
                    if ("1".equals(recommendCard.getSource())) {
                        EventTracker.onEvent(getContext(), EventIds.STUDIO_RECOMMEND_CLICK_SOURCE_1);
                    } else if ("2".equals(recommendCard.getSource())) {
                        EventTracker.onEvent(getContext(), EventIds.STUDIO_RECOMMEND_CLICK_SOURCE_2);
                    }
                    break;

                case R.id.subscribe:
                    // A live studio opens its room directly; otherwise the click subscribes first.
                    if (recommendCard.isLive()) {
                        StudioRoomFetchStudioActivity.start(getContext(), recommendCard.getStudioId());
                    } else {
                        subscribe(recommendCard.getStudioId());
                    }
                    break;
            }
        }
    };

    public LiveSubscribeContent(Context context) {
        super(context);
    }

    /**
     * The loading dialog is dismissed on both outcomes. A successful parse joins the studio, and a
     * MoerException from parsing goes to ExceptionHandler.
     */
    private void subscribe(final String studioId) {
        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
        StudioManager.getInstance().subscribeStudio(studioId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                Logger.debug(tag, "onSuccess: " + response.result.toString());
                try {
                    if (StudioManager.getInstance().parseSubscribeResult(studioId, response.result.toString())) {
                        joinStudio(studioId);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(tag, "onFailure: " + content, error);
                LoadingUtils.dismiss(getContext());
                ToastUtils.show(com.jalrevo.pay.R.string.studio_subscribe_failed);
            }
        });
    }

    /**
     * Once the chat opens, the current card is removed and a new recommendation is requested; a
     * failure to open leaves the page unchanged.
     */
    private void joinStudio(String studioId) {
        StudioManager.getInstance().openChat(getContext(), studioId, new ChatCallback() {
            @Override
            public void onSuccess(ChatSession chat) {
                hideRecommendCard();
                loadRecommend();
            }

            @Override
            public void onFailure(String content, String studioId) {

            }
        });
    }

    @Override
    public void onInit() {
        // The container holds exactly one child: either listView or unloginView.
        container = (FrameLayout) getRootView().findViewById(R.id.studio_subscribe);
        BounceCircle bounceMarker = (BounceCircle) getRootView().findViewById(R.id.circle);

        // 添加消息列表
        listView = new PullToRefreshSwipeListView(getContext());
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);

        adapter = new StudioMessageAdapter(getContext());
        adapter.setBounceCircle(bounceMarker);
        adapter.setListChangeListener(this);

        listView.setOnItemClickListener(getItemClickListener());
        listView.setAdapter(adapter);
        // Pull-to-refresh is off; the data arrives only through the polling tasks.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // 添加推荐
        recommendContainer = new LinearLayout(getContext());
        recommendContainer.setOrientation(LinearLayout.VERTICAL);
        // The card sits in a list header, so it scrolls with the chats. The header count is also
        // used by runTask's redraw check.
        listView.getRefreshableView().addHeaderView(recommendContainer);

        container.addView(listView);

        // Opening a row's swipe menu calls onHostPause; closing it calls onHostResume, which also
        // reruns both tasks.
        adapter.setMenuStateListener(new SwipeItemLayout.MenuStateChangedListener() {
            @Override
            public void onMenuStateChanged(boolean open) {
                if (open) {
                    onHostPause();
                } else {
                    onHostResume();
                }
            }
        });
        // A logged-out user sees the empty layout at once, because runTask will not fetch
        // anything.
        if (!UserDataManager.getInstance().isLoggedIn()) {
            onListEmpty();
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        // The chat task runs every 10000 ms and the recommendation task every 30000 ms.
        items.add(new RequestTask(getChatTaskId(), 10000));
        // 推荐圈子的定时任务
        items.add(new RequestTask(269484071, 30000));
        return items;
    }

    @Override
    public void runTask(int what) {
        // Both tasks do nothing while the user is logged out.
        if (!UserDataManager.getInstance().isLoggedIn()) {
            return;
        }
        // Two separate checks rather than an if/else chain, so each id is matched on its own.
        if (what == 269484071) {
            loadRecommend();
        }
        if (what == getChatTaskId()) {
            StudioManager.getInstance().requestChatList(new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(tag, response.result.toString());
                    try {
                        int syncCount = StudioManager.getInstance().syncChats(response.result.toString());
                        // A sync count of zero switches to the empty layout; otherwise the list
                        // comes back and is redrawn from StudioManager when it changed or while it
                        // shows no row (a redraw closes an open row menu).
                        if (syncCount == 0) {
                            onListEmpty();
                        } else {
                            onListNotEmpty();
                            if (StudioManager.getInstance().syncChatListChanged() || listView.getRefreshableView().getChildCount()
                                    <= listView.getRefreshableView().getHeaderViewsCount()) onDataReady(getChatTaskId());
                        }
                    } catch (MoerException e) {
                    }
                }

                @Override
                public void onFailure(HttpException error, String content) {
                    Logger.exception(tag, content, error);
                }
            });
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();

        // Resuming runs both tasks once more so the data is current when polling starts again.
        runTask(269484071);
        runTask(getChatTaskId());
    }

    @Override
    public void onDataReady(int what) {
        // Ignores what and always redraws from StudioManager's current chat list, then updates the
        // unread count from the same list.
        ArrayList<ChatSession> chats = StudioManager.getInstance().getChatList();
        adapter.setMessages(chats);
        refreshUnreadCount(chats);
    }

    private void loadRecommend() {
        StudioManager.getInstance().requestRecommendedStudio(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(tag, response.result.toString());
                StudioRecommend recommend = null;
                try {
                    recommend = StudioManager.getInstance().parseRecommendedStudio(response.result.toString());
                } catch (MoerException e) {
                }
                // A parse failure leaves recommend null, so showRecommend removes the card.
                showRecommend(recommend);
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(tag, "onFailure: " + content, error);
            }
        });
    }

    private void showRecommend(StudioRecommend recommend) {
        // 取消上一个任务
        cancelTimers();
        // Old timers are already cancelled, so a null or hidden recommendation removes the card
        // and schedules nothing.
        if (recommend == null || recommend.isHidden()) {
            hideRecommendCard();
            return;
        }

        // Timers are scheduled even when the card is then hidden as already subscribed.
        scheduleTimers(recommend);

        String studioId = recommend.getGid();
        ChatSession chat = StudioManager.getInstance().findChat(studioId);
        // && binds tighter than ||: the card is hidden when a chat for the studio exists and is
        // subscribed, or when the recommendation itself says subscribed.
        if (chat != null && chat.getStudioInfo().isSubscribed() || recommend.isSubscribed()) {
            hideRecommendCard();
        } else {
            // 显示推荐的圈子
            showRecommendCard(recommend);
        }
    }

    private void cancelTimers() {
        getHandler().removeMessages(MSG_REFRESH_CARD);
        getHandler().removeMessages(MSG_HIDE_CARD);
    }

    private void scheduleTimers(StudioRecommend recommend) {
        long now = System.currentTimeMillis();
        // Example: status "1" with a start time 60000 ms ahead posts MSG_REFRESH_CARD in 60000 ms,
        // which reloads the recommendation. An end time already past posts no hide message.
        if ("1".equals(recommend.getStatus()) && recommend.getStartTime() > now) {
            getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_REFRESH_CARD), recommend.getStartTime() - now);
        }
        if (recommend.getEndTime() > now) {
            getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_HIDE_CARD), recommend.getEndTime() - now);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the two card messages and passes every other message to the parent.
        switch (msg.what) {
            case MSG_REFRESH_CARD:
                loadRecommend();
                return true;

            case MSG_HIDE_CARD:
                hideRecommendCard();
                return true;
        }
        return super.handleMessage(msg);
    }

    private void showRecommendCard(StudioRecommend recommend) {
        String id = SpManager.getInstance().getStudioPreferences().getClosedRecommendStudioId();
        long time = SpManager.getInstance().getStudioPreferences().getClosedRecommendTime();
        // The same studio closed earlier today is not shown. A different studio, or a close on an
        // earlier day, shows normally.
        if (recommend.getGid().equals(id) && DateFormatter.isToday(time)) {
            return;
        }
        // The card is created, inflated and attached once, then rebound for each later
        // recommendation.
        if (recommendCard == null) {
            recommendCard = new RecommendedStudioCard(getContext());
            recommendCard.setClickListener(cardClickListener);
            recommendCard.inflateRootView((ViewGroup) null);
            recommendCard.onAttach();
        }
        recommendCard.bind(recommend);
        addRecommendView();
    }

    private void hideRecommendCard() {
        if (recommendCard == null) {
            return;
        }
        // Resetting the flag lets the next addRecommendView add the view again and record another
        // show event.
        recommendContainer.removeView(recommendCard.getRootView());
        recommendShown = false;
    }

    private void addRecommendView() {
        // Adding a view that already has a parent throws IllegalStateException in Android, so the
        // view is only added while it is not shown.
        if (!recommendShown) {
            recommendContainer.addView(recommendCard.getRootView());
            if ("1".equals(recommendCard.getSource())) {
                EventTracker.onEvent(getContext(), EventIds.STUDIO_RECOMMEND_SHOW_SOURCE_1);
            } else if ("2".equals(recommendCard.getSource())) {
                EventTracker.onEvent(getContext(), EventIds.STUDIO_RECOMMEND_SHOW_SOURCE_2);
            }
        }
        recommendShown = true;
    }

    @Override
    public void onListEmpty() {
        // Created, inflated and attached on the first empty result, then reused.
        if (unloginContent == null) {
            unloginContent = new UnloginContent(getContext());
            unloginContent.inflateRootView(null);
            unloginContent.onAttach();
            unloginView = unloginContent.getRootView();
        }

        // Swaps layouts only when the empty view is not already showing; removeAllViews detaches
        // listView.
        if (container.getChildAt(0) != unloginView) {
            container.removeAllViews();
            container.addView(unloginView);
        }
        // Runs on every call, so the empty view follows the current login state.
        unloginContent.updateEmptyView();
    }

    @Override
    public void onLoggedIn() {
        // Only hides the login button; the list comes back when the next chat poll finds chats.
        if (unloginContent != null) {
            unloginContent.hideLoginButton();
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The login listener is registered only while the view is attached and is removed on
        // detach.
        LoginAgency.getInstance().addListener(this);
    }

    @Override
    public void onViewDetached(View view) {
        LoginAgency.getInstance().removeListener(this);
        super.onViewDetached(view);
    }

    @Override
    public void refreshForLogin() {

    }

    @Override
    public void onLoggedOut() {

    }

    @Override
    public void onListNotEmpty() {
        // Restores listView only when the empty layout is showing, so repeated calls are harmless.
        if (container.getChildAt(0) == unloginView) {
            container.removeAllViews();
            container.addView(listView);
        }
    }

    @Override
    public PullToRefreshSwipeListView getListView() {
        return listView;
    }

    @Override
    protected int getTabType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_subscribe;
    }

    @Override
    public void onBackPressed() {
        // Scrolls the chat list to the top if it has rows, then passes back to the empty layout so
        // its scroll view returns to the top too.
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }

        if (unloginContent != null) {
            unloginContent.onBackPressed();
        }
    }

    @Override
    public StudioMessageAdapter getAdapter() {
        return adapter;
    }

    public RecommendedStudioCard getRecommendCard() {
        return recommendCard;
    }


    public boolean isRecommendShown() {
        return recommendShown;
    }
}
