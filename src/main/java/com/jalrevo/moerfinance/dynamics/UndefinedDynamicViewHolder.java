package com.jalrevo.moerfinance.dynamics;

import android.view.View;

import com.jalrevo.moerfinance.core.attention.AttentionItem;

/**
 * Empty row for a dynamic of a type the list does not know; binding shows nothing.
 */
public class UndefinedDynamicViewHolder<T extends AttentionItem> extends BaseDynamicViewHolder<T> {

    public UndefinedDynamicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(T item, int position) {
    }
}
