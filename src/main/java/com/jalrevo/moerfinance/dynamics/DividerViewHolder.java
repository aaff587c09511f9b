/*
 * Shows a spacer row whose height and color come from the item's Divider model; the plain View is
 * created and attached once in the constructor, and bind only resizes and recolors it.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.dynamics.model.Divider;

public class DividerViewHolder extends BaseDynamicViewHolder {

    private final View divider;

    public DividerViewHolder(Context context, View itemView) {
        super(itemView);
        divider = new View(context);
        FrameLayout container = itemView.findViewById(R.id.container);
        container.addView(divider);
    }

    @Override
    public void bind(AttentionItem attentionItem, int position) {
        Divider entity = attentionItem.getDivider();
        // getLayoutParams is non-null because addView without params gave the view FrameLayout's
        // default layout params.
        divider.getLayoutParams().height = entity.getHeight();
        divider.setBackgroundColor(entity.getBackgroundColor());
    }

}
