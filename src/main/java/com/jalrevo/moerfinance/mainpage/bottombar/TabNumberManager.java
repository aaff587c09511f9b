package com.jalrevo.moerfinance.mainpage.bottombar;

import android.util.SparseArray;

/**
 * Keeps the number shown on each tab of the main page's bottom bar; an empty number hides it.
 * The bar that is on show gets each change.
 */
public class TabNumberManager {

    /**
     * The discovery tab (page type 5) carries the count of unread notifications.
     */
    public static final int DISCOVER_TAB = 5;

    private static volatile TabNumberManager instance;

    private final SparseArray<String> numbers = new SparseArray<>();

    private MainPageBottomBar bottomBar;

    public static TabNumberManager getInstance() {
        if (instance == null) {
            synchronized (TabNumberManager.class) {
                if (instance == null) {
                    instance = new TabNumberManager();
                }
            }
        }
        return instance;
    }

    private TabNumberManager() {
    }

    /**
     * The tab is given by its page type (MainPageBottomBar.PAGE_TYPES).
     */
    public void setTabNumber(int tab, String number) {
        numbers.put(tab, number);
        if (bottomBar != null) {
            bottomBar.showNumber(tab, number);
        }
    }

    public void setDiscoverCount(int count) {
        setTabNumber(DISCOVER_TAB, count > 0 ? String.valueOf(count) : "");
    }

    public String getTabNumber(int tab) {
        return numbers.get(tab, "");
    }

    void attach(MainPageBottomBar bar) {
        bottomBar = bar;
        for (int i = 0; i < numbers.size(); i++) {
            bar.showNumber(numbers.keyAt(i), numbers.valueAt(i));
        }
    }

    void detach(MainPageBottomBar bar) {
        if (bottomBar == bar) {
            bottomBar = null;
        }
    }
}
