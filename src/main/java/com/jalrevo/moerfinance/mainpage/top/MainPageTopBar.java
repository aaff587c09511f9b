package com.jalrevo.moerfinance.mainpage.top;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.api.alarm.Stock;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.ai.ChatCacheManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.MessageCounter;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.UserNetworkUtil;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MainPageCallback;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.bottombar.MainPageBottomBar;
import com.jalrevo.moerfinance.mainpage.content.StockSearchListener;
import com.jalrevo.moerfinance.mainpage.content.live.LiveContentFragment.ContentCallback;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one top bar per bottom-bar tab and swaps the visible one into the centre container when
 * the tab changes.
 */
public class MainPageTopBar extends BaseView implements MainPageBottomBar.OnTabChangeListener {

    private static final String TAG = "MainPageTopBar";
    private int currentIndex = 0;

    private OperationsRecommendedTopBar followTopBar;

    /**
     * 聊天
     */

    private ChatTopBar chatTopBar;


    private PreferenceStockTopBar stockTopBar;

    private MyFollowDynamicTopBar dynamicTopBar;

    private StudioChatTopBar studioTopBar;

    private Animation scaleOutAnimation;

    private TopIndicatorBar.PagerScrollListener indicatorScrollListener;

    private MainPageCallback navigationHelper;

    private Stock currentTopBar;

    private ImageView loadingIcon;

    private ImageView searchButton;

    private View userCenterButton;

    private StatusListener studioMenuListener;

    private Animation inAnimation;

    private ObjectAnimator rotateAnimator;

    /**
     * Routes tabs created by the content pages to whichever top bar is showing. Other bars ignore
     * them.
     */
    private ContentCallback tabsListener = new ContentCallback() {


        @Override
        public void onTitlesChanged(String[] tabs, ViewPager viewPager, TopIndicatorBar.TabChangeListener tabListener) {
            //将滚动关联到外边
            if (currentTopBar == chatTopBar) {
                chatTopBar.bindTabs(tabs, viewPager, tabListener);
            } else if (currentTopBar == followTopBar) {
                followTopBar.bindTabs(tabs, viewPager, tabListener);
            } else if (currentTopBar == dynamicTopBar) {
                dynamicTopBar.bindTabs(tabs, viewPager, tabListener);
            }
        }
    };

    public MainPageTopBar(Context context) {
        super(context);
    }

    /**
     * Only the first non-null bar in the order chat, follow, dynamic gets the listener here. Bars
     * created later pick it up in createTopBar.
     */
    public void setIndicatorListener(TopIndicatorBar.PagerScrollListener listener) {
        indicatorScrollListener = listener;
        if (null != chatTopBar) {
            chatTopBar.setScrollListener(indicatorScrollListener);
        } else if (null != followTopBar) {
            followTopBar.setPagerScrollListener(indicatorScrollListener);
        } else if (null != dynamicTopBar) {
            dynamicTopBar.setTabListener(indicatorScrollListener);
        }
    }

    @Override
    public void onInit() {
        userCenterButton = getRootView().findViewById(R.id.user_center);
        userCenterButton.setOnClickListener(getClickListener());
        searchButton = (ImageView) getRootView().findViewById(R.id.search);
        searchButton.setOnClickListener(getClickListener());
        loadingIcon = (ImageView) getRootView().findViewById(R.id.loading);

        // The list position is the bottom-bar position, so tab 1 shows type 3, tab 2 shows type 1,
        // and so on. Changing this order remaps the tabs.
        childViews.clear();
        childViews.add(createTopBar(0));
        childViews.add(createTopBar(3));
        childViews.add(createTopBar(1));
        childViews.add(createTopBar(4));
        // The discovery tab, added before the last (mine), carries its own tab strip in its page
        // and shares the home bar.
        childViews.add(createTopBar(0));
        childViews.add(createTopBar(2));

        // The portrait is refreshed together with the unread-message icon.
        updatePortraitAndMessage(com.jalrevo.pay.R.id.portrait);

        scaleOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_disapper);

        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 359);
        rotateAnimator.setDuration(400);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // Spins until hideLoading cancels it.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    public void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
        rotateAnimator.start();
    }

    /**
     * The spinner stays up at least one more second before it fades out.
     */
    public void scheduleHideLoading() {
        loadingIcon.postDelayed(new Runnable() {
            @Override
            public void run() {

                hideLoading();
            }
        }, 1000);
    }

    /**
     * The search button returns halfway through the fade. For example, a 300 ms animation brings
     * it back at 150 ms.
     */
    private void hideLoading() {
        loadingIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchButton.setVisibility(View.VISIBLE);
            }
        }, scaleOutAnimation.getDuration() / 2);

        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart() called with: animation = [" + animation + "]");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd() called with: animation = [" + animation + "]");
                // GONE is set only once the fade ends, so the icon does not vanish mid-animation.
                loadingIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Logger.debug(TAG, "onAnimationRepeat() called with: animation = [" + animation + "]");
            }
        });

        // Stop the rotation before the scale-out, or both animations run at once.
        rotateAnimator.cancel();
        loadingIcon.startAnimation(scaleOutAnimation);
    }

    /**
     * Creates each bar lazily and reuses it afterwards. Unknown types throw.
     */
    private Stock createTopBar(int type) {
        Stock topBar;
        switch (type) {
            case 0: {
                if (followTopBar == null) {
                    followTopBar = new OperationsRecommendedTopBar(getContext());
                    followTopBar.setPagerScrollListener(indicatorScrollListener);
                    followTopBar.inflateRootView(getRootView());
                }

                topBar = followTopBar;
                break;
            }
            case 3: {
                if (dynamicTopBar == null) {
                    dynamicTopBar = new MyFollowDynamicTopBar(getContext(), getRootView());
                    dynamicTopBar.setTabListener(indicatorScrollListener);
                    dynamicTopBar.inflateRootView(getRootView());
                }

                dynamicTopBar.setClickListener(getClickListener());
                topBar = dynamicTopBar;

                break;
            }

            case 1: {

                if (chatTopBar == null) {
                    chatTopBar = new ChatTopBar(getContext());
                    chatTopBar.setScrollListener(indicatorScrollListener);
                    chatTopBar.inflateRootView(getRootView());
                }

                topBar = chatTopBar;

                break;
            }
            case 4: {

                if (stockTopBar == null) {
                    stockTopBar = new PreferenceStockTopBar(getContext());
                    // This bar takes the navigation helper as its tab listener. Set the helper
                    // before onInit to have it passed here.
                    stockTopBar.setTabListener(navigationHelper);
                    stockTopBar.inflateRootView(getRootView());
                }

                topBar = stockTopBar;

                break;
            }
            case 2: {
                if (studioTopBar == null) {
                    studioTopBar = new StudioChatTopBar(getContext());
                }

                // The studio bar is re-inflated and rewired on every call, unlike the other bars.
                studioTopBar.setClickListener(getClickListener());
                studioTopBar.setStudioListener(studioMenuListener);
                studioTopBar.inflateRootView(getRootView());

                topBar = studioTopBar;

                break;
            }
            default:
                // Only types 0 to 4 exist.
                throw new RuntimeException("view type not defined");
        }

        // Attach runs on every call, including for bars created earlier.
        topBar.onAttach();
        return topBar;
    }

    public ContentCallback getTabsListener() {
        return tabsListener;
    }

    public void notifyPageChanged(int position) {
        if (currentTopBar instanceof StockSearchListener) {
            ((StockSearchListener) currentTopBar).onTabSelected(position);
        }
    }

    /**
     * position indexes into the list built in onInit.
     */
    @Override
    public void onTabSelected(int position) {
        FrameLayout holderLayout = (FrameLayout) getRootView().findViewById(R.id.top_bar_center_container);

        // The container holds only the current bar's view.
        holderLayout.removeAllViews();

        currentTopBar = childViews.get(position);
        holderLayout.addView(currentTopBar.getView());

        if (currentTopBar.equals(chatTopBar)) {
            userCenterButton.setVisibility(View.GONE);
        } else {
            userCenterButton.setVisibility(View.VISIBLE);
        }

        // On the studio tab the search button becomes an assistant-chat entry. Every other tab
        // restores search.
        if (currentTopBar.equals(studioTopBar)) {
            searchButton.setImageResource(com.jalrevo.lib.R.drawable.moer_assistant_entrance_top_bar);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去私聊
                    if (LoginUtil.checkLogin(getContext()))
                        ChatHelper.openChat(getContext(), "100115326");
                    // The click event is recorded whether or not the login check passes.
                    EventTracker.onEvent(getContext(), EventIds.TOP_BAR_ASSISTANT_CLICK);
                }
            });
        } else {
            searchButton.setImageResource(com.jalrevo.lib.R.drawable.search);
            searchButton.setOnClickListener(getClickListener());
        }
    }

    @Override
    public void onViewAttached(View v) {
        super.onViewAttached(v);
        ChatCacheManager.getInstance().refresh(com.jalrevo.lib.R.id.main_page_top_bar_portrait);
    }

    @Override
    public void inflateRootView(ViewGroup v) {
        super.inflateRootView(v);
    }

    public void updatePortraitAndMessage(int which) {

        if (which == com.jalrevo.pay.R.id.portrait) {
            // 更新头像
            ImageView portrait = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
            // The user's portrait is registered and loaded only when the user is logged in;
            // otherwise the default portrait is shown.
            if (UserManager.getInstance().isUserLoggedIn()) {
                ChatCacheManager.getInstance().register(com.jalrevo.lib.R.id.main_page_top_bar_portrait, portrait);
                ImageLoadUtils.displayDefault(UserManager.getInstance().getUserProfile().getPortraitUrl(),
                        portrait);
            } else {
                portrait.setImageResource(com.jalrevo.pay.R.drawable.default_portrait);
            }
        }

        // 显示全部消息数量
        ImageView messageTipIcon = (ImageView) getRootView().findViewById(R.id.new_message_icon);
        MessageCounter messageCounter = UserManager.getInstance().getMessageCounter();
        messageCounter.bindView(messageTipIcon);
        // Shown only while there are unread messages.
        messageTipIcon.setVisibility(messageCounter.hasUnread() ? View.VISIBLE : View.GONE);
    }

    public void setStudioListener(StatusListener listener) {
        studioMenuListener = listener;
    }

    public void setNavigationHelper(MainPageCallback helper) {
        navigationHelper = helper;
    }

    /**
     * 处理主页的返回执行事件
     *
     * @return 是否消耗了返回事件
     */
    @Override
    public boolean shouldInterceptBack() {

        // Only stockTopBar is consulted. It is created in onInit, so this must not run before
        // onInit.
        if (stockTopBar.shouldInterceptBack()) {
            return true;
        }

        return false;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        if (UserManager.getInstance().isUserLoggedIn()) {
            // Repeats with a 30000 interval, and only while the user is logged in.
            tasks.add(new RequestTask(269680662, 30000));
        }
        return tasks;
    }

    @Override
    public void runTask(int taskId) {
        if (269680662 == taskId) {
            UserNetworkUtil.refreshPersonInfoFlag();
        }
    }

    @Override
    public void onTabReselected(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            // The tabs of onInit's list.
            default:
                throw new RuntimeException("view type not defined");
        }
    }

    public interface OffsetProvider {
        float getTabOffset(int index);
    }

    private OffsetProvider offsetProvider = new OffsetProvider() {

        @Override
        public float getTabOffset(int index) {
            if (currentTopBar == chatTopBar) {
                return chatTopBar.getTabCenter(index);
            } else if (currentTopBar == followTopBar) {
                return followTopBar.getTabCenterX(index);
            }

            // Bars other than chat and follow report an offset of 0.
            return 0;
        }
    };

    public OffsetProvider getOffsetProvider() {
        return offsetProvider;
    }

    /**
     * Re-runs onInit, which rebuilds the bar list but reuses bars already created. Index 0 is not
     * reselected here.
     */
    @Override
    public void refreshForLogin() {
        onInit();
        scheduleTasks();
        if (currentIndex != 0) {
            onTabSelected(currentIndex);
        }
    }

    public interface VisibilityListener {
        void onShow();

        void onHide();
    }
}
