/*
 * Binds a StockTitleItem header row by putting the item's title into the one text view found in
 * the constructor.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.core.preferencestock.StockTitleItem;

public class DynamicTitleViewHolder extends BaseDynamicViewHolder<StockTitleItem> {

    private final TextView title;

    public DynamicTitleViewHolder(Context context, View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(StockTitleItem item, int position) {
        title.setText(item.getTitle());
    }
}
