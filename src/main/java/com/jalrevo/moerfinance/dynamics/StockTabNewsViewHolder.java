/*
 * Stock news row: binding is the stock-tab row's unchanged, and only the fallback portrait badge
 * differs, getting a news label and its own round background after the superclass picks badge or
 * avatar.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.pay.R;

public class StockTabNewsViewHolder<T extends AttentionItem> extends StockTabViewHolder<T> {
    public StockTabNewsViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
    }

    @Override
    public void loadPortrait(T item) {
        super.loadPortrait(item);
        portraitNameView.setText(R.string.stock_news);
        portraitNameView.setBackgroundResource(com.caibuluo.app.R.drawable.circle_stock_new_portrait_bg);
    }
}
