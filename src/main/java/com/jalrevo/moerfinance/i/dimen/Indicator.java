package com.jalrevo.moerfinance.i.dimen;

public interface Indicator {

    String getViewType();

    void setViewType(String viewType);

    String getSubTitle();

    void setSubTitle(String subTitle);

    String getLevel();

    void setLevel(String level);

    String getText();

    void setText(String text);

    String getBackgroundType();

    void setBackgroundType(String backgroundType);

    String getFinanceType();

    void setFinanceType(String financeType);

    String getTitle();

    void setTitle(String title);
}
