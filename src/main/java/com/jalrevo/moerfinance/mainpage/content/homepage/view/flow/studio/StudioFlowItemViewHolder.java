package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;

/**
 * Feed row of the home page that shows one studio flow item: the item is inflated into the row's
 * container once, and each bind hands it the feed position.
 */
public abstract class StudioFlowItemViewHolder extends BaseViewHolder {

    private final FlowItem item;

    protected StudioFlowItemViewHolder(Context context, View itemView, FlowItem item) {
        super(context, itemView);
        this.item = item;
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }

    @Override
    public void bind(Context context, int pos) {
        item.bindData(pos);
    }
}
