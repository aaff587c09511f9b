/*
 * Builds a swipeable banner strip for the discovery screen, fetches its entries from the server
 * and opens a different screen when an entry is tapped. The constructor runs initBanner, which
 * inflates the layout and sets the banner up with zero pages before calling loadBanners. When the
 * fetch succeeds, the shared bannerList is replaced and the banner is resized to match.
 * BannerHolder and the click listener both read bannerList by position, so page positions line up
 * with list indexes.
 */
package com.jalrevo.moerfinance.studio.discovery.banner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.studio.chat.ChatBanner;
import com.jalrevo.moerfinance.core.studio.chat.manager.ChatDataManager;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.convenientBanner.ConvenientBanner;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.BannerItemCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.HolderCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.BannerClickListener;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import java.util.List;

public class DiscoveryBanner {

    private static final String TAG = "BannerView";

    /**
     * Holds the most recent parsed server result; it stays null until a fetch succeeds, and each
     * later successful fetch replaces it.
     */
    private List<ChatBanner> bannerList;
    private Context context;
    private ConvenientBanner bannerView;
    private View rootView;

    public DiscoveryBanner(Context context) {
        this.context = context;
        initBanner();
    }

    private boolean enabled = true;

    /**
     * Passed to startTurning as the auto-turn interval.
     */
    private static final int BANNER_INTERVAL = 3000;

    /**
     * Type codes compared with ChatBanner.getType() to choose what a tap opens.
     */
    private static final String TYPE_GROUP = "1";
    private static final String TYPE_ARTICLE = "2";
    private static final String TYPE_LINK = "3";

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    public void initBanner() {
        // The layout is inflated only once, so calling initBanner again reuses the same root view
        // but sets up pages, the listener and the fetch again. Inflating with a null parent means
        // the layout root gets no layout params from a container.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.studio_discovery_banner, null);
        }

        bannerView = (ConvenientBanner) getRootView().findViewById(R.id.convenient_banner);
        // Starts with a page count of 0; loadBanners sets the real count through setDataSize once
        // data arrives.
        bannerView.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder();
            }
        }, 0)
                .setPointViewVisible(false)
                .setCanLoop(false)
                .startTurning(BANNER_INTERVAL)
                .setAutoTurning(true)
                .setBannerHeight(getPixelSize(com.jalrevo.lib.R.dimen.banner_height_without_divider))
                .setSmoothScroll(true)
                .setManualCanScroll(true);

        BannerClickListener listener = new BannerClickListener() {
                @Override
                public void onItemClick(int position) {
                    EventTracker.trackEvent(getContext(), EventIds.BANNER_CLICK);
                    ChatBanner banner = bannerList.get(position);
                    String type = banner.getType();
                    // The type string is first mapped to a small index: "1" becomes 0, "2" becomes
                    // 1, "3" becomes 2, and any other value stays -1.
                    int index = -1;
                    switch (type) {
                        case TYPE_GROUP:
                            index = 0;
                            break;
                        case TYPE_ARTICLE:
                            index = 1;
                            break;
                        case TYPE_LINK:
                            index = 2;
                            break;
                    }
                    Intent intent = null;
                    switch (index) {
                        // Opens the studio room screen and passes the banner's id as the groupId
                        // extra.
                        case 0: {
                            intent = new Intent(getContext(), StudioRoomFetchStudioActivity.class);
                            intent.putExtra("groupId", banner.getId());
                            break;
                        }
                        // For example, type "2" maps to index 1, so the banner's id is handed to
                        // FlutterRouter to build an article intent.
                        case 1: {
                            intent =
                                    FlutterRouter.buildArticleIntent(
                                            context,
                                            banner.getId());
                            break;
                        }
                        // Links and any unrecognised type open the banner's url
                        default: {
                            intent =
                                    ContentFactory.getUrlIntent(
                                            getContext(), bannerList.get(position).getUrl());
                            break;
                        }
                    }
                    // An activity is started only when some branch produced a non-null intent.
                    if (intent != null) {
                        getContext().startActivity(intent);
                    }
                }
            };
        bannerView.setOnItemClickListener(listener);
        loadBanners();
    }

    /**
     * Turns a dimension resource into a whole pixel count for the current display.
     */
    private int getPixelSize(int dimenId) {
        return getContext().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Requests the banner list asynchronously, and the results arrive in one of the two callback
     * methods below.
     */
    public void loadBanners() {
        ChatDataManager.getInstance()
                .fetchBanners(
                        new HttpCallback() {
                            @Override
                            public <T> void onSuccess(HttpResponse<T> response) {
                                Logger.debug(TAG, "onSuccess:" + response.data.toString());

                                // The same event id is posted on both success and failure, so
                                // listeners learn the request finished whatever its outcome.
                                EventCenter.getInstance().post(269484069);

                                try {
                                    // The raw response text is parsed again here into ChatBanner
                                    // objects, and the result replaces the shared list.
                                    bannerList =
                                            ChatDataManager.getInstance()
                                                    .parseBanners(response.data.toString());
                                    // When parsing returns null, the page count and display are
                                    // left unchanged.
                                    if (bannerList != null) {
                                        bannerView.setDataSize(bannerList.size());
                                        bannerView.notifyDataSetChanged();
                                    }

                                    // Guide flag 0 is cleared right after tracking, so the
                                    // first-show event is recorded only while the flag is still
                                    // set.
                                    if (ChatDataManager.getInstance().shouldShowGuide(0)) {
                                        EventTracker.trackEvent(
                                                getContext(), EventIds.BANNER_FIRST_SHOW);
                                        ChatDataManager.getInstance().setShouldShowGuide(0, false);
                                    }
                                } catch (MoerException e) {
                                    ExceptionHandler.getInstance()
                                            .handleException(getContext(), e);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String strMsg) {
                                Logger.exception(TAG, "onFailure:" + strMsg, e);
                                EventCenter.getInstance()
                                        .post(269484069);
                            }
                        });
    }

    /**
     * Builds and fills one banner page; each holder keeps its own inflated view and ImageView.
     */
    public class BannerHolder implements BannerItemCreator{
        private ImageView bannerImage;
        private View itemView;

        @Override
        public View createView() {
            // A fresh layout is inflated for every holder the banner asks for.
            itemView =
                    LayoutInflater.from(getContext()).inflate(R.layout.banner_image, null);
            bannerImage = itemView.findViewById(R.id.banner);
            return itemView;
        }
        @Override
        public void bindView(int position) {
            if (bannerList != null) {
                ImageLoadUtils.displayBanner(
                        bannerList.get(position).getImageUrl(), bannerImage);
            }
        }
    }
}
