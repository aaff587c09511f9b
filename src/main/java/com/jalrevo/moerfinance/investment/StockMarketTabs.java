/*
 * Turns clicks on three market tabs into indices 0, 1 and 2, reports each to one listener and then
 * marks the chosen tab selected. onAttach wires the click listener, collects the tab views in
 * index order and selects the first without notifying anyone. Both clicks and selectTab give the
 * listener the new index and the previous one before the selection changes.
 */
package com.jalrevo.moerfinance.investment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深、港股、美股市场切换标签
 */
public class StockMarketTabs extends BaseViewGroup {

    public void setOnTabSelectedListener(OnScrollListener listener) {
        this.selectionListener = listener;
    }

    public StockMarketTabs(Context context) {
        super(context);
    }

    /**
     * Maps a tab's id to its position in tabViews; any other view gives -1, which then deselects
     * every tab.
     */
    private int getTabIndex(View tab) {

        switch (tab.getId()) {
            case R.id.Shanghai_and_shenzhen:
                return 0;
            case R.id.Hong_Kong_stock:
                return 1;
            case R.id.US_stocks:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getRootView().findViewById(R.id.Shanghai_and_shenzhen).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.Hong_Kong_stock).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.US_stocks).setOnClickListener(getClickListener());
        tabViews.clear();
        tabViews.add(getRootView().findViewById(R.id.Shanghai_and_shenzhen));
        tabViews.add(getRootView().findViewById(R.id.Hong_Kong_stock));
        tabViews.add(getRootView().findViewById(R.id.US_stocks));
        // The first tab is marked selected without calling the listener.
        tabViews.get(0).setSelected(true);
        selectedIndex = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.top_bar_tab_investment;
    }

    private final List<TextView> tabViews = new ArrayList<>();
    private int selectedIndex = -1;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int index = getTabIndex(view);
            if (selectionListener != null) {
                // previousIndex is read before selectedIndex changes, so the listener can ignore a
                // tap on the tab already selected.
                selectionListener.onScrolled(view, index, selectedIndex);
            }

            for (int i = 0, count = tabViews.size(); i < count; ++i) {
                TextView textView = tabViews.get(i);
                textView.setSelected(i == index);
            }
            selectedIndex = index;
        }
    };
    private OnScrollListener selectionListener;

    @Override
    public View.OnClickListener getClickListener() {
        return tabClickListener;
    }

    public void selectTab(int index) {
        if (selectionListener != null) {
            // Passes null as the view, so a listener cannot rely on receiving one here.
            selectionListener.onScrolled(null, index, selectedIndex);
        }

        for (int i = 0, count = tabViews.size(); i < count; ++i) {
            TextView textView = tabViews.get(i);
            textView.setSelected(index == i);
        }
        selectedIndex = index;
    }
}
