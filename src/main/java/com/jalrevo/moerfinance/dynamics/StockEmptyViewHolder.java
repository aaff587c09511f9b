/*
 * Shows a fixed empty-state placeholder in the stock feed: the constructor builds an
 * image-and-text empty view once and adds it to the row's container, and bind leaves it as is,
 * since the row carries no item data.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;

public class StockEmptyViewHolder extends BaseDynamicViewHolder {
    public StockEmptyViewHolder(Context context, View itemView) {
        super(itemView);
        FrameLayout container = (FrameLayout) itemView.findViewById(com.jalrevo.core.R.id.container);

        View emptyView = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, com.jalrevo.pay.R.string.have_no_dynamic);

        container.addView(emptyView);
    }

    @Override
    public void bind(AttentionItem item, int position) {
        // The empty placeholder has nothing to bind.
    }
}
