package com.jalrevo.moerfinance.framework;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;

/**
 * Row holder that binds one item of a list and handles clicks on its views.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Shows the item at position; the callback, when given, gets the row's clicks.
     */
    public void bindData(int position, Object data, ItemClickCallback callback) {
        bind(position, data, callback);
    }

    public void bind(int position, Object data, ItemClickCallback callback) {
    }

    @Override
    public void onClick(View v) {
    }
}
