package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.ViewGroupItemViewHolder;

/**
 * Feed row of the home page that shows one studio flow item: the item is inflated into the row's
 * container once, and each bind hands it the feed position.
 */
public abstract class StudioFlowItemViewHolder extends ViewGroupItemViewHolder<FlowItem> {

    protected StudioFlowItemViewHolder(Context context, View itemView, FlowItem item) {
        super(context, itemView, item);
    }

    @Override
    public void bind(Context context, int pos) {
        item.bindData(pos);
    }
}
