package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

/**
 * Feed row of one studio; binds the studio of its feed position.
 */
public class SingleStudioItemViewHolder extends BaseViewHolder {

    private final SingleStudioFlowItem item;

    public SingleStudioItemViewHolder(Context context, View itemView) {
        super(context, itemView);
        item = new SingleStudioFlowItem(context);
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }

    @Override
    public void bind(Context context, int pos) {
        item.bindData(pos);
    }
}
