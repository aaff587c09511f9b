package com.jalrevo.moerfinance.core.callback;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSnapshot;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;

import java.util.ArrayList;
import java.util.Map;

public interface ArticleRequests {
    io.reactivex.Observable<ArticleSnapshot> observeAuthorCard(String courseId);

    void requestRankingArticles(int categoryId, HttpCallback callback);
    void requestArticleDetail(ArticleData data, HttpCallback callback);
    void requestPagedList(ArticleDraft draft, int pageSize, int pageIndex, int currentPage, String tag, HttpCallback callback);
    void requestFilteredList(ArticleDraft draft, int currentPage, int newState, String prevState, HttpCallback callback);
    void requestHotArticles(ArticleDraft draft, int state, HttpCallback callback);
    void requestByDraft(ArticleDraft draft, HttpCallback callback);
    void requestStockArticles(ArticleDraft draft, String id, HttpCallback callback);
    void requestStockList(ArticleDraft draft, String courseId, String chapterId, HttpCallback callback);
    void requestHotChargeArticles(HttpCallback callback);
    void saveArticle(String filePath, ArticleData data, HttpCallback callBack);
    void requestRelatedStocks(String curPriceType, HttpCallback callback);
    void reportComment(String curChapterId, String vid, int successNum, String code, HttpCallback callback);
    void requestWithDraft(String courseId, String item, ArticleDraft draft, HttpCallback callback);
    void updateCommentStatus(String courseId, String url, HttpCallback callback);
    void reportArticle(String material, String courseId, String catId, HttpCallback callback);
    void updateArticle(String jsonObject, String link, ArrayList<Map<String, Object>> id, HttpCallback callback);
    void collectArticle(String free, boolean isFree, String ip, HttpCallback callback);
    void requestIndexTabArticles(boolean isPayment, int pageSize, String page, int keyword, ArticleDraft type, HttpCallback callTime);
    void publishEditedArticle(ArticleData data, HttpCallback callback);
    void removeByIndex(ArticleDraft draft, int index, HttpCallback callback);
    void requestUserArticleList(ArticleDraft draft, HttpCallback callback);
    void requestYieldStockList(ArticleDraft draft, String i, String payType, HttpCallback callback);
    void requestArticleDictionary(HttpCallback callback);
    void deleteCollections(String key, HttpCallback callback);
    void removePair(String method, String article, HttpCallback callback);
    void praiseArticle(String socialUrl, boolean isMentor, String session, HttpCallback callback);
    void updateDraft(ArticleDraft draft, HttpCallback callback);
    void requestArticleStocks(String accessToken, HttpCallback callback);
    void updatePair(String createTime, String userId, HttpCallback callback);
    void praiseComment(String courseId, boolean showChapter, String mid, HttpCallback callback);
    void deleteDraft(String courseId, HttpCallback httpCallback);
    void getLatestArticle(String id, HttpCallback httpCallback);
}
