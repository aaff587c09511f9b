package com.jalrevo.moerfinance.api.callback;

/**
 * A page of a tab bar: hears when it is selected or deselected and the result of a page it opened,
 * and tells its order among the tabs and whether it is the tab shown first.
 */
public interface PageStateListener {

    void onSelectedChanged(boolean selected);

    void onResult(int resultCode);

    int getOrder();

    boolean isDefault();
}
