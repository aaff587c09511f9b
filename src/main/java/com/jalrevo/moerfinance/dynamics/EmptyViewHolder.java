/*
 * Shows a fixed empty-state view. The constructor adds the view EmptyViewFactory builds for a
 * constant type into the container once, and bind does nothing because that view never depends on
 * the item.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;

public class EmptyViewHolder extends BaseDynamicViewHolder {

    public EmptyViewHolder(Context context, View itemView) {
        super(itemView);
        FrameLayout container = itemView.findViewById(R.id.container);
        container.addView(EmptyViewFactory.createEmptyViewForType(context, 270663680));
    }

    @Override
    public void bind(AttentionItem attentionItem, int position) {

    }

}
