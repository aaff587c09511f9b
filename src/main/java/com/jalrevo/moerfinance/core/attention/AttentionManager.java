/*
 * Keeps the follow-feed state for the app: the merged dynamics list, the unread count, the filter
 * tabs and a cached stock list. getInstance lazily creates a shared instance, and every
 * construction registers itself with ServiceRegistry under TAG. Each request method forwards to
 * pageCallback together with the caller's HttpCallback, and the matching parse method later takes
 * the response text. The parse methods parse it through networkCallback or dataSource, merge the
 * result into the held lists, and then call the listener or post an EventCenter event. The
 * person-list methods delegate to PersonListManager, keyed by a group id and a list code.
 */
package com.jalrevo.moerfinance.core.attention;

import android.text.TextUtils;

import com.jalrevo.moerfinance.core.attention.AttentionDetail;
import com.jalrevo.moerfinance.core.attention.AttentionFilterTab;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionSummary;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.portfolio.CountCallback;
import com.jalrevo.moerfinance.portfolio.PageCallback;
import com.jalrevo.moerfinance.portfolio.PortfolioService;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.mainpage.bottombar.TabNumberManager;
import com.jalrevo.moerfinance.service.ServiceRegistry;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class AttentionManager implements ServiceRegistry.CouponCardService, PortfolioService {

    private static final String TAG = "MyAttentionManager";

    /**
     * Type value of the first default filter tab; getSelectedTypeKey falls back to "all" instead
     * when no tab is selected.
     */
    public static final String TYPE_ALL = "";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AttentionManager instance;

    public static AttentionManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each constructing one.
        if (instance == null) {
            synchronized (AttentionManager.class) {
                if (instance == null) {
                    instance = new AttentionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 文章
     */
    public static final String TYPE_ARTICLE = "article";

    /**
     * 答案
     */
    public static final String TYPE_ANSWER = "answer";

    public static final String TYPE_SUBJECT = "subject";

    /**
     * 筛选标签
     */
    private ArrayList<AttentionFilterTab> filterTabs = new ArrayList<>();

    /**
     * 未读消息数量
     */
    private int unreadCount;

    /**
     * 关注动态列表
     */
    private ArrayList<AttentionItem> dynamics = new ArrayList<>();

    /**
     * 自选股列表
     */
    private ArrayList<PreferenceStockApi> cachedStocks;

    /**
     * 列表首条数据的时间戳
     */
    private long lastTimeStamp;

    public AttentionChangeListener listener;

    private final CountCallback networkCallback = new MyAttentionParser();

    private final PageCallback pageCallback = new AttentionPageLoader();

    private final UnLoginAttentionParser dataSource = new UnLoginAttentionParser();

    /**
     * Each new instance registers itself, so constructing one directly also replaces or adds a
     * registry entry under the same TAG.
     */
    public AttentionManager() {
        ServiceRegistry.getInstance().register(TAG, this);
    }

    /**
     * 合并关注动态列表，刷新且原列表非空时直接使用新列表
     *
     * @param oldList       原列表
     * @param attentionList 新列表
     * @return 最终结果
     */
    public static ArrayList<AttentionItem> mergeAttentionList(ArrayList<AttentionItem> oldList, ArrayList<AttentionItem> attentionList, boolean refresh) {
        // Refresh with a non-empty old list replaces it outright, even with null. Otherwise, when
        // both lists exist, items equal to new ones are removed and the new ones are appended, so
        // oldList is changed in place: old [A,B,C] plus new [B,D] gives [A,C,B,D]. A null old list
        // yields the new list, and a null new list leaves the old one unchanged.
        if (oldList != null && oldList.size() > 0 && refresh) {
            return attentionList;
        } else if (oldList != null && attentionList != null) {
            oldList.removeAll(attentionList);
            oldList.addAll(attentionList);
        } else if (oldList == null) {
            return attentionList;
        }
        return oldList;
    }

    /**
     * 清除关注页面存储的数据
     */
    public void clearData() {
        listener = null;
        dynamics.clear();
        unreadCount = 0;
    }

    @Override
    public void requestAttentionDynamics(String typeComment, ArticleDraft subject, String lastDate, HttpCallback callback) {
        // A null or empty lastDate is sent as String.valueOf(Long.MAX_VALUE), so the request
        // always carries a numeric cursor.
        pageCallback.requestAttentionDynamics(typeComment, subject, TextUtils.isEmpty(lastDate) ? String.valueOf(Long.MAX_VALUE) : lastDate, callback);
    }

    @Override
    public void requestReply(String articleId, String parentReplyId, String uid, ArticleDraft subject, String replyText, boolean emJyAnnexList, HttpCallback callback) {
        pageCallback.requestReply(articleId, parentReplyId, uid, subject, replyText, emJyAnnexList, callback);
    }

    @Override
    public void requestReplies(String articleId, String replyId, ArticleDraft subject, HttpCallback callback) {
        pageCallback.requestReplies(articleId, replyId, subject, callback);
    }

    /**
     * 解析关注动态并合并到列表
     *
     * @param typeComment 返回的数据
     * @param created     上一页的created
     * @return 新增的条数，列表大小未变时为0
     * @throws MoerException Moer的异常
     */
    @Override
    public int parseAttentionDynamics(String typeComment, String created) throws MoerException {
        // Parsing happens first, so a MoerException leaves dynamics, the unread count and the
        // listener untouched.
        ArrayList<AttentionItem> timeLines = networkCallback.parseMyAttention(typeComment);
        int firstVisibleIndex = dynamics == null ? 0 : dynamics.size();
        // An empty created marks a first load or refresh, which replaces a non-empty list instead
        // of appending to it.
        dynamics = mergeAttentionList(dynamics, timeLines, TextUtils.isEmpty(created));
        int lastVisibleIndex = dynamics == null ? 0 : dynamics.size();

        if (TextUtils.isEmpty(created)) {//第一次加载或者刷新成功，未读消息数设置为0
            getInstance().setUnreadCount(0);
            TabNumberManager.getInstance().setTabNumber(3, "");//关注：未读数目0
        }
        // Called only to advance lastTimeStamp from the new first item; the returned string is
        // discarded.
        getTimeStamp();

        //通知监听者刷新
        if (listener != null) {
            listener.onAttentionChanged();
        }
        // The result is the number of parsed items, not the net growth. With 10 held items,
        // appending 3 parsed items of which 1 is a duplicate gives 12 items and returns 3; a
        // refresh from 10 to 8 items returns 8; an unchanged size returns 0.
        if (firstVisibleIndex == lastVisibleIndex) {
            return 0;
        }
        return timeLines != null ? timeLines.size() : 0;
    }

    @Override
    public ArrayList<AttentionItem> mergeRecommendDynamics(ArrayList<AttentionItem> recommendDynamics, String extra, boolean manual) throws MoerException {
        // manual acts as the refresh flag of mergeAttentionList, so a manual load with a non-empty
        // list replaces it.
        ArrayList<AttentionItem> followDynamic = networkCallback.parseMyAttention(extra);
        return mergeAttentionList(recommendDynamics, followDynamic, manual);
    }

    @Override
    public ArrayList<AttentionItem> mergeHotDynamics(ArrayList<AttentionItem> hotDynamics, String extra, boolean manual) throws MoerException {
        // The hot feed is parsed with both the raw text and the data dataSource extracts from it.
        String parsedExtra = dataSource.extractData(extra);
        ArrayList<AttentionItem> followDynamic = networkCallback.parseMyAttention(extra, parsedExtra);
        return mergeAttentionList(hotDynamics, followDynamic, manual);
    }

    /**
     * 设置监听关注页面刷新
     */
    public void setAttentionChangeListener(AttentionChangeListener listener) {
        this.listener = listener;
    }

    public interface AttentionChangeListener {
        /**
         * 当关注页面改变
         */
        void onAttentionChanged();
    }

    @Override
    public void requestUnreadCount(String typeComment, HttpCallback callback) {
        pageCallback.requestUnreadCount(typeComment, callback);
    }

    /**
     * 更新未读数量
     */
    @Override
    public void parseUnreadCount(String typeComment) throws MoerException {
        // The count is stored before the event is posted, so observers that read
        // getUnreadCountText see the new value.
        unreadCount = networkCallback.parseCount(typeComment);
        EventCenter.getInstance().post(269025285);
    }

    @Override
    public void requestAttentionDetail(String typeComment, HttpCallback callback) {
        pageCallback.requestAttentionDetail(typeComment, callback);
    }

    @Override
    public AttentionDetail parseAttentionDetail(String articleId) throws MoerException {
        return dataSource.parseArticleCount(articleId);
    }

    /**
     * The current user's fans (or followed people, as kind says) listed for inviting them into a
     * group: the list is kept under the group and the list code.
     */
    public void requestUsers(String groupId, int listType, String kind, HttpCallback callback) {
        // The list is requested for the signed-in user's id from UserDataManager; groupId is not
        // sent.
        com.jalrevo.moerfinance.core.person.PersonListManager.getInstance().requestPersonList(
                com.jalrevo.moerfinance.core.ai.UserDataManager.getInstance().getUserData().getUserId(), listType, kind, callback);
    }

    public void parseUsers(String response, String groupId, int listType) throws MoerException {
        com.jalrevo.moerfinance.core.person.PersonListManager.getInstance().parsePersonList(response, groupId, listType);
    }

    public ArrayList<com.jalrevo.moerfinance.user.attention.AttentionUser> getUsers(String groupId, int listType) {
        // Returns a new ArrayList, so adding to or removing from it does not change
        // PersonListManager's list, though the elements are shared.
        return new ArrayList<>(com.jalrevo.moerfinance.core.person.PersonListManager.getInstance().getPersonList(groupId, listType));
    }

    public void clearUsers(String groupId, int listType) {
        com.jalrevo.moerfinance.core.person.PersonListManager.getInstance().reset(groupId, listType);
    }

    @Override
    public void requestUsers(HttpCallback callback) {
        pageCallback.requestUsers(callback);
    }

    @Override
    public ArrayList<UserInfo> parseUsers(String articleId) throws MoerException {
        return dataSource.parseUnLoginDynamics(articleId);
    }

    /**
     * 获取自选股列表
     *
     * @throws MoerException 异常
     */
    @Override
    public ArrayList<PreferenceStockApi> parseStocks(String articleId) throws MoerException {
        return networkCallback.parseStockDynamicInfo(articleId);
    }

    /**
     * 解析自选股列表并更新缓存
     */
    public ArrayList<PreferenceStockApi> updateCachedStocks(boolean manual, String articleId) throws MoerException {
        // The merged result replaces the cache before the event is posted, so listeners reading
        // getCachedStocks see the update.
        cachedStocks = ListUtils.mergeList(manual, cachedStocks, networkCallback.parseStockDynamicInfo(articleId));
        EventCenter.getInstance().post(268501003);
        return cachedStocks;
    }

    /**
     * 获取缓存的自选股列表
     */
    public ArrayList<PreferenceStockApi> getCachedStocks() {
        // Null until updateCachedStocks has run; otherwise the live cached list.
        return cachedStocks;
    }

    @Override
    public void requestSummary(HttpCallback callback) {
        pageCallback.requestSummary(callback);
    }

    @Override
    public AttentionSummary parseSummary(String articleId) throws MoerException {
        return dataSource.parseEmptyFollowDynamic(articleId);
    }

    /**
     * 合并自选股
     *
     * @param allOfMine      原列表
     * @param preferenceList 新列表
     * @param refresh        是否为刷新
     * @return 需存储的
     */
    public ArrayList<PreferenceStockApi> mergeStockList(ArrayList<PreferenceStockApi> allOfMine,
                                                        ArrayList<PreferenceStockApi> preferenceList, boolean refresh) {
        // Same rules as mergeAttentionList: refresh over a non-empty list replaces it, otherwise
        // duplicates move to the end in the new list's order and allMine is changed in place.
        if (allOfMine != null && allOfMine.size() > 0 && refresh) {
            return preferenceList;
        } else if (allOfMine != null && preferenceList != null) {
            allOfMine.removeAll(preferenceList);
            allOfMine.addAll(preferenceList);
        } else if (allOfMine == null) {
            return preferenceList;
        }
        return allOfMine;
    }

    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    public String getTimeStamp() {
        // With an empty list, or a first item without a stamp, the current time is returned and
        // lastTimeStamp is left alone. Otherwise the first stamp plus one is used, but never below
        // an earlier value: a stamp of "1000" gives 1001, and a later "900" still gives 1001. A
        // stamp that is not a number makes Long.parseLong throw NumberFormatException.
        String curStamp = String.valueOf(System.currentTimeMillis());
        if (dynamics.size() != 0) {
            String stamp = dynamics.get(0).getTimeStamp();
            if (!TextUtils.isEmpty(stamp)) {
                long timeStamp = Long.parseLong(stamp);
                lastTimeStamp = Math.max(timeStamp + 1, lastTimeStamp);
                return String.valueOf(lastTimeStamp);
            }
        }
        return curStamp;
    }

    public String getSelectedTypeKey() {
        // The loop keeps the last selected tab, so if several are selected the later one wins.
        String list = "all";
        if (filterTabs == null)
            return list;
        for (AttentionFilterTab tab : filterTabs) {
            if (tab.isSelected()) {
                list = tab.getType();
            }
        }
        return list;
    }

    public int getSelectedTypeName() {
        // Same selection rule as getSelectedTypeKey, falling back to the general title when none
        // is selected.
        int name = R.string.attention_to_dynamic;
        if (filterTabs == null)
            return name;
        for (AttentionFilterTab tab : filterTabs) {
            if (tab.isSelected()) {
                name = tab.getTitleRes();
            }
        }
        return name;
    }

    public ArrayList<AttentionFilterTab> getFilterTabs() {
        return filterTabs;
    }

    public void setFilterTabs(ArrayList<AttentionFilterTab> filterTabs) {
        // The argument must not be null. An empty list is filled in place with the four defaults,
        // "all" selected first, and that same object is then stored.
        if (filterTabs.size() == 0) {
            filterTabs.add(new AttentionFilterTab(R.string.all_dynamic, AttentionManager.TYPE_ALL, true, R.string.attention_to_dynamic));
            filterTabs.add(new AttentionFilterTab(R.string.article, AttentionManager.TYPE_ARTICLE, false, R.string.article));
            filterTabs.add(new AttentionFilterTab(R.string.answers_title, AttentionManager.TYPE_ANSWER, false, R.string.answers_title));
            filterTabs.add(new AttentionFilterTab(R.string.subject_title, AttentionManager.TYPE_SUBJECT, false, R.string.subject_title));
        }
        this.filterTabs = filterTabs;
    }

    /**
     * tab数据为空时重新初始化
     */
    public void ensureFilterTabs() {
        // Both a null and an empty tab list are replaced by the four defaults.
        if (filterTabs == null || filterTabs.size() == 0) {
            setFilterTabs(new ArrayList<AttentionFilterTab>());
        }
    }

    public ArrayList<AttentionItem> getDynamics() {
        // Returns the live list, which parseAttentionDynamics may replace with a different object
        // on refresh.
        return dynamics;
    }

    /**
     * 获取未读消息数量描述
     */
    public String getUnreadCountText() {
        // Zero is returned as empty text rather than "0".
        if (unreadCount == 0) {
            return "";
        }
        return String.valueOf(unreadCount);
    }

    /**
     * 设置未读消息数
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
