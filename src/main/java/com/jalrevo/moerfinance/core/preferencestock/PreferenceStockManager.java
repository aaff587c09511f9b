/*
 * Keeps one process-wide store of watch-list stock groups and of the stock data shown on several
 * screens, placed between callers, a network API that sends requests, and a parser that turns
 * response text into model objects. Most features come in pairs: a request method that only
 * forwards to the network API and reports through an HttpCallback, and an update or parse method
 * that the caller then hands the response text to. Update methods store the parsed result in a
 * field and post an integer event through EventCenter so listeners can re-read it through a
 * getter; parse methods only return the result. Group lists, group details and the group-info list
 * are written to StockGroupStatus when they come from the network and read back from it as local
 * data while a request is out. The current group code lives in StockGroupStatus rather than in a
 * field, and each group's selected flag is kept in step with it.
 */
package com.jalrevo.moerfinance.core.preferencestock;

import android.content.Context;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.profile.DividendRecord;
import com.jalrevo.moerfinance.core.preferencestock.profile.ProductProportion;
import com.jalrevo.moerfinance.core.preferencestock.model.StockCategory;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockMetric;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockProfile;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockRating;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockAlert;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockTrade;
import com.jalrevo.moerfinance.core.preferencestock.impl.PreferenceStockParser;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockDataCache;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockGroupStatus;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockQuoteSource;
import com.jalrevo.moerfinance.core.preferencestock.model.AnalysisItem;
import com.jalrevo.moerfinance.core.preferencestock.model.StockReport;
import com.jalrevo.moerfinance.core.preferencestock.model.StockSummary;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.StudioItem;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.api.alarm.StockCallback;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.i.dimen.Indicator;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.i.dimen.PreferenceStockApi;
import com.jalrevo.moerfinance.i.dimen.PreferenceStockListener;
import com.jalrevo.moerfinance.i.dimen.RatingAgenciesData;
import com.jalrevo.moerfinance.i.dimen.StockDataParser;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.i.dimen.StockInfo2;
import com.jalrevo.moerfinance.i.dimen.StockNetworkApi;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.i.dimen.StockTag;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.preferences.UserSettings2;
import com.jalrevo.moerfinance.i.user.ParserType;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.BigMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.DataCenterEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorPageEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.HotStockEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IncreaseEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MainMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MarketTemperatureEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.NewStockEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.SmallStockMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.StockUpEntity;
import com.jalrevo.moerfinance.preferencestock.pankou.PankouItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "自选股"业务的数据管理器，管理自选股分组，以及各自选股分组中的自选股。
 */
public class PreferenceStockManager implements PreferenceStockApi , PreferenceStockListener {

    /**
     * Log tag passed to Logger by this class and by the anonymous callback in submitStockGroup.
     */
    private static final String TAG = "PreferenceStockManager";

    /**
     * Declared volatile so a thread that reads the field outside the synchronized block in
     * getInstance sees a fully constructed instance.
     */
    private static volatile PreferenceStockManager INSTANCE;

    /**
     * One callback per key: registering under an existing key replaces the old entry. Entries stay
     * referenced until unregisterCallback removes them, and switchGroup calls every stored one.
     */
    private final HashMap<Integer, StockCallback> callbacks = new HashMap<>();

    /**
     * 不同的自选股分组
     */
    private ArrayList<StockGroup> stockGroups;

    /**
     * 分组列表信息
     */
    private ArrayList<GroupInfo> groupInfos = new ArrayList<>();

    /**
     * Replaced by whatever ListUtils.mergeList returns in updateStockItems; getStockItems hands
     * out the stored list itself.
     */
    private ArrayList<StockItem> stockItems = new ArrayList<>();

    /**
     * 自选股信息Map，按股票ID存储股票的实时信息。
     */
    private HashMap<String, StockInfo2> stockInfoMap = new HashMap<>();

    private List<StockItem> pendingStocks = new ArrayList<>();

    /**
     * Replaced by the merge result in updateSelectedStocks and emptied in place by
     * clearStockDetails.
     */
    private List<StockItem> selectedStocks = new ArrayList<>();

    /**
     * Replaced wholesale by updateAnalysis and emptied in place by clearStockDetails.
     */
    private List<AnalysisItem> analysisList = new ArrayList<>();

    /**
     * Replaced wholesale by updateRankList and emptied in place by clearStockDetails.
     */
    private ArrayList<RankItem> rankList = new ArrayList<>();

    /**
     * Replaced wholesale by updateTimeSharing and emptied in place by clearStockDetails.
     */
    private ArrayList<Float> prices = new ArrayList<>();

    /**
     * Set as a side effect of parseMainMonitor and read back through getMainMonitorList.
     */
    private List<MainMonitorEntity.ResultBean> mainMonitorList = new ArrayList<>();

    /**
     * Only updateStockUp writes this; parseStockUp returns a fresh result and leaves it as it is.
     */
    private List<StockUpEntity.ResultBean> stockUpList = new ArrayList<>();

    private List<IncreaseEntity.ResultBean> increaseList = new ArrayList<>();

    private List<List<String>> tableRows = new ArrayList<>();

    /**
     * Holds the result of updateHotStocks for type 1; any other type value goes to
     * hotStocksSecond.
     */
    private List<HotStockEntity.ResultBean> hotStocksFirst = new ArrayList<>();

    private List<HotStockEntity.ResultBean> hotStocksSecond = new ArrayList<>();

    /**
     * Replaced by updatePankou, which also posts the event that tells listeners to re-read it.
     */
    private List<PankouItem> pankouList = new ArrayList<>();

    /**
     * Null until updateMarketTemperature succeeds, so getMarketTemperature can return null.
     */
    private MarketTemperatureEntity.ResultBean marketTemperature;

    /**
     * Null until updateDataCenter succeeds, so getDataCenter can return null.
     */
    private DataCenterEntity.ResultBean dataCenter;

    /**
     * Null until updateArticleStock succeeds.
     */
    private ArticleStock articleStock;

    /**
     * Null until a parse in updateIndustryList returns a non-null list; a later null result keeps
     * the previous list.
     */
    private ArrayList<Article> industryList;

    private StockQuoteSource quoteSource;

    // 记录跟用户相关的设置
    private final UserSettings2 preferences = SpManager.getInstance().getUserSettings();

    /**
     * Every request method goes through this object. Responses come back only through the
     * HttpCallback passed in and are not read by this class unless the caller passes the text to
     * an update or parse method.
     */
    private final StockNetworkApi networkApi = new StockDataCache();

    /**
     * Parse failures surface as MoerException, which the update and parse methods let through to
     * the caller.
     */
    private final StockDataParser dataParser = new PreferenceStockParser();

    /**
     * sortField and sortOrder are plain holders that callers set and read through their accessors;
     * no method here reads them.
     */
    private String sortField;

    private String sortOrder;

    /**
     * 记录当前查看的特定股票的数据内容。
     */
    private StockQuote currentStock;

    /**
     * Set only by updateCachedGroups. getGroupStatusList and hasExistingGroup iterate it, so it
     * must hold a list before either is called.
     */
    private ArrayList<StockGroup> cachedGroups;

    /**
     * 构造器
     */
    private PreferenceStockManager() {
        // 空实现
    }

    /**
     * 创建唯一实例（单例）
     *
     * @return 单例
     */
    public static PreferenceStockManager getInstance() {
        // This first check skips the lock once the instance exists, so later calls take no lock.
        if (INSTANCE == null) {
            synchronized (PreferenceStockManager.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new PreferenceStockManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the live list, or null before any load. mergeStockGroups and addOrReplaceGroup
     * change this same object in place, so callers holding it see those changes.
     */
    @Override
    public ArrayList<StockGroup> getStockGroups() {
        return stockGroups;
    }

    /**
     * 遍历获取可以显示的自选股分组
     *
     * @return 可以显示的自选股分组
     */
    public ArrayList<StockGroup> getVisibleStockGroups() {
        // Returns null, not an empty list, when no groups are loaded. Otherwise it returns a new
        // list, so changing the result leaves stockGroups untouched. For codes "0", "12", "15" the
        // result holds "12" and "15".
        ArrayList<StockGroup> stockGroups = null;

        if (this.stockGroups != null) {
            stockGroups = new ArrayList<StockGroup>();
            for (StockGroup g : this.stockGroups) {
                // With the literal on the left, a group whose code is null is kept instead of
                // throwing.
                if ("0".equals(g.getCode())) {
                    // 代码为0的分组不显示
                    continue;
                }
                stockGroups.add(g);
            }
        }

        return stockGroups;
    }

    @Override
    public ArrayList<StockGroup> getCachedGroups() {
        return cachedGroups;
    }

    private void setCachedGroups(ArrayList<StockGroup> cachedGroups) {
        this.cachedGroups = cachedGroups;
    }

    /**
     * 请求自选股分组列表信息，当前没有数据时先加载本地数据
     *
     * @param callback 请求回调
     */
    @Override
    public void requestStockGroups(HttpCallback callback) {
        // The request is only started here. Its reply reaches the caller's callback, and the code
        // then parses it through updateStockGroups.
        networkApi.requestStockGroups(callback);

        // 如果当前没有数据，尝试加载本地数据
        if (this.stockGroups == null || this.stockGroups.size() == 0) {
            try {
                // Parsed as LOCAL so parseStockGroups does not write the same text back to the
                // cache.
                ArrayList<StockGroup> stockGroups = parseStockGroups(StockGroupStatus.loadGroupList(), ParserType.LOCAL);

                applyStockGroups(stockGroups);
            } catch (MoerException e) {
                // A missing or unparseable cache is swallowed: the groups stay as they were and no
                // event is posted.
                Logger.debug(TAG, "本地沒有组合数据");
            }
        }
    }

    /**
     * 解析自选股分组列表信息
     *
     * @param xmlString 自选股分组列表信息
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public void updateStockGroups(String xmlString) throws MoerException {
        // As NETWORK data, the text is saved to the local cache before the groups are applied.
        ArrayList<StockGroup> stockGroups = parseStockGroups(xmlString, ParserType.NETWORK);

        applyStockGroups(stockGroups);
    }

    /**
     * 解析小组合数据
     *
     * @param code      未使用
     * @param xmlString 小组合数据
     * @throws MoerException 解析小组合数据的异常
     */
    @Override
    public void updateCachedGroups(String code, String xmlString) throws MoerException {
        // The code argument is ignored. The parsed list replaces cachedGroups wholesale; no event
        // is posted and nothing is saved locally.
        ArrayList<StockGroup> stockGroups = parseGroupDetails(xmlString, ParserType.NETWORK);

        setCachedGroups(stockGroups);
    }

    /**
     * 不解析数据直接设置股票分组列表信息
     *
     * @param stockGroups 显式地设置的股票分组列表信息
     */
    public void setStockGroups(ArrayList<StockGroup> stockGroups) {
        // Unlike applyStockGroups, this copies no stock lists from old groups and does not mark
        // the selected group; it only stores the list and posts the group-list event.
        this.stockGroups = stockGroups;

        notifyChange(268500993);
    }

    /**
     * 合并新获取的自选股分组列表信息：保留代码为0的原有分组，其余分组用新获取的分组替换。
     *
     * @param newStockGroups 新获取的自选股分组列表信息
     * @see #applyStockGroups(ArrayList)
     */
    public void mergeStockGroups(ArrayList<StockGroup> newStockGroups) {
        // With no current groups, the new list is adopted as is, including any code "0" groups it
        // holds. Otherwise the first existing code "0" group is kept at the front and every other
        // group comes from the new list. Example: old [0, A, B] and new [0', A', C] give [0, A',
        // C].
        if (this.stockGroups == null || this.stockGroups.size() == 0) {
            this.stockGroups = newStockGroups;
        } else {
            StockGroup selection = null;

            // Only the first code "0" group is kept; the loop stops at it.
            for (StockGroup g : this.stockGroups) {
                if ("0".equals(g.getCode())) {
                    selection = g;

                    break;
                }
            }

            // Cleared in place, so the list object already handed out by getStockGroups is the one
            // that gets refilled.
            this.stockGroups.clear();

            if (selection != null) {
                this.stockGroups.add(selection);
            }

            // Code "0" groups in the new list are dropped, so the retained old one is never
            // duplicated.
            for (StockGroup newG : newStockGroups) {
                if ("0".equals(newG.getCode())) {
                    continue;
                }
                this.stockGroups.add(newG);
            }
        }

        notifyChange(268500993);
    }

    /**
     * 应用新获取到的自选股分组列表信息。新获取到的分组没有状态信息，需要从原有的分组中复制
     *
     * @param newStockGroups 新获取到的自选股分组列表信息
     */
    private void applyStockGroups(ArrayList<StockGroup> newStockGroups) {
        // On the first load the parsed list is taken as is and the stored current group code picks
        // the selected group.
        if (this.stockGroups == null) {
            this.stockGroups = newStockGroups;

            // 标注选中的分组
            markSelectedGroup(getCurrentGroupCode());
        } else {
            // ArrayList.equals compares element by element with StockGroup.equals. When it reports
            // equal, the old list and its state stay in place, but both events below still fire.
            if (this.stockGroups.equals(newStockGroups)) {
                /**
                 * 分组数据没有发生变化，什么都不用干
                 */
            } else {
                // The old list is kept only long enough to copy stock lists into the new groups.
                ArrayList<StockGroup> oldStockGroups = this.stockGroups;

                this.stockGroups = newStockGroups;

                // 恢复旧分组的状态
                for (StockGroup g : newStockGroups) {
                    // Groups that came with their own stock list keep it; only groups with a null
                    // list inherit from an old group with the same code.
                    if (g.getStocks() != null) {
                        continue;
                    }
                    copyGroupState(oldStockGroups, g);
                }

                // 标注选中的分组
                markSelectedGroup(getCurrentGroupCode());
            }
        }

        // Both events are posted on every call, including when the list was judged unchanged.
        notifyChange(268500993);

        notifyChange(268500994);
    }

    /**
     * 复制分组的具体状态
     *
     * @param oldStockGroups 原有的分组列表
     * @param newG           新的分组
     */
    private void copyGroupState(ArrayList<StockGroup> oldStockGroups, StockGroup newG) {
        // The loop does not stop at the first match, so if the old list holds two groups with the
        // same code, the stock list of the last one wins.
        for (StockGroup oldG : oldStockGroups) {
            if (newG.getCode().equals(oldG.getCode())) {
                // 使用旧分组中的状态填充新的分组
                newG.setStocks(oldG.getStocks());
            }
        }
    }

    /**
     * An empty code leaves every flag untouched. Otherwise exactly the groups whose code equals it
     * are selected: with codes "3" and "7" and groupCode "7", group 3 is cleared and group 7 is
     * set.
     */
    private void markSelectedGroup(String groupCode) {
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }

        for (StockGroup g : stockGroups) {
            g.setSelected(g.getCode().equals(groupCode));
        }
    }

    /**
     * 解析自选股分组列表信息，来自网络的数据会缓存到本地
     *
     * @param xmlString 自选股分组列表信息
     * @return 自选股信分组列表信息
     * @throws MoerException 可能捕获到的异常
     */
    private ArrayList<StockGroup> parseStockGroups(String xmlString, ParserType parserType) throws MoerException {
        // The text is cached only after it parses without an exception, so unparseable network
        // text never overwrites the cached list.
        ArrayList<StockGroup> stockGroups = dataParser.parseStockGroups(xmlString);

        if (parserType.equals(ParserType.NETWORK)) {
            cacheGroups(xmlString);
        }

        return stockGroups;
    }

    /**
     * 解析小组合数据
     *
     * @param xmlString 小组合数据
     * @return 小组合数据
     * @throws MoerException 解析小组合数据的异常
     */
    private ArrayList<StockGroup> parseGroupDetails(String xmlString, ParserType parserType) throws MoerException {
        // Unlike parseStockGroups, this writes nothing to the local cache.
        ArrayList<StockGroup> stockGroups = dataParser.parseGroupSearch(xmlString);

        return stockGroups;
    }

    /**
     * 将获取到的分组列表数据缓存到本地
     *
     * @param xmlString 分组列表数据
     */
    private void cacheGroups(String xmlString) {
        StockGroupStatus.saveGroupList(xmlString);
    }

    /**
     * 从本地缓存加载指定的自选股分组数据
     *
     * @param id 组合ID
     */
    @Override
    public void loadLocalStockGroup(String id) {
        // The cached detail is stored per group id by updateStockGroupWithType when network data
        // arrives.
        String xmlString = StockGroupStatus.loadGroupDetail(id);

        /**
         * 股票分组的id不能为空或为null
         */
        if(TextUtils.isEmpty(id)){
            return;
        }

        /**
         * 本地缓存的数据必须有效
         */
        if(TextUtils.isEmpty(xmlString)){
            return;
        }

        try {
            // findStockGroup returns null for a code that is not in the list, and that null is
            // what the parser receives. LOCAL keeps the cached text from being saved again.
            updateStockGroupWithType(findStockGroup(id), xmlString, ParserType.LOCAL);
        } catch (MoerException e) {
            // A parse failure is swallowed, leaving the group list and events untouched.
            Logger.debug(TAG, "本地没有指定的股票分组信息");
        }
    }

    /**
     * 从服务器端获取指定的自选股分组数据
     *
     * @param id       组合ID
     * @param callback 请求回调
     */
    @Override
    public void requestStockGroup(String id, final HttpCallback callback) {
        // With an empty id, no request is made and the callback is never called, so a caller
        // waiting on it gets no reply.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        networkApi.requestStockGroup(id, callback);
    }

    /**
     * 获取指定的自选股分组
     *
     * @return 自选股分组
     */
    @Override
    public StockGroup findStockGroup(String groupCode) {
        // Linear search by code. It returns the first match, or null when the list is null, empty
        // or holds no group with that code.
        if (this.stockGroups != null && this.stockGroups.size() > 0) {
            for (StockGroup g : this.stockGroups) {
                if (g.getCode().equals(groupCode)) {
                    return g;
                }
            }
        }

        return null;
    }

    /**
     * 当前自选股分组的分组名字
     *
     * @return 当前自选股分组的分组名字
     */
    @Override
    public String getCurrentGroupName() {
        // Reads the stored code and searches twice. It returns "" rather than null when the
        // current code matches no loaded group.
        return findStockGroup(getCurrentGroupCode()) == null ? "" : findStockGroup(getCurrentGroupCode()).getName();
    }

    /**
     * 更新StockGroup，会将数据解析为StockGroup格式并返回解析的结果。同时，会修改stockGroups列表中对应的数据
     *
     * @param stockGroup 将要被更新的StockGroup
     * @param xmlString  StockGroup的有效数据
     * @return 更新之后的StockGroup
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public StockGroup updateStockGroup(StockGroup stockGroup, String xmlString) throws MoerException {
        return updateStockGroupWithType(stockGroup, xmlString, ParserType.NETWORK);
    }

    private StockGroup updateStockGroupWithType(StockGroup stockGroup, String xmlString, ParserType parserType) throws MoerException {
        // The parser receives the existing group together with the text, and the group it returns
        // replaces the local reference for the steps below.
        stockGroup = dataParser.parseOptionalStocks(stockGroup, xmlString);

        // Updates the in-memory list before the text is saved, so listeners are told through the
        // event posted in addOrReplaceGroup.
        addOrReplaceGroup(stockGroup);

        // Only network data is saved, keyed by the parsed group's code; loadLocalStockGroup later
        // reads it back with that code.
        if (ParserType.NETWORK.equals(parserType)) {
            StockGroupStatus.saveGroupDetail(stockGroup.getCode(), xmlString);
        }

        return stockGroup;
    }

    /**
     * A null group is ignored and posts no event.
     */
    private void addOrReplaceGroup(StockGroup stockGroup) {
        if (stockGroup == null) {
            return;
        }

        // indexOf relies on StockGroup.equals: a group equal to a loaded one replaces it at the
        // same position, and any other group is appended at the end.
        int i = stockGroups.indexOf(stockGroup);
        if (i != -1) {
            stockGroups.set(i, stockGroup);
        } else {
            stockGroups.add(stockGroup);
        }

        EventCenter.getInstance().notifyChanged(268500997);
    }

    /**
     * 请求分组信息列表，同时先加载本地缓存
     *
     * @param callback 请求回调
     */
    @Override
    public void requestGroupInfos(HttpCallback callback) {
        // Unlike requestStockGroups, the cached list is loaded on every call, not only when
        // nothing is held yet.
        networkApi.requestGroupInfos(callback);

        try {
            // A successful local parse replaces groupInfos and posts its event while the network
            // request is still out.
            loadGroupInfos(loadLocalGroupInfos(), ParserType.LOCAL);
        } catch (MoerException e) {
            Logger.debug(TAG, "本地没有股盘指数");
        }
    }

    private String loadLocalGroupInfos() {
        return StockGroupStatus.loadGroupInfoList();
    }

    /**
     * 解析分组信息列表
     *
     * @param xmlString 分组信息数据
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public void updateGroupInfos(String xmlString) throws MoerException {
        loadGroupInfos(xmlString, ParserType.NETWORK);
    }

    /**
     * Nothing is stored or saved when parseIndexList throws. On success the list is stored and
     * announced before the network text is saved.
     */
    private void loadGroupInfos(String xmlString, ParserType parserType) throws MoerException {
        /**
         * 分组信息列表将会响应更新
         */
        setGroupInfos(dataParser.parseIndexList(xmlString));

        if (ParserType.NETWORK.equals(parserType)) {
            saveGroupInfos(xmlString);
        }
    }

    private void saveGroupInfos(String xmlString) {
        StockGroupStatus.saveGroupInfoList(xmlString);
    }

    /**
     * 获取分组信息列表
     *
     * @return 分组信息列表
     */
    public ArrayList<GroupInfo> getGroupInfos() {
        // Returns the live list, which starts empty rather than null; setGroupInfos can replace it
        // with whatever the parser returned.
        return groupInfos;
    }

    /**
     * 设置分组列表信息
     *
     * @param groupInfos 分组列表信息
     */
    public void setGroupInfos(ArrayList<GroupInfo> groupInfos) {
        // Stores the reference as given and always posts the event, whether or not the content
        // changed.
        this.groupInfos = groupInfos;

        notifyChange(268500995);
    }

    /**
     * Shared wrapper for posting an event; the methods that call EventCenter directly have the
     * same effect.
     */
    private void notifyChange(int eventType) {
        EventCenter.getInstance().notifyChanged(eventType);
    }

    /**
     * 获取当前分组的ID
     *
     * @return 当前分组的ID
     */
    @Override
    public String getCurrentGroupCode() {
        // Read from StockGroupStatus on every call instead of being held in a field, so every
        // method sees the last value saved by setCurrentGroupCode.
        return StockGroupStatus.loadCurrentGroupCode();
    }

    /**
     * 更新分组ID
     *
     * @param groupCode 分组ID
     */
    @Override
    public void setCurrentGroupCode(String groupCode) {
        // Flags are updated before the code is saved. No event is posted here; switchGroup is the
        // path that also tells registered callbacks.
        markSelectedGroup(groupCode);

        StockGroupStatus.saveCurrentGroupCode(groupCode);
    }

    /**
     * 新增股票回调的引用
     *
     * @param key      回调的键
     * @param callback 回调
     */
    @Override
    public void registerCallback(int key, StockCallback callback) {
        callbacks.put(key, callback);
    }

    /**
     * 移除股票回调的引用
     *
     * @param key 回调的键
     */
    @Override
    public void unregisterCallback(int key) {
        // Removing a key that was never registered does nothing.
        callbacks.remove(key);
    }

    /**
     * 切换当前的分组
     *
     * @param groupCode 更改后的分组ID
     */
    @Override
    public void switchGroup(String groupCode) {
        // An empty code is ignored entirely: nothing is saved and no callback runs.
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }

        setCurrentGroupCode(groupCode);

        // HashMap gives no fixed iteration order, so callbacks run in no set order. A callback
        // that registers or unregisters from inside onGroupChanged changes the map during this
        // iteration, which makes HashMap throw ConcurrentModificationException.
        for (Integer key : callbacks.keySet()) {
            // Skips keys registered with a null callback.
            if (callbacks.get(key) != null) {
                callbacks.get(key).onGroupChanged(groupCode);
            }
        }
    }

    /**
     * 解析并保存列表数据
     *
     * @param xmlString 数据
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public void updateIndustryList(String xmlString) throws MoerException {
        // If parsing throws, the stored list and events are left as they were.
        setIndustryList(dataParser.parseArticles(xmlString));
    }

    @Override
    public ArrayList<Article> getIndustryList() {
        // Null until the first non-null parse result.
        return industryList;
    }

    /**
     * 保存列表数据，为null时不做处理
     *
     * @param industryList 数据列表
     */
    private void setIndustryList(ArrayList<Article> industryList) {
        // A null result keeps the previous list and posts no event.
        if (industryList == null) return;

        this.industryList = industryList;

        EventCenter.getInstance().notifyChanged(268500998);
    }

    /**
     * 请求当前分组的数据
     *
     * @param callback 请求回调
     */
    @Override
    public void requestCurrentGroupStocks(HttpCallback callback) {
        // The group code comes from StockGroupStatus. When it is empty, no request is made and the
        // callback is never called.
        String groupCode = getCurrentGroupCode();

        if (TextUtils.isEmpty(groupCode)) {
            return;
        }

        networkApi.requestGroupStocks(groupCode, callback);
    }

    /**
     * 请求股票行情
     *
     * @param stockCode 股票代码
     * @param callback  请求回调
     */
    @Override
    public void requestStockQuote(String stockCode, HttpCallback callback) {
        // The request starts first. If the held quote is for the same stock, setCurrentStock
        // re-posts its event right away, so listeners can show the old quote until the reply
        // arrives.
        networkApi.requestStockQuote(stockCode, callback);

        if (currentStock != null) {
            if (currentStock.getStockCode().equals(stockCode)) {
                // 如果已经有该股票的数据，立刻通知
                setCurrentStock(currentStock);
            }
        }
    }

    /**
     * 解析股票行情并发送指定的事件
     *
     * @param eventType 事件类型
     * @param xmlString 数据
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public void updateStockQuoteWithEvent(int eventType, String xmlString) throws MoerException {
        // Same parse as updateStockQuote, but the caller chooses the event; updateStockQuote
        // always posts the fixed one.
        setCurrentStockAndNotify(eventType, dataParser.parseStockDetail(xmlString));
    }

    /**
     * 解析股票行情
     *
     * @param xmlString 数据
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public void updateStockQuote(String xmlString) throws MoerException {
        setCurrentStock(dataParser.parseStockDetail(xmlString));
    }

    /**
     * 最新股票数据的获取
     *
     * @return 股票数据
     */
    @Override
    public StockQuote getCurrentStock() {
        // Null until a quote has been parsed.
        return currentStock;
    }

    /**
     * 对现有股票信息的赋值
     *
     * @param currentStock 股票信息
     */
    private void setCurrentStock(StockQuote currentStock) {
        this.currentStock = currentStock;

        EventCenter.getInstance().notifyChanged(268500999);
    }

    /**
     * Does the same as setCurrentStock, except the event comes from the caller.
     */
    private void setCurrentStockAndNotify(int eventType, StockQuote currentStock) {
        this.currentStock = currentStock;

        EventCenter.getInstance().notifyChanged(eventType);
    }

    @Override
    public void requestStockChart(String stockCode, Integer type, HttpCallback callback) {
        // The chart type is passed through unchanged; the two-argument overload below passes null
        // for it.
        networkApi.requestStockChart(stockCode, type, callback);
    }

    /**
     * The stock's capital flow of the last five days, read by updateRankList.
     */
    public void requestStockChart(String stockCode, HttpCallback callback) {
        networkApi.requestStockChart(stockCode, null, callback);
    }

    /**
     * The stock-change (异动) messages of one stock, read by parseStockGroupInfo.
     */
    public void requestStockChangeMessages(String stockCode, HttpCallback callback) {
        networkApi.requestStockChangeMessages(stockCode, callback);
    }

    /**
     * The latest {@code count} messages a studio posted about the stocks of a group.
     */
    public void requestStudioDynamics(String studioId, String groupId, String count, HttpCallback callback) {
        networkApi.requestStudioDynamics(studioId, groupId, count, callback);
    }

    @Override
    public void requestStockDetail(String stockCode, HttpCallback callback) {
        networkApi.requestStockDetail(stockCode, callback);
    }

    @Override
    public void requestMarketList(String market, String type, HttpCallback callback) {
        networkApi.requestMarketList(market, type, callback);
    }

    @Override
    public void requestGroupStockList(String groupId, String count, HttpCallback callback) {
        networkApi.requestGroupStockList(groupId, count, callback);
    }

    @Override
    public void requestIndexList(String groupId, String region, String type, HttpCallback callback) {
        networkApi.requestIndexList(groupId, region, type, callback);
    }

    @Override
    public void requestStockInfo(String stockCode, HttpCallback callback) {
        networkApi.requestStockInfo(stockCode, callback);
    }

    /**
     * 检查股票请求（添加股票、分组、删除股票等）的结果
     * @param xmlString 数据
     * @return 数据
     * @throws MoerException 可能捕获到的异常
     */
    @Override
    public String checkResponse(String xmlString) throws MoerException {
        // Returns whatever the parser gives back, and throws MoerException when the parser rejects
        // the response. submitStockGroup relies on that exception to report a rejected add.
        return dataParser.checkResponse(xmlString);
    }

    @Override
    public void requestAddStocks(String stockCodes, String groupId, HttpCallback callback) {
        networkApi.requestAddStocks(stockCodes, groupId, callback);
    }

    /**
     * Whether the server took the stocks added by requestAddStocks.
     */
    public boolean verifyAddResult(String response) throws MoerException {
        // Builds a new NetworkParser on each call instead of using dataParser, and returns its
        // isSuccess verdict.
        return new com.jalrevo.moerfinance.core.network.NetworkParser().isSuccess(response);
    }

    @Override
    public void requestSearchStock(String stockCode, HttpCallback callback) {
        networkApi.requestSearchStock(stockCode, callback);
    }

    @Override
    public ArrayList<StockGroup> getGroupStatusList() {
        // Builds one status entry for each cached group, in the same order. Nothing is copied
        // beyond name, code, full flag, selection and tip.
        ArrayList<StockGroup> statuses = new ArrayList<StockGroup>();

        for (StockGroup g : getCachedGroups()) {
            StockGroupStatus s = new StockGroupStatus();
            // A group marked "存在" starts selected with the tip "已存在此组合"; every other group starts
            // unselected with an empty tip.
            if (g.getExistFlag() != null && "存在".equals(g.getExistFlag())) {
                s.setSelected(true);
                s.setTip("已存在此组合");
            } else {
                s.setSelected(false);
                s.setTip("");
            }

            // Boolean.parseBoolean is true only for "true" in any letter case. A full group's tip
            // replaces the exists tip while its selection stays, so existFlag "存在" with fullFlag
            // "true" ends selected with tip "该组合已满".
            if (Boolean.parseBoolean(g.getFullFlag())) {
                s.setTip("该组合已满");
                s.setSelected(s.isSelected());
            }

            s.setName(g.getName());
            s.setCode(g.getCode());
            s.setFullFlag(g.getFullFlag());

            statuses.add(s);
        }

        return statuses;
    }

    @Override
    public boolean hasExistingGroup() {
        // True as soon as one cached group carries existFlag "存在"; an empty cached list gives
        // false.
        boolean isAllow = false;

        ArrayList<StockGroup> groups = getCachedGroups();
        for (StockGroup g : groups) {
            if (g.getExistFlag() != null && "存在".equals(g.getExistFlag())) {
                isAllow = true;

                break;
            }
        }

        return isAllow;
    }

    /**
     * The flag argument is used as the group code. The request is sent and the in-memory group is
     * changed at once, without waiting for the server. The event is posted even when no loaded
     * group has that code.
     */
    @Override
    public void addStocksToGroup(Context context, String flag, ArrayList<PreferenceStock2> mStockArray) {
        /**
         * 提交添加股票的请求
         */
        submitStockGroup(context, joinStockCodes(mStockArray), flag);

        // getInstance() returns this same object, so this is the local group list.
        StockGroup group = getInstance().findStockGroup(flag);
        if (group != null) {
            group.addStocks(mStockArray);
        }

        /**
         * 通知更新
         */
        EventCenter.getInstance().notifyChanged(268501000);
    }

    @Override
    public void requestGroupsForStock(String stockCode, HttpCallback callback) {
        networkApi.requestGroupsForStock(stockCode, callback);
    }

    @Override
    public ArrayList<Indicator> parseIndicators(String xmlString) throws MoerException {
        return dataParser.parseFinanceTabs(xmlString);
    }

    public StockInfo2 getStockInfo(String stockCode) {
        // Returns null when no detail has been stored under that code.
        return stockInfoMap.get(stockCode);
    }

    /**
     * One finance statement of a stock ("0" main indicators, "1" income, "2" balance sheet, "3"
     * cash flow) for a report period.
     */
    public void requestFinanceDetail(String stockCode, String type, String reportPeriod, HttpCallback callback) {
        networkApi.requestFinanceDetail(stockCode, type, reportPeriod, callback);
    }

    public void clearStockInfo() {
        // Empties the map without posting an event.
        stockInfoMap.clear();
    }

    @Override
    public void requestRealTimeQuote(String type, String code, String value, HttpCallback callback) {
        networkApi.requestRealTimeQuote(type, code, value, callback);
    }

    /**
     * The entry is keyed by the stockId argument, not by anything in the parsed data, and a later
     * call with the same id replaces it. If parsing throws, the map is unchanged and no event is
     * posted.
     */
    @Override
    public void updateStockInfo(Context context, String xmlString, String stockId, String url) throws MoerException {
        /**
         * 按股票ID存储解析到的最新实时数据
         */
        stockInfoMap.put(stockId, dataParser.parseFinanceDetail(context, url, xmlString));

        /**
         * 通知股票刷新数据
         */
        EventCenter.getInstance().notifyChanged(268501005);
    }

    @Override
    public void requestSelectedStocks(int vid, String groupId, HttpCallback callback) {
        networkApi.requestSelectedStocks(vid, groupId, callback);
    }

    @Override
    public void requestGroupStockItems(int vid, String groupId, HttpCallback callback) {
        networkApi.requestGroupStockItems(vid, groupId, callback);
    }

    @Override
    public void updateSelectedStocks(boolean isRefresh, String xmlString) throws MoerException {
        // The field takes whatever mergeList returns, so a list fetched earlier through
        // getSelectedStocks may no longer be the stored one. If parsing throws, the field and
        // events stay as they were.
        selectedStocks = ListUtils.mergeList(isRefresh, selectedStocks, dataParser.parseStockAnnouncements(xmlString));

        /**
         * 通知刷新
         */
        EventCenter.getInstance().notifyChanged(268501010);
    }

    @Override
    public List<StockItem> updateStockItems(boolean isRefresh, String xmlString) throws MoerException {
        // A refresh replaces the items, a further page is added to them.
        stockItems = ListUtils.mergeList(!isRefresh, stockItems, dataParser.parseStockReports(xmlString));

        // Callers get the stored list both through this event and as the return value.
        EventCenter.getInstance().notifyChanged(268501002);

        return stockItems;
    }

    public ArrayList<StockItem> getStockItems() {
        return stockItems;
    }

    public List<StockItem> getPendingStocks() {
        return pendingStocks;
    }

    public List<StockItem> getSelectedStocks() {
        return selectedStocks;
    }

    /**
     * 提交添加股票到分组的请求
     *
     * @param context    上下文对象
     * @param stockCodes 以逗号分隔的股票代码
     * @param groupId    分组ID
     */
    private void submitStockGroup(Context context, String stockCodes, String groupId) {
        // The anonymous callback keeps context and runs only when the request finishes, after
        // addStocksToGroup has already returned.
        getInstance().requestAddStocks(stockCodes, groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // The response body is handled as text through toString, logged, and then checked.
                String xmlString = response.data.toString();
                Logger.debug(TAG, xmlString);
                try {
                    // The returned value is not used; the call matters only for the MoerException
                    // it throws on a rejected response.
                    PreferenceStockManager.getInstance().checkResponse(xmlString);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Network failures are only logged; ExceptionHandler is not called for them.
                Logger.exception(TAG, "onFailure: " + message, error);
            }
        });
    }

    /**
     * 将股票代码以逗号连接
     *
     * @param mStockArray 列表
     * @return 连接后的股票代码，列表为空时返回null
     */
    private String joinStockCodes(ArrayList<PreferenceStock2> mStockArray) {
        StringBuilder stockCodeStrings = new StringBuilder();

        // A null or empty array gives null, not an empty string, and that null is what
        // requestAddStocks receives.
        if (mStockArray == null || mStockArray.size() == 0) {
            return null;
        }

        for (PreferenceStock2 stock : mStockArray) {
            // Each code is followed by a comma and the last comma is cut off below: codes "600000"
            // and "000001" build "600000,000001," and return "600000,000001".
            stockCodeStrings.append(stock.getStockCode()).append(",");
        }

        return stockCodeStrings.substring(0, stockCodeStrings.length() - 1);
    }

    public List<AnalysisItem> getAnalysisList() {
        return analysisList;
    }

    public List<RankItem> getRankList() {
        return rankList;
    }

    @Override
    public void requestTimeSharing(String stockCode, HttpCallback callback) {
        networkApi.requestTimeSharing(stockCode, callback);
    }

    @Override
    public void updateTimeSharing(String xmlString) throws MoerException {
        // The list is replaced, then two events are posted in this order.
        this.prices = dataParser.parseCapitalFlow(xmlString);

        EventCenter.getInstance().notifyChanged(268501012);

        EventCenter.getInstance().notifyChanged(268501008);
    }

    @Override
    public void requestRankList(String industryName, HttpCallback callback) {
        networkApi.requestRankList(industryName, callback);
    }

    @Override
    public void updateRankList(String xmlString) throws MoerException {
        // The parsed list replaces rankList, so a list fetched earlier through getRankList is no
        // longer the stored one.
        rankList = dataParser.parseCapitalFlowFiveDay(xmlString);

        EventCenter.getInstance().notifyChanged(268501009);
    }

    @Override
    public void requestAnalysis(String stockCode, HttpCallback callback) {
        networkApi.requestAnalysis(stockCode, callback);
    }

    @Override
    public void updateAnalysis(String xmlString) throws MoerException {
        // The parsed list replaces analysisList, then the event tells listeners to re-read it.
        analysisList = dataParser.parsePanKouConcepts(xmlString);

        EventCenter.getInstance().notifyChanged(268501007);
    }

    @Override
    public void requestStockReports(String code, String type, String page, HttpCallback callback) {
        networkApi.requestStockReports(code, type, page, callback);
    }

    @Override
    public List<StockReport> parseStockReports(String xmlString) throws MoerException {
        // Returns the parsed list without storing it.
        return dataParser.parseBoardList(xmlString);
    }

    @Override
    public void requestDynamics(String id, String stockId, ArticleDraft pager, String value, HttpCallback callback) {
        // Forwards all arguments unchanged to submitArticleDraft.
        networkApi.submitArticleDraft(id, stockId, pager, value, callback);
    }

    @Override
    public void submitStockVote(String stockId, String upCount, String downCount, HttpCallback callback) {
        networkApi.submitStockVote(stockId, upCount, downCount, callback);
    }

    @Override
    public io.reactivex.Observable<String> requestStudios(String authorId) {
        // Unlike the callback-based requests, this hands the caller the RxJava Observable from the
        // network API.
        return networkApi.requestStudios(authorId);
    }

    @Override
    public ArrayList<StudioItem> parseStudioItems(String xmlString) throws MoerException {
        return dataParser.parseStockMatches(xmlString);
    }

    @Override
    public void requestMainMonitor(HttpCallback callback) {
        networkApi.requestMainMonitor(callback);
    }

    @Override
    public List<MainMonitorEntity.ResultBean> parseMainMonitor(String xmlString) throws MoerException {
        mainMonitorList = dataParser.parseMainMonitor(xmlString);
        return dataParser.parseMainMonitor(xmlString);
    }

    /**
     * Returns the list stored by the last parseMainMonitor call, or the initial empty list before
     * that.
     */
    public List<MainMonitorEntity.ResultBean> getMainMonitorList() {
        return mainMonitorList;
    }

    @Override
    public void requestStockUp(String type, int state, int reqType, HttpCallback callback) {
        networkApi.requestStockUp(type, state, reqType, callback);
    }

    @Override
    public List<StockUpEntity.ResultBean> updateStockUp(String xmlString) throws MoerException {
        // Stores the parsed list and returns that same object, without posting an event.
        stockUpList = dataParser.parseStockUp(xmlString);
        return stockUpList;
    }

    public List<StockUpEntity.ResultBean> parseStockUp(String xmlString) throws MoerException {
        return dataParser.parseStockUp(xmlString);
    }

    public List<StockUpEntity.ResultBean> getStockUpList() {
        return stockUpList;
    }

    @Override
    public void requestIncrease(String type, int state, int reqType, int minPrice, int maxPrice, HttpCallback callback) {
        networkApi.requestIncrease(type, state, reqType, minPrice, maxPrice, callback);
    }

    @Override
    public List<IncreaseEntity.ResultBean> parseIncrease(String xmlString) throws MoerException {
        // Returns the parsed list without storing it.
        return dataParser.parseIncrease(xmlString);
    }

    public List<IncreaseEntity.ResultBean> getIncreaseList() {
        return increaseList;
    }

    @Override
    public void requestSmallStockMonitor(String type, int state, int reqType, int minPrice, int maxPrice, HttpCallback callback) {
        networkApi.requestSmallStockMonitor(type, state, minPrice, reqType, maxPrice, callback);
    }

    @Override
    public SmallStockMonitorEntity.ResultBean parseSmallStockMonitor(String strJson) throws MoerException {
        // Returns the parsed result without storing it.
        return dataParser.parseSmallStockMonitor(strJson);
    }

    @Override
    public void requestFundMonitor(String strJson, int reqtype, int id, int marketId, HttpCallback callback) {
        networkApi.requestFundMonitor(strJson, reqtype, marketId, id, callback);
    }

    @Override
    public FundMonitorEntity.ResultBean parseFundMonitor(String xmlString) throws MoerException {
        return dataParser.parseFundMonitor(xmlString);
    }

    @Override
    public void requestBigMonitor(HttpCallback callback) {
        networkApi.requestBigMonitor(callback);
    }

    @Override
    public List<BigMonitorEntity.ResultBean> parseBigMonitor(String xmlString) throws MoerException {
        return dataParser.parseBigMonitor(xmlString);
    }

    @Override
    public void requestFundMonitorPage(HttpCallback callback) {
        networkApi.requestFundMonitorPage(callback);
    }

    @Override
    public List<FundMonitorPageEntity.ResultBean> parseFundMonitorPage(String xmlString) throws MoerException {
        return dataParser.parseFundMonitorPage(xmlString);
    }

    @Override
    public void requestStockTable(String strJson, int type, int index, int secType, int marketId, HttpCallback callback) {
        networkApi.requestStockTable(strJson, type, index, secType, marketId, callback);
    }

    @Override
    public void requestNewStocks(String stockCode, HttpCallback callback) {
        networkApi.requestNewStocks(stockCode, callback);
    }

    public void requestSubNewStock(String stockCode, int sortOrder, int sortField, int pageIndex, int pageSize, HttpCallback callback) {
        networkApi.requestSubNewStock(stockCode, sortOrder, sortField, pageIndex, pageSize, callback);
    }

    @Override
    public List<NewStockEntity.ResultBean> parseNewStocks(String xmlString, int type) throws MoerException {
        return dataParser.parseNewStocks(xmlString);
    }

    public List<List<String>> getTableRows() {
        return tableRows;
    }

    @Override
    public IndexMoreEntity.ResultBean parseIndexMore(String xmlString) throws MoerException {
        return dataParser.parseIndexMore(xmlString);
    }

    @Override
    public void requestIndexMore(HttpCallback callback) {
        networkApi.requestIndexMore(callback);
    }

    @Override
    public void requestMarketTemperature(HttpCallback callback) {
        networkApi.requestMarketTemperature(callback);
    }

    public void requestDataCenter(HttpCallback callback) {
        networkApi.requestSectorNews(callback);
    }

    @Override
    public void requestHotStocks(int type, HttpCallback callback) {
        networkApi.requestHotStocks(type, callback);
    }

    @Override
    public MarketTemperatureEntity.ResultBean updateMarketTemperature(String xmlString) throws MoerException {
        // Stores the parsed result and returns that same object; no event is posted.
        marketTemperature = dataParser.parseMarketTemperature(xmlString);

        return marketTemperature;
    }

    @Override
    public DataCenterEntity.ResultBean updateDataCenter(String xmlString) throws MoerException {
        // Stores the parsed result and returns that same object; no event is posted.
        dataCenter = dataParser.parseDataCenter(xmlString);

        return dataCenter;
    }

    public DataCenterEntity.ResultBean getDataCenter() {
        return dataCenter;
    }

    @Override
    public List<HotStockEntity.ResultBean> updateHotStocks(int type, String xmlString) throws MoerException {
        // Type 1 fills the first list and every other value fills the second, so type 2 lands in
        // hotStocksSecond. A null entity stores a new empty list; otherwise the entity's result is
        // stored as returned. No event is posted.
        HotStockEntity hotStockEntity = dataParser.parseHotStock(xmlString);

        if (type == 1) {
            hotStocksFirst = hotStockEntity == null ? new ArrayList<>() : hotStockEntity.getResult();

            return hotStocksFirst;
        } else {
            hotStocksSecond = hotStockEntity == null ? new ArrayList<>() : hotStockEntity.getResult();

            return hotStocksSecond;
        }
    }

    @Override
    public StockQuote parseStockQuote(String xmlString) throws MoerException {
        return dataParser.parseStockDetail(xmlString);
    }

    @Override
    public void requestPlateQuote(String plate, HttpCallback callback) {
        networkApi.requestPlateQuote(plate, callback);
    }

    @Override
    public StockSummary parseStockSummary(String xmlString) throws MoerException {
        return dataParser.parseStockSummary(xmlString);
    }

    @Override
    public void requestPankou(String plate, HttpCallback callback) {
        networkApi.requestPankou(plate, callback);
    }

    @Override
    public void updatePankou(String xmlString) throws MoerException {
        // Replaces pankouList, then posts its event so listeners re-read it.
        pankouList = dataParser.parseAbnormalTrading(xmlString);

        EventCenter.getInstance().notifyChanged(268501031);
    }

    public List<PankouItem> getPankouList() {
        return pankouList;
    }

    public List<HotStockEntity.ResultBean> getHotStocks(int type) {
        // Uses the same split as updateHotStocks: 1 picks the first list and any other value picks
        // the second.
        return type == 1 ? hotStocksFirst : hotStocksSecond;
    }

    public MarketTemperatureEntity.ResultBean getMarketTemperature() {
        return marketTemperature;
    }

    public ArrayList<Float> getPrices() {
        return prices;
    }

    @Override
    public void requestStockMetrics(String stockCode, HttpCallback callback) {
        networkApi.requestStockMetrics(stockCode, callback);
    }

    @Override
    public ArrayList<StockMetric> parseStockMetrics(String xmlString) throws MoerException {
        return dataParser.parseCompanyEvents(xmlString);
    }

    @Override
    public void requestIndexMetrics(String code, String exponent, HttpCallback callback) {
        networkApi.requestIndexMetrics(code, exponent, callback);
    }

    @Override
    public ArrayList<StockMetric> parseIndexMetrics(String xmlString) throws MoerException {
        return dataParser.parseCompanyEventsByYear(xmlString);
    }

    @Override
    public void requestStockCategories(String code, int chart, HttpCallback callback) {
        networkApi.requestStockCategories(code, chart, callback);
    }

    @Override
    public ArrayList<StockCategory> parseStockCategories(String xmlString) throws MoerException {
        return dataParser.parseIndustryComparison(xmlString);
    }

    @Override
    public void requestRatingAgencies(String stockCode, HttpCallback callback) {
        networkApi.requestRatingAgencies(stockCode, callback);
    }

    @Override
    public RatingAgenciesData parseRatingAgencies(String xmlString) throws MoerException {
        return dataParser.parseRatingAgencies(xmlString);
    }

    @Override
    public void requestStockProfile(String code, HttpCallback callback) {
        networkApi.requestStockProfile(code, callback);
    }

    @Override
    public StockProfile parseStockProfile(String xmlString) throws MoerException {
        return dataParser.parseCompanyProfile(xmlString);
    }

    @Override
    public void requestProductProportion(String code, HttpCallback callback) {
        networkApi.requestProductProportion(code, callback);
    }

    @Override
    public ArrayList<ProductProportion> parseProductProportion(String xmlString) throws MoerException {
        return dataParser.parseMainBusiness(xmlString);
    }

    @Override
    public void requestDividendRecords(String code, HttpCallback callback) {
        networkApi.requestDividendRecords(code, callback);
    }

    @Override
    public ArrayList<DividendRecord> parseDividendRecords(String xmlString) throws MoerException {
        return dataParser.parseDividends(xmlString);
    }

    @Override
    public void requestStockRatings(String code, HttpCallback callback) {
        networkApi.requestStockRatings(code, callback);
    }

    @Override
    public ArrayList<StockRating> parseStockRatings(String xmlString) throws MoerException {
        return dataParser.parseEarningsGrowth(xmlString);
    }

    @Override
    public void requestStockAlert(String code, HttpCallback callback) {
        networkApi.requestStockAlert(code, callback);
    }

    @Override
    public StockAlert parseStockAlert(String xmlString) throws MoerException {
        return dataParser.parseShareholderSummary(xmlString);
    }

    @Override
    public void requestStockTrade(String code, HttpCallback callback) {
        networkApi.requestStockTrade(code, callback);
    }

    @Override
    public StockTrade parseStockTrade(String xmlString) throws MoerException {
        return dataParser.parseShareholderDetail(xmlString);
    }

    @Override
    public void requestStockTags(String code, HttpCallback callback) {
        networkApi.requestStockTags(code, callback);
    }

    @Override
    public StockTag parseStockTags(String xmlString) throws MoerException {
        return dataParser.parseStockType(xmlString);
    }

    @Override
    public void updateArticleStock(String xmlString) throws MoerException {
        // Stores the parsed stock info for getArticleStock, then posts its event.
        this.articleStock = dataParser.parseArticleStockInfo(xmlString);

        EventCenter.getInstance().notifyChanged(268566550);
    }

    public ArticleStock getArticleStock() {
        return articleStock;
    }

    /**
     * 清空股票详情相关的列表，避免切换时重复添加数据
     */
    public void clearStockDetails() {
        // Clears in place, so lists callers already hold from the getters are emptied too.
        // stockItems, stockInfoMap and currentStock are untouched, and no event is posted.
        rankList.clear();
        prices.clear();
        analysisList.clear();
        selectedStocks.clear();
        pendingStocks.clear();
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public StockGroupInfo parseStockGroupInfo(String xmlString) throws MoerException {
        // Returns the parsed group info without storing it.
        return dataParser.parseGroupInfo(xmlString);
    }

    /**
     * The stock groups, each telling whether it holds the stock; read with updateCachedGroups.
     */
    public void requestGroupMembership(String stockCode, final HttpCallback callback) {
        // An empty filter value is passed to request without any filter.
        requestStockNewsByFilter(stockCode, "", callback);
    }

    /**
     * The id and filter value go to the network API unchanged; requestGroupMembership calls this
     * with an empty value.
     */
    public void requestStockNewsByFilter(String id, String value, final HttpCallback callback) {
        networkApi.requestStockNewsByFilter(id, value, callback);
    }

    /**
     * 新建自选股分组
     *
     * @param groupName 分组名字
     * @param groupType 分组类型
     * @param callback  请求回调
     */
    public void requestAddGroup(String groupName, Integer groupType, HttpCallback callback) {
        networkApi.requestAddGroup(groupName, groupType, callback);
    }

    /**
     * 修改股票所在的分组
     *
     * @param oldGroupIds 原来包含该股票的分组ID，以逗号分隔
     * @param newGroupIds 选中的分组ID，以逗号分隔，为空时从所有分组中删除该股票
     * @param stockCode   股票代码
     * @param callback    请求回调
     */
    public void requestUpdateStockGroups(String oldGroupIds, String newGroupIds, String stockCode, HttpCallback callback) {
        networkApi.requestUpdateStockGroups(oldGroupIds, newGroupIds, stockCode, callback);
    }

    /**
     * 从分组中删除股票
     *
     * @param stockId  股票代码
     * @param groupId  分组ID
     * @param callback 请求回调
     */
    public void requestDeleteStock(String stockId, String groupId, HttpCallback callback) {
        networkApi.requestDeleteStock(stockId, groupId, callback);
    }
}
