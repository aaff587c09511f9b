/*
 * Shows an auto-turning banner carousel filled from HomeFeedManager and opens a screen for the
 * banner that is tapped. loadData fetches and parses the banners, then refreshBanner copies
 * HomeFeedManager's current banner list into bannerList. Both page binding and click handling read
 * from that list. Each page is built by a BannerHolder that inflates one item view and fills it
 * through bindItem, which lays the page out by banner type. A click looks up the banner type in
 * DeepLinkRoutes to build an Intent, and playback stops on onHostPause and restarts on
 * onHostResume.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.BannerData;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.view.convenientBanner.ConvenientBanner;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.BannerItemCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.OnItemClickListener;
import com.jalrevo.moerfinance.mainpage.content.homepage.DeepLinkRoutes;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;

/**
 * banner组件
 */
public class BannerView extends FlowItem {

    private static final String TAG = "BannerView";

    /**
     * Auto-turn interval passed to startTurning, both in onInit and in onHostResume.
     */
    private static final int PLAY_INTERVAL = 2000;

    private ConvenientBanner convenientBanner;
    /**
     * Replaced by refreshBanner and indexed by page position in BannerHolder.bindView and in the
     * click listener.
     */
    private ArrayList<BannerData> bannerList;

    public BannerView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        convenientBanner = (ConvenientBanner) getRootView().findViewById(R.id.convenient_banner);
        // Pages are created through createHolder. The indicator uses a normal and a selected
        // drawable, aligned right with margins from the gap dimensions, and turning starts at once
        // with manual swiping allowed.
        convenientBanner.setPages(this::createHolder).setPointViewVisible(true).setPageIndicator(new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_selected}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setIndicatorMargin(getPixelSize(com.jalrevo.lib.R.dimen.gap_10), getPixelSize(com.jalrevo.lib.R.dimen.gap_10), getPixelSize(com.jalrevo.lib.R.dimen.gap_17), getPixelSize(com.jalrevo.lib.R.dimen.gap_13))
                .startTurning(PLAY_INTERVAL).setAutoTurning(true).setSmoothScroll(true).setManualCanScroll(true);
        convenientBanner.setOnItemClickListener(bannerClickListener);
        super.onInit();
    }

    private OnItemClickListener bannerClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int i) {
            // Positions past the end of the current bannerList are ignored.
            if (i >= bannerList.size()) {
                return;
            }
            Intent intent = null;
            BannerData data = bannerList.get(i);
            // Each DeepLinkRoutes entry whose key equals the banner type gives a target class and
            // an array of extra keys. The intent is built from the class and then filled key by
            // key.
            for (Integer type : DeepLinkRoutes.getRoutes().keySet()) {
                if (type == data.getType()) {
                    Pair<Class<?>, String[]> p = DeepLinkRoutes.getRoutes().get(type);
                    if (p.first == null) {
                        intent = null;
                    } else {
                        intent = new Intent(getContext(), p.first);
                    }
                    int length = p.second.length;
                    for (int keyIndex = 0; keyIndex < length; keyIndex++) {
                        // Type 6 puts firstParam under the first key and secondParam under every
                        // later key: with keys [a, b] the intent gets a=firstParam and
                        // b=secondParam.
                        if (type == 6) {
                            if (keyIndex == 0) {
                                intent.putExtra(p.second[keyIndex], data.getFirstParam());
                            } else {
                                intent.putExtra(p.second[keyIndex], data.getSecondParam());
                            }
                        } else if (type == 4 || type == 9 || type == 1) {
                            intent = ContentFactory.getUrlIntent(getContext(), data.getUrl());
                        } else if (type == 2) {
                            intent = StudioUtils.createStudioIntent(getContext(), data.getTargetId());
                        } else if (type == 8) {
                            // Type 8 passes the URL under each key, and every other type passes
                            // targetId.
                            intent.putExtra(p.second[keyIndex], data.getUrl());
                        } else {
                            intent.putExtra(p.second[keyIndex], data.getTargetId());
                        }

                    }
                }
            }
            // With no matching route, or a route with no class and no replacement, intent stays
            // null and nothing is started.
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };


    /**
     * Factory given to setPages; each call returns a new holder.
     */
    private Object createHolder() {
        return new BannerHolder();
    }

    /**
     * createView must run before bindView, because bindView fills the itemView that createView
     * stored. Each holder keeps exactly one view.
     */
    public class BannerHolder implements BannerItemCreator {

        private View itemView;

        @Override
        public View createView() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.operations_banner_item, null);
            return itemView;
        }

        @Override
        public void bindView(int position) {
            // Positions outside the current bannerList leave the view unbound.
            if (position < bannerList.size()) {
                bindItem(bannerList.get(position), itemView);
            }
        }
    }

    private int getPixelSize(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    @Override
    public void loadData() {
        // On success the banners are parsed into HomeFeedManager and read back by
        // refreshBanner(0). A parse failure goes to ExceptionHandler, while a network failure is
        // only logged and leaves the current banners in place.
        HomeFeedManager.getInstance().fetchBanners(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    HomeFeedManager.getInstance().parseBanners(response.result.toString());
                    refreshBanner(0);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    public void refreshBanner(int mainId) {
        // Null or empty banners hide the carousel and set its size to 0. Otherwise the size
        // follows the list, and notifyDataSetChanged rebinds the pages.
        bannerList = HomeFeedManager.getInstance().getHomeData().getBanners();
        if (bannerList != null && bannerList.size() > 0) {
            convenientBanner.setDataSize(bannerList.size());
            convenientBanner.setVisibility(View.VISIBLE);
            convenientBanner.notifyDataSetChanged();
        } else {
            convenientBanner.setDataSize(0);
            convenientBanner.setVisibility(View.GONE);
        }
    }

    private void bindItem(BannerData data, View v) {
        // Both content blocks and the title-type label start hidden, so each type branch shows
        // only its own parts. Types other than 1, 2, 3, 8 and 9 show just the image.
        setContentVisibility(v, View.GONE);
        // The image is loaded with sized options built from 8 dp, with default_banner as the
        // fallback drawable.
        ImageLoadUtils.displayWithOptionsAndSize(data.getImageUrl(), (ImageView) v.findViewById(R.id.banner),
                ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(8.0F)),
                com.jalrevo.pay.R.drawable.default_banner);
        ((TextView) v.findViewById(R.id.title_type)).setText(data.getTitleType());

        // Type 1 uses the layout without a portrait. The title gets a tag span built from
        // skipText, and the user name and time are shown.
        if (1 == data.getType()) {
            v.findViewById(R.id.article_content_without_portrait).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_type).setVisibility(TextUtils.isEmpty(data.getTitleType()) ? View.GONE : View.VISIBLE);
            v.findViewById(R.id.dot).setVisibility(View.VISIBLE);
            TitleTagSpanBuilder titleTagSpanBuilder = new TitleTagSpanBuilder(getContext());
            titleTagSpanBuilder.setTextView((TextView) v.findViewById(R.id.article_title))
                    .setText(data.getTitle())
                    .addTag(data.getSkipText())
                    .applyToView();
            ((TextView) v.findViewById(R.id.user_name)).setText(data.getUserName());

            v.findViewById(R.id.user_name).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(com.jalrevo.lib.R.id.time)).setText(data.getTime());

        } else if (2 == data.getType() || 3 == data.getType()) {
            // Types 2 and 3 use the layout with a portrait and show the portrait, title and author
            // name, with the enter marker hidden.
            v.findViewById(R.id.article_content_with_portrait).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_type).setVisibility(TextUtils.isEmpty(data.getTitleType()) ? View.GONE : View.VISIBLE);
            v.findViewById(R.id.banner_enter).setVisibility(View.GONE);
            v.findViewById(R.id.user_portrait).setVisibility(View.VISIBLE);
            ImageLoadUtils.displaySmallPortrait(data.getPortraitUrl(), (ImageView) v.findViewById(R.id.user_portrait));

            ((TextView) v.findViewById(R.id.article_title_with_portrait)).setText(data.getTitle());
            ((TextView) v.findViewById(R.id.author_name)).setText(data.getAuthorName());

        } else if (8 == data.getType()) {
            // Type 8 uses the layout without a portrait and shows only the title and time, hiding
            // the dot, user name and title type.
            v.findViewById(R.id.dot).setVisibility(View.GONE);
            v.findViewById(R.id.article_content_without_portrait).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_type).setVisibility(View.GONE);
            v.findViewById(R.id.user_name).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.article_title)).setText(data.getTitle());
            ((TextView) v.findViewById(com.jalrevo.lib.R.id.time)).setText(data.getTime());
        } else if (9 == data.getType()) {
            // Type 9 uses the layout with a portrait but hides the portrait, shows the enter
            // marker and dot, and hides the title type.
            v.findViewById(R.id.dot).setVisibility(View.VISIBLE);
            v.findViewById(R.id.article_content_with_portrait).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_type).setVisibility(View.GONE);
            v.findViewById(R.id.banner_enter).setVisibility(View.VISIBLE);
            v.findViewById(R.id.user_portrait).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.article_title_with_portrait)).setText(data.getTitle());
            ((TextView) v.findViewById(R.id.author_name)).setText(data.getAuthorName());
        }
    }

    /**
     * Gives both content blocks and the title-type label the same visibility.
     */
    private void setContentVisibility(View v, int visibility) {
        v.findViewById(R.id.article_content_without_portrait).setVisibility(visibility);
        v.findViewById(R.id.article_content_with_portrait).setVisibility(visibility);
        v.findViewById(R.id.title_type).setVisibility(visibility);
    }

    @Override
    public void onHostPause() {
        // Playback stops while the host is paused; onHostResume restarts it with the interval
        // PLAY_INTERVAL.
        convenientBanner.stopTurning();
        super.onHostPause();
    }

    @Override
    public void onHostResume() {
        convenientBanner.startTurning(PLAY_INTERVAL);
        super.onHostResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_page_banner;
    }
}
