package com.jalrevo.moerfinance.core.preferencestock;

import com.jalrevo.moerfinance.i.dimen.Indicator;

/**
 * Stands for the missing first row of an empty finance group: a plain value row with no text; a
 * level set on it is not kept.
 */
public class EmptyIndicator implements Indicator {

    @Override
    public String getViewType() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public int getBackgroundType() {
        return 0;
    }

    @Override
    public String getFinanceType() {
        return "";
    }
}
