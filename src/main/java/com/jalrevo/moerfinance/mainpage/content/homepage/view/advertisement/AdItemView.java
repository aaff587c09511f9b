/*
 * Builds a clickable ad banner view from a layout. The image is sized to a scaled 75 by 12 size
 * and loaded from the image URL. A click turns the link URL into an intent through ContentFactory,
 * starts it and tracks the given event id with that URL. An empty image URL hides the whole view
 * instead.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.advertisement;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.SizeUtils;

public class AdItemView {
    /**
     * Public so callers can add it to their own containers, as the course row does.
     */
    public View view;
    private final ImageView imageView;

    public AdItemView(final Context context, final String url, String imageUrl, final String eventId) {
        view = View.inflate(context, R.layout.advertisement_item, null);
        imageView = (ImageView) view.findViewById(com.jalrevo.lib.R.id.image);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ContentFactory.getUrlIntent(context, url);
                // Links for which ContentFactory returns no intent do nothing, and no click is
                // tracked.
                if (intent != null) {
                    context.startActivity(intent);
                    EventTracker.onEvent(context, eventId, url);
                }
            }
        };
        view.setOnClickListener(clickListener);
        view.setTag(url);
        Pair<Integer, Integer> sizePair = SizeUtils.getScaledSize(75, 12);
        imageView.getLayoutParams().width = sizePair.first;
        imageView.getLayoutParams().height = sizePair.second;
        setImageUrl(imageUrl);
    }

    /**
     * Can be called again to swap the image; an empty URL hides the view, and a later non-empty
     * one shows it again.
     */
    public void setImageUrl(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageLoadUtils.displayBanner(imageUrl, imageView);
    }
}
