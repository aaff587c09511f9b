/*
 * Home flow row showing an optional subject tag, a title and a cover image, built on
 * BaseViewHolder rather than AbstractItemViewHolder. bind takes the StudioItem at the position
 * from HomeFeedManager and keeps its URL in the row's tag. A click reports the tracking id and
 * opens that URL in WebViewActivity.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import java.util.List;

public class TopicItemViewHolder extends BaseViewHolder {

    private View contentView;
    private final ImageView imageView;
    private final TextView tagView;
    private final TextView titleView;
    private StudioItem topicItem;

    public TopicItemViewHolder(Context context, View parent) {
        super(context, parent);
        contentView = View.inflate(context, R.layout.flow_item_topic, null);
        container.addView(contentView);
        tagView = (TextView) contentView.findViewById(R.id.tag);
        titleView = (TextView) contentView.findViewById(androidx.room.R.id.title);
        imageView = (ImageView) contentView.findViewById(com.jalrevo.lib.R.id.image);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the tag set in bind. top_bar_state "2" and a title_height of
                // gap_300 in pixels are passed as extras for WebViewActivity.
                StudioFlowNavigator.onItemClick(getContext(),topicItem.getTrackId());
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewActivity.class);
                intent.putExtra("URL", (String) v.getTag());
                intent.putExtra("top_bar_state", "2");
                intent.putExtra("title_height", getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_300));
                getContext().startActivity(intent);
            }
        });
        FlowImageHelper.initImageSize(imageView);
    }

    @Override
    public void bind(Context context, int position) {
        List<StudioItem> data = HomeFeedManager.getInstance().getHomeData().getFlowItems();
        // An out-of-range position leaves the previous item and views unchanged.
        if (data.size() > position) {
            topicItem = data.get(position);
            // An empty subject tag hides the tag view. Otherwise the tag is inserted into the
            // home_page_special_subject_tag format string.
            if (StringUtils.isEmpty(topicItem.getSubjectTag())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(getContext().getString(com.jalrevo.pay.R.string.home_page_special_subject_tag, topicItem.getSubjectTag()));
            }
            titleView.setText(topicItem.getTitle());
            FlowImageHelper.loadImage(topicItem.getCoverUrl(), imageView);
            contentView.setTag(topicItem.getUrl());
        }

    }
}
