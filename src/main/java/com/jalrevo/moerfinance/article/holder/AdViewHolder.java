/*
 * Binds an ad slot. bindAd shows or hides the ad image and its divider together, sizes and loads
 * the banner, and stores the link URL in the image's tag. The shared click listener reads that tag
 * back to open the link and record a click event.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.statistics.AdInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 用于处理文章广告的绑定和点击事件
 */
public class AdViewHolder extends BaseViewHolder {
    private ImageView adImage;
    private View divider;
    /**
     * This flag belongs to the holder, so the impression event is sent only on the first shown
     * bind, even if bindAd runs again.
     */
    private boolean firstShow = true;

    public AdViewHolder(Context context, View rootView) {
        super(context, rootView);
        adImage = rootView.findViewById(R.id.ad_image);
        divider = rootView.findViewById(com.jalrevo.pay.R.id.divider);
    }

    @Override
    public void bind(ArticleData article) {
    }

    public void bindAd(AdInfo ad) {
        if (ad.isShow()) {
            adImage.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // The banner size comes from scaling the 180 by 29 base size through SizeUtils and is
            // written straight into the image's layout params.
            Pair<Integer, Integer> size = SizeUtils.getScaledSize(180, 29);
            adImage.getLayoutParams().width = size.first;
            adImage.getLayoutParams().height = size.second;
            ImageLoadUtils.displayBanner(ad.getImageUrl(), adImage);
            // The tag carries the link to the click listener, which casts it back to a String.
            adImage.setTag(ad.getLinkUrl());
            adImage.setOnClickListener(clickListener);
            if (firstShow) {
                EventTracker.trackEvent(getContext(), EventIds.AD_IMPRESSION, ad.getLinkUrl());
                firstShow = false;
            }
        } else {
            adImage.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The URL is read from the tag set in bindAd, and the click event is tracked after the
            // activity is started.
            Intent intent = ContentFactory.getUrlIntent(getContext(), (String) v.getTag());
            getContext().startActivity(intent);
            EventTracker.trackEvent(getContext(), EventIds.AD_CLICK, (String) v.getTag());
        }
    };
}
