package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

/**
 * Feed row of the studios that are live; binds the studios of its feed position.
 */
public class StudioLiveItemViewHolder extends BaseViewHolder {

    private final MultiStudioFlowItem item;

    public StudioLiveItemViewHolder(Context context, View itemView) {
        super(context, itemView);
        item = new MultiStudioFlowItem(context);
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }

    @Override
    public void bind(Context context, int pos) {
        item.bindData(pos);
    }
}
