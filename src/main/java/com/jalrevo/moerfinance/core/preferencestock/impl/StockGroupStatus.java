/*
 * Holds one watch-list group, with its id, name, stock list, string flags, tips and selection
 * state, and its static methods read and write the group data kept as strings in the
 * "PreferenceStock" preference store. Each static load/save pair uses one fixed key, except group
 * details, which are keyed per group id; every load passes an empty default. Stocks added through
 * addStocks stay unique by stock code, and two groups are equal exactly when their group ids
 * match.
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.sp.SharedPreferenceStore;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.i.dimen.StockGroup;

import java.util.ArrayList;

/**
 * A watch-list group with its state, and the local copy of the group lists kept between starts.
 */
public class StockGroupStatus implements StockGroup {

    /**
     * Every store() call opens this same named store, so all the static loads and saves below
     * share one set of keys.
     */
    private static final String STORE_NAME = "PreferenceStock";

    private static final String KEY_GROUP_LIST = "group_list";

    /**
     * This is a prefix, not a full key: the group-detail methods append the group id, so group
     * "12" is stored under "group_detail_12", and a null id gives "group_detail_null".
     */
    private static final String KEY_GROUP_DETAIL = "group_detail_";

    private static final String KEY_GROUP_INFO_LIST = "group_info_list";

    private static final String KEY_CURRENT_GROUP = "current_group_code";

    /**
     * This is the single backing field for getCode, getGroupId, setGroupId and setCode, and the
     * only field that equals and hashCode look at.
     */
    private String groupId;

    /**
     * getKey returns this same field.
     */
    private String name;

    private ArrayList<PreferenceStock2> stocks;

    private String currentTime;

    private String isExist;

    /**
     * The flags are stored and returned as unparsed strings; isFull is read by both getFullFlag
     * and getFull and written by both setIsFull and setFullFlag.
     */
    private String isFull;

    private boolean selected;

    /**
     * Both setTips and setTip write this field.
     */
    private String tips;

    /**
     * A new store object is built on each call from the context held by AppContextHolder; this
     * class caches nothing between calls.
     */
    private static SharedPreferenceStore store() {
        return new SharedPreferenceStore(AppContextHolder.getInstance().getContext(), STORE_NAME);
    }

    public static String loadGroupList() {
        return store().getString(KEY_GROUP_LIST, "");
    }

    public static void saveGroupList(String json) {
        store().putString(KEY_GROUP_LIST, json);
    }

    public static String loadGroupDetail(String groupId) {
        return store().getString(KEY_GROUP_DETAIL + groupId, "");
    }

    public static void saveGroupDetail(String groupId, String json) {
        store().putString(KEY_GROUP_DETAIL + groupId, json);
    }

    public static String loadGroupInfoList() {
        return store().getString(KEY_GROUP_INFO_LIST, "");
    }

    public static void saveGroupInfoList(String json) {
        store().putString(KEY_GROUP_INFO_LIST, json);
    }

    public static String loadCurrentGroupCode() {
        return store().getString(KEY_CURRENT_GROUP, "");
    }

    public static void saveCurrentGroupCode(String groupCode) {
        store().putString(KEY_CURRENT_GROUP, groupCode);
    }

    @Override
    public String getCode() {
        return groupId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public ArrayList<PreferenceStock2> getStocks() {
        return stocks;
    }

    @Override
    public void setStocks(ArrayList<PreferenceStock2> stocks) {
        this.stocks = stocks;
    }

    /**
     * Appends each incoming stock whose code is not already listed, creating the list first if it
     * is null. Stocks added earlier in the loop are searched on later passes, so a code repeated
     * within newStocks is kept once. Stocks with a null code never match in findStock, so each one
     * is added. A null newStocks throws NullPointerException.
     */
    @Override
    public void addStocks(ArrayList<PreferenceStock2> newStocks) {
        if (stocks == null) {
            stocks = new ArrayList<>();
        }
        for (PreferenceStock2 stock : newStocks) {
            if (findStock(stock.getStockCode()) == null) {
                stocks.add(stock);
            }
        }
    }

    /**
     * Scans the list in order and returns the first stock whose code equals stockCode. It returns
     * null when the list is null or nothing matches; a null stockCode never matches.
     */
    @Override
    public PreferenceStock2 findStock(String stockCode) {
        if (stocks != null) {
            for (PreferenceStock2 stock : stocks) {
                if (stock.getStockCode() != null && stock.getStockCode().equals(stockCode)) {
                    return stock;
                }
            }
        }
        return null;
    }

    @Override
    public String getCurrentTime() {
        return currentTime;
    }

    @Override
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String getExistFlag() {
        return isExist;
    }

    @Override
    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    @Override
    public String getFullFlag() {
        return isFull;
    }

    @Override
    public String getFull() {
        return isFull;
    }

    @Override
    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Compares group ids only, against any StockGroup implementation. Two groups with the same id
     * but different names or stocks are equal, and so are two groups with null ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StockGroup)) {
            return false;
        }
        StockGroup other = (StockGroup) o;
        return groupId == null ? other.getGroupId() == null : groupId.equals(other.getGroupId());
    }

    /**
     * Hashes the same single field that equals uses, with 0 for a null id, so equal groups share a
     * hash.
     */
    @Override
    public int hashCode() {
        return groupId == null ? 0 : groupId.hashCode();
    }


    private String living;

    public String getLiving() {
        return living;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public void setCode(String code) {
        this.groupId = code;
    }

    public void setTip(String tip) {
        this.tips = tip;
    }

    public void setFullFlag(String fullFlag) {
        this.isFull = fullFlag;
    }
}
