/*
 * Home page carousel built on ConvenientBanner. initView sets up the pages, indicator dots and
 * auto-turning, and refreshData takes the banner list from HomeFeedManager's home data and sets
 * the page count. Each page is filled by bindItem according to the item's type. A click is routed
 * through DeepLinkRoutes: the route whose key equals the item type gives an activity class and
 * extra names, and the type decides what the extras carry or which helper builds the intent
 * instead. The items field is shared by refreshData, the page holders and the click listener, so
 * all of them see the latest refresh. Turning stops in onPause and restarts in onResume.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.BannerData;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.view.convenientBanner.ConvenientBanner;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.BannerItemCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.HolderCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.BannerClickListener;
import com.jalrevo.moerfinance.mainpage.content.homepage.DeepLinkRoutes;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;

/**
 * 首页banner部分
 */

public class BannerView extends FlowItem {

    /**
     * Interval passed to startTurning both at setup and in onResume, so the resumed carousel turns
     * at the same pace.
     */
    private static final int AUTO_SCROLL_INTERVAL = 2000;
    private ConvenientBanner banner;
    private ArrayList<BannerData> items;

    public BannerView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        banner = (ConvenientBanner) getContentView().findViewById(R.id.convenient_banner);
        banner.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerPageHolder();
            }
        }).setPointViewVisible(true).setPageIndicator(new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_selected}).
                setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setIndicatorMargin(
                getDimenPixelSize(com.jalrevo.lib.R.dimen.gap_10), getDimenPixelSize(com.jalrevo.lib.R.dimen.gap_10),
                getDimenPixelSize(com.jalrevo.lib.R.dimen.gap_17), getDimenPixelSize(com.jalrevo.lib.R.dimen.gap_13)
        ).startTurning(AUTO_SCROLL_INTERVAL).setAutoTurning(true).setSmoothScroll(true).setManualCanScroll(true);
        banner.setOnItemClickListener(itemClickListener);
        super.initView();
    }

    private int getDimenPixelSize(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    @Override
    public void refreshData() {
        items = HomeFeedManager.getInstance().getHomeData().getBannerList();
        if (items != null) {
            banner.setDataSize(items.size());
        }
        // A null list hides the banner, while an empty list keeps it visible with a data size of
        // zero.
        banner.setVisibility(items != null ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.home_page_banner;
    }

    private BannerClickListener itemClickListener = new BannerClickListener() {
        @Override
        public void onItemClick(int position) {
            // The click event is tracked before any bounds or route checks, so every click is
            // counted.
            EventTracker.onEvent(getContext(), EventIds.HOME_BANNER_CLICK);
            if (position > items.size()) {
                return;
            }
            BannerData item = items.get(position);
            Intent intent = null;
            // A map's keys are unique, so at most one route matches the item type; with no match
            // the intent stays null.
            for (Integer routeKey : DeepLinkRoutes.getRoutes().keySet()) {
                if (routeKey == item.getType()) {
                    Pair<Class<?>, String[]> route = DeepLinkRoutes.getRoutes().get(routeKey);
                    // A route with no activity class starts from a null intent, so only the
                    // branches that build their own intent can start anything.
                    intent = route.first == null ? null : new Intent(getContext(), route.first);
                    final int kLength = route.second.length;
                    // The loop runs once per extra name. For key 6 with names [a, b], a gets the
                    // first extra and b gets the second; for keys 4, 9, 1 and 2 each pass replaces
                    // the intent, so with no names those keys keep the route's class intent.
                    for (int k = 0; k < kLength; k++) {
                        if (routeKey == 6) {
                            if (k == 0) {
                                intent.putExtra(route.second[k], item.getFirstExtra());
                            } else {
                                intent.putExtra(route.second[k], item.getSecondExtra());
                            }
                        } else if (routeKey == 4 || routeKey == 9 || routeKey == 1) {
                            // Types 4, 9 and 1 ignore the route's class and extra names and open
                            // the item URL through ContentFactory.
                            intent = ContentFactory.getUrlIntent(getContext(), item.getUrl());
                        } else if (routeKey == 2) {
                            // Type 2 opens the studio of the item's target id.
                            intent = StudioUtils.createStudioIntent(getContext(), item.getTargetId());
                        } else if (routeKey == 8) {
                            // Type 8 passes the item URL under each extra name.
                            intent.putExtra(route.second[k], item.getUrl());
                        } else {
                            // Every other matched type passes the target id under each extra name.
                            intent.putExtra(route.second[k], item.getTargetId());
                        }
                    }
                }
            }
            // No match, or a helper that returned null, starts nothing.
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };

    @Override
    public void onPause() {
        banner.stopTurning();
        super.onPause();
    }

    @Override
    public void onResume() {
        banner.startTurning(AUTO_SCROLL_INTERVAL);
        super.onResume();
    }

    /**
     * One holder per page, created through the HolderCreator; createView stores the inflated page
     * so that updateView binds into that same view. Positions at or past the size of items are
     * skipped, and the page keeps what it showed before.
     */
    public class BannerPageHolder implements BannerItemCreator {

        private View pageView;

        @Override
        public View createView() {
            pageView = LayoutInflater.from(getContext()).inflate(R.layout.operations_banner_item, null);
            return pageView;
        }

        @Override
        public void updateView(int position) {
            if (position < items.size()) {
                bindItem(items.get(position), pageView);
            }
        }

    }

    /**
     * Hides the content layouts and the title type first, so each type shows only its own layout;
     * a type other than 1, 2, 3, 8 or 9 shows just the image and the title type text stays hidden.
     * For example, type 8 shows the layout without a portrait and hides the dot, title type and
     * user name.
     */
    private void bindItem(BannerData item, View pageView) {
        setContentVisibility(pageView, View.GONE);
        // The image is loaded with options built from 8 dp converted to pixels, and the
        // default_banner drawable is passed in as well.
        ImageLoadUtils.displayWithOptionsAndSize(item.getImageUrl(), ((ImageView) pageView.findViewById(R.id.banner)), ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(8.0F)), com.jalrevo.pay.R.drawable.default_banner);
        ((TextView) pageView.findViewById(R.id.title_type)).setText(item.getTitleType());

        // Type 1 shows the title type only when it is non-empty and builds the title with the skip
        // text added as a tag.
        if (1 == item.getType()) {
            pageView.findViewById(R.id.article_content_without_portrait).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.title_type).setVisibility(TextUtils.isEmpty(item.getTitleType()) ? View.GONE : View.VISIBLE);
            pageView.findViewById(R.id.dot).setVisibility(View.VISIBLE);
            new TitleTagSpanBuilder(getContext()).setTextView((TextView) pageView.findViewById(R.id.article_title)).
                    setText(item.getTitle()).addTag(item.getSkipText()).applyToView();
            ((TextView) pageView.findViewById(R.id.user_name)).setText(item.getUserName());
            pageView.findViewById(R.id.user_name).setVisibility(View.VISIBLE);
            ((TextView) pageView.findViewById(com.jalrevo.lib.R.id.time)).setText(item.getTime());
        } else if (2 == item.getType() || 3 == item.getType()) {
            pageView.findViewById(R.id.article_content_with_portrait).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.title_type).setVisibility(TextUtils.isEmpty(item.getTitleType()) ? View.GONE : View.VISIBLE);
            pageView.findViewById(R.id.banner_enter).setVisibility(View.GONE);
            pageView.findViewById(R.id.user_portrait).setVisibility(View.VISIBLE);
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), ((ImageView) pageView.findViewById(R.id.user_portrait)));
            ((TextView) pageView.findViewById(R.id.article_title_with_portrait)).setText(item.getTitle());
            ((TextView) pageView.findViewById(R.id.author_name)).setText(item.getAuthorName());
        } else if (8 == item.getType()) {
            pageView.findViewById(R.id.dot).setVisibility(View.GONE);
            pageView.findViewById(R.id.article_content_without_portrait).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.title_type).setVisibility(View.GONE);
            pageView.findViewById(R.id.user_name).setVisibility(View.GONE);
            ((TextView) pageView.findViewById(R.id.article_title)).setText(item.getTitle());
            ((TextView) pageView.findViewById(com.jalrevo.lib.R.id.time)).setText(item.getTime());
        } else if (9 == item.getType()) {
            pageView.findViewById(R.id.dot).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.article_content_with_portrait).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.title_type).setVisibility(View.GONE);
            pageView.findViewById(R.id.banner_enter).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.user_portrait).setVisibility(View.GONE);
            ((TextView) pageView.findViewById(R.id.article_title_with_portrait)).setText(item.getTitle());
            ((TextView) pageView.findViewById(R.id.author_name)).setText(item.getAuthorName());
        }
    }

    /**
     * Resets only the two content layouts and the title type; the dot, user name, enter and
     * portrait views keep whatever an earlier bind set unless the current type's branch sets them.
     */
    private void setContentVisibility(View pageView, int visibility) {
        pageView.findViewById(R.id.article_content_without_portrait).setVisibility(visibility);
        pageView.findViewById(R.id.article_content_with_portrait).setVisibility(visibility);
        pageView.findViewById(R.id.title_type).setVisibility(visibility);
    }
}
