package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.View;

/**
 * Feed row of one studio; binds the studio of its feed position.
 */
public class SingleStudioItemViewHolder extends StudioFlowItemViewHolder {

    public SingleStudioItemViewHolder(Context context, View itemView) {
        super(context, itemView, new SingleStudioFlowItem(context));
    }
}
