package com.jalrevo.moerfinance.mainpage.bottombar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caibuluo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar of the main page. Each child of the bar is one tab; a tap selects it (or, when it
 * is already selected, reselects it) and tells every listener the tab's index.
 */
public class MainPageBottomBar implements View.OnClickListener {

    /**
     * A listener of the bottom bar's tab changes.
     */
    public interface OnTabChangeListener extends com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener {
    }

    /**
     * The page type of each tab, in tab order, as the top bar lays its bars out by tab (type 0 home,
     * 1 live, 2 mine, 3 follow, 4 portfolio, 5 discovery). Badges and the content's index are by type.
     */
    public static final int[] PAGE_TYPES = {0, 3, 1, 4, 5, 2};

    private final ViewGroup bar;

    private final List<com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener> listeners = new ArrayList<>();

    private int currentTab = -1;

    public MainPageBottomBar(ViewGroup bar) {
        this.bar = bar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            tab.setTag(R.id.tab_view, i);
            tab.setOnClickListener(this);
        }
        TabNumberManager.getInstance().attach(this);
    }

    public void addOnTabChangeListener(com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener listener) {
        listeners.add(listener);
    }

    public int getTabCount() {
        return bar.getChildCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag(R.id.tab_view));
    }

    /**
     * Selects the tab at index, or reselects it when it is the current one.
     */
    public void selectTab(int index) {
        if (index == currentTab) {
            for (com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener listener : listeners) {
                listener.onTabReselected(index);
            }
            return;
        }
        currentTab = index;
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == index);
        }
        for (com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener listener : listeners) {
            listener.onTabSelected(index);
        }
    }

    /**
     * Shows the number on the badge of the tab of the page type; an empty number hides the badge. A
     * type this bar has no tab for is left alone.
     */
    void showNumber(int type, String number) {
        int tab = 0;
        while (tab < PAGE_TYPES.length && PAGE_TYPES[tab] != type) {
            tab++;
        }
        if (tab >= bar.getChildCount()) {
            return;
        }
        TextView badge = (TextView) bar.getChildAt(tab).findViewById(R.id.tab_number);
        badge.setText(number);
        badge.setVisibility(number == null || number.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void release() {
        TabNumberManager.getInstance().detach(this);
    }
}
