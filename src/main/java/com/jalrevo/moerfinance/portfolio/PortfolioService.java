/*
 * Portfolio attention operations of two kinds: request methods start a call and report through an
 * HttpCallback, while parse and merge methods work synchronously and report problems by throwing
 * MoerException. They cover stocks, users, unread counts, summaries, replies, attention details
 * and dynamics, and merging recommended or hot dynamics into a list of items.
 */
package com.jalrevo.moerfinance.portfolio;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.core.attention.AttentionDetail;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionSummary;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;

import java.util.ArrayList;

/**
 * 组合解析服务（同步与异步接口）
 */
public interface PortfolioService {

    ArrayList<PreferenceStockApi> parseStocks(String portfolioId) throws MoerException;

    ArrayList<UserInfo> parseUsers(String portfolioId) throws MoerException;

    int parseAttentionDynamics(String portfolioId, String ownerId) throws MoerException;

    void requestUnreadCount(String portfolioId, HttpCallback callback);

    void requestSummary(HttpCallback callback);
    /**
     * Unlike requestSummary, which takes only a callback, this takes a snapshot id and returns the
     * summary directly.
     */
    AttentionSummary parseSummary(String snapshotId) throws MoerException;

    /**
     * Takes a portfolio id, a name, a remark, an article draft, a type and a boolean flag besides
     * the callback.
     */
    void requestReply(String portfolioId, String name, String remark, ArticleDraft payload, String type, boolean flag, HttpCallback callback);

    void requestAttentionDetail(String portfolioId, HttpCallback callback);

    void requestReplies(String id, String name, ArticleDraft payload, HttpCallback callback);

    void requestAttentionDynamics(String id, ArticleDraft article, String name, HttpCallback callback);

    /**
     * Unlike the other parse methods here, this returns nothing.
     */
    void parseUnreadCount(String id) throws MoerException;

    void requestUsers(HttpCallback callback);

    AttentionDetail parseAttentionDetail(String id) throws MoerException;

    /**
     * Takes the current items with a key and a flag and returns a list of AttentionItem; failures
     * throw MoerException.
     */
    ArrayList<AttentionItem> mergeRecommendDynamics(ArrayList<AttentionItem> items, String key, boolean flag) throws MoerException;

    /**
     * Same signature as mergeRecommendDynamics. It returns the items kept for the given key and flag.
     */
    ArrayList<AttentionItem> mergeHotDynamics(ArrayList<AttentionItem> items, String key, boolean flag) throws MoerException;
}
