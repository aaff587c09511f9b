/*
 * Declares only: request methods take an HttpCallback and answer through it. The parse and get
 * methods take a String and return the parsed value or throw MoerException. A sync flag has a
 * getter and a setter.
 */
package com.jalrevo.moerfinance.i.article;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.detail.ArticleExtraInfo;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.core.common.CommonItem;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Article operations ArticleManager offers besides ArticleService.
 */
public interface ArticleOperations {
    void clearAll();
    boolean isSyncEnabled();
    void setSyncEnabled(boolean enabled);
    /**
     * Its answer pairs with parseRelatedStocks below.
     */
    void requestRelatedStocks(String key, HttpCallback callback);
    ArrayList<ArticleStock> parseRelatedStocks(String key) throws MoerException;
    void updateArticle(String keys, String keywordList, ArrayList<Map<String, Object>> list, HttpCallback callback);
    String getContent(String key) throws MoerException;
    ArticleExtraInfo getExtraInfo(String key) throws MoerException;
    void removePair(String key, String value, HttpCallback callback);
    Order parseOrder(String key) throws MoerException;
    /**
     * Its answer pairs with parseArticle below.
     */
    void requestRecentBuyArticles(String key, String value, HttpCallback callback);
    Article parseArticle(String key) throws MoerException;
    /**
     * Its answer pairs with parseBuyerList below.
     */
    void requestBuyerList(String key, String value, ArticleDraft draft, HttpCallback callback);
    /**
     * Returns nothing; the refresh flag is passed on with the json.
     */
    void parseBuyerList(String key, String json, boolean refresh) throws MoerException;
    void requestArticleStocks(String key, HttpCallback callback);
    void updateDraft(ArticleDraft draft, HttpCallback callback);
    List<CommonItem> getCommonItems(String key) throws MoerException;
}
