/*
 * Row holder whose binding runs as a chain of overridable steps. bindData calls bind with the
 * data, which sends null data to bindEmpty and anything else to bind with only a position. onBind
 * then runs bindPosition followed by refreshView. The data object goes no further than the null
 * check, so subclasses fill their rows by position.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.core.R;

/**
 * Row holder that keeps its context and the row's shared container (R.id.container, when the
 * layout has one). bindData with no data shows the empty state.
 */
public abstract class BaseRecyclerViewViewHolder extends RecyclerView.ViewHolder {

    protected ViewGroup container;
    private final Context context;

    public BaseRecyclerViewViewHolder(View itemView) {
        this(itemView.getContext(), itemView);
    }

    public BaseRecyclerViewViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Null when the row layout has no view with this id.
        container = (ViewGroup) itemView.findViewById(R.id.container);
    }

    public Context getContext() {
        // Falls back to the row view's context when the constructor was given null.
        return context != null ? context : itemView.getContext();
    }

    public void bindData(Context context, Object data, int position) {
        bind(context, data, position);
    }

    public void bind(Context context, Object data, int position) {
        if (data == null) {
            bindEmpty(context, position);
        } else {
            bind(context, position);
        }
    }

    public void bind(Context context, int position) {
        onBind(context, position);
    }

    /**
     * bindPosition runs first so that refreshView sees the values set for this position.
     */
    public void onBind(Context context, int position) {
        bindPosition(context, position);
        refreshView(context, position);
    }

    public void bindPosition(Context context, int position) {
    }

    public void refreshView(Context context, int position) {
    }

    public void bindEmpty(Context context, int position) {
    }
}
