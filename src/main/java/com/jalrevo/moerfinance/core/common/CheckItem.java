package com.jalrevo.moerfinance.core.common;

/**
 * A row of a check list: its title, whether it is checked and whether it can be changed.
 */
public interface CheckItem {
    String getTitle();

    boolean isChecked();

    boolean isEnabled();
}
