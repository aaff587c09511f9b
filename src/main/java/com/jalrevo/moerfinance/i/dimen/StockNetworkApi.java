/*
 * Declares the outgoing calls to the stock server, one method per request and no parse methods:
 * every method but requestStudios returns void and takes the HttpCallback last, and requestStudios
 * alone returns an RxJava Observable of String. Most mirror a request method of PreferenceStockApi
 * by name and parameters, though two reorder their int arguments; others, such as requestAddGroup,
 * requestDeleteStock and requestFinanceDetail, have no counterpart there.
 */
package com.jalrevo.moerfinance.i.dimen;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;

import io.reactivex.Observable;

/**
 * The stock server's requests behind the watch list, quotes and stock pages.
 */
public interface StockNetworkApi {

    void requestStockGroups(HttpCallback callback);

    void requestStockGroup(String id, HttpCallback callback);

    void requestGroupInfos(HttpCallback callback);

    /**
     * Takes the group code directly; PreferenceStockApi.requestCurrentGroupStocks has no group
     * parameter.
     */
    void requestGroupStocks(String groupCode, HttpCallback callback);

    void requestStockQuote(String stockCode, HttpCallback callback);

    void requestStockChart(String stockCode, Integer type, HttpCallback callback);

    void requestStockChangeMessages(String stockCode, HttpCallback callback);

    /**
     * Takes a report period String besides code and type; StockDataParser.parseFinanceDetail also
     * takes a type and returns the StockInfo2 table.
     */
    void requestFinanceDetail(String stockCode, String type, String reportPeriod, HttpCallback callback);

    void requestStudioDynamics(String studioId, String groupId, String count, HttpCallback callback);

    void requestStockDetail(String stockCode, HttpCallback callback);

    void requestMarketList(String market, String type, HttpCallback callback);

    void requestGroupStockList(String groupId, String count, HttpCallback callback);

    void requestIndexList(String groupId, String region, String type, HttpCallback callback);

    void requestStockInfo(String stockCode, HttpCallback callback);

    void requestAddStocks(String stockCodes, String groupId, HttpCallback callback);

    void requestSearchStock(String stockCode, HttpCallback callback);

    void requestGroupsForStock(String stockCode, HttpCallback callback);

    void requestRealTimeQuote(String type, String code, String value, HttpCallback callback);

    void requestSelectedStocks(int vid, String groupId, HttpCallback callback);

    void requestGroupStockItems(int vid, String groupId, HttpCallback callback);

    void requestTimeSharing(String stockCode, HttpCallback callback);

    void requestRankList(String industryName, HttpCallback callback);

    void requestAnalysis(String stockCode, HttpCallback callback);

    void requestStockReports(String code, String type, String page, HttpCallback callback);

    /**
     * Carries the same four parameters as PreferenceStockApi.requestDynamics under a different
     * name.
     */
    void submitArticleDraft(String id, String stockId, ArticleDraft articleDraft, String value, HttpCallback callback);

    void submitStockVote(String stockId, String upCount, String downCount, HttpCallback callback);

    Observable<String> requestStudios(String authorId);

    void requestMainMonitor(HttpCallback callback);

    void requestStockUp(String type, int state, int reqType, HttpCallback callback);

    void requestIncrease(String type, int state, int reqType, int minPrice, int maxPrice, HttpCallback callback);

    /**
     * Order here is type, state, minPrice, reqType, maxPrice, while PreferenceStockApi puts
     * reqType before minPrice; both are int, so a positional forward compiles yet swaps them.
     */
    void requestSmallStockMonitor(String type, int state, int minPrice, int reqType, int maxPrice, HttpCallback callback);

    /**
     * Here marketId comes before id, whereas PreferenceStockApi.requestFundMonitor has id first;
     * both are int, so a call keeping the other interface's order compiles and swaps the two.
     */
    void requestFundMonitor(String strJson, int reqtype, int marketId, int id, HttpCallback callback);

    void requestBigMonitor(HttpCallback callback);

    void requestFundMonitorPage(HttpCallback callback);

    void requestStockTable(String strJson, int type, int index, int secType, int marketId, HttpCallback callback);

    void requestNewStocks(String stockCode, HttpCallback callback);

    /**
     * All four paging and sorting arguments are int; the signature fixes neither where pageIndex
     * starts nor which values sortOrder and sortField accept.
     */
    void requestSubNewStock(String stockCode, int sortOrder, int sortField, int pageIndex, int pageSize, HttpCallback callback);

    void requestIndexMore(HttpCallback callback);

    void requestMarketTemperature(HttpCallback callback);

    void requestSectorNews(HttpCallback callback);

    void requestHotStocks(int type, HttpCallback callback);

    void requestPlateQuote(String plate, HttpCallback callback);

    void requestPankou(String plate, HttpCallback callback);

    void requestStockMetrics(String stockCode, HttpCallback callback);

    void requestIndexMetrics(String code, String exponent, HttpCallback callback);

    void requestStockCategories(String code, int chart, HttpCallback callback);

    void requestRatingAgencies(String stockCode, HttpCallback callback);

    void requestStockProfile(String code, HttpCallback callback);

    void requestProductProportion(String code, HttpCallback callback);

    void requestDividendRecords(String code, HttpCallback callback);

    void requestStockRatings(String code, HttpCallback callback);

    void requestStockAlert(String code, HttpCallback callback);

    void requestStockTrade(String code, HttpCallback callback);

    void requestStockTags(String code, HttpCallback callback);

    void requestStockNewsByFilter(String id, String value, HttpCallback callback);

    /**
     * groupType is a boxed Integer, so the signature accepts null.
     */
    void requestAddGroup(String groupName, Integer groupType, HttpCallback callback);

    /**
     * Both the old and the new group ids come as single Strings, given together with one
     * stockCode.
     */
    void requestUpdateStockGroups(String oldGroupIds, String newGroupIds, String stockCode, HttpCallback callback);

    void requestDeleteStock(String stockId, String groupId, HttpCallback callback);
}
