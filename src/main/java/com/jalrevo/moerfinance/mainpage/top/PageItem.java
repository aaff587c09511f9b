package com.jalrevo.moerfinance.mainpage.top;

import com.jalrevo.moerfinance.i.dimen.StockGroup;

/**
 * Listens to the watch-list group dialogs: a group was created, or one was picked.
 */
public interface PageItem {

    void onCreateGroup();

    void onGroupSelected(StockGroup item);
}
