package com.jalrevo.moerfinance.search.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;

/**
 * The state of a search tab: its content (the result list), which the tab shows and hides through getView(), and a
 * spinner that shows while a search runs and goes when its answer reaches the list.
 */
public class SearchStateView {

    private final ChrysanthemumLoadingView view;

    private final PullToRefreshRecyclerView content;

    public SearchStateView(ChrysanthemumLoadingView view, PullToRefreshRecyclerView content) {
        this.view = view;
        this.content = content;
    }

    public View getView() {
        return content;
    }

    public void startLoading() {
        view.startLoading();
        final RecyclerView.Adapter<?> adapter = content.getRecyclerView().getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                adapter.unregisterAdapterDataObserver(this);
                view.stopLoading();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
    }
}
