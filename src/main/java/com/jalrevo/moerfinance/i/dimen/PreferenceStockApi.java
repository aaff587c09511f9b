/*
 * Declares what callers of the stock feature can ask for: watch-list groups and the current group,
 * quotes, charts, market monitors and one stock's profile pages. Each request method, and
 * submitStockVote, returns nothing and takes an HttpCallback last, except requestStudios, which
 * returns an RxJava Observable of String. Parse and update methods take the server's raw text and
 * declare MoerException; parse methods return a model, while several update methods return void,
 * so any result they keep can only be read through other members. The state it exposes is a
 * current group code and StockCallbacks registered under int keys.
 */
package com.jalrevo.moerfinance.i.dimen;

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
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.core.preferencestock.StockGroupInfo;

/**
 * The watch-list and quote operations of PreferenceStockManager.
 */
public interface PreferenceStockApi {

    ArrayList<StockGroup> getStockGroups();

    ArrayList<StockGroup> getCachedGroups();

    void requestStockGroups(HttpCallback callback);

    /**
     * Declares MoerException, so text it cannot read surfaces as a checked exception that the
     * caller must catch or pass on; the parse and update methods below do the same.
     */
    void updateStockGroups(String xmlString) throws MoerException;

    void updateCachedGroups(String code, String xmlString) throws MoerException;

    /**
     * Has no callback, return value or declared exception, so nothing about its outcome comes back
     * to the caller through this call.
     */
    void loadLocalStockGroup(String id);

    void requestStockGroup(String id, HttpCallback callback);

    /**
     * Looks up by code, while requestStockGroup and loadLocalStockGroup take an id; StockGroup
     * exposes both getCode and getGroupId.
     */
    StockGroup findStockGroup(String groupCode);

    String getCurrentGroupName();

    /**
     * Is given a StockGroup and returns one, so a caller should keep the returned object, which
     * the signature does not promise is the same instance.
     */
    StockGroup updateStockGroup(StockGroup stockGroup, String xmlString) throws MoerException;

    void requestGroupInfos(HttpCallback callback);

    void updateGroupInfos(String xmlString) throws MoerException;

    String getCurrentGroupCode();

    void setCurrentGroupCode(String groupCode);

    /**
     * Callbacks are filed under an int key, and unregisterCallback takes only that key, so a
     * caller must keep the key it registered with to remove its callback later.
     */
    void registerCallback(int key, StockCallback callback);

    void unregisterCallback(int key);

    void switchGroup(String groupCode);

    void updateIndustryList(String xmlString) throws MoerException;

    ArrayList<Article> getIndustryList();

    /**
     * No group is passed in, so the implementation decides which group to ask for;
     * StockNetworkApi.requestGroupStocks, by contrast, takes the group code.
     */
    void requestCurrentGroupStocks(HttpCallback callback);

    void requestStockQuote(String stockCode, HttpCallback callback);

    /**
     * Differs from updateStockQuote only by the leading int eventType; both return void, while
     * parseStockQuote returns the quote and getCurrentStock is this interface's StockQuote getter.
     */
    void updateStockQuoteWithEvent(int eventType, String xmlString) throws MoerException;

    void updateStockQuote(String xmlString) throws MoerException;

    StockQuote getCurrentStock();

    /**
     * type is a boxed Integer, so the signature accepts null; StockNetworkApi.requestStockChart
     * takes the same three parameters.
     */
    void requestStockChart(String stockCode, Integer type, HttpCallback callback);

    void requestStockDetail(String stockCode, HttpCallback callback);

    void requestMarketList(String market, String type, HttpCallback callback);

    void requestGroupStockList(String groupId, String count, HttpCallback callback);

    void requestIndexList(String groupId, String region, String type, HttpCallback callback);

    void requestStockInfo(String stockCode, HttpCallback callback);

    String checkResponse(String xmlString) throws MoerException;

    /**
     * Every code to add travels in a single String rather than a list.
     */
    void requestAddStocks(String stockCodes, String groupId, HttpCallback callback);

    void requestSearchStock(String stockCode, HttpCallback callback);

    ArrayList<StockGroup> getGroupStatusList();

    boolean hasExistingGroup();

    /**
     * Takes a Context, a String flag and the stocks, and gives nothing back: no callback, no
     * return value and no declared exception.
     */
    void addStocksToGroup(Context context, String flag, ArrayList<PreferenceStock2> mStockArray);

    void requestGroupsForStock(String stockCode, HttpCallback callback);

    ArrayList<Indicator> parseIndicators(String xmlString) throws MoerException;

    void requestRealTimeQuote(String type, String code, String value, HttpCallback callback);

    /**
     * The only update method here given a Context, and it also takes a stockId and a url beside
     * the text.
     */
    void updateStockInfo(Context context, String xmlString, String stockId, String url) throws MoerException;

    /**
     * vid is an int and groupId a String here and in requestGroupStockItems, the same shapes
     * StockNetworkApi declares for both.
     */
    void requestSelectedStocks(int vid, String groupId, HttpCallback callback);

    void requestGroupStockItems(int vid, String groupId, HttpCallback callback);

    void updateSelectedStocks(boolean isRefresh, String xmlString) throws MoerException;

    /**
     * Like updateSelectedStocks it takes isRefresh first, but it returns the StockItem list, the
     * element type StockDataParser gives for announcements and reports.
     */
    List<StockItem> updateStockItems(boolean isRefresh, String xmlString) throws MoerException;



    void requestTimeSharing(String stockCode, HttpCallback callback);

    void updateTimeSharing(String xmlString) throws MoerException;

    void requestRankList(String industryName, HttpCallback callback);

    void updateRankList(String xmlString) throws MoerException;

    void requestAnalysis(String stockCode, HttpCallback callback);

    void updateAnalysis(String xmlString) throws MoerException;

    void requestStockReports(String code, String type, String page, HttpCallback callback);

    /**
     * Returns StockReport elements, which in StockDataParser come only from parseBoardList; that
     * interface's own parseStockReports returns StockItem.
     */
    List<StockReport> parseStockReports(String xmlString) throws MoerException;

    /**
     * Has the same four parameters, in the same order, as StockNetworkApi.submitArticleDraft.
     */
    void requestDynamics(String id, String stockId, ArticleDraft pager, String value, HttpCallback callback);

    void submitStockVote(String stockId, String upCount, String downCount, HttpCallback callback);

    /**
     * The one request here without a callback: its text arrives through the returned Observable of
     * String, the type parseStudioItems accepts.
     */
    io.reactivex.Observable<String> requestStudios(String authorId);

    ArrayList<StudioItem> parseStudioItems(String xmlString) throws MoerException;

    void requestMainMonitor(HttpCallback callback);

    List<MainMonitorEntity.ResultBean> parseMainMonitor(String xmlString) throws MoerException;

    void requestStockUp(String type, int state, int reqType, HttpCallback callback);

    List<StockUpEntity.ResultBean> updateStockUp(String xmlString) throws MoerException;

    void requestIncrease(String type, int state, int reqType, int minPrice, int maxPrice, HttpCallback callback);

    List<IncreaseEntity.ResultBean> parseIncrease(String xmlString) throws MoerException;

    /**
     * StockNetworkApi.requestSmallStockMonitor lists minPrice before reqType; both are int, so
     * forwarding these arguments by position compiles yet swaps the two values.
     */
    void requestSmallStockMonitor(String type, int state, int reqType, int minPrice, int maxPrice, HttpCallback callback);

    SmallStockMonitorEntity.ResultBean parseSmallStockMonitor(String strJson) throws MoerException;

    /**
     * StockNetworkApi.requestFundMonitor takes marketId before id, the reverse of this order; both
     * are int, so a positional forward compiles and swaps them.
     */
    void requestFundMonitor(String strJson, int reqtype, int id, int marketId, HttpCallback callback);

    FundMonitorEntity.ResultBean parseFundMonitor(String xmlString) throws MoerException;

    void requestBigMonitor(HttpCallback callback);

    List<BigMonitorEntity.ResultBean> parseBigMonitor(String xmlString) throws MoerException;

    void requestFundMonitorPage(HttpCallback callback);

    List<FundMonitorPageEntity.ResultBean> parseFundMonitorPage(String xmlString) throws MoerException;

    void requestStockTable(String strJson, int type, int index, int secType, int marketId, HttpCallback callback);

    void requestNewStocks(String stockCode, HttpCallback callback);

    /**
     * Takes an int type beside the text, while StockDataParser.parseNewStocks takes the text
     * alone.
     */
    List<NewStockEntity.ResultBean> parseNewStocks(String xmlString, int type) throws MoerException;

    IndexMoreEntity.ResultBean parseIndexMore(String xmlString) throws MoerException;

    void requestIndexMore(HttpCallback callback);

    void requestMarketTemperature(HttpCallback callback);

    void requestHotStocks(int type, HttpCallback callback);

    MarketTemperatureEntity.ResultBean updateMarketTemperature(String xmlString) throws MoerException;

    DataCenterEntity.ResultBean updateDataCenter(String xmlString) throws MoerException;

    /**
     * Returns just the ResultBean list, whereas StockDataParser.parseHotStock returns the whole
     * HotStockEntity; the int type matches the parameter requestHotStocks takes.
     */
    List<HotStockEntity.ResultBean> updateHotStocks(int type, String xmlString) throws MoerException;

    StockQuote parseStockQuote(String xmlString) throws MoerException;

    void requestPlateQuote(String plate, HttpCallback callback);

    StockSummary parseStockSummary(String xmlString) throws MoerException;

    void requestPankou(String plate, HttpCallback callback);

    void updatePankou(String xmlString) throws MoerException;

    void requestStockMetrics(String stockCode, HttpCallback callback);

    ArrayList<StockMetric> parseStockMetrics(String xmlString) throws MoerException;

    void requestIndexMetrics(String code, String exponent, HttpCallback callback);

    ArrayList<StockMetric> parseIndexMetrics(String xmlString) throws MoerException;

    void requestStockCategories(String code, int chart, HttpCallback callback);

    ArrayList<StockCategory> parseStockCategories(String xmlString) throws MoerException;

    void requestRatingAgencies(String stockCode, HttpCallback callback);

    RatingAgenciesData parseRatingAgencies(String xmlString) throws MoerException;

    void requestStockProfile(String code, HttpCallback callback);

    /**
     * StockProfile comes from StockDataParser.parseCompanyProfile; by return type the profile
     * methods below pair with parseMainBusiness, parseDividends, parseEarningsGrowth,
     * parseShareholderSummary, parseShareholderDetail and parseStockType there.
     */
    StockProfile parseStockProfile(String xmlString) throws MoerException;

    void requestProductProportion(String code, HttpCallback callback);

    ArrayList<ProductProportion> parseProductProportion(String xmlString) throws MoerException;

    void requestDividendRecords(String code, HttpCallback callback);

    ArrayList<DividendRecord> parseDividendRecords(String xmlString) throws MoerException;

    void requestStockRatings(String code, HttpCallback callback);

    ArrayList<StockRating> parseStockRatings(String xmlString) throws MoerException;

    void requestStockAlert(String code, HttpCallback callback);

    StockAlert parseStockAlert(String xmlString) throws MoerException;

    void requestStockTrade(String code, HttpCallback callback);

    StockTrade parseStockTrade(String xmlString) throws MoerException;

    void requestStockTags(String code, HttpCallback callback);

    StockTag parseStockTags(String xmlString) throws MoerException;

    /**
     * Returns nothing; ArticleStock, imported here, is what StockDataParser.parseArticleStockInfo
     * returns.
     */
    void updateArticleStock(String xmlString) throws MoerException;
}
