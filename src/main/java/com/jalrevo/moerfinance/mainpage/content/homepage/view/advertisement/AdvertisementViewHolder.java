/*
 * Home page ad strip that shows either the ad banner or a divider in its place. bind reads the
 * advertisement from HomeFeedManager's home data and shows the banner only when it exists and
 * isShow is true; otherwise it shows the divider. The banner's link URL is stored as the click
 * target's tag, and the click listener reads it back from there, so a click opens whatever the
 * latest bind stored. The show event is sent only while HomeFeedManager holds the pending flag for
 * key 2.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.advertisement;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.IntradayStudioCallback;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 首页广告条，无广告时显示分隔线
 */
public class AdvertisementViewHolder extends BaseViewHolder {

    private View adRoot;
    private View driverView;
    private RelativeLayout adLayout;

    private final ImageView adImage;

    public AdvertisementViewHolder(Context context, View itemView) {
        super(context, itemView);
        adRoot = View.inflate(context, R.layout.advertisement, null);
        driverView = adRoot.findViewById(R.id.driver);
        adLayout = (RelativeLayout) adRoot.findViewById(R.id.ad);
        adImage = (ImageView) adRoot.findViewById(com.jalrevo.lib.R.id.image);
        // container is the base holder's child found by id; the ad layout is added to it, not to
        // the item view.
        container.addView(adRoot);
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the tag bind sets, not from a field, so one listener serves
                // every rebind.
                Intent intent = ContentFactory.getUrlIntent(AdvertisementViewHolder.this.getContext(), (String) v.getTag());
                if (intent != null) {
                    AdvertisementViewHolder.this.getContext().startActivity(intent);
                    EventTracker.onEvent(AdvertisementViewHolder.this.getContext(), EventIds.HOME_AD_CLICK, (String) v.getTag());
                }
            }
        });
        Pair<Integer, Integer> sizePair = SizeUtils.getScaledSize(75, 12);
        adImage.getLayoutParams().width = sizePair.first;
        adImage.getLayoutParams().height = sizePair.second;
    }

    @Override
    public void bind(Context context, int pos) {
        final IntradayStudioCallback data = HomeFeedManager.getInstance().getHomeData();
        // All three checks must pass; a missing home data object, a missing advertisement or
        // isShow false each lead to the divider.
        if (data != null && data.getAdvertisement() != null && data.getAdvertisement().isShow()) {
            showAd();
            // 广告展示只上报一次
            if (HomeFeedManager.getInstance().isExposurePending(2)) {
                EventTracker.onEvent(getContext(), EventIds.HOME_AD_SHOW, data.getAdvertisement().getLinkUrl());
                // The flag lives in HomeFeedManager and is cleared right after tracking, so
                // rebinding or scrolling back does not report again until something sets it
                // pending.
                HomeFeedManager.getInstance().setExposurePending(2, false);
            }
            ImageLoadUtils.displayBanner(data.getAdvertisement().getImageUrl(), adImage);
            adLayout.setTag(data.getAdvertisement().getLinkUrl());
        } else {
            showDriver();
        }
    }

    /**
     * Both views are set every time because the holder is reused and may have shown the other one
     * before.
     */
    private void showDriver() {
        driverView.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
    }

    private void showAd() {
        driverView.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);
    }
}
