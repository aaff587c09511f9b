/*
 * Builds and sends the app's article-related HTTP requests: article lists and paging, collecting
 * and praising, reports, saving and editing articles, purchase records, and coupon, welfare and
 * author-card lookups. Each public method turns its arguments into form, query or path values and
 * calls one method of the nested ArticleApi interface through getApi. Most methods hand the
 * resulting Observable to a RequestBuilder that starts it and reports to the caller's
 * HttpCallback, while three return a typed Observable wrapped by HttpHandler. The only shared
 * state is the Retrofit proxy that getApi creates on first use and then reuses for every request.
 * Private helpers map integer type ids to endpoint paths, column names, order fields and yield
 * labels, and derive page, direction flag and cursor values from an ArticleDraft.
 */
package com.jalrevo.moerfinance.core.article.cache;

import android.text.TextUtils;

import com.jalrevo.moerfinance.core.callback.ArticleRequests;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSection;
import com.jalrevo.moerfinance.core.article.ArticleSnapshot;
import com.jalrevo.moerfinance.core.article.CouponInfo;
import com.jalrevo.moerfinance.core.article.WelfareInfo;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.ParameterMap;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Implements ArticleRequests with one request per call; apart from the cached API proxy, instances
 * keep no state between calls.
 */
public class ArticleRepository implements ArticleRequests {

    /**
     * Action kinds for doCollectOrPraise. For the praise kinds the value is also sent as zanType,
     * so praising an article sends "1" and praising a comment sends "2".
     */
    private static final int TYPE_COLLECT = 0;
    private static final int TYPE_PRAISE_ARTICLE = 1;
    private static final int TYPE_PRAISE_COMMENT = 2;

    /**
     * Null until getApi first runs; getApi is the only method that assigns it.
     */
    private ArticleApi apiInstance;

    /**
     * Loads one page of an article list chosen by type. The direction flag is "up" for page 1 or
     * below and "down" for later pages, while page and the authorArticle_id cursor (taken from
     * lastTime) are sent only after page 1. For example, a draft on page 3 with lastTime "X" sends
     * page "3", moreArticleflag "down" and authorArticle_id "X", and a null draft sends none of
     * the three.
     */
    @Override
    public void requestFilteredList(ArticleDraft draft, final int type, int sortType, final String lastTime, final HttpCallback requestListener) {
        // Ids that getListApiPath does not list fall back to findPageArticle.json.
        String listType = getListApiPath(type);
        String moreArticleflag = null;

        if (draft != null) {
            moreArticleflag = draft.getPage() > 1 ? "down" : "up";
        }

        Map<String, String> orderBy = buildOrderParams(sortType);

        // page and articleId share one condition, so they are either both sent or both left out.
        final String page = draft != null && draft.getPage() > 1 ? String.valueOf(draft.getPage()) : null;
        final String articleId = draft != null && draft.getPage() > 1 ? lastTime : null;
        // onColumns is sent on every page. getStockTypeName returns null for types it
        // does not map, and a null value drops the field.
        final String stockCode = getStockTypeName(type);

        // the user collection list has its own endpoint
        Observable<String> observable = 268959746 == type
                ? getApi().postUserCollections(page, moreArticleflag, articleId, stockCode)
                : getApi().postArticleListByUrl(listType, page, moreArticleflag, articleId, stockCode);

        // Each callback-style method ends with this chain: the Observable is attached to the
        // caller's callback and started, and results reach the caller only through
        // requestListener.
        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Unlike requestFilteredList, this sends the page number on every page, page 1 included, and
     * sends no direction flag.
     */
    @Override
    public void requestStockArticles(final ArticleDraft draft, final String stockCode, HttpCallback requestListener) {

        // draft must be non-null, because its page is read unconditionally.
        final String page = String.valueOf(draft.getPage());
        Observable<String> observable = getApi().postStockArticles(stockCode, page);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * isCollect becomes isDoCollect "Y" or "N"; collectType is passed through unchanged.
     */
    @Override
    public void collectArticle(String articleId, boolean isCollect, String collectType, HttpCallback requestListener) {
        doCollectOrPraise(articleId, isCollect, TYPE_COLLECT, collectType, requestListener);
    }

    /**
     * Differs from praiseComment only in the zanType it sends, which is "1" here.
     */
    @Override
    public void praiseArticle(String articleId, boolean isPraise, String commentType, HttpCallback requestListener) {
        doCollectOrPraise(articleId, isPraise, TYPE_PRAISE_ARTICLE, commentType, requestListener);
    }

    /**
     * targetId goes to the same targetId form field that articleId uses in the other two actions,
     * with zanType "2".
     */
    @Override
    public void praiseComment(String targetId, boolean isPraise, String commentType, HttpCallback requestListener) {
        doCollectOrPraise(targetId, isPraise, TYPE_PRAISE_COMMENT, commentType, requestListener);
    }

    /**
     * The three arguments are posted unchanged as informUserId, sourceId and reason.
     */
    @Override
    public void reportArticle(String informUserId, String sourceId, String reason, HttpCallback requestListener) {

        Observable<String> observable = getApi().postReportArticle(informUserId, sourceId, reason);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();

    }

    /**
     * closeComment is forwarded as given; this method checks no value.
     */
    @Override
    public void updateCommentStatus(String articleId, String closeComment, HttpCallback requestListener) {

        Observable<String> observable = getApi().postCommentStatus(articleId, closeComment);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Unlike the other list methods, this uses a GET with query parameters. page is sent whenever
     * a draft exists, page 1 included. refreshFlag is "refresh" only when hasRefreshFlag is true
     * and otherwise is left out. Entries from buildOrderParams become extra query parameters, so
     * sortType 2 adds price=charge.
     */
    @Override
    public void requestIndexTabArticles(boolean hasRefreshFlag, int tabType, String tabPosition, int sortType, ArticleDraft draft, HttpCallback requestListener) {

        String page = draft == null ? null : String.valueOf(draft.getPage());

        Map<String, String> orderBy = buildOrderParams(sortType);

        String refreshFlag = hasRefreshFlag ? "refresh" : null;

        Observable<String> observable = getApi().getIndexTabArticles(
                refreshFlag, tabType, tabPosition, orderBy, page
        );

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Posts only articleId and reports the raw response to the callback.
     */
    @Override
    public void requestRelatedStocks(String articleId, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postRelatedStocks(articleId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();

    }

    /**
     * An empty stockOperates list is sent as an empty string rather than being serialized. A null
     * list throws NullPointerException at size() before any request is built.
     */
    @Override
    public void updateArticle(String articleId, String content, ArrayList<Map<String, Object>> stockOperates, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postUpdateArticle(articleId, content, stockOperates.size() == 0 ? "" : JsonUtils.toJson(stockOperates));

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Collecting and praising share one endpoint shape. getActionPath picks the path, and the
     * field names depend on type. For example, praiseComment(id, true, "c", cb) posts isDoZan=Y,
     * zanType=2, commentType=c and targetId=id to doOrCancleZan.json. The default branch adds no
     * fields, so an unlisted type would post only targetId to the praise path.
     */
    private void doCollectOrPraise(String articleId, boolean isDo, int type, String subType, HttpCallback requestListener) {
        final String path = getActionPath(type);
        final Map<String, String> parameter = new ParameterMap<>();

        switch (type) {
            case TYPE_COLLECT:
                parameter.put("isDoCollect", isDo ? "Y" : "N");
                parameter.put("collectType", subType);
                break;
            case TYPE_PRAISE_ARTICLE:
            case TYPE_PRAISE_COMMENT:
                parameter.put("isDoZan", isDo ? "Y" : "N");
                // zanType is the numeric constant itself, so the two praise kinds are told apart
                // only by this field.
                parameter.put("zanType", String.valueOf(type));
                parameter.put("commentType", subType);
                break;
            default:
                break;
        }

        // articleId is always sent as targetId, whichever of the three actions is being performed.
        final Observable<String> observable = getApi().postArticleState(path, parameter, articleId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * collectionIds is sent unchanged as the single collection_ids field.
     */
    @Override
    public void deleteCollections(String collectionIds, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postDeleteCollection(collectionIds);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * type is sent as its decimal string in the oneBar field.
     */
    @Override
    public void requestRankingArticles(int type, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postRankingArticles(String.valueOf(type));

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Queries pay records. Unlike requestFilteredList, page is sent for page 1 too, and a null
     * draft leaves out both page and the direction flag.
     */
    @Override
    public void requestByDraft(ArticleDraft draft, HttpCallback requestListener) {
        final String moreArticleflag = draft != null ? (draft.getPage() > 1 ? "down" : "up") : null;
        final String page = draft != null ? String.valueOf(draft.getPage()) : null;

        final Observable<String> observable = getApi().postPayRecords(moreArticleflag, page);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * draft must be non-null, and UserDataManager's getUserData() must return non-null, because
     * both are dereferenced here. The from and articleStatus fields are fixed to "android" and
     * "3".
     */
    @Override
    public void requestUserArticleList(ArticleDraft draft, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postUserArticleList(UserDataManager.getInstance().getUserData().getUserId(), String.valueOf(draft.getPage()), "android", "3");

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * type is turned into its decimal string by concatenation before sending.
     */
    @Override
    public void reportComment(String resourceId, String reason, int type, String relationId, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postReportComment(resourceId, reason, "" + type, relationId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Follows the same direction-flag and page rules as requestFilteredList, but it sends the
     * order map as extra form fields and derives onColumns from secondType instead of from a list
     * type. newestTime goes through String.valueOf, so a null value is sent as the text "null"
     * rather than left out.
     */
    @Override
    public void requestPagedList(ArticleDraft draft, int oneType, int secondType, int orderType, String newestTime, HttpCallback requestListener) {

        String moreArticleflag = null;

        if (draft != null) {
            moreArticleflag = draft.getPage() > 1 ? "down" : "up";
        }
        final Map<String, String> orderBy = buildOrderParams(orderType);

        final String page = draft != null && draft.getPage() > 1 ? String.valueOf(draft.getPage()) : null;

        // Without a draft this falls back to the parameterless call to the same endpoint, and
        // every other argument is ignored.
        final Observable<String> observable = null == draft
                ? getApi().getAllTypeArticles()
                : getApi().postAllTypeArticles(
                moreArticleflag, page, String.valueOf(oneType), String.valueOf(secondType), String.valueOf(newestTime), orderBy, getStockTypeName(secondType)
        );

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Maps sortType to at most one extra parameter: 1 and 2 filter by price, and 3 and 4 pick the
     * sort field. Any other value, including 0, yields an empty map, which adds nothing to the
     * request.
     */
    private Map<String, String> buildOrderParams(int sortType) {
        final Map<String, String> orderBy = new ParameterMap<>();

        switch (sortType) {
            case 1:
                orderBy.put("price", "free");
                break;
            case 2:
                orderBy.put("price", "charge");
                break;
            case 3:
                orderBy.put("authorArticle_orderBy", "finish_time");
                break;
            case 4:
                orderBy.put("authorArticle_orderBy", "pub_time");
                break;
            default:
                break;
        }
        return orderBy;
    }

    /**
     * page is null both for a null draft and for page 1, so only later pages send it.
     */
    @Override
    public void requestHotArticles(ArticleDraft draft, int position, HttpCallback requestListener) {
        final String page = draft != null ? (draft.getPage() > 1 ? String.valueOf(draft.getPage()) : null) : null;

        final Observable<String> observable = getApi().postHotArticles(page);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Unlike the other pagers, this sends the first page explicitly as "1", and for a null draft
     * too, in a field named pageNo.
     */
    @Override
    public void removeByIndex(ArticleDraft draft, int position, HttpCallback requestListener) {

        final String page = draft != null && draft.getPage() > 1 ? String.valueOf(draft.getPage()) : "1";

        final Observable<String> observable = getApi().postPurchaseBoxes(page);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Here the flag for later pages is "up", and on the first page none of page, flag or lastTime
     * is sent. The stockCode argument becomes lastTime only after page 1, while articleId becomes
     * freeFlag whenever a draft exists. For example, page 2 with articleId "a" and stockCode "t"
     * sends page 2, moreFlag "up", lastTime "t" and freeFlag "a".
     */
    @Override
    public void requestStockList(ArticleDraft draft, final String articleId, final String stockCode, HttpCallback requestListener) {
        String moreArticleflag = null;
        if (draft != null && draft.getPage() > 1) {
            moreArticleflag = "up";
        }

        String page = draft != null && draft.getPage() > 1 ? String.valueOf(draft.getPage()) : null;
        final String lastTime = draft == null || draft.getPage() <= 1 ? null : stockCode;
        final String freeFlag = draft == null ? null : articleId;

        Observable<String> observable = getApi().postMoreStockArticles(page, moreArticleflag, lastTime, freeFlag);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Same paging rules as requestStockList, but articleId is turned into a yieldType label. A
     * null draft skips that conversion, so no parsing happens in that case.
     */
    @Override
    public void requestYieldStockList(ArticleDraft draft, final String articleId, final String stockCode, HttpCallback requestListener) {
        String moreArticleflag = null;
        if (draft != null && draft.getPage() > 1) {
            moreArticleflag = "up";
        }

        String page = draft != null && draft.getPage() > 1 ? String.valueOf(draft.getPage()) : null;
        final String lastTime = draft == null || draft.getPage() <= 1 ? null : stockCode;
        // toYieldLabel parses articleId as an integer, so with a non-null draft it must be numeric
        // text.
        final String yieldType = draft == null ? null : toYieldLabel(articleId);

        Observable<String> observable = getApi().postMoreYieldArticles(page, moreArticleflag, lastTime, yieldType);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Posts the writer id, article id, cost price and coupon reminder taken from data to the
     * packet payment endpoint.
     */
    @Override
    public void requestArticleDetail(ArticleData data, HttpCallback requestListener) {
        // data must be non-null.
        Observable<String> observable = getApi().postPacketPayment(
                data.getWriterId(), data.getArticleId(), data.getCostPrice(), data.getCouponReminder()
        );

        new RequestBuilder()
                .setObservable(observable).setCallback(requestListener).build().start();
    }

    /**
     * userIdText is sent as writerId and articleId as packetPay_id.
     */
    @Override
    public void removePair(String userIdText, String articleId, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postPacketRecord(userIdText, articleId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * The arguments reach the API in swapped order: mAuthorId is sent as writerId and accountId as
     * userId.
     */
    @Override
    public void updatePair(String accountId, String mAuthorId, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postRecentBuyArticles(mAuthorId, accountId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * draft must be non-null. Following ArticleApi's mapping, articleId is sent in the writerId
     * field and lastTime in the articleId field, together with the page.
     */
    @Override
    public void requestWithDraft(String articleId, final String lastTime, ArticleDraft draft, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postBuyerList(articleId, lastTime, String.valueOf(draft.getPage()));

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Posts only articleId and reports the raw response to the callback.
     */
    @Override
    public void requestArticleStocks(String articleId, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postArticleStocks(articleId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Posts to the packet pay endpoint with no form fields.
     */
    @Override
    public void updateDraft(ArticleDraft mLoadMoreNode, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postPacketPay();

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Parameterless request; the whole response goes to the callback.
     */
    @Override
    public void requestHotChargeArticles(HttpCallback requestListener) {
        final Observable<String> observable = getApi().getHotChargeArticles();

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Parameterless request for the article dictionary.
     */
    @Override
    public void requestArticleDictionary(HttpCallback requestListener) {
        final Observable<String> observable = getApi().postSysDictionary();

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * A null articleData still sends the request, carrying only the status field.
     */
    @Override
    public void saveArticle(String articleStatus, ArticleData articleData, HttpCallback requestListener) {
        Map<String, String> params = articleData == null ? new ParameterMap<>() : buildArticleParams(articleData);

        // articleStatus "1" selects the publish endpoint, and any other value selects the draft
        // endpoint. The same value is also sent as authorArticle_articleStatus.
        final String saveUrlType = "1".equals(articleStatus) ? "saveArticle.json" : "saveDraft.json";
        final Observable<String> observable = getApi().postSaveArticle(saveUrlType, articleStatus, params);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Flattens the article into form fields keyed by server field names. An empty or null price is
     * sent as "0", and every other getter value is passed as it is. For null input it returns an
     * empty map, a case saveArticle already handles before calling.
     */
    private Map<String, String> buildArticleParams(ArticleData articleData) {
        final Map<String, String> map = new ParameterMap<>();

        if (articleData == null) {
            return map;
        }
        map.put("authorArticle_firstLevelLabel", articleData.getFirstLevelLabel());
        map.put("authorArticle_content", articleData.getContent());
        map.put("flag3monthsFree", articleData.getFlagString());
        map.put("authorArticle_freeFlag", articleData.getAuthorId());
        map.put("authorArticle_id", articleData.getArticleId());
        map.put("hasPreviewContent", articleData.getFreeFlagString());
        map.put("authorArticle_price", TextUtils.isEmpty(articleData.getPrice()) ? "0" : articleData.getPrice());
        map.put("authorArticle_relatedstatement", articleData.getRelatedStatement());
        map.put("authorArticle_summary", articleData.getSummary());
        map.put("authorArticle_title", articleData.getTitle());
        map.put("stock_operates", articleData.getStockOperates());
        return map;
    }

    /**
     * articleData must be non-null. Section contents are added through the map from
     * buildUpdateIdsParams, next to the named fields.
     */
    @Override
    public void publishEditedArticle(ArticleData articleData, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postEditArticle(
                articleData.getContent(), articleData.getArticleId(), articleData.getSummary(),
                articleData.getTitle(), articleData.getStockOperates(),
                buildUpdateIdsParams(articleData), articleData.getAuthorId(), articleData.getFirstLevelLabel());

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Adds one field per section, keyed by section id with its content as value, plus updateIds
     * listing the ids comma-joined in list order. Sections with ids "7" and "9" yield 7, 9 and
     * updateIds="7,9". With no section group or no sections, updateIds is the empty string. A
     * repeated id keeps the later content under that key but appears twice in updateIds.
     */
    private Map<String, String> buildUpdateIdsParams(ArticleData articleData) {
        final Map<String, String> map = new ParameterMap<>();
        final StringBuffer updateIds = new StringBuffer();

        if (articleData != null && articleData.getSectionGroup() != null) {
            final ArrayList<ArticleSection> sections = articleData.getSectionGroup().getSections();

            if (sections != null) {
                ArticleSection section;
                for (int i = 0; i < sections.size(); i++) {
                    section = sections.get(i);
                    // Only the last id is written without a trailing comma.
                    if (i < sections.size() - 1) {
                        updateIds.append(section.getId());
                        updateIds.append(",");
                    } else {
                        updateIds.append(section.getId());
                    }
                    map.put(section.getId(), section.getContent());
                }
            }
        }
        map.put("updateIds", updateIds.toString());
        return map;
    }

    /**
     * Sends the id as authorArticle_id to the draft deletion endpoint.
     */
    @Override
    public void deleteDraft(String articleId, HttpCallback requestListener) {
        final Observable<String> observable = getApi().postDeleteDraft(articleId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Returns a typed Observable instead of taking a callback: HttpHandler wraps the raw
     * observable, and observeQuietly produces the stream the caller subscribes to. A raw
     * Observable is used here, so the element type is not checked at compile time.
     */
    @Override
    public Observable<ArticleSnapshot> observeAuthorCard(String authorId) {
        final Observable observable = getApi().postAuthorCard(authorId);
        return new HttpHandler<>(observable).observeQuietly();
    }

    public Observable<CouponInfo> loadGoodsCouponInfo(String authorId, String goodsId, String goodsType, String goodsPrice) {
        // Same pattern as observeAuthorCard, for the coupon info of one goods item. This endpoint is
        // not marked @AuthRequired.
        final Observable observable = getApi().postGoodsCouponInfo(authorId, goodsId, goodsType, goodsPrice);
        return new HttpHandler<>(observable).observeQuietly();
    }

    public Observable<List<WelfareInfo>> loadWelfareInfo(String articleId) {
        // Same pattern as observeAuthorCard, yielding the list of welfare entries for an article.
        // This endpoint is not marked @AuthRequired.
        final Observable observable = getApi().postWelfareInfo(articleId);
        return new HttpHandler<>(observable).observeQuietly();
    }

    // Maps a yield type id to its period label; unknown ids fall back to "day3".
    private String toYieldLabel(String yieldType) {
        // parseInt runs again for each branch tried, and a null or non-numeric id throws
        // NumberFormatException instead of reaching the fallback.
        if (Integer.parseInt(yieldType) == 269680644) {
            return "day3";
        } else if (Integer.parseInt(yieldType) == 269680645) {
            return "day7";
        } else if (Integer.parseInt(yieldType) == 269680646) {
            return "month1";
        }
        return "day3";
    }

    /**
     * Posts authorId to the try-read list endpoint.
     */
    @Override
    public void getLatestArticle(String authorId, HttpCallback requestListener) {

        final Observable<String> observable = getApi().postTryReadList(authorId);

        new RequestBuilder()
                .setObservable(observable)
                .setCallback(requestListener)
                .build()
                .start();
    }

    /**
     * Builds the Retrofit proxy on the first call from the app's base builder, with the JSON
     * converter factory added, and caches it in apiInstance. Every later call returns that same
     * proxy.
     */
    private ArticleApi getApi() {
        if (null == apiInstance) {
            apiInstance = RetrofitFactory
                    .newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(ArticleApi.class);
        }
        return apiInstance;
    }

    // Maps a list type id to the endpoint path of that article list.
    private String getListApiPath(int type) {
        // Ids not listed below keep this default path.
        String listType = "findPageArticle.json";
        switch (type) {
            case 268566529:
                listType = "findMyAttentionArticle.json";
                break;
            case 268566530:
                listType = "findAppArticleRanking.json";
                break;
            case 268566531:
                listType = "findHotArticles.json";
                break;
            // These three ids keep the default path and differ only in the onColumns value that
            // getStockTypeName gives them.
            case 268566532:
            case 268566533:
            case 268566534:
                break;
            case 268566539:
                listType = "findNewArticle.json";
                break;
            case 268566540:
                listType = "findMyPayRecord.json";
                break;
            // requestFilteredList checks this id first and calls postUserCollections, so this path
            // is not used there.
            case 268959746:
                listType = "t/v490/findUserCollect";
                break;
            default:
                break;
        }
        return listType;
    }

    // Maps a column type id to the column name sent as "onColumns".
    private String getStockTypeName(int type) {
        // Only the seven consecutive ids listed get a name; every other id, the list ids above
        // included, yields null.
        String name = null;
        switch (type) {
            case 268566532:
                name = "TZGD_HUSHEN";
                break;
            case 268566533:
                name = "TZGD_GANGGU";
                break;
            case 268566534:
                name = "TZGD_MEIGU";
                break;
            case 268566535:
                name = "TZGD_HONGGUAN";
                break;
            case 268566536:
                name = "TZGD_XINSANBAN";
                break;
            case 268566537:
                name = "TZGD_HYYJ";
                break;
            case 268566538:
                name = "TZGD_LICAI";
                break;
            default:
                break;
        }

        return name;
    }

    /**
     * Any type other than TYPE_COLLECT, including unknown ones, gets the praise path.
     */
    private String getActionPath(int type) {
        return type == TYPE_COLLECT ? "doOrCancelCollect.json" : "doOrCancleZan.json";
    }


    public interface ArticleApi {

        @POST("v320/appUserPacketPay.json")
        @AuthRequired
        Observable<String> postPacketPay();

        @FormUrlEncoded
        @POST("articleRelatedStock.json")
        @AuthRequired
        Observable<String> postRelatedStocks(
                @Field("articleId") String articleId);

        @GET("v450/findIndexTabArticle.json")
        @AuthRequired
        Observable<String> getIndexTabArticles(
                @Query("refreshFlag") String refreshFlag,
                @Query("tab_type") int tabType,
                @Query("tab_position") String tabPosition,
                @QueryMap Map<String, String> orderBy,
                @Query("page") String page
        );

        @FormUrlEncoded
        @POST("findStockArticle.json")
        @AuthRequired
        Observable<String> postStockArticles(
                @Field("stockcode") String stockCode,
                @Field("page") String page
        );

        @FormUrlEncoded
        @POST("reportAppArticle.json")
        @AuthRequired
        Observable<String> postReportArticle(
                @Field("informUserId") String informUserId,
                @Field("sourceId") String sourceId,
                @Field("reason") String reason
        );

        @FormUrlEncoded
        @POST("userArticleList.json")
        @AuthRequired
        Observable<String> postUserArticleList(
                @Field("theId") String theId,
                @Field("page") String page,
                @Field("from") String from,
                @Field("articleStatus") String articleStatus
        );

        /**
         * The path segment comes from getListApiPath.
         */
        @FormUrlEncoded
        @POST("{globalArticleUrlType}")
        @AuthRequired
        Observable<String> postArticleListByUrl(
                @Path("globalArticleUrlType") String listType,
                @Field("page") String page,
                @Field("moreArticleflag") String moreArticleflag,
                @Field("authorArticle_id") String articleId,
                @Field("onColumns") String stockCode
        );

        /**
         * Same URL as postAllTypeArticles but with no body; requestPagedList uses it when there is
         * no draft.
         */
        @POST("v160/findAllTypeArticle_v160.json")
        @AuthRequired
        Observable<String> getAllTypeArticles();

        @FormUrlEncoded
        @POST("v160/findAllTypeArticle_v160.json")
        @AuthRequired
        Observable<String> postAllTypeArticles(
                @Field("moreArticleflag") String moreArticleflag,
                @Field("page") String page,
                @Field("oneBar") String oneType,
                @Field("secondBar") String secondType,
                @Field("feedtime") String newestTime,
                @FieldMap Map<String, String> orderBy,
                @Field("onColumns") String stockCode
        );

        @FormUrlEncoded
        @POST("v320/editArticle.json")
        @AuthRequired
        Observable<String> postEditArticle(
                @Field("masterContent") String masterContent,
                @Field("articleId") String articleId,
                @Field("summary") String summary,
                @Field("authorArticle_title") String title,
                @Field("stock_operates") String stockOperates,
                @FieldMap Map<String, String> updateIds,
                @Field("authorArticle_freeFlag") String freeFlag,
                @Field("authorArticle_firstLevelLabel") String firstLevelLabel
        );

        /**
         * saveUrlType is either saveArticle.json or saveDraft.json, as chosen in saveArticle.
         */
        @FormUrlEncoded
        @POST("v320/{saveUrlType}")
        @AuthRequired
        Observable<String> postSaveArticle(
                @Path("saveUrlType") String saveUrlType,
                @Field("authorArticle_articleStatus") String articleStatus,
                @FieldMap Map<String, String> map
        );

        /**
         * The path is doOrCancelCollect.json or doOrCancleZan.json, from getActionPath.
         */
        @FormUrlEncoded
        @POST("{articleStateSetterUrlType}")
        @AuthRequired
        Observable<String> postArticleState(
                @Path("articleStateSetterUrlType") String articleStateSetterUrlType,
                @FieldMap Map<String, String> map,
                @Field("targetId") String targetId);

        @POST("t/v480/getArticleSysDic")
        @AuthRequired
        Observable<String> postSysDictionary();


        @FormUrlEncoded
        @POST("deleteUserCollection.json")
        @AuthRequired
        Observable<String> postDeleteCollection(
                @Field("collection_ids") String ids
        );

        @FormUrlEncoded
        @POST("v330/updArticleCommentStatus.json")
        @AuthRequired
        Observable<String> postCommentStatus(
                @Field("articleId") String articleId,
                @Field("closeComment") String closeComment
        );

        @FormUrlEncoded
        @POST("v230/findBuyerUserList.json")
        @AuthRequired
        Observable<String> postBuyerList(
                @Field("writerId") String articleId,
                @Field("articleId") String stockCode,
                @Field("page") String page
        );

        @FormUrlEncoded
        @POST("reportAppComment.json")
        @AuthRequired
        Observable<String> postReportComment(
                @Field("resourceId") String resourceId,
                @Field("reason") String reason,
                @Field("type") String type,
                @Field("relationId") String relationId
        );

        @FormUrlEncoded
        @POST("findAllTypeRankingArticle.json")
        @AuthRequired
        Observable<String> postRankingArticles(
                @Field("oneBar") String oneBarType
        );

        @FormUrlEncoded
        @POST("v210/appUserPacketRecord.json")
        @AuthRequired
        Observable<String> postPacketRecord(
                @Field("writerId") String userIdText,
                @Field("packetPay_id") String articleId
        );

        @FormUrlEncoded
        @POST("updateAppArticle.json")
        @AuthRequired
        Observable<String> postUpdateArticle(
                @Field("articleId") String articleId,
                @Field("content") String content,
                @Field("stock_operates") String stockOperates
        );

        @FormUrlEncoded
        @POST("v450/appGetPacketPay.json")
        @AuthRequired
        Observable<String> postPacketPayment(
                @Field("writerId") String writerId,
                @Field("articleId") String articleId,
                @Field("cost_price") String costPrice,
                @Field("coupon_reminder") String couponId
        );

        @POST("unt/v490/findHotChargeArticle")
        @AuthRequired
        Observable<String> getHotChargeArticles();

        @FormUrlEncoded
        @POST("v260/appArticleRelateStocks.json")
        @AuthRequired
        Observable<String> postArticleStocks(
                @Field("articleId") String articleId
        );

        @FormUrlEncoded
        @POST("v230/findUserRecentBuyArticle.json")
        @AuthRequired
        Observable<String> postRecentBuyArticles(
                @Field("writerId") String authorId,
                @Field("userId") String accountId
        );

        /**
         * Same URL as postMoreYieldArticles; the two differ only in sending freeFlag or yieldType
         * as the last field.
         */
        @FormUrlEncoded
        @POST("v200/appArticleStockMore.json")
        @AuthRequired
        Observable<String> postMoreStockArticles(
                @Field("page") String page,
                @Field("moreFlag") String moreFlag,
                @Field("lastTime") String lastTime,
                @Field("freeFlag") String freeFlag
        );

        @FormUrlEncoded
        @POST("v320/deleteDraft.json")
        @AuthRequired
        Observable<String> postDeleteDraft(
                @Field("authorArticle_id") String articleId
        );

        @FormUrlEncoded
        @POST("findMyPayRecord.json")
        @AuthRequired
        Observable<String> postPayRecords(
                @Field("moreArticleflag") String moreArticleflag,
                @Field("page") String page
        );

        @FormUrlEncoded
        @POST("v200/appArticleStockMore.json")
        @AuthRequired
        Observable<String> postMoreYieldArticles(
                @Field("page") String page,
                @Field("moreFlag") String moreArticleflag,
                @Field("lastTime") String lastTime,
                @Field("yieldType") String yieldType
        );

        @FormUrlEncoded
        @POST("unt/v580/tryReadList")
        @AuthRequired
        Observable<String> postTryReadList(
                @Field("authorId") String authorId
        );

        /**
         * Fixed-path version of the user collection list, called directly by requestFilteredList.
         */
        @FormUrlEncoded
        @POST("t/v490/findUserCollect")
        @AuthRequired
        Observable<String> postUserCollections(
                @Field("page") String page, @Field("moreArticleflag") String moreArticleflag,
                @Field("authorArticle_id") String articleId,
                @Field("onColumns") String stockCode
        );

        @FormUrlEncoded
        @POST("unt/v480/findAllTypeHotArticle.json")
        @AuthRequired
        Observable<String> postHotArticles(@Field("page") String page);

        /**
         * Returns a typed CouponInfo, converted by the factory set up in getApi rather than handed
         * over as a string.
         */
        @POST("t/v500/goodsCardCouponInfo")
        @FormUrlEncoded
        Observable<CouponInfo> postGoodsCouponInfo(@Field("authorId") String authorId,
                                          @Field("goodsId") String goodsId,
                                          @Field("goodsType") String goodsType,
                                          @Field("goodsPrice") String goodsPrice);

        /**
         * The page number goes in a field named pageNo, not page.
         */
        @FormUrlEncoded
        @POST("t/new/purchaseBoxList")
        @AuthRequired
        Observable<String> postPurchaseBoxes(@Field("pageNo") String page);

        @POST("unt/v500/authorCard")
        @FormUrlEncoded
        Observable<ArticleSnapshot> postAuthorCard(@Field("authorId") String authorId);

        /**
         * Typed list result, wrapped by loadWelfareInfo.
         */
        @POST("unt/v500/articleWelfareInfo")
        @FormUrlEncoded
        Observable<List<WelfareInfo>> postWelfareInfo(@Field("articleId") String articleId);
    }
}
