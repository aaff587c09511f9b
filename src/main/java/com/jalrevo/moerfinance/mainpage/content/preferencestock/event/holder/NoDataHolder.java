package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The trailing "no more data" row of the big-event list; it shows its layout as inflated.
 */
public class NoDataHolder extends RecyclerView.ViewHolder {

    private final Context context;

    public NoDataHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }
}
