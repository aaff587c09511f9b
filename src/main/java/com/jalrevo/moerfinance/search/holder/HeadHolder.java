package com.jalrevo.moerfinance.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.search.R;

/**
 * Head row of a search result list with the number of results (relate_stock_head).
 */
public class HeadHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;

    public HeadHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title_text);
    }
}
