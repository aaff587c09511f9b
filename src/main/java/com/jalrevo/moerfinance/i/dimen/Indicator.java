package com.jalrevo.moerfinance.i.dimen;

/**
 * One row of a stock's finance table: a header row ("0") or a value row ("1") of one statement.
 */
public interface Indicator {

    String getViewType();

    String getTitle();

    String getSubTitle();

    String getText();

    int getLevel();

    void setLevel(int level);

    int getBackgroundType();

    String getFinanceType();
}
