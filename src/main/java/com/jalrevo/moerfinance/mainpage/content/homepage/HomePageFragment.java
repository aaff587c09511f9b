/*
 * Builds the home feed page on a pull-to-refresh RecyclerView whose item types come from the
 * HomeFeedManager singleton. Fetchers and parsers write into that singleton, and the adapter and
 * view holder factory read from it. A refresh loads the row ad, then the sections, then the first
 * feed page with a null cursor. Pulling up loads the next page with the stored cursor, and each
 * successful load rebuilds the adapter's type list. When the registered request is ready, a
 * one-time section ad may show first; its dismissal, or its absence, leads to the popup request,
 * and those dialogs end in the one-time coupon tip.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.callback.Refreshable;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.preferences.CouponTipPreference;
import com.jalrevo.moerfinance.article.gift.GiftArticleActivity;
import com.jalrevo.moerfinance.core.statistics.AdInfo;
import com.jalrevo.moerfinance.core.ad.manager.AdManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.HomeData;
import com.jalrevo.moerfinance.core.home.HomePageAdData;
import com.jalrevo.moerfinance.core.home.CouponCardGroup;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.feed.HomePopupInfo;
import com.jalrevo.moerfinance.core.home.feed.SectionConfig;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.PageView;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.coupon.CouponEntranceView;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle callbacks such as onInit, onPageChanged and setUserVisible are empty here; all setup
 * happens in onAttach, which must run before any refresh, load or popup method because they use
 * refreshLayout, adapter and couponEntranceView.
 */
public class HomePageFragment extends BaseViewGroup implements PageView, Refreshable {
    public interface PageLoadListener {
        void onLoaded();
    }

    private PullToRefreshRecyclerView refreshLayout;
    private final String TAG = "HomePage";
    /**
     * Used twice: as the delay before the pull-to-refresh spinner is closed after the sections
     * request, and as the display time passed to setUpdateTipView for the update banner.
     */
    private final int REFRESH_DELAY_MS = 3000;
    /**
     * Creates and binds every row's view holder and owns the holder cache whose scrolling flag the
     * scroll listener in onAttach switches.
     */
    private HomePageViewHolderFactory itemFactory = new HomePageViewHolderFactory();
    private HomeAdapter adapter;
    /**
     * Created lazily on the first coupon tip and reused afterwards, so its text content is added
     * only once.
     */
    private ConfirmDialog couponTipDialog;
    private CouponEntranceView couponEntranceView;
    /**
     * Found inside the inflated update tip layout in onAttach; showUpdateTip writes the banner
     * text into it.
     */
    private TextView updateTipView;

    // Set on pull-to-refresh, cleared once the item at position 5 is bound
    private boolean hasRefreshed;

    private PageLoadListener pageLoadListener;

    public HomePageFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.home_page;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {

    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    /**
     * Holds only the list of view types; the row data is read by itemFactory when binding, so the
     * types and the data in HomeFeedManager must change together through refreshItems.
     */
    class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private ItemClickListener itemClickListener = null;
        private List<Integer> itemTypes = new ArrayList<>();

        /**
         * Copies the current feed types instead of keeping HomeFeedManager's list, then redraws
         * every row. For example, a refresh that returns 12 types replaces an older list of 30,
         * and getItemCount drops to 12.
         */
        public void refreshItems() {
            itemTypes.clear();
            itemTypes.addAll(HomeFeedManager.getInstance().getFeedTypes());
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return itemTypes.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return itemFactory.createViewHolder(getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 5 && hasRefreshed) {
                hasRefreshed = false;
            }
            // Only the position is passed, so the factory looks up the row's data by that index in
            // HomeFeedManager.
            itemFactory.bindViewHolder(getContext(), holder, position);
        }

        @Override
        public int getItemCount() {
            return itemTypes.size();
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Expects each clicked view to carry its row position as an Integer tag; the cast fails on
         * a view without one.
         */
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Registers task 269680659. runTask and onDataReady react only to this id and ignore
        // all others.
        items.add(new RequestTask(269680659, 0));
        return items;
    }

    @Override
    public void runTask(int requestId) {
        // Loads the banner ads; the feed itself is loaded through refreshAll and loadData.
        if (requestId == 269680659) {
            fetchFeedPage();
        }
    }

    @Override
    public void onDataReady(int requestId) {
        if (requestId == 269680659) {
            // The popup request is made only when showSectionAdIfUnseen did not show an ad
            // dialog. If an ad dialog was shown, its dismissal starts the popup request instead.
            if (showSectionAdIfUnseen()) {
                requestPopup();
            }
        }
    }

    /**
     * Hides the banner when the server sends no update text. Otherwise the last stored update time
     * picks the text: if it falls on today, the server text is shown; if not, the generic "had
     * update" string is shown. For example, the first load of a day shows the generic string, and
     * a later pull on the same day shows the server text.
     */
    private void showUpdateTip() {
        HomeData home = HomeFeedManager.getInstance().getHomeData();
        final String text = home.getUpdateText();
        if (StringUtils.isEmpty(text)) {
            refreshLayout.hideUpdateTip();
        } else {
            String updateTip = DateFormatter.isToday(SpManager.getInstance().getHomeRefreshPreference().getLastUpdate()) ? text :
                    getContext().getResources().getString(R.string.home_page_had_update);
            updateTipView.setText(updateTip);
            refreshLayout.showUpdateTip();
        }
        // Stored after the check above, so the current load is compared with the previous one. It
        // is saved on every call, including calls where the banner was hidden.
        SpManager.getInstance().getHomeRefreshPreference().setLastUpdate(System.currentTimeMillis());
    }

    private void fetchFeedPage() {
        // The ad size sent to the server is the pixel size of the gap_288 by gap_384 dimensions,
        // so it follows the device density.
        final int width = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_288);
        final int height = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_384);
        HomeFeedManager.getInstance().fetchAd(width, height, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.data.toString());

                try {
                    // Banners are kept in HomeFeedManager only; nothing in this callback redraws
                    // the list, so they appear the next time rows are bound.
                    HomeFeedManager.getInstance().parseBanners(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure:" + message, exception);
            }
        });
    }

    /**
     * Only for logged-in users. The server may return an ad popup, which is
     * shown first; otherwise coupon groups; otherwise nothing. The coupon tip follows in each
     * case, after any dialog is dismissed.
     */
    private void requestPopup() {
        // Logged-out users get no popup and no coupon tip at all.
        if (UserManager.getInstance().isUserLoggedIn()) {
            HomeFeedManager.getInstance().fetchPopup(new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.data.toString());
                    try {
                        SectionConfig homeData = HomeFeedManager.getInstance().parsePopup(response.data.toString());
                        HomePopupInfo homePopupInfo = homeData.getPopup();
                        List<CouponCardGroup> couponList = homeData.getCoupons();
                        // An ad popup needs a non-empty image URL; a popup object without one
                        // falls through to the coupon groups.
                        if (homePopupInfo != null && !StringUtils.isEmpty(homePopupInfo.getImageUrl())) {
                            new HomePageAdDialog(getContext(), toAdData(homePopupInfo), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    showCouponTip();
                                }
                            }).show();
                        } else if (couponList != null && couponList.size() > 0) {
                            new CouponCardDialog(getContext(), couponList, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    showCouponTip();
                                }
                            });
                        } else {
                            // With neither an ad nor coupons the tip is tried at once. On a
                            // network failure below, only a log entry is written and the tip is
                            // not tried.
                            showCouponTip();
                        }
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    Logger.exception(TAG, "onFailure:" + message, exception);
                }
            });
        }
    }

    /**
     * Copies only id, image URL and title. The type stays unset, so this data would not pass the
     * "1" type check in showSectionAdIfUnseen.
     */
    public HomePageAdData toAdData(HomePopupInfo homePopupInfo) {
        final HomePageAdData homePageAdData = new HomePageAdData();
        homePageAdData.setId(homePopupInfo.getId());
        homePageAdData.setImageUrl(homePopupInfo.getImageUrl());
        homePageAdData.setTitle(homePopupInfo.getTitle());
        return homePageAdData;
    }

    /**
     * Returns false when an unseen pop-up ad of type "1" is shown. The ad is marked as shown
     * before the dialog opens, so it appears only once, even if the dialog is closed quickly.
     */
    private boolean showSectionAdIfUnseen() {

        // getPopupAd is read once more below, so the null and id checks here guard both reads.
        if (HomeFeedManager.getInstance().getPopupAd() != null && !StringUtils.isEmpty(HomeFeedManager.getInstance().getPopupAd().getId())) {
            final HomePageAdData ad = HomeFeedManager.getInstance().getPopupAd();
            // Three conditions must all hold: the ad is type "1", it has a non-empty id, and that
            // id has not been marked shown. Any other ad is silently skipped and the method
            // returns true.
            if (ad != null && "1".equals(ad.getType()) && !SpManager.getInstance().getAdPreference().isShown(ad.getId())) {
                SpManager.getInstance().getAdPreference().markShown(ad.getId());
                new HomePageAdDialog(getContext(), ad, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        requestPopup();
                    }
                }).show();
                return false;
            }
        }
        return true;
    }

    public HomePageViewHolderFactory getItemFactory() {
        return itemFactory;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Clears feed state left from an earlier attach before the new adapter reads from it.
        HomeFeedManager.getInstance().reset();
        // The list is added by code into the main_list FrameLayout of the inflated layout, so that
        // container must exist there.
        final FrameLayout parent = (FrameLayout) getRootView().findViewById(com.jalrevo.lib.R.id.main_list);
        refreshLayout = new PullToRefreshRecyclerView(getContext());
        getContext().getResources();
        refreshLayout.getRefreshableView().setHasFixedSize(true);
        adapter = new HomeAdapter();
        refreshLayout.setAdapter(adapter);
        // Pull down runs a full refresh. Pull up loads the next page and records both the
        // load-more event and a refresh event.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                EventTracker.onEvent(getContext(), EventIds.HOME_REFRESH);
                HomePageFragment.this.refreshAll();
                // Posts event 269680665 through EventCenter so that other listeners can react to
                // the home refresh.
                EventCenter.getInstance().post(269680665);
                couponEntranceView.refresh();
                // Set after the refresh starts; the adapter clears it when row 5 is bound.
                hasRefreshed = true;
            }

            @Override
            public void onLoadMore(PullToRefreshBase<MoerRecyclerView> refreshView) {
                loadData(false);
                // Exposures are reset when the next page is requested, as refreshAll also does.
                HomeFeedManager.getInstance().resetExposures();
                EventTracker.onEvent(getContext(), EventIds.HOME_LOAD_MORE);
                EventTracker.onEvent(getContext(), EventIds.HOME_REFRESH);
            }
        });
        refreshLayout.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The scrolling flag turns on only during a fling (SETTLING) and off when the list
                // stops. A finger drag (DRAGGING) leaves it as it was.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    itemFactory.getHolderCache().setScrolling(false);
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    itemFactory.getHolderCache().setScrolling(true);
                }
            }
        });
        // BOTH turns on pull-down refresh and pull-up load more, the two callbacks above.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        parent.addView(refreshLayout);
        refreshLayout.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        View updateTipContainer = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.home_page_update_tip, null);
        refreshLayout.setUpdateTipView(updateTipContainer, REFRESH_DELAY_MS);
        updateTipView = updateTipContainer.findViewById(com.caibuluo.app.R.id.update_tips);
        // Runs before refreshAll and before any pull, because onRefresh calls
        // couponEntranceView.refresh.
        initCouponEntrance();
        refreshAll();
    }

    private void requestRowAd() {
        // The ad size is the 75 by 12 pair scaled by SizeUtils, sent with placement "D2".
        Pair<Integer, Integer> size = SizeUtils.getScaledSize(75, 12);
        AdManager.getInstance().requestAd("D2", size.first, size.second, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    AdInfo adInfo = AdManager.getInstance().parseAd(response.data.toString());
                    HomeFeedManager.getInstance().getHomeData().setAdInfo(adInfo);
                    // Only row 2 is redrawn, so the row ad's view holder is expected at that
                    // position.
                    adapter.notifyItemChanged(2);
                } catch (MoerException e) {

                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {

            }
        });
    }

    private void initCouponEntrance() {
        couponEntranceView = new CouponEntranceView(getContext());
        couponEntranceView.onViewCreated(null);
        couponEntranceView.onAttach();
        // The entrance view is created and attached by code and placed in the free_coupon_entrance
        // container of this page's layout.
        FrameLayout entranceContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.free_coupon_entrance);
        entranceContainer.addView(couponEntranceView.getRootView());
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
    }

    public void refreshAll() {
        // The row ad request runs in parallel with the sections request; the two results are not
        // ordered.
        requestRowAd();
        HomeFeedManager.getInstance().resetExposures();
        HomeFeedManager.getInstance().fetchSections(new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                delayFinishRefresh(REFRESH_DELAY_MS);
                Logger.debug(TAG, response.data.toString());
                try {
                    HomeFeedManager.getInstance().parseSections(response.data.toString());
                    adapter.refreshItems();
                    // The first feed page is loaded only after the sections arrive, and also after
                    // a failure below, so the feed still loads when sections fail.
                    loadData(true);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure: " + message, exception);
                delayFinishRefresh(REFRESH_DELAY_MS);
                loadData(true);
            }
        });
    }

    private void loadData(final boolean refresh) {
        HomeData homeData = HomeFeedManager.getInstance().getHomeData();
        // A null cursor asks for the first page; otherwise the cursor saved by the previous
        // parseFeed continues the list.
        String cursor = refresh ? null : homeData.getCursor();
        HomeFeedManager.getInstance().fetchFeed(homeData.getChannelId(), cursor, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.data.toString());
                // The spinner is closed 2 s after the feed responds, while refreshAll has already
                // queued its own 3 s close. Both only call onRefreshComplete.
                finishRefresh();
                try {
                    HomeFeedManager.getInstance().parseFeed(refresh, response.data.toString());
                    adapter.refreshItems();
                    // Runs on load-more pages too, so each page stores a new last update time.
                    showUpdateTip();
                    // The listener hears only about first-page loads, not load-more pages.
                    if (pageLoadListener != null && refresh) {
                        pageLoadListener.onLoaded();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure:" + message, exception);
                finishRefresh();
            }
        });
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    private void finishRefresh() {
        delayFinishRefresh(2000);
    }

    /**
     * Posted on refreshLayout's own handler, so it runs on the UI thread. Closing the spinner
     * twice just repeats onRefreshComplete.
     */
    private void delayFinishRefresh(int delay) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.onRefreshComplete();
            }
        }, delay);
    }

    @Override
    public void onBackPressed() {
        // Scrolls to the top only when at least one row view exists; an empty list is left alone.
        if (refreshLayout.getRefreshableView().getChildCount() > 0) {
            refreshLayout.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    /**
     * couponEntranceView is null until onAttach, so the entrance refresh is skipped before that;
     * requestPopup has no such guard.
     */
    public void reloadPopup() {
        requestPopup();
        if (couponEntranceView != null) {
            couponEntranceView.refresh();
        }
    }

    @Override
    public void refreshList() {
        refreshLayout.getRefreshableView().scrollToPosition(0);
        // Puts the list into the pull-from-start refreshing state after jumping to the first row.
        refreshLayout.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * A one-time tip. The preference flag is cleared before the dialog opens, so it never shows
     * again even if the dialog is dismissed at once.
     */
    private void showCouponTip() {

        CouponTipPreference preference = SpManager.getInstance().getCouponTipPreference();
        if (preference.isCouponTipNeeded()) {
            preference.setCouponTipNeeded(false);
            if (couponTipDialog == null) {
                // Needs the page's context to be an Activity; with any other context the cast
                // throws.
                couponTipDialog = new ConfirmDialog((Activity) getContext(), R.string.common_null, R.string.temporarily_not, R.string.common_look_up);

                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_18));
                textView.setText(getContext().getResources().getString(R.string.article_coupon_card_tip));
                couponTipDialog.addContentView(textView);
            }
            couponTipDialog.showAtCenter(0, -230);
            // Listeners are set again on every show, so each show replaces the previous ones on
            // the reused dialog.
            couponTipDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    // The positive button opens GiftArticleActivity and closes the tip.
                    getContext().startActivity(new Intent(getContext(), GiftArticleActivity.class));
                    couponTipDialog.dismiss();
                    return true;
                }
            });
            couponTipDialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    couponTipDialog.dismiss();
                    return false;
                }
            });
        }
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
    }

    /**
     * Receives the row position taken from the clicked view's tag in HomeAdapter.onClick.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
