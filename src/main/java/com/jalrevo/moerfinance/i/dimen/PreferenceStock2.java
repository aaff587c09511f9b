/*
 * Getter and setter pairs for one stock of a preference list. Codes, names, prices and change
 * figures are Strings; type and market are ints; status, hot, topic, suspended and selected are
 * booleans.
 */
package com.jalrevo.moerfinance.i.dimen;

public interface PreferenceStock2 {

    /**
     * getCode and getName below have the same form; nothing here ties them to the stock code and
     * name.
     */
    String getStockCode();

    void setStockCode(String stockCode);

    String getStockName();

    void setStockName(String stockName);

    String getCurrentPrice();

    void setCurrentPrice(String currentPrice);

    String getChangeValue();

    void setChangeValue(String changeValue);

    String getChangeRate();

    void setChangeRate(String changeRate);

    String getSubId();

    void setSubId(String subId);

    boolean isStockStatus();

    void setStockStatus(boolean stockStatus);

    String getMarketGross();

    void setMarketGross(String marketGross);

    /**
     * The int codes of stock and market type are not defined here.
     */
    int getStockType();

    void setStockType(int stockType);

    boolean isHot();

    void setHot(boolean hot);

    String getStockId();

    void setStockId(String stockId);

    String getCode();

    void setCode(String code);

    String getName();

    void setName(String name);

    int getMarketType();

    void setMarketType(int marketType);

    boolean isTopic();

    void setTopic(boolean topic);

    String getPrice();

    void setPrice(String price);

    boolean isSuspended();

    void setSuspended(boolean suspended);

    String getChangePercent();

    void setChangePercent(String changePercent);

    String getChangeText();

    void setChangeText(String changeText);

    String getMarketValue();

    void setMarketValue(String marketValue);

    String getPrevClose();

    void setPrevClose(String prevClose);

    String getChange();

    void setChange(String change);

    /**
     * A selection flag kept on the stock itself, read and set by whoever shows the list.
     */
    boolean isSelected();

    void setSelected(boolean selected);
}
