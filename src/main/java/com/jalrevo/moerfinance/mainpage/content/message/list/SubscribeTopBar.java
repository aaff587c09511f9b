package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar over the message pages: each text child of its root view is one tab (studios,
 * private messages, notifications). A tap selects the tab and tells the listener which tab was left and
 * which one chosen; a tab shows the unread count its page reports.
 */
public class SubscribeTopBar extends BaseView {

    public interface OnTabChangeListener {
        void onTabChanged(int fromTab, int toTab);

        void onTabReselected(int fromTab, int toTab);
    }

    private int selectedIndex = 0;
    private OnTabChangeListener tabListener;
    private CharSequence[] titles;
    private final List<TextView> tabs = new ArrayList<>();

    public SubscribeTopBar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        ViewGroup root = getRootView();
        tabs.clear();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                final int index = tabs.size();
                tabs.add((TextView) child);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                    }
                });
            } else {
                // the other buttons of the bar (e.g. find more studios) go to the page
                child.setOnClickListener(getClickListener());
            }
        }
        titles = new CharSequence[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = tabs.get(i).getText();
        }
        showSelection();
    }

    public void setTabListener(OnTabChangeListener listener) {
        this.tabListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Before the root view is attached only the index is stored.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (titles != null) {
            showSelection();
        }
    }

    /**
     * Selects the tab when the bar has it; other indices leave the selection as it is.
     */
    public void selectTabIfValid(int index) {
        if (titles != null && index >= 0 && index < titles.length) {
            selectTab(index);
        }
    }

    private void selectTab(int index) {
        int from = selectedIndex;
        selectedIndex = index;
        showSelection();
        if (tabListener != null) {
            if (from == index) {
                tabListener.onTabReselected(from, index);
            } else {
                tabListener.onTabChanged(from, index);
            }
        }
    }

    private void showSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == selectedIndex);
        }
    }

    /**
     * Shows the unread count on the tab's title (none when the count is zero).
     */
    public void setTabCount(int tab, int count) {
        if (titles == null || tab < 0 || tab >= titles.length) {
            return;
        }
        if (titles[tab] != null) {
            tabs.get(tab).setText(count > 0 ? titles[tab] + "(" + (count > 99 ? "99+" : String.valueOf(count)) + ")" : titles[tab]);
        }
    }
}
