package com.jalrevo.moerfinance.mainpage.content.homepage.view;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * Home page row that shows one item view group: the item is inflated into the row's container
 * once and attached; each subclass binds it its own way.
 *
 * @param <I> the item shown by the row
 */
public abstract class ViewGroupItemViewHolder<I extends BaseViewGroup> extends BaseViewHolder {

    protected final I item;

    protected ViewGroupItemViewHolder(Context context, View itemView, I item) {
        super(context, itemView);
        this.item = item;
        item.inflateRootView(container);
        item.onAttach();
        container.addView(item.getRootView());
    }
}
