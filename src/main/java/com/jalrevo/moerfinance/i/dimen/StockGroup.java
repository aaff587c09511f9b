package com.jalrevo.moerfinance.i.dimen;

import java.util.ArrayList;

/**
 * A watch-list group of the user: its id (also read as its code), name, stocks and the
 * membership flags the server sends when a stock is about to be added.
 */
public interface StockGroup {

    String getCode();

    String getGroupId();

    void setGroupId(String groupId);

    String getName();

    void setName(String name);

    String getKey();

    ArrayList<PreferenceStock2> getStocks();

    void setStocks(ArrayList<PreferenceStock2> stocks);

    void addStocks(ArrayList<PreferenceStock2> stocks);

    PreferenceStock2 findStock(String stockCode);

    String getCurrentTime();

    void setCurrentTime(String currentTime);

    String getExistFlag();

    void setIsExist(String isExist);

    String getFullFlag();

    String getFull();

    void setIsFull(String isFull);

    boolean isSelected();

    void setSelected(boolean selected);

    String getTips();

    void setTips(String tips);

    String getLiving();

    void setLiving(String living);
}
