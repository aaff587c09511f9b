package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.View;

/**
 * Feed row of the studios that are live; binds the studios of its feed position.
 */
public class StudioLiveItemViewHolder extends StudioFlowItemViewHolder {

    public StudioLiveItemViewHolder(Context context, View itemView) {
        super(context, itemView, new MultiStudioFlowItem(context));
    }
}
