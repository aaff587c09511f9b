/*
 * Runs the breakthrough selection screen: a list view object fills the list container, and a
 * subscription bar sits in the bottom area. Clicks from the activity's own views and from the list
 * come through the one onClick and are told apart by view id. The list's presenter delivers data
 * back into refreshPurchaseState, which stores it for later clicks and asks the repository for
 * remaining days. That answer decides whether the bottom bar offers a purchase, offers a renewal,
 * or is hidden. The refresh listener is registered under the "breakthrough_selection_id" key in
 * registerListeners and removed under the same key in onDestroy.
 */
package com.jalrevo.moerfinance.research.breakthroughselection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.api.IPayApi;
import com.jalrevo.moerfinance.common.network.ResultSubscriber;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.refresh.RefreshManager;
import com.jalrevo.moerfinance.research.SubscriptionBar;
import com.jalrevo.moerfinance.research.breakthroughselection.history.HistoryActivity;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;
import com.jalrevo.moerfinance.research.model.PacketRemainDayInfo;
import com.jalrevo.moerfinance.statistics.StatisticsEvents;
import com.jalrevo.research.R;

public class BreakthroughSelectionActivity extends BaseActivity implements RefreshManager.OnRefreshListener {
    /**
     * Cutoff at or below which a purchased subscription is offered as a renewal: 30 days left
     * shows the renewal bar, while 31 days left hides the bottom area.
     */
    private static final int RENEWAL_THRESHOLD_DAYS = 30;
    private FrameLayout bottomArea;
    public SubscriptionBar subscriptionBar;
    /**
     * Latest info passed to refreshPurchaseState; it stays null until the first load succeeds, so
     * a subscription tap before then does nothing.
     */
    private BreakthroughSelectionInfo selectionInfo;
    private BreakthroughSelectionListFragment listFragment;

    @Override
    public void onClick(View v) {
        // This listener is also handed to the list fragment in initViews, so list rows and the
        // subscription bar's views are dispatched here by id as well.
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            // The right button opens chat for buyers and sharing for everyone else, and sharing
            // needs a passed login check. isPurchased also returns true before any info has
            // loaded, so early taps go to chat.
            if (listFragment.isPurchased()) {
                startChat();
            } else if (LoginUtil.checkLogin(getContext())) {
                listFragment.share();
            }
        } else if (id == R.id.subscription) {
            if (selectionInfo != null) {
                // Buys with the price and product id of the most recently loaded info, under the
                // same product key used by the bar and the refresh registration.
                ApiManager.getInstance().getApi(IPayApi.class).buyArticle(getContext(), selectionInfo.getPriceInfo(), selectionInfo.getProductId(), "breakthrough_selection_id");
            }
        } else if (id == R.id.the_subscription_agreement) {
            ARouter.getInstance().build("/agreement/Agreement").withString("agreementType", "agreementTypeResearch").navigation(getContext());
        } else if (id == R.id.right_second_icon) {
            startChat();
        } else if (id == R.id.history) {
            getContext().startActivity(new Intent(getContext(), HistoryActivity.class));
        }
    }

    /**
     * Opens a one-to-one chat with a fixed account id, but only when the login check passes.
     */
    private void startChat() {
        if (LoginUtil.checkLogin(getContext())) {
            ApiManager.getInstance().getApi(IChatApi.class).startOneToOneChat(getContext(), "100115326");
        }
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_activity_breakthrough_selection;
    }

    @Override
    protected void onRequestResult(int requestCode) {}

    @Override
    protected void initExtraViews() {
        bottomArea = (FrameLayout) findViewById(R.id.bottom_area);
        subscriptionBar = new SubscriptionBar(getContext());
        subscriptionBar.setProductKey("breakthrough_selection_id");
        // The bar is added here without content; refreshPurchaseState fills it and sets the area's
        // visibility once remaining days arrive.
        bottomArea.addView(subscriptionBar.getView());
    }

    @Override
    protected void initTopBar() {
        applyDefaultStatusBar();
    }

    @Override
    protected void initViews() {
        // The fragment gets this activity's click listener. inflateRootView and onAttach must run
        // before its root view is added, because onAttach builds the recycler view into that root
        // and fires the first data request.
        listFragment = new BreakthroughSelectionListFragment(getContext(), getClickListener());
        listFragment.inflateRootView(null);
        listFragment.onAttach();
        ((FrameLayout) findViewById(R.id.list_view)).addView(listFragment.getRootView());
    }

    @Override
    protected void registerListeners() {
        // Refresh events under this key reload the list through onRefresh until onDestroy
        // unregisters it.
        RefreshManager.getInstance().register("breakthrough_selection_id", this);
    }

    @Override
    public void onRefresh() {
        // Reloads through the presenter; a non-null result comes back into refreshPurchaseState by
        // way of the list fragment.
        listFragment.requestData();
    }

    /**
     * Called by the list fragment for every non-null result. The info is stored before the
     * remaining-days request so clicks can use it at once. Only onSuccess is overridden, so the
     * bar changes only when the days request succeeds.
     */
    public void refreshPurchaseState(final BreakthroughSelectionInfo info) {
        selectionInfo = info;
        new ResearchRepository().getPacketRemainDays(info.getProductId()).subscribe(new ResultSubscriber<PacketRemainDayInfo>(null) {
            @Override
            public void onSuccess(PacketRemainDayInfo remainDayInfo) {
                // The area is shown first, so the last branch must hide it again. For example, buy
                // flag "1" with 12 days left gives the renewal bar with 12 in the tips, buy flag
                // "1" with 45 days hides the area, and any other flag shows the purchase price
                // whatever the days.
                bottomArea.setVisibility(View.VISIBLE);
                // Purchased and close to expiry: offer a renewal instead of hiding the bar
                if ("1".equals(info.getBuyFlag()) && RENEWAL_THRESHOLD_DAYS >= remainDayInfo.getRemainDays()) {
                    subscriptionBar.setInfoVisibility(View.GONE);
                    subscriptionBar.setButtonText(getContext().getResources().getString(R.string.renewal));
                    subscriptionBar.setTips(String.format(getContext().getResources().getString(R.string.renewal_tips),
                            String.valueOf(remainDayInfo.getRemainDays())));
                    // The renewal bar still gets price and product id, so its button buys the same
                    // product again.
                    subscriptionBar.setPriceInfo(info.getPriceInfo(), info.getProductId());
                } else if (!"1".equals(info.getBuyFlag())) {
                    subscriptionBar.setPriceInfo(info.getPriceInfo(), info.getProductId());
                } else {
                    bottomArea.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshManager.getInstance().unregister("breakthrough_selection_id", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a page-view event on each creation of the activity.
        EventTracker.onEvent(getContext(), StatisticsEvents.BREAKTHROUGH_SELECTION_PAGE);
    }
}
