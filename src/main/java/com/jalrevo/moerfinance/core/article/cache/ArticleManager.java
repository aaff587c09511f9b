/*
 * Serves as the single entry point for fetching, parsing and caching articles. Request methods
 * hand a callback to one of three requesters and return at once. The matching parse methods then
 * turn the response text into models through ArticleParser. They merge those models into the
 * type-keyed lists, the two LruCaches or the plain list fields, and most then notify EventCenter
 * with the list's type code so observers reload. The usual order is request, then parse with the
 * response text, then read through a getter. Parsing an article detail also rebuilds the shared
 * progressSteps markers and the per-article image lists read by the reader. Only instance creation
 * is locked; the maps and lists have no locking.
 */
package com.jalrevo.moerfinance.core.article.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.htmlParser.HtmlPatterns;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleContentItem;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleDetail;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.ArticleSection;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.ArticleSummary;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.detail.ArticleExtraInfo;
import com.jalrevo.moerfinance.core.common.CommonItem;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ranking.model.ArticleListResult;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.tab.TabPreferences;
import com.jalrevo.moerfinance.core.tab.model.TabGroup;
import com.jalrevo.moerfinance.core.tab.model.TabItem;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.wallet.WalletInfo;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.i.article.ArticleOperations;
import com.jalrevo.moerfinance.core.callback.ArticleRequests;
import com.jalrevo.moerfinance.core.callback.ArticleService;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.i.common.DataCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.core.article.purchase.ArticleStatus;
import com.jalrevo.moerfinance.core.callback.ArticleRecord;
import com.jalrevo.moerfinance.service.ServiceRegistry.CouponCardService;
import com.jalrevo.moerfinance.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The private constructor registers the instance with ServiceRegistry under "ArticleManager". That
 * lets the one object be looked up there as well as through getInstance(), and it serves all three
 * implemented interfaces.
 */
public final class ArticleManager extends NetworkParser implements CouponCardService, ArticleService, ArticleOperations {
    private static final String TAG = "ArticleManager";
    /**
     * Stays null until the first getInstance() call creates the object.
     */
    private static ArticleManager instance;

    /**
     * Article lists keyed by an integer type code. cacheList() replaces an entry with the merged
     * list, and clearTypeList() empties it in place. getArticlesByType() returns the stored list
     * itself, so callers share it.
     */
    private final Map<Integer, ArrayList<Article>> listsByType = new HashMap<>();
    /**
     * Topic recommendation lists per type code, built by ListUtils.mergeList in
     * parseTopicRecommendedArticles().
     */
    private final Map<Integer, List<Article>> topicRecommendedLists = new HashMap<>();
    /**
     * Stock article lists keyed by stock key. LruCache counts each entry as size 1 by default, so
     * at most 11 lists are held, and a 12th put evicts the least recently used one. LruCache
     * rejects null keys with a NullPointerException.
     */
    private final LruCache<String, ArrayList<Article>> articleListCache = new LruCache<>(11);
    /**
     * Parsed articles keyed by article id, holding at most 10. Every get() also refreshes the
     * entry's recency.
     */
    private final LruCache<String, ArticleData> articleCache = new LruCache<>(10);
    /**
     * Buyer lists keyed by the key passed to parseBuyerList(), merged page by page.
     */
    private final Map<String, List<UserInfo>> subscribersByKey = new HashMap<>();
    /**
     * Integer markers rebuilt by storeArticleDetail(). They are 0 to 3, then one 4 per section
     * segment, one 5 per article paragraph, then 6 to 14. Only the most recently parsed detail is
     * reflected.
     */
    private final ArrayList<Integer> progressSteps = new ArrayList<>();
    /**
     * Both rank collections are handed out by reference through their getters, and clearRankData()
     * empties both. clearAll() empties rankList but leaves rankMaps.
     */
    private final ArrayList<ArticleStock> rankList = new ArrayList<>();
    private final ArrayList<Map<String, Object>> rankMaps = new ArrayList<>();
    /**
     * The three filter results start as empty ArticleListResult objects and are only swapped
     * through their setters.
     */
    private ArticleListResult filterOne = new ArticleListResult();
    private ArticleListResult filterTwo = new ArticleListResult();
    private ArticleListResult filterThree = new ArticleListResult();
    /**
     * topList, recentList and subscribedList are replaced by each merge. getTypedList() selects
     * one of them by a fixed type code.
     */
    private ArrayList<Article> topList = new ArrayList<>();
    private ArrayList<Article> recentList = new ArrayList<>();
    private ArrayList<Article> subscribedList = new ArrayList<>();
    /**
     * Replaced on each parseAuthorArticles() call and emptied in place by clearAuthorArticles().
     */
    private ArrayList<Article> authorArticles = new ArrayList<>();
    /**
     * Image sources collected per article id by storeArticleDetail(), read by getParagraphs().
     */
    private Map<String, ArrayList<String>> paragraphsByKey = new HashMap<>();

    /**
     * Fetched once when the singleton is built. Every call on it here catches RemoteException:
     * getters fall back to null or false, and setters log and carry on.
     */
    private final com.jalrevo.moerfinance.i.preferences.IUserPreferences userSettings = SpManager.getInstance().getUserPreferences();

    /**
     * Request and list endpoints. Most request methods below only forward to this object.
     */
    private final ArticleRequests articleRequester = new ArticleRepository();
    /**
     * Shared by all parse methods; it turns response text into models.
     */
    private final ArticleParser articleParser = new ArticleParser();
    /**
     * Loads article, draft and purchased-article details.
     */
    private final ArticleDetailLoader readerRequester = new ArticleDetailLoader();
    /**
     * Sends comment listing, publishing and deleting requests.
     */
    private final ArticleInteractionRequester interactionRequester = new ArticleInteractionRequester();
    /**
     * Set by parseArticleDictionary(). Once it is non-null, getArticleDictionary() answers without
     * a network call.
     */
    private ArticleSummary articleDictionary;

    /**
     * Registration happens inside construction, so the registry holds the instance as soon as the
     * first getInstance() builds it.
     */
    private ArticleManager() {
        ServiceRegistry.getInstance().register("ArticleManager", this);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building, and registering, their own instance.
     */
    public static ArticleManager getInstance() {
        if (instance == null) {
            synchronized (ArticleManager.class) {
                if (instance == null) {
                    instance = new ArticleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached list or null when the key was never cached or has been evicted. The
     * lookup also marks the entry as recently used.
     */
    @Override
    public ArrayList<Article> getStockArticles(String key) {
        return articleListCache.get(key);
    }

    /**
     * Both switch branches empty the stored list in place without notifying observers. The map
     * entry stays, so a later merge starts from an empty list.
     */
    @Override
    public void clearArticleList(int type) {
        switch (type) {
            case 268566529:
            case 268566531:
            case 268566532:
            case 268566533:
            case 268566534:
            case 268566539:
                clearTypeList(type);
                break;

            default:
                clearTypeList(type);
        }
    }

    /**
     * Returns the stored list by reference for every type except 268959746. For that type it
     * returns a new list of the visible articles only, or null when nothing has been loaded.
     */
    @Override
    public ArrayList<Article> getArticlesByType(int type) {
        switch (type) {
            case 269680673:
            case 268566529:
            case 268566530:
            case 268566531:
            case 268566532:
            case 268566533:
            case 268566534:
            case 268566539:
            case 268566540:
                return getListByType(type);

            case 268959746:
                return filterVisible(type);

            default:
                return getListByType(type);
        }
    }

    /**
     * The listed codes go to requestTypeList(). Any other code is matched against the items of the
     * currently selected tab group and routed by the item's mode. Mode "1", or mode "0" with a
     * subtype other than 1, makes a cursor-paged request. Mode "0" with subtype 1 makes a
     * hot-articles request. Mode "2" loads rankings. Each matching item sends its own request, and
     * with no groups or no match nothing is sent and the callback never runs.
     */
    @Override
    public void requestArticleList(int type, int count, boolean refresh, HttpCallback callback) {
        switch (type) {
            case 268566529:
            case 268566532:
            case 268566533:
            case 268566534:
            case 268566539:
            case 268566540:
            case 268959746:
                requestTypeList(type, count, refresh, callback);
                break;

            default:
                // The selected index is used directly with groupList.get(), so it must lie within
                // the group list.
                int groupIndex = TabPreferences.getInstance().getSelectedIndex();
                ArrayList<TabGroup> groupList = TabPreferences.getInstance().getGroups();
                if (groupList != null && groupList.size() > 0) {
                    ArrayList<TabItem> items = groupList.get(groupIndex).getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if ("0".equals(items.get(i).getMode()) && type == items.get(i).getType() && items.get(i).getSubType() != 1) {
                            requestPagedList(groupIndex, items.get(i).getSubType(), items.get(i).getType(), count, refresh, callback);
                        } else if ("1".equals(items.get(i).getMode()) && type == items.get(i).getType()) {
                            requestPagedList(groupIndex, items.get(i).getSubType(), items.get(i).getType(), count, refresh, callback);
                        } else if ("0".equals(items.get(i).getMode()) && type == items.get(i).getType() && items.get(i).getSubType() == 1) {
                            requestListWithCount(groupIndex, items.get(i).getType(), refresh, callback);
                        } else if ("2".equals(items.get(i).getMode()) && type == items.get(i).getType()) {
                            loadRankingData(groupIndex, items.get(i).getType(), callback);
                        }
                    }
                }

        }
    }

    /**
     * Sends the ranking request first. Then, if no list of this type is in memory yet, it seeds
     * one from the ranking response text kept in user settings. A parse failure there is only
     * logged.
     */
    private void loadRankingData(int groupIndex, int listType, HttpCallback callback) {
        articleRequester.requestRankingArticles(groupIndex, callback);
        String key = getSettingsKey();
        // The stored key is null when settings threw RemoteException, and empty when nothing was
        // saved; both skip the local seeding.
        if (getListByType(listType) == null && !TextUtils.isEmpty(key)) {
            try {
                loadListFromDb(listType, key, true);
            } catch (MoerException e) {
                Logger.info(TAG, "本地沒有收益排行数据");
            }
        }
    }

    public ArrayList<Map<String, Object>> getRankMaps() {
        return rankMaps;
    }

    public ArrayList<ArticleStock> getRankList() {
        return rankList;
    }

    public void clearRankData() {
        rankList.clear();
        rankMaps.clear();
    }

    /**
     * With a cached list and refresh true, the page offset is the cached count; otherwise it is 0.
     * For example, 20 cached articles with refresh true sends PageCounter(20).
     */
    private void requestListWithCount(int groupIndex, int listType, boolean refresh, HttpCallback callback) {
        ArrayList<Article> articleList = listsByType.get(listType);
        if (articleList != null && refresh) {
            articleRequester.requestHotArticles(new PageCounter(articleList.size()), groupIndex, callback);
        } else {
            articleRequester.requestHotArticles(new PageCounter(0), groupIndex, callback);
        }
    }

    /**
     * With refresh true and a non-empty cached list, the request continues after the last cached
     * article. It uses the count as offset and that article's cursor. Otherwise it starts from a
     * fresh counter with a null cursor.
     */
    private void requestPagedList(int groupIndex, int subType, int listType, int count, boolean refresh, HttpCallback callback) {
        ArrayList<Article> articleList = listsByType.get(listType);
        if (articleList != null && articleList.size() != 0 && refresh) {
            articleRequester.requestPagedList(new PageCounter(articleList.size()), groupIndex, subType, count, articleList.get(articleList.size() - 1).getCursor(), callback);
        } else {
            articleRequester.requestPagedList(new PageCounter(), groupIndex, subType, count, null, callback);
        }
    }

    /**
     * Always uses tab group index 0.
     */
    @Override
    public void requestHotArticles(ArticleDraft draft, HttpCallback callback) {
        articleRequester.requestHotArticles(draft, 0, callback);
    }

    /**
     * Forwards to the requester's removeByIndex() with index 0.
     */
    @Override
    public void requestPurchaseBoxes(ArticleDraft draft, HttpCallback callback) {
        articleRequester.removeByIndex(draft, 0, callback);
    }

    @Override
    public void requestHotChargeArticles(HttpCallback callback) {
        articleRequester.requestHotChargeArticles(callback);
    }

    /**
     * Merges the parsed response into listsByType under type and returns how many articles this
     * response held, not the merged size. Fixed codes merge with !refresh. Other codes follow the
     * selected tab group's matching items. Mode "1" also saves the response text as article list
     * data. Mode "0" only merges. Mode "2" merges with true and saves the text as ranking data,
     * which loadRankingData() later reads back. With several matching items the last one's count
     * is returned; with none the result is 0.
     */
    @Override
    public int parseArticleList(int type, boolean refresh, String key) throws MoerException {
        int mSize = 0;
        switch (type) {
            case 268566529:
            case 268566532:
            case 268566533:
            case 268566534:
            case 268566539:
            case 268566540:
            case 268959746:
            case 269025288:
            case 269680673:
            case 269680675:
                mSize = loadListFromDb(type, key, !refresh);
                break;

            default:
                int groupIndex = TabPreferences.getInstance().getSelectedIndex();
                ArrayList<TabGroup> group = TabPreferences.getInstance().getGroups();
                if (group != null && group.size() > 0) {
                    ArrayList<TabItem> items = group.get(groupIndex).getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if ("1".equals(items.get(i).getMode()) && type == items.get(i).getType()) {
                            mSize = loadListFromDb(type, key, !refresh);
                            // A settings failure is logged and the parsed list is kept.
                            try { userSettings.saveArticleListData(key); } catch (android.os.RemoteException e) { Logger.exception(TAG, "saveArticleListData", e); }
                        } else if ("0".equals(items.get(i).getMode()) && type == items.get(i).getType()) {
                            mSize = loadListFromDb(type, key, !refresh);
                        } else if ("2".equals(items.get(i).getMode()) && type == items.get(i).getType()) {
                            mSize = loadListFromDb(type, key, true);
                            try { userSettings.saveRankingData(key); } catch (android.os.RemoteException e) { Logger.exception(TAG, "saveRankingData", e); }
                        }
                    }
                }
        }
        return mSize;
    }

    /**
     * The first argument selects the cached list and is also sent as the list kind; the second is
     * forwarded unchanged. The paging anchor here is the last article's id rather than a cursor.
     */
    private void requestTypeList(int key, int type, boolean refresh, HttpCallback callback) {
        ArrayList<Article> articleList = listsByType.get(key);
        if (articleList != null && articleList.size() != 0 && refresh) {
            articleRequester.requestFilteredList(new PageCounter(articleList.size()), key, type, articleList.get(articleList.size() - 1).getArticleId(), callback);
        } else {
            articleRequester.requestFilteredList(new PageCounter(), key, type, null, callback);
        }
    }

    /**
     * Parses the text in key, merges it into the existing list for type, then stores and announces
     * it through cacheList(). Example: 20 cached articles and 10 parsed returns 10. A null parse
     * result returns 0.
     */
    private int loadListFromDb(int type, String key, boolean refresh) throws MoerException {
        ArrayList<Article> mList = articleParser.parseArticleList(key);
        cacheList(type, ArticleUtil.mergeArticleListLegacy(listsByType.get(type), mList, refresh));
        return mList == null ? 0 : mList.size();
    }

    /**
     * The user's favourite articles (t/v490/findUserCollect): the first page, or with loadingMore the
     * page after the articles kept, from the last one's cursor.
     */
    public void loadFavorites(int type, ArticleDraft page, boolean loadingMore, HttpCallback callback) {
        ArrayList<Article> kept = listsByType.get(type);
        String cursor = null;
        // Loading more continues from the kept articles. The offset becomes their count and the
        // anchor becomes the last article's cursor.
        if (loadingMore && kept != null && !kept.isEmpty()) {
            page.setOffset(kept.size());
            cursor = kept.get(kept.size() - 1).getCursor();
        } else {
            // A first-page load clears the page state and sends no cursor.
            page.reset();
        }
        // The requester receives type as the list kind and 0 as the second argument.
        articleRequester.requestFilteredList(page, type, 0, cursor, callback);
    }

    /**
     * Removes each given article from the 268959746 list by equals(). That list must already be
     * loaded; otherwise get() returns null and remove() throws a NullPointerException.
     */
    public void removeFromFavorites(ArrayList<Article> articles) {
        for (Article article : articles) {
            listsByType.get(268959746).remove(article);
        }
        // Observers are notified once, after all removals.
        EventCenter.getInstance().notifyChanged(268959746);
    }

    /**
     * Every merge that goes through loadListFromDb() ends here. The whole list is replaced, and
     * observers of that type code are notified.
     */
    private void cacheList(int key, ArrayList<Article> articles) {
        listsByType.put(key, articles);
        EventCenter.getInstance().notifyChanged(key);
    }

    /**
     * Clears in place, so callers already holding this list from getArticlesByType() see it empty.
     * No notification is sent.
     */
    private void clearTypeList(int key) {
        if (listsByType.get(key) != null) {
            listsByType.get(key).clear();
        }
    }

    /**
     * Uses the currently selected tab group index.
     */
    @Override
    public void requestRankingArticles(HttpCallback callback) {
        articleRequester.requestRankingArticles(TabPreferences.getInstance().getSelectedIndex(), callback);
    }

    /**
     * Only delegates; nothing is stored in this class.
     */
    @Override
    public void parseRankingLists(String key) throws MoerException {
        articleParser.parseRankingLists(key);
    }

    public ArticleListResult getFilterOne() {
        return filterOne;
    }

    public void setFilterOne(ArticleListResult filterOne) {
        this.filterOne = filterOne;
    }

    public ArticleListResult getFilterTwo() {
        return filterTwo;
    }

    public void setFilterTwo(ArticleListResult filterTwo) {
        this.filterTwo = filterTwo;
    }

    public ArticleListResult getFilterThree() {
        return filterThree;
    }

    public void setFilterThree(ArticleListResult filterThree) {
        this.filterThree = filterThree;
    }

    /**
     * Null when nothing of this type has been loaded.
     */
    private ArrayList<Article> getListByType(int key) {
        return listsByType.get(key);
    }

    /**
     * Returns the ranking response text saved by parseArticleList(), or null when settings threw
     * RemoteException.
     */
    private String getSettingsKey() {
        try { return userSettings.getRankingData(); } catch (android.os.RemoteException e) { return null; }
    }

    /**
     * A null key becomes "" so the request, the cache lookup and the returned list all use one
     * key. The offset is the cached count. The cached list, possibly null, is returned at once
     * while the request runs.
     */
    @Override
    public ArrayList<Article> requestStockArticles(String key, HttpCallback callback) {
        if (key == null) {
            key = "";
        }
        articleRequester.requestStockArticles(new PageCounter(articleListCache.get(key) == null ? 0 : articleListCache.get(key).size()), key, callback);
        return articleListCache.get(key);
    }

    /**
     * Merges with !refresh into the cached list for key. key must not be null here, because
     * LruCache.get() throws a NullPointerException on a null key.
     */
    @Override
    public void parseStockArticles(String key, String json, boolean refresh) throws MoerException {
        cacheArticleList(key, ArticleUtil.mergeArticleListLegacy(articleListCache.get(key), articleParser.parseArticleListBasic(json), !refresh));
    }

    /**
     * A null key or list skips the store, but the 268566544 notification is sent either way.
     */
    private void cacheArticleList(String key, ArrayList<Article> articles) {
        if (key != null && articles != null) {
            articleListCache.put(key, articles);
        }
        EventCenter.getInstance().notifyChanged(268566544);
    }

    /**
     * Loads the detail for the article id in key through readerRequester.
     */
    @Override
    public void requestArticleDetail(int type, String key, HttpCallback callback) {
        readerRequester.loadArticleDetail(callback, key);
    }

    /**
     * A cache hit answers synchronously. Otherwise the detail is fetched, and the callback gets
     * the cached article after parsing, or null on a parse error or network failure. A null
     * callback returns before any request is made.
     */
    public void getArticle(String key, final DataCallback<ArticleData> callback) {
        if (callback == null) return;
        if (getCachedArticle(key) != null) {
            callback.onResult(getCachedArticle(key));
        } else {
            getInstance().requestArticleDetail(0, key, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.data.toString());
                    try {
                        // The content must be cached before parseArticleDetail() runs, because
                        // storeArticleDetail() looks the article up to build its paragraphs and
                        // markers.
                        getInstance().parseArticleContent(response.data.toString());
                        // Read back by the requested key, so a response whose article id differs
                        // from key yields null here.
                        ArticleData data = getInstance().getCachedArticle(key);
                        if (data != null) {
                            data.setDetail(getInstance().parseArticleDetail(key, response.data.toString()));
                        }
                        callback.onResult(data);
                    } catch (MoerException e) {
                        // Parse errors go to ExceptionHandler, and the caller still gets a null
                        // result.
                        ExceptionHandler.getInstance().handle(e);
                        callback.onResult(null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, msg, error);
                    callback.onResult(null);
                }
            });
        }
    }

    @Override
    public void requestDraftDetail(String key, HttpCallback callback) {
        readerRequester.loadDraftDetail(callback, key);
    }

    /**
     * Caches the draft under its own article id, replacing any earlier entry with that id.
     */
    @Override
    public void parseDraftContent(String key) throws MoerException {
        ArticleData data = articleParser.parseDraftContent(key);
        articleCache.put(data.getArticleId(), data);
    }

    /**
     * Builds the detail's sections from the update logs in the response, then rebuilds the content
     * items, image list and progress markers before returning it.
     */
    @Override
    public ArticleDetail parseArticleDetail(String articleId, String response) throws MoerException {
        ArticleDetail articleDetail = new ArticleDetail(articleId);
        articleDetail.setSections(articleParser.parseArticleUpdateLogs(response));
        storeArticleDetail(articleDetail);
        return articleDetail;
    }

    // Rebuilds the step markers that indexOfStep() looks up for the article layout
    private void storeArticleDetail(ArticleDetail mDetail) {
        // progressSteps is shared across all articles, so parsing a new detail discards the
        // previous article's markers.
        progressSteps.clear();
        // The image list for this article is rebuilt from scratch below.
        paragraphsByKey.remove(mDetail.getArticleId());
        int progress = 0;
        // Adds the fixed leading markers 0, 1, 2 and 3.
        while (progress < 4) {
            progressSteps.add(progress);
            progress++;
        }
        int count = mDetail.getSections().size();
        ArrayList<String> paragatphList = new ArrayList<>();
        ArticleSection articleSection;
        List<ArticleContentItem> items = new ArrayList<>();
        ArticleContentItem item;
        for (int i = 0; i < count; i++) {
            articleSection = mDetail.getSections().get(i);
            // Each section is split separately, so first and last below refer to positions within
            // that section.
            String[] segments = splitHtml(articleSection.getContent());

            int sectionCount = segments.length;
            for (int j = 0; j < sectionCount; j++) {
                String content = segments[j];
                item = new ArticleContentItem();
                item.setContent(content);
                item.setFirst(j == 0);
                item.setLast(j == sectionCount - 1);
                // Every segment takes the marked flag of its section.
                item.setMarked(articleSection.isMarked());
                items.add(item);
                // One marker 4 per section segment. Example: two sections splitting into 3 and 1
                // segments give four 4s at positions 4 to 7.
                progressSteps.add(4);
                collectImage(content, paragatphList);
            }
        }
        mDetail.setContentItems(items);
        // When the article is not in articleCache, no paragraphs are built, so no 5 markers appear
        // and marker 6 moves forward.
        ArticleData data = getCachedArticle(mDetail.getArticleId());
        if (data != null) {
            // buildParagraphs() adds its 5 markers and images after the section ones. The 5s
            // therefore sit between the 4s and the trailing 6 to 14.
            data.setContentItems(buildParagraphs(splitHtml(data.getHtmlContent()), paragatphList));
        }
        paragraphsByKey.put(mDetail.getArticleId(), paragatphList);
        // The trailing markers always come after the content. Example: 4 section segments and 5
        // paragraphs give indexOfStep(5) == 8 and indexOfStep(6) == 13.
        progressSteps.add(6);
        progressSteps.add(7);
        progressSteps.add(8);
        progressSteps.add(9);
        progressSteps.add(10);
        progressSteps.add(11);
        progressSteps.add(12);
        progressSteps.add(13);
        progressSteps.add(14);
    }

    /**
     * Adds one entry for each segment that is non-empty, is not just the split marker and contains
     * an image tag. The entry is the last media source ContentFactory finds in that segment.
     */
    private void collectImage(String paragraph, ArrayList<String> mList) {
        if (!TextUtils.isEmpty(paragraph) && !paragraph.equals(HtmlPatterns.SPLIT_MARKER) && paragraph.contains(HtmlPatterns.IMAGE_TAG)) {
            mList.add(ContentFactory.getLastMediaSrc(paragraph));
        }
    }

    /**
     * replaceAll and split treat the HtmlPatterns constants as regular expressions. The first two
     * replacements normalize opening and closing tags. The third puts the split prefix and marker
     * before every image tag, so each image starts its own segment after the split. String.split
     * drops trailing empty segments, and a null html throws a NullPointerException.
     */
    private String[] splitHtml(String html) {
        html = html.replaceAll(HtmlPatterns.OPEN_TAG_PREFIX + HtmlPatterns.OPEN_TAG_SUFFIX, "<" + HtmlPatterns.TAG_NAME);
        html = html.replaceAll(HtmlPatterns.CLOSE_TAG_PREFIX + HtmlPatterns.CLOSE_TAG_SUFFIX, "</" + HtmlPatterns.TAG_NAME + ">");
        html = html.replaceAll(HtmlPatterns.IMAGE_TAG, HtmlPatterns.CLOSE_TAG_PREFIX + HtmlPatterns.SPLIT_MARKER + HtmlPatterns.IMAGE_TAG);
        return html.split(HtmlPatterns.CLOSE_TAG_PREFIX);
    }

    /**
     * A segment is marked when it contains the paragraph mark. A marking also carries forward to
     * the following segments until one contains the exclude pattern. Example: segments A with the
     * mark, B plain, C with the exclude pattern, and D plain give marked, marked, unmarked,
     * unmarked.
     */
    private List<ArticleContentItem> buildParagraphs(String[] segments, ArrayList<String> mList) {
        List<ArticleContentItem> contentList = new ArrayList<>();
        ArticleContentItem mItem;
        int count = segments.length;
        for (int i = 0; i < count; i++) {
            mItem = new ArticleContentItem();
            mItem.setContent(segments[i]);
            mItem.setFirst(i == 0);
            mItem.setLast(i == count - 1);
            mItem.setMarked(mItem.getContent().contains(HtmlPatterns.PARAGRAPH_MARK));
            // i - 1 is always a valid index here because contentList already holds i items.
            if (i > 0 && contentList.get(i - 1).isMarked() && !mItem.isMarked()) {
                mItem.setMarked(!mItem.getContent().contains(HtmlPatterns.PARAGRAPH_EXCLUDE));
            }
            contentList.add(mItem);
            // One marker 5 per paragraph is appended to the shared progressSteps list.
            progressSteps.add(5);
            collectImage(segments[i], mList);
        }
        return contentList;
    }

    /**
     * Null until a detail has been parsed for this article id, or after removeParagraphs() or
     * clearAll().
     */
    public ArrayList<String> getParagraphs(String key) {
        return paragraphsByKey.get(key);
    }

    /**
     * Returns the shared list itself, which the next parsed detail rewrites.
     */
    public ArrayList<Integer> getProgressSteps() {
        return progressSteps;
    }

    /**
     * Returns the first position of the marker, or -1 when it is absent; for example, -1 for 5
     * when no article content was cached.
     */
    public int indexOfStep(int state) {
        return progressSteps.indexOf(state);
    }

    /**
     * Loads the detail of a purchased article for the id in key.
     */
    public void requestArticleInfo(String key, HttpCallback callback) {
        readerRequester.loadPurchasedDetail(callback, key);
    }

    /**
     * Caches the parsed article under its own id. getArticle() depends on this before it reads the
     * entry back.
     */
    @Override
    public void parseArticleContent(String key) throws MoerException {
        ArticleData data = articleParser.parseArticleContent(key);
        articleCache.put(data.getArticleId(), data);
    }

    public void cacheArticle(ArticleData data) {
        articleCache.put(data.getArticleId(), data);
    }

    /**
     * A null or empty key returns null without touching the cache, which also avoids LruCache's
     * NullPointerException on null keys.
     */
    public ArticleData getCachedArticle(String key) {
        if (TextUtils.isEmpty(key)) return null;
        return articleCache.get(key);
    }

    /**
     * Forwards the article key, the JSON and the page state to interactionRequester.
     */
    @Override
    public void requestComments(int type, String key, String json, ArticleDraft draft, HttpCallback callback) {
        interactionRequester.requestComments(callback, key, json, draft);
    }

    @Override
    public ArticleInfo parseArticleComments(String key) throws MoerException {
        return articleParser.parseArticleComments(key);
    }

    /**
     * Forwards with an empty tag.
     */
    public void collectArticle(boolean j, String string, HttpCallback callback) {
        collectArticle(j, string, "", callback);
    }

    @Override
    public void collectArticle(boolean j, String string, String tag, HttpCallback callback) {
        // The requester receives the article id first and the boolean second.
        articleRequester.collectArticle(string, j, tag, callback);
    }

    @Override
    public boolean verifyResponse(String key) throws MoerException {
        return articleParser.verifyResponse(key);
    }

    @Override
    public void praiseArticle(String key, boolean status, String type, HttpCallback callback) {
        articleRequester.praiseArticle(key, status, type, callback);
    }

    /**
     * Forwards with an empty type string.
     */
    public void praiseArticle(String key, boolean status, HttpCallback callback) {
        praiseArticle(key, status, "", callback);
    }

    @Override
    public void deleteCollections(String key, HttpCallback callback) {
        articleRequester.deleteCollections(key, callback);
    }

    @Override
    public void publishComment(String key, ArticleComment parent, String json, String title, HttpCallback callback) {
        interactionRequester.publishComment(callback, key, parent, json, title);
    }

    @Override
    public void deleteComment(String key, HttpCallback callback) {
        interactionRequester.deleteComment(callback, key);
    }

    @Override
    public boolean parseOperationResult(String key) throws MoerException {
        return articleParser.parseOperationResult(key);
    }

    @Override
    public ArrayList<Article> parseArticles(JSONArray array) throws MoerException {
        return articleParser.parseArticleArray(array);
    }

    /**
     * Builds a new list, so changes to it do not touch the cached one. Returns null when the type
     * has never been loaded.
     */
    private ArrayList<Article> filterVisible(int type) {
        if (getListByType(type) == null) {
            return null;
        }
        ArrayList<Article> list = new ArrayList<>();
        for (Article article : getListByType(type)) {
            if (article.isVisible()) {
                list.add(article);
            }
        }
        return list;
    }

    /**
     * Sets the flag on the first article in the 268959746 list whose id equals key, notifies once
     * and stops. A missing or empty list, or no match, returns without any notification.
     */
    @Override
    public void setEnabled(String key, boolean flag) {
        ArrayList<Article> articleList = getListByType(268959746);
        if (articleList == null || articleList.size() < 1) {
            return;
        }
        for (Article article : articleList) {
            if (article.getArticleId().equals(key)) {
                article.setFlag(flag);
                EventCenter.getInstance().notifyChanged(268959746);
                return;
            }
        }
    }

    /**
     * Empties the type lists, both LruCaches, topList, subscribedList, user settings, rankList,
     * the topic lists and the image lists. rankMaps, recentList, authorArticles, subscribersByKey,
     * the filter results, articleDictionary and progressSteps are left as they are.
     */
    @Override
    public void clearAll() {
        listsByType.clear();
        articleListCache.evictAll();
        articleCache.evictAll();
        clearTopList();
        clearSubscribedList();
        // A settings failure is logged, and the remaining clears still run.
        try { userSettings.clear(); } catch (android.os.RemoteException e) { Logger.exception(TAG, "clear", e); }
        rankList.clear();
        topicRecommendedLists.clear();
        paragraphsByKey.clear();
    }

    public void removeParagraphs(String key) {
        paragraphsByKey.remove(key);
    }

    @Override
    public void requestPayRecords(ArticleDraft draft, HttpCallback callback) {
        articleRequester.requestByDraft(draft, callback);
    }

    /**
     * Parses the response text in key and merges it into topList.
     */
    public void loadListByKey(int type, String key, boolean refresh) throws MoerException {
        mergeTopList(type, articleParser.parseArticleListBasic(key), refresh);
    }

    /**
     * Parses the response text in key and merges it into subscribedList.
     */
    public void refreshListByKey(int type, String key, boolean refresh) throws MoerException {
        mergeSubscribedList(type, articleParser.parseArticleListBasic(key), refresh);
    }

    @Override
    public void requestUserArticleList(ArticleDraft draft, HttpCallback callback) {
        articleRequester.requestUserArticleList(draft, callback);
    }

    /**
     * Parses the response text in key and merges it into recentList.
     */
    public void syncListByKey(int type, String key, boolean refresh) throws MoerException {
        mergeRecentList(type, articleParser.parseArticleListBasic(key), refresh);
    }


    /**
     * Each of the three merges replaces its field with the merge result under !refresh. Observers
     * are notified with the caller's type code, not a fixed one.
     */
    private void mergeTopList(int type, ArrayList<Article> newlyList, boolean refresh) {
        topList = ArticleUtil.mergeArticleListLegacy(topList, newlyList, !refresh);
        EventCenter.getInstance().notifyChanged(type);
    }

    private void mergeRecentList(int type, ArrayList<Article> newlyList, boolean refresh) {
        recentList = ArticleUtil.mergeArticleListLegacy(recentList, newlyList, !refresh);
        EventCenter.getInstance().notifyChanged(type);
    }

    private void mergeSubscribedList(int type, ArrayList<Article> newlyList, boolean refresh) {
        subscribedList = ArticleUtil.mergeArticleListLegacy(subscribedList, newlyList, !refresh);
        EventCenter.getInstance().notifyChanged(type);
    }

    /**
     * Returns topList for 268894210, subscribedList for 268894211 and recentList for 268894220.
     * Any other code returns null.
     */
    public List<Article> getTypedList(int key) {
        if (key == 268894210) {
            return topList;
        } else if (key == 268894211) {
            return subscribedList;
        } else if (key == 268894220) {
            return recentList;
        }
        return null;
    }

    private void clearTopList() {
        if (topList != null) {
            topList.clear();
        }
    }

    public void clearSubscribedList() {
        if (subscribedList != null) {
            subscribedList.clear();
        }
    }

    /**
     * Forwards all four report values and the callback unchanged.
     */
    public void reportComment(String keyword, String code, int type, String key, HttpCallback callback) {
        articleRequester.reportComment(keyword, code, type, key, callback);
    }

    @Override
    public void reportArticle(String keyword, String code, String message, HttpCallback callback) {
        articleRequester.reportArticle(keyword, code, message, callback);
    }

    public void updateCommentStatus(String json, String authorization, HttpCallback callback) {
        articleRequester.updateCommentStatus(json, authorization, callback);
    }

    /**
     * Forwards with status "1".
     */
    public void praiseComment(String key, boolean flag, HttpCallback callback) {
        praiseComment(key, flag, "1", callback);
    }

    public void praiseComment(String key, boolean flag, String status, HttpCallback callback) {
        articleRequester.praiseComment(key, flag, status, callback);
    }

    @Override
    public boolean validateResponse(String key) throws MoerException {
        return articleParser.validateResponse(key);
    }

    /**
     * Parses the response text with the parser's monthly service list method.
     */
    @Override
    public List<com.jalrevo.moerfinance.core.common.Comment> getComments(String key) throws MoerException {
        return articleParser.parseArticleMonthlyServiceList(key);
    }

    /**
     * Returns false when the settings call throws RemoteException.
     */
    @Override
    public boolean isSyncEnabled() {
        try { return userSettings.isSyncEnabled(); } catch (android.os.RemoteException e) { return false; }
    }

    /**
     * A settings failure is logged and the value is not saved.
     */
    @Override
    public void setSyncEnabled(boolean enabled) {
        try { userSettings.setSyncEnabled(enabled); } catch (android.os.RemoteException e) { Logger.exception(TAG, "setSyncEnabled", e); }
    }

    @Override
    public void requestRelatedStocks(String key, HttpCallback callback) {
        articleRequester.requestRelatedStocks(key, callback);
    }

    @Override
    public ArrayList<ArticleStock> parseRelatedStocks(String key) throws MoerException {
        return articleParser.parseRelatedStocks(key);
    }

    @Override
    public void updateArticle(String keys, String keywordList, ArrayList<Map<String, Object>> list, HttpCallback callback) {
        articleRequester.updateArticle(keys, keywordList, list, callback);
    }

    @Override
    public String getContent(String key) throws MoerException {
        return articleParser.parseRawResponse(key);
    }

    /**
     * flag goes to the merge unchanged, while the other list merges here pass !refresh. A null
     * flag throws a NullPointerException on unboxing.
     */
    @Override
    public void parseAuthorArticles(String key, Boolean flag) throws MoerException {
        authorArticles = ArticleUtil.mergeArticleListLegacy(authorArticles, articleParser.parseArticleListBasic(key), flag);
    }

    @Override
    public void requestStockList(ArticleDraft draft, String title, String status, HttpCallback callback) {
        articleRequester.requestStockList(draft, title, status, callback);
    }

    @Override
    public void requestYieldStockList(ArticleDraft draft, String key, String stockList, HttpCallback callback) {
        articleRequester.requestYieldStockList(draft, key, stockList, callback);
    }

    /**
     * Hands the article data to the requester's requestArticleDetail().
     */
    @Override
    public void saveArticle(ArticleData data, HttpCallback callback) {
        articleRequester.requestArticleDetail(data, callback);
    }

    @Override
    public ArticleExtraInfo getExtraInfo(String key) throws MoerException {
        return articleParser.parseExtraInfo(key);
    }

    @Override
    public void removePair(String key, String value, HttpCallback callback) {
        articleRequester.removePair(key, value, callback);
    }

    @Override
    public Order parseOrder(String key) throws MoerException {
        return articleParser.parseOrder(key);
    }

    /**
     * Forwards the key and value to the requester's updatePair().
     */
    @Override
    public void requestRecentBuyArticles(String key, String value, HttpCallback callback) {
        articleRequester.updatePair(key, value, callback);
    }

    @Override
    public Article parseArticle(String key) throws MoerException {
        return articleParser.parseOneToOneArticle(key);
    }

    @Override
    public void requestBuyerList(String key, String value, ArticleDraft draft, HttpCallback callback) {
        articleRequester.requestWithDraft(key, value, draft, callback);
    }

    /**
     * Merges the parsed buyers into subscribersByKey under key, using !refresh as the merge flag.
     */
    @Override
    public void parseBuyerList(String key, String json, boolean refresh) throws MoerException {
        mergeSubscribers(key, articleParser.parseBuyerList(json), refresh);
    }

    @Override
    public void requestArticleStocks(String key, HttpCallback callback) {
        articleRequester.requestArticleStocks(key, callback);
    }

    @Override
    public void updateDraft(ArticleDraft draft, HttpCallback callback) {
        articleRequester.updateDraft(draft, callback);
    }

    @Override
    public List<CommonItem> getCommonItems(String key) throws MoerException {
        return articleParser.parseCommonItems(key);
    }

    @Override
    public void requestArticleDictionary(HttpCallback callback) {
        articleRequester.requestArticleDictionary(callback);
    }

    /**
     * Loads the article tag dictionary (labels and related statements); null when it can't be had.
     */
    public void loadArticleDictionary(final DataCallback<ArticleSummary> callback) {
        requestArticleDictionary(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                ArticleSummary summary = null;
                try {
                    // Reads response.result, whereas getArticleDictionary() reads response.data. A
                    // parse error is only logged, and the callback receives null.
                    summary = parseArticleDictionary(response.result.toString());
                } catch (MoerException e) {
                    Logger.debug(TAG, "loadArticleDictionary: " + e.getMessage());
                }
                callback.onResult(summary);
            }

            @Override
            public void onFailure(HttpException error, String message) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Caches the parsed dictionary in the field before returning it. If parsing throws, the field
     * keeps its previous value.
     */
    @Override
    public ArticleSummary parseArticleDictionary(String key) throws MoerException {
        articleDictionary = articleParser.parseAttributeDictionary(key);
        return articleDictionary;
    }

    /**
     * Uses the same save request as publishArticle(), with the status argument "3" instead of "1".
     */
    @Override
    public void saveDraft(ArticleData data, HttpCallback callback) {
        articleRequester.saveArticle("3", data, callback);
    }

    @Override
    public void publishArticle(ArticleData data, HttpCallback callback) {
        articleRequester.saveArticle("1", data, callback);
    }

    @Override
    public void publishEditedArticle(ArticleData data, HttpCallback callback) {
        articleRequester.publishEditedArticle(data, callback);
    }

    /**
     * After a successful parse, the article data is cached under its id so later reads return the
     * saved version. If parsing throws, nothing is cached.
     */
    @Override
    public String parseSaveResult(ArticleData data, String key) throws MoerException {
        String parsed = articleParser.parseSaveOrPublishResult(data, key);
        if (data != null) {
            articleCache.put(data.getArticleId(), data);
        }
        return parsed;
    }

    @Override
    public void deleteDraft(String key, HttpCallback callback) {
        articleRequester.deleteDraft(key, callback);
    }

    @Override
    public void parseAcknowledgement(String key) throws MoerException {
        articleParser.parseAcknowledgement(key);
    }

    @Override
    public void requestIndexTabArticles(boolean flag, int type, String key, int mPage, ArticleDraft draft, HttpCallback callback) {
        articleRequester.requestIndexTabArticles(flag, type, key, mPage, draft, callback);
    }

    /**
     * Merges the parsed articles into the list for type with ListUtils.mergeList, using !privacy
     * as the merge flag, and stores the result back.
     */
    @Override
    public void parseTopicRecommendedArticles(int type, String key, boolean privacy) throws MoerException {
        List<Article> articleList = ListUtils.mergeList(!privacy, topicRecommendedLists.get(type), articleParser.parseTopicRecommendedArticles(key));
        topicRecommendedLists.put(type, articleList);
    }

    @Override
    public ArticleStatus getArticleStatus(String key) throws MoerException {
        return articleParser.parsePurchaseTypes(key);
    }

    @Override
    public ArticleRecord parseArticleStocks(String key) throws MoerException {
        return articleParser.parseArticleDetailStocks(key);
    }

    public List<Article> getTopicRecommendedArticles(int key) {
        return topicRecommendedLists.get(key);
    }

    /**
     * Uses ArticleUtil.mergeArticleList rather than the legacy merge used for article lists.
     */
    private void mergeSubscribers(String keyword, List<UserInfo> newlyList, boolean refresh) {
        subscribersByKey.put(keyword, ArticleUtil.mergeArticleList(subscribersByKey.get(keyword), newlyList, !refresh));
    }

    public List<UserInfo> getSubscribers(String key) {
        return subscribersByKey.get(key);
    }

    public void clearSubscribers() {
        subscribersByKey.clear();
    }

    public ArrayList<Article> getAuthorArticles() {
        return authorArticles;
    }

    public void clearAuthorArticles() {
        authorArticles.clear();
    }

    /**
     * A cached dictionary answers synchronously. Otherwise it is fetched from response.data, and a
     * parse error or network failure gives the callback null. The callback must not be null.
     */
    public void getArticleDictionary(final DataCallback<ArticleSummary> callback) {
        if (articleDictionary != null) {
            callback.onResult(articleDictionary);
        } else {
            getInstance().requestArticleDictionary(new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(TAG, response.data.toString());
                    try {
                        getInstance().parseArticleDictionary(response.data.toString());
                        callback.onResult(articleDictionary);
                    } catch (MoerException e) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure: " + msg, error);
                    callback.onResult(null);
                }
            });
        }
    }


    /** The author's newest articles, as the user page's article preview (unt/v580/tryReadList). */
    public void getLatestArticle(String authorId, HttpCallback callback) {
        // Forwards the author id and the callback to the requester.
        articleRequester.getLatestArticle(authorId, callback);
    }

    /**
     * Returns the parsed preview without caching it.
     */
    public AttentionItem parseLatestArticle(String response) throws MoerException {
        return articleParser.parseArticlePreview(response);
    }
}
