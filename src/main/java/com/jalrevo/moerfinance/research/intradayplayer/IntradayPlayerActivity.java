/*
 * A screen for one intraday product, identified by the productId and theId intent extras.
 * initViews builds an IntradayPlayerView, logs an analytics event chosen by theId, and listens for
 * login changes; initBottomView adds the purchase bar. When onPlayerInfoLoaded stores the product
 * info, the activity asks for the package's remaining days and then shows or hides the bottom bar
 * with renew or buy text. Login, EventBus update events and RefreshManager callbacks all end in
 * playerView.forceRefresh, and onDestroy undoes each of these registrations. Sharing builds a
 * share dialog from the loaded info.
 */
package com.jalrevo.moerfinance.research.intradayplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.refresh.RefreshManager;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.research.IntradayBottomBar;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.intradayplayer.data.event.IntradayUpdateEvent;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;
import com.jalrevo.moerfinance.research.model.PacketRemainDayInfo;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.research.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntradayPlayerActivity extends BaseActivity implements LoginAgency.LoginListener, RefreshManager.Refreshable {

    /**
     * With service active, more than this many remaining days hides the bottom bar; this many or
     * fewer shows the renewal prompt.
     */
    private final static int RENEWAL_REMAIN_DAYS = 30;
    /**
     * Flag values compared against the product info's service time and free flag.
     */
    private final static String STATUS_ENABLED = "1";
    private final static String STATUS_DISABLED = "0";
    private final static String STATUS_AVAILABLE = "1";

    private String theId;
    private String productId;
    private IntradayBottomBar bottomBar;
    private FrameLayout bottomArea;
    private IntradayPlayer playerInfo;
    private IntradayPlayerView playerView;
    /**
     * Share type passed to the share dialog.
     */
    private final static String SHARE_TYPE = "4";

    @Override
    public void onClick(View view) {
        // The chat icon needs a logged-in user and opens a one-to-one chat with the fixed id
        // given; both share ids lead to shareResearch.
        int id = view.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right_second_icon) {
            if (LoginUtil.checkLogin(getContext())) {
                ApiManager.getInstance().getApi(IChatApi.class).startOneToOneChat(getContext(), "100115326");
            }
        } else if (id == R.id.right) {
            shareResearch();
        } else if (id == R.id.research_share_icon) {
            shareResearch();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_activity_breakthrough_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected boolean parseIntent() {
        // True only when both extras are present and non-empty.
        productId = getIntent().getStringExtra(IntradayPlayerConstants.PRODUCT_ID_KEY);
        theId = getIntent().getStringExtra("theId");
        return !StringUtils.isEmpty(productId) && !StringUtils.isEmpty(theId);
    }

    @Override
    protected void initViews() {
        // The root view is inflated before the ids are set and onAttach is called, and only then
        // is it added to the list_view frame.
        playerView = new IntradayPlayerView(getContext(), this);
        playerView.inflateRootView(null);
        playerView.setPlayerId(productId);
        playerView.setArticleType(theId);
        playerView.onAttach();
        ((FrameLayout) findViewById(R.id.list_view)).addView(playerView.getView());

        // 统计
        switch (theId) {
            // One analytics event per known product id; any other theId logs nothing.
            case IntradayPlayerConstants.PRODUCT_ID_PACKAGE: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_PACKAGE);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_NEWS: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_NEWS);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_NOTICE: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_NOTICE);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_VIP: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_VIP);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_BREAKTHROUGH : {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_BREAKTHROUGH);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_PLAYER: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_PLAYER);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_TOP: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_TOP);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_HOT: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_HOT);
                break;
            }
            case IntradayPlayerConstants.PRODUCT_ID_STOCK: {
                EventTracker.onEvent(getContext(), EventIds.INTRADAY_STOCK);
                break;
            }
        }

        // The cast selects the LoginListener overload; it is removed in onDestroy.
        LoginAgency.getInstance().addListener((LoginAgency.LoginListener) this);
    }

    @Override
    protected void initBottomView() {
        bottomBar = new IntradayBottomBar(getContext());
        bottomBar.setProductId(productId);
        bottomArea = (FrameLayout) findViewById(R.id.bottom_area);
        bottomArea.addView(bottomBar.getView());
    }

    /**
     * 查询套餐剩余天数，决定是否显示底部购买/续费栏
     */
    public void checkPacketRemainDays() {
        // Reads playerInfo in the callback, so it must run after onPlayerInfoLoaded has stored it.
        // Only success is handled here.
        new ResearchRepository().getPacketRemainDays(theId).subscribe(new ResponseSubscriber<PacketRemainDayInfo>(null) {
            @Override
            public void onSuccess(PacketRemainDayInfo info) {
                // Hidden when the free flag is "1", or when service is "1" with more than 30 days
                // left. For example, active with 45 days is hidden, active with 10 days shows
                // renewal, and service "0" shows buy.
                if (STATUS_AVAILABLE.equals(playerInfo.getFreeFlag()) || (STATUS_ENABLED.equals(playerInfo.getServiceTime()) && info.getRemainDays() > RENEWAL_REMAIN_DAYS)) {
                    bottomArea.setVisibility(View.GONE);
                } else {
                    bottomArea.setVisibility(View.VISIBLE);
                    updateRenewalButton(info);
                }
            }
        });
    }

    /**
     * Price info is set first. Active with 30 or fewer days hides the price and shows the service
     * name and days left with a renew button. Service "0" shows a buy button. Any other service
     * value changes only the price info.
     */
    private String updateRenewalButton(PacketRemainDayInfo info) {
        bottomBar.setPriceInfo(playerInfo.getPriceInfo(), productId, theId);
        if (STATUS_ENABLED.equals(playerInfo.getServiceTime()) && info.getRemainDays() <= RENEWAL_REMAIN_DAYS) {
            bottomBar.setPriceVisibility(View.GONE);
            bottomBar.setTips(getString(R.string.intrday_player_renewal_tips, playerInfo.getServiceName(), String.valueOf(info.getRemainDays())));
            bottomBar.setButtonText(getContext().getResources().getString(R.string.renewal));
        } else if (STATUS_DISABLED.equals(playerInfo.getServiceTime())) {
            bottomBar.setButtonText(getContext().getResources().getString(R.string.buy_now));
        }
        return "";
    }

    @Override
    protected void initListeners() {
        // Registered under productId and unregistered in onDestroy with the same key.
        RefreshManager.getInstance().register(productId, this);
    }

    public void onPlayerInfoLoaded(IntradayPlayer playerInfo) {
        // Must be stored before checkPacketRemainDays, which reads it.
        this.playerInfo = playerInfo;
        checkPacketRemainDays();
    }

    @Override
    protected void applyTheme(int theme) {

    }

    /**
     * Needs a logged-in user and loaded info. A screenshot is used as the image only when a
     * mini-program path exists and no mini share image does; otherwise the image is null. The
     * user's uid is appended to the share URL.
     */
    public void shareResearch() {
        if (LoginUtil.checkLogin(getContext())){
            if (playerInfo != null) {
                Bitmap bitmap = null;
                if (!StringUtils.isEmpty(playerInfo.getMiniPath()) && StringUtils.isEmpty(playerInfo.getMiniShareImg())) {
                    bitmap = ImageUtils.captureScreenshot(this);
                }
                IShareApi shareApi = ApiManager.getInstance().getApi(IShareApi.class);
                if (shareApi.isAvailable()) {
                    shareApi.getShareDialogBuilder((Activity) getContext())
                            .setTitle(playerInfo.getShareTitle())
                            .setMiniProgramTitle(playerInfo.getMiniShareTitle())
                            .withContent(playerInfo.getShareSummary())
                            .setUrl(playerInfo.getShareUrl() + "&uid=" + UserDataManager.getInstance().getUserData().getUid())
                            .setShareListener(getShareListener())
                            .setShareType(SHARE_TYPE)
                            .withContentId("")
                            .setImage(bitmap)
                            .setMiniProgramPath(playerInfo.getMiniPath())
                            .withThumbImageUrl(playerInfo.getMiniShareImg()).show();
                }
            }
        }
    }

    /**
     * Result of the share sheet: a failed share is told to the user.
     */
    private com.jalrevo.moerfinance.i.share.ShareListener getShareListener() {
        return new com.jalrevo.moerfinance.i.share.ShareListener() {
            @Override
            public void onError(String error) {
                // An empty error message is not shown.
                if (!StringUtils.isEmpty(error)) {
                    com.jalrevo.moerfinance.core.utils.ToastUtils.showShort(error);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus, RefreshManager and login registrations made during setup.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RefreshManager.getInstance().unregister(productId, this);
        LoginAgency.getInstance().removeListener((LoginAgency.LoginListener) this);
    }

    @Override
    public void onLoggedIn() {
        // A new login reloads the player so content for the user is fetched again.
        playerView.forceRefresh();
    }

    /**
     * Delivered on the main thread, so the refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerUpdate(IntradayUpdateEvent event) {
        refresh();
    }

    @Override
    public void refresh() {
        playerView.forceRefresh();
    }

    @Override
    public void onLoggedOut() {

    }

}
