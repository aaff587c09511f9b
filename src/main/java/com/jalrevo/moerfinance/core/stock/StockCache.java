package com.jalrevo.moerfinance.core.stock;

import com.google.gson.annotations.SerializedName;
import com.jalrevo.moerfinance.core.article.cache.CachedArticle;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.framework.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock-view article lists of the user, one per list type, and whether the user views them as
 * a buyer. Saving a list tells the views through the event of its list type.
 */
public class StockCache {

    private static final StockCache INSTANCE = new StockCache();

    private final Map<Integer, ArrayList<CachedArticle>> lists = new HashMap<>();
    private boolean buyMode;

    public static StockCache getInstance() {
        return INSTANCE;
    }

    /**
     * Parses a page of the list: a refresh replaces the list, else the page is appended.
     */
    public void saveList(String response, int listType, boolean refresh) throws MoerException {
        Page page = JsonUtils.fromJson(new NetworkParser().extractData(response), Page.class);
        List<CachedArticle> articles = page == null || page.list == null ? new ArrayList<CachedArticle>() : page.list;
        synchronized (lists) {
            ArrayList<CachedArticle> list = lists.get(listType);
            if (list == null || refresh) {
                list = new ArrayList<>();
                lists.put(listType, list);
            }
            list.addAll(articles);
            if (page != null) {
                buyMode = page.buyMode;
            }
        }
        EventCenter.getInstance().notifyChanged(listType);
    }

    public boolean getBuyMode() {
        return buyMode;
    }

    /**
     * A copy of the list of this type; empty when none was saved.
     */
    public ArrayList<CachedArticle> getList(int listType) {
        synchronized (lists) {
            ArrayList<CachedArticle> list = lists.get(listType);
            return list == null ? new ArrayList<CachedArticle>() : new ArrayList<>(list);
        }
    }

    private static class Page {
        @SerializedName("buy_mode")
        boolean buyMode;
        @SerializedName("list")
        List<CachedArticle> list;
    }
}
