/*
 * Watches the current adapter and swaps visibility between this list and the empty view whenever
 * the item count may have changed, and also on setAdapter and setEmptyView. While no empty view is
 * set, the list's own visibility is left alone.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view instead of itself while its adapter has no items.
 */
public class MoerRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Item-range changes and moves keep the count the same, so only these callbacks recheck it.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MoerRecyclerView(Context context) {
        super(context);
    }

    public MoerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering stops an adapter no longer shown here from toggling the views with its
            // later changes.
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty, so the empty view shows and the list hides.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
