/*
 * Declares article operations in two styles. Void request methods take an HttpCallback, while
 * parse, verify and lookup methods return values or nothing and declare the checked MoerException
 * to report failures. A few members mix the styles: requestStockArticles returns a list and also
 * takes a callback. publishComment, requestPayRecords and requestUserArticleList are request
 * methods that still declare MoerException. getStockArticles and getArticlesByType return lists
 * with neither a callback nor a checked exception.
 */
package com.jalrevo.moerfinance.core.callback;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleDetail;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.ArticleSummary;
import com.jalrevo.moerfinance.core.article.purchase.ArticleStatus;
import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public interface ArticleService {
    /**
     * Returns a plain int instead of parsed items, so any list it builds must reach callers by
     * some other member.
     */
    int parseArticleList(int articleId, boolean isPush, String content) throws MoerException;
    ArticleDetail parseArticleDetail(String articleId, String response) throws MoerException;
    String parseSaveResult(ArticleData articleData, String sids)throws MoerException;
    ArrayList<Article> getStockArticles(String isWorkshop);
    /**
     * Both takes a callback and returns an ArrayList directly, so a caller gets a list back
     * immediately in addition to whatever the implementation passes to the callback.
     */
    ArrayList<Article> requestStockArticles(String isWorkshop, HttpCallback callback);
    ArrayList<Article> parseArticles(JSONArray comments)throws MoerException;
    void clearArticleList(int createTime);
    void requestArticleList(int articleId, int nextType, boolean isUp, HttpCallback adapter);

    void requestArticleDetail(int articleId, String commentType, HttpCallback adapter);

    void requestComments(int articleId, String content, String replyId, ArticleDraft draftObj, HttpCallback callback);
    void saveArticle(ArticleData articleData, HttpCallback callback);

    void requestHotArticles(ArticleDraft draft, HttpCallback callback);
    void requestStockList(ArticleDraft draft, String sids, String html, HttpCallback httpCallback);
    void requestHotChargeArticles(HttpCallback adapter);
    /**
     * Although it sends a comment through a callback, it also declares MoerException, so callers
     * must catch or propagate it as well as handle the callback outcome.
     */
    void publishComment(String json, ArticleComment comment, String client, String sids, HttpCallback callback)throws MoerException;
    /**
     * isPhotograph is a boxed Boolean, so null can be passed here, unlike the primitive flags
     * elsewhere in this interface.
     */
    void parseAuthorArticles(String method, Boolean isPhotograph)throws MoerException;

    void reportArticle(String articleId, String content, String replyCommentId, HttpCallback callback);
    void parseStockArticles(String name, String value, boolean updateDb)throws MoerException;
    void setEnabled(String key, boolean value);
    void praiseArticle(String url, boolean enabled, String key, HttpCallback adapter);

    void requestIndexTabArticles(boolean isWorkshop, int pageNum, String article_ids, int createTime, ArticleDraft draft, HttpCallback callback);
    void collectArticle(boolean isWorkshop, String article_id, String topic_id, HttpCallback httpCallback);
    ArrayList<Article> getArticlesByType(int articleType);
    void saveDraft(ArticleData articleData, HttpCallback callback);
    void requestPurchaseBoxes(ArticleDraft draft, HttpCallback callback);
    void requestYieldStockList(ArticleDraft url, String draft, String isWorkshop, HttpCallback httpCallback);
    void requestRankingArticles(HttpCallback callback);
    void parseRankingLists(String comment)throws MoerException;

    void requestDraftDetail(String commentId, HttpCallback adapter);
    void publishArticle(ArticleData targetArticle, HttpCallback callback);
    /**
     * Like publishComment, this callback-based request also declares MoerException, so call sites
     * need a try block or a throws clause.
     */
    void requestPayRecords(ArticleDraft draft, HttpCallback callback)throws MoerException;
    void requestArticleDictionary(HttpCallback adapter);
    void publishEditedArticle(ArticleData articleData, HttpCallback callback);
    void requestUserArticleList(ArticleDraft articleId, HttpCallback title)throws MoerException;

    void parseTopicRecommendedArticles(int articleId, String key, boolean limit)throws MoerException;

    void deleteCollections(String id, HttpCallback callback);
    void deleteComment(String url, HttpCallback adapter);
    void parseDraftContent(String title)throws MoerException;
    ArticleInfo parseArticleComments(String json)throws MoerException;
    void parseArticleContent(String message)throws MoerException;
    void deleteDraft(String userName, HttpCallback callback);
    /**
     * These three checks each take one string and can signal a negative result either by returning
     * false or by throwing MoerException, so callers must handle both.
     */
    boolean verifyResponse(String userName)throws MoerException;
    boolean parseOperationResult(String phone)throws MoerException;
    boolean validateResponse(String permission)throws MoerException;
    ArticleStatus getArticleStatus(String moerArticleId)throws MoerException;

    /**
     * ArticleRecord, like Article, is referenced without an import and so resolves from this
     * interface's own package.
     */
    ArticleRecord parseArticleStocks(String groupId)throws MoerException;
    List<Comment> getComments(String content_id)throws MoerException;
    ArticleSummary parseArticleDictionary(String jsonObject)throws MoerException;
    void parseAcknowledgement(String articleId)throws MoerException;
}
