/*
 * Declares network-facing article operations covering rankings, details, paged and filtered lists,
 * stocks, comments, collections, praise and drafts; no behaviour is defined here. Every method
 * except observeAuthorCard returns void and takes an HttpCallback as its last parameter, so
 * results can reach the caller only through that callback. Many list queries also take an
 * ArticleDraft from the paging package next to their own type, sort or time arguments.
 * Implementations decide how those ints and strings map onto requests, since no ranges or defaults
 * are declared.
 */
package com.jalrevo.moerfinance.core.callback;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSnapshot;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;

import java.util.ArrayList;
import java.util.Map;

public interface ArticleRequests {
    /**
     * The only reactive member: it returns an RxJava Observable of ArticleSnapshot for the author
     * id, so callers consume its result by subscribing rather than through an HttpCallback.
     */
    io.reactivex.Observable<ArticleSnapshot> observeAuthorCard(String authorId);

    void requestRankingArticles(int categoryId, HttpCallback callback);
    void requestArticleDetail(ArticleData data, HttpCallback callback);
    void requestPagedList(ArticleDraft draft, int oneType, int secondType, int orderType, String newestTime, HttpCallback callback);
    void requestFilteredList(ArticleDraft draft, int type, int sortType, String lastTime, HttpCallback callback);
    void requestHotArticles(ArticleDraft draft, int state, HttpCallback callback);
    void requestByDraft(ArticleDraft draft, HttpCallback callback);
    void requestStockArticles(ArticleDraft draft, String stockCode, HttpCallback callback);
    void requestStockList(ArticleDraft draft, String courseId, String chapterId, HttpCallback callback);
    void requestHotChargeArticles(HttpCallback callback);
    void saveArticle(String articleStatus, ArticleData articleData, HttpCallback callBack);
    void requestRelatedStocks(String articleId, HttpCallback callback);
    void reportComment(String resourceId, String reason, int type, String relationId, HttpCallback callback);
    void requestWithDraft(String courseId, String item, ArticleDraft draft, HttpCallback callback);
    void updateCommentStatus(String articleId, String closeComment, HttpCallback callback);
    void reportArticle(String informUserId, String sourceId, String reason, HttpCallback callback);
    /**
     * stockOperates is a mutable ArrayList of string-keyed maps, and Java passes the reference, so
     * an implementation receives the caller's own list object.
     */
    void updateArticle(String articleId, String content, ArrayList<Map<String, Object>> stockOperates, HttpCallback callback);
    void collectArticle(String articleId, boolean isCollect, String collectType, HttpCallback callback);
    void requestIndexTabArticles(boolean hasRefreshFlag, int tabType, String tabPosition, int sortType, ArticleDraft draft, HttpCallback callback);
    void publishEditedArticle(ArticleData data, HttpCallback callback);
    void removeByIndex(ArticleDraft draft, int index, HttpCallback callback);
    void requestUserArticleList(ArticleDraft draft, HttpCallback callback);
    void requestYieldStockList(ArticleDraft draft, String i, String payType, HttpCallback callback);
    void requestArticleDictionary(HttpCallback callback);
    void deleteCollections(String collectionIds, HttpCallback callback);
    void removePair(String method, String article, HttpCallback callback);
    void praiseArticle(String articleId, boolean isPraise, String commentType, HttpCallback callback);
    void updateDraft(ArticleDraft draft, HttpCallback callback);
    void requestArticleStocks(String articleId, HttpCallback callback);
    void updatePair(String createTime, String userId, HttpCallback callback);
    void praiseComment(String targetId, boolean isPraise, String commentType, HttpCallback callback);
    void deleteDraft(String articleId, HttpCallback httpCallback);
    void getLatestArticle(String authorId, HttpCallback httpCallback);
}
