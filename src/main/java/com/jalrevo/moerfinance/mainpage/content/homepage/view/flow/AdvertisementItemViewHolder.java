/*
 * Advertisement row in the home flow. The constructor inflates an image layout into the inherited
 * container and sizes the image with FlowImageHelper. bind takes the item at the position from
 * HomeFeedManager, loads its cover and stores its link URL as the row's tag. A click reports the
 * item's tracking id, then asks ContentFactory for an intent for that URL and starts it only when
 * one is returned.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

import java.util.List;

public class AdvertisementItemViewHolder extends BaseViewHolder {

    private View contentView;
    private final ImageView imageView;
    private StudioItem advertisementItem;

    public AdvertisementItemViewHolder(Context context, View parent) {
        super(context, parent);
        contentView = View.inflate(context, R.layout.flow_item_advertisement, null);
        container.addView(contentView);
        imageView = (ImageView) contentView.findViewById(com.jalrevo.lib.R.id.image);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudioFlowNavigator.onItemClick(getContext(),advertisementItem.getTrackId());
                Intent intent = ContentFactory.getUrlIntent(getContext(), (String) v.getTag());
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        });
        FlowImageHelper.initImageSize(imageView);
    }

    @Override
    public void bind(Context context, int position) {
        List<StudioItem> data = HomeFeedManager.getInstance().getHomeData().getFlowItems();

        // There is no range check here, so the position must lie inside the flow list or get
        // throws.
        advertisementItem = data.get(position);
        FlowImageHelper.loadImage(advertisementItem.getCoverUrl(), imageView);
        // The click handler reads this tag as the URL, so a click before any bind passes a null
        // URL.
        contentView.setTag(advertisementItem.getUrl());
    }
}
