/*
 * Implements StockNetworkApi by turning each call into one request on a Retrofit StockService. The
 * interface method builds an Observable<String> for its path and form fields, and execute hands
 * it, with the callback, to RequestBuilder.start. Every method except requestStudios goes through
 * execute; requestStudios returns the Observable itself, so nothing is sent until the caller
 * subscribes. The class keeps no state besides the service holder, so the calls need no particular
 * order.
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.i.dimen.StockNetworkApi;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Sends the stock requests of PreferenceStockManager to the app server.
 */
public class StockDataCache implements StockNetworkApi {

    /**
     * Created with the instance and read on each call through getService; the StockService class
     * tells it which Retrofit interface to supply.
     */
    private final LazyAppApi<StockService> service = new LazyAppApi<>(StockService.class, false);

    /**
     * Goes through the holder on every call instead of keeping the service in a field of its own
     * here.
     */
    private StockService getService() {
        return service.get();
    }

    /**
     * The single path for every callback-based request, so a change to how requests start or
     * deliver their results belongs here rather than in each method.
     */
    private void execute(Observable<String> observable, HttpCallback callback) {
        RequestBuilder.start(observable, callback);
    }

    /**
     * GET of stock/stockGroups.json with no parameters, like the other GET calls in this class.
     */
    @Override
    public void requestStockGroups(HttpCallback callback) {
        execute(getService().requestStockGroups(), callback);
    }

    /**
     * Posts the id as form field "id" to stock/stockGroup.json.
     */
    @Override
    public void requestStockGroup(String id, HttpCallback callback) {
        execute(getService().requestStockGroup(id), callback);
    }

    /**
     * GET of stock/groupInfos.json with no parameters.
     */
    @Override
    public void requestGroupInfos(HttpCallback callback) {
        execute(getService().requestGroupInfos(), callback);
    }

    /**
     * Posts groupCode as field "groupCode" to stock/groupStocks.json, a different endpoint from
     * requestGroupStockList and requestGroupStockItems.
     */
    @Override
    public void requestGroupStocks(String groupCode, HttpCallback callback) {
        execute(getService().requestGroupStocks(groupCode), callback);
    }

    /**
     * Posts the code as field "stockCode" to stock/stockQuote.json; stockDetail, stockInfo,
     * timeSharing, analysis and stockMetrics take the same single field at their own paths.
     */
    @Override
    public void requestStockQuote(String stockCode, HttpCallback callback) {
        execute(getService().requestStockQuote(stockCode), callback);
    }

    /**
     * type is an Integer; Retrofit leaves a null form field out of the body, so a null type sends
     * only stockCode.
     */
    @Override
    public void requestStockChart(String stockCode, Integer type, HttpCallback callback) {
        execute(getService().requestStockChart(stockCode, type), callback);
    }

    /**
     * The endpoint is stock/stockChanges.json, and the code is sent as "stockCode".
     */
    @Override
    public void requestStockChangeMessages(String stockCode, HttpCallback callback) {
        execute(getService().requestStockChangeMessages(stockCode), callback);
    }

    /**
     * Sends three form fields to stock/financeDetail.json: stockCode, type and reportPeriod,
     * passed on unchanged.
     */
    @Override
    public void requestFinanceDetail(String stockCode, String type, String reportPeriod, HttpCallback callback) {
        execute(getService().requestFinanceDetail(stockCode, type, reportPeriod), callback);
    }

    /**
     * count travels as a String form field, so the caller formats the number; studioId and groupId
     * go with it to stock/studioDynamics.json.
     */
    @Override
    public void requestStudioDynamics(String studioId, String groupId, String count, HttpCallback callback) {
        execute(getService().requestStudioDynamics(studioId, groupId, count), callback);
    }

    @Override
    public void requestStockDetail(String stockCode, HttpCallback callback) {
        execute(getService().requestStockDetail(stockCode), callback);
    }

    /**
     * Posts market and type, as given, to stock/marketList.json.
     */
    @Override
    public void requestMarketList(String market, String type, HttpCallback callback) {
        execute(getService().requestMarketList(market, type), callback);
    }

    /**
     * Posts groupId and count to stock/groupStockList.json.
     */
    @Override
    public void requestGroupStockList(String groupId, String count, HttpCallback callback) {
        execute(getService().requestGroupStockList(groupId, count), callback);
    }

    /**
     * Sends three fields, groupId, region and type, to stock/indexList.json.
     */
    @Override
    public void requestIndexList(String groupId, String region, String type, HttpCallback callback) {
        execute(getService().requestIndexList(groupId, region, type), callback);
    }

    @Override
    public void requestStockInfo(String stockCode, HttpCallback callback) {
        execute(getService().requestStockInfo(stockCode), callback);
    }

    /**
     * stockCodes is posted as one field value, so several codes must already be joined into one
     * string by the caller; groupId goes beside it to stock/addStocks.json.
     */
    @Override
    public void requestAddStocks(String stockCodes, String groupId, HttpCallback callback) {
        execute(getService().requestAddStocks(stockCodes, groupId), callback);
    }

    /**
     * The single stockCode field is the only input stock/searchStock.json receives from this call.
     */
    @Override
    public void requestSearchStock(String stockCode, HttpCallback callback) {
        execute(getService().requestSearchStock(stockCode), callback);
    }

    /**
     * Takes a stock code, where requestGroupStocks takes a group code, and posts it to
     * stock/groupsForStock.json.
     */
    @Override
    public void requestGroupsForStock(String stockCode, HttpCallback callback) {
        execute(getService().requestGroupsForStock(stockCode), callback);
    }

    /**
     * Posts type, code and value to stock/realTimeQuote.json as Strings, without conversion.
     */
    @Override
    public void requestRealTimeQuote(String type, String code, String value, HttpCallback callback) {
        execute(getService().requestRealTimeQuote(type, code, value), callback);
    }

    /**
     * Retrofit writes the int vid as decimal text; groupId goes with it to
     * stock/selectedStocks.json.
     */
    @Override
    public void requestSelectedStocks(int vid, String groupId, HttpCallback callback) {
        execute(getService().requestSelectedStocks(vid, groupId), callback);
    }

    /**
     * Sends the same fields as requestSelectedStocks, but to stock/groupStockItems.json.
     */
    @Override
    public void requestGroupStockItems(int vid, String groupId, HttpCallback callback) {
        execute(getService().requestGroupStockItems(vid, groupId), callback);
    }

    @Override
    public void requestTimeSharing(String stockCode, HttpCallback callback) {
        execute(getService().requestTimeSharing(stockCode), callback);
    }

    /**
     * industryName is the only field sent to stock/rankList.json.
     */
    @Override
    public void requestRankList(String industryName, HttpCallback callback) {
        execute(getService().requestRankList(industryName), callback);
    }

    @Override
    public void requestAnalysis(String stockCode, HttpCallback callback) {
        execute(getService().requestAnalysis(stockCode), callback);
    }

    /**
     * page is a String here; the page sent is whatever the caller's value says, and nothing is
     * added or counted in this class.
     */
    @Override
    public void requestStockReports(String code, String type, String page, HttpCallback callback) {
        execute(getService().requestStockReports(code, type, page), callback);
    }

    /**
     * Only the draft's getPage() is sent, as field "page" after String.valueOf. The draft must not
     * be null, or the call throws before any request is made.
     */
    @Override
    public void submitArticleDraft(String id, String stockId, ArticleDraft articleDraft, String value, HttpCallback callback) {
        execute(getService().submitArticleDraft(id, stockId, String.valueOf(articleDraft.getPage()), value), callback);
    }

    /**
     * Posts upCount and downCount as Strings, with the stockId, to stock/submitStockVote.json.
     */
    @Override
    public void submitStockVote(String stockId, String upCount, String downCount, HttpCallback callback) {
        execute(getService().submitStockVote(stockId, upCount, downCount), callback);
    }

    /**
     * Returns the Retrofit Observable instead of running it, so the caller handles subscription,
     * threading and errors; each subscription sends its own request.
     */
    @Override
    public Observable<String> requestStudios(String authorId) {
        return getService().requestStudios(authorId);
    }

    /**
     * GET of stock/mainMonitor.json with no parameters.
     */
    @Override
    public void requestMainMonitor(HttpCallback callback) {
        execute(getService().requestMainMonitor(), callback);
    }

    /**
     * Sends state and reqType as decimal text, along with type, to stock/stockUp.json.
     */
    @Override
    public void requestStockUp(String type, int state, int reqType, HttpCallback callback) {
        execute(getService().requestStockUp(type, state, reqType), callback);
    }

    /**
     * Posts type, state, reqType and a minPrice/maxPrice range; the range is passed on without
     * checking that minPrice is below maxPrice.
     */
    @Override
    public void requestIncrease(String type, int state, int reqType, int minPrice, int maxPrice, HttpCallback callback) {
        execute(getService().requestIncrease(type, state, reqType, minPrice, maxPrice), callback);
    }

    /**
     * The argument order differs from requestIncrease: minPrice comes before reqType here. All of
     * them are ints, so swapping them at a call site still compiles but sends the wrong values.
     */
    @Override
    public void requestSmallStockMonitor(String type, int state, int minPrice, int reqType, int maxPrice, HttpCallback callback) {
        execute(getService().requestSmallStockMonitor(type, state, minPrice, reqType, maxPrice), callback);
    }

    /**
     * The field is sent as lower-case "reqtype", unlike "reqType" in requestStockUp and
     * requestIncrease; form names go out exactly as declared in StockService, so renaming either
     * one changes the request.
     */
    @Override
    public void requestFundMonitor(String strJson, int reqtype, int marketId, int id, HttpCallback callback) {
        execute(getService().requestFundMonitor(strJson, reqtype, marketId, id), callback);
    }

    /**
     * GET of stock/bigMonitor.json with no parameters.
     */
    @Override
    public void requestBigMonitor(HttpCallback callback) {
        execute(getService().requestBigMonitor(), callback);
    }

    /**
     * GET of stock/fundMonitorPage.json with no parameters, separate from the posted
     * requestFundMonitor.
     */
    @Override
    public void requestFundMonitorPage(HttpCallback callback) {
        execute(getService().requestFundMonitorPage(), callback);
    }

    /**
     * strJson is posted as a plain string, and any JSON in it is built by the caller. The four
     * ints follow as type, index, secType and marketId.
     */
    @Override
    public void requestStockTable(String strJson, int type, int index, int secType, int marketId, HttpCallback callback) {
        execute(getService().requestStockTable(strJson, type, index, secType, marketId), callback);
    }

    /**
     * Posts the code as "stockCode" to stock/newStocks.json.
     */
    @Override
    public void requestNewStocks(String stockCode, HttpCallback callback) {
        execute(getService().requestNewStocks(stockCode), callback);
    }

    /**
     * Sorting and paging are left to the server: sortOrder, sortField, pageIndex and pageSize are
     * posted as given to stock/subNewStocks.json.
     */
    @Override
    public void requestSubNewStock(String stockCode, int sortOrder, int sortField, int pageIndex, int pageSize, HttpCallback callback) {
        execute(getService().requestSubNewStock(stockCode, sortOrder, sortField, pageIndex, pageSize), callback);
    }

    /**
     * GET of stock/indexMore.json with no parameters.
     */
    @Override
    public void requestIndexMore(HttpCallback callback) {
        execute(getService().requestIndexMore(), callback);
    }

    /**
     * GET of stock/marketTemperature.json with no parameters.
     */
    @Override
    public void requestMarketTemperature(HttpCallback callback) {
        execute(getService().requestMarketTemperature(), callback);
    }

    /**
     * Goes to stock/dataCenter.json, not to a path named after sector news; keep this in mind when
     * looking for the endpoint.
     */
    @Override
    public void requestSectorNews(HttpCallback callback) {
        execute(getService().requestSectorNews(), callback);
    }

    /**
     * Posts the int type to stock/hotStocks.json.
     */
    @Override
    public void requestHotStocks(int type, HttpCallback callback) {
        execute(getService().requestHotStocks(type), callback);
    }

    /**
     * This call and requestPankou both send one field named "plate", to stock/plateQuote.json and
     * stock/pankou.json.
     */
    @Override
    public void requestPlateQuote(String plate, HttpCallback callback) {
        execute(getService().requestPlateQuote(plate), callback);
    }

    @Override
    public void requestPankou(String plate, HttpCallback callback) {
        execute(getService().requestPankou(plate), callback);
    }

    @Override
    public void requestStockMetrics(String stockCode, HttpCallback callback) {
        execute(getService().requestStockMetrics(stockCode), callback);
    }

    /**
     * Posts code and exponent, both Strings, to stock/indexMetrics.json.
     */
    @Override
    public void requestIndexMetrics(String code, String exponent, HttpCallback callback) {
        execute(getService().requestIndexMetrics(code, exponent), callback);
    }

    /**
     * Sends the int chart beside code to stock/stockCategories.json.
     */
    @Override
    public void requestStockCategories(String code, int chart, HttpCallback callback) {
        execute(getService().requestStockCategories(code, chart), callback);
    }

    /**
     * This call sends "stockCode"; the profile, proportion, dividend, rating, alert, trade and tag
     * calls below send their value as "code".
     */
    @Override
    public void requestRatingAgencies(String stockCode, HttpCallback callback) {
        execute(getService().requestRatingAgencies(stockCode), callback);
    }

    @Override
    public void requestStockProfile(String code, HttpCallback callback) {
        execute(getService().requestStockProfile(code), callback);
    }

    @Override
    public void requestProductProportion(String code, HttpCallback callback) {
        execute(getService().requestProductProportion(code), callback);
    }

    @Override
    public void requestDividendRecords(String code, HttpCallback callback) {
        execute(getService().requestDividendRecords(code), callback);
    }

    @Override
    public void requestStockRatings(String code, HttpCallback callback) {
        execute(getService().requestStockRatings(code), callback);
    }

    @Override
    public void requestStockAlert(String code, HttpCallback callback) {
        execute(getService().requestStockAlert(code), callback);
    }

    @Override
    public void requestStockTrade(String code, HttpCallback callback) {
        execute(getService().requestStockTrade(code), callback);
    }

    @Override
    public void requestStockTags(String code, HttpCallback callback) {
        execute(getService().requestStockTags(code), callback);
    }

    /**
     * Posts id and value, unchanged, to stock/stockNewsByFilter.json.
     */
    @Override
    public void requestStockNewsByFilter(String id, String value, HttpCallback callback) {
        execute(getService().requestStockNewsByFilter(id, value), callback);
    }

    /**
     * groupType is an Integer, so a null value leaves that field out and only groupName is posted.
     */
    @Override
    public void requestAddGroup(String groupName, Integer groupType, HttpCallback callback) {
        execute(getService().requestAddGroup(groupName, groupType), callback);
    }

    /**
     * The old and new group ids travel as two single strings; this class neither splits nor joins
     * them.
     */
    @Override
    public void requestUpdateStockGroups(String oldGroupIds, String newGroupIds, String stockCode, HttpCallback callback) {
        execute(getService().requestUpdateStockGroups(oldGroupIds, newGroupIds, stockCode), callback);
    }

    /**
     * Posts stockId and groupId to stock/deleteStock.json; unlike requestAddStocks, the stock
     * field here is named stockId.
     */
    @Override
    public void requestDeleteStock(String stockId, String groupId, HttpCallback callback) {
        execute(getService().requestDeleteStock(stockId, groupId), callback);
    }

    public interface StockService {

        /**
         * groupType is boxed, so it may be absent from the form.
         */
        @POST("stock/addGroup.json")
        @FormUrlEncoded
        Observable<String> requestAddGroup(@Field("groupName") String groupName, @Field("groupType") Integer groupType);

        @POST("stock/updateStockGroups.json")
        @FormUrlEncoded
        Observable<String> requestUpdateStockGroups(@Field("oldGroupIds") String oldGroupIds, @Field("newGroupIds") String newGroupIds, @Field("stockCode") String stockCode);

        @POST("stock/deleteStock.json")
        @FormUrlEncoded
        Observable<String> requestDeleteStock(@Field("stockId") String stockId, @Field("groupId") String groupId);

        @GET("stock/stockGroups.json")
        Observable<String> requestStockGroups();

        @POST("stock/stockGroup.json")
        @FormUrlEncoded
        Observable<String> requestStockGroup(@Field("id") String id);

        @GET("stock/groupInfos.json")
        Observable<String> requestGroupInfos();

        @POST("stock/groupStocks.json")
        @FormUrlEncoded
        Observable<String> requestGroupStocks(@Field("groupCode") String groupCode);

        @POST("stock/stockQuote.json")
        @FormUrlEncoded
        Observable<String> requestStockQuote(@Field("stockCode") String stockCode);

        @POST("stock/stockChart.json")
        @FormUrlEncoded
        Observable<String> requestStockChart(@Field("stockCode") String stockCode, @Field("type") Integer type);

        @POST("stock/stockDetail.json")
        @FormUrlEncoded
        Observable<String> requestStockDetail(@Field("stockCode") String stockCode);

        @POST("stock/marketList.json")
        @FormUrlEncoded
        Observable<String> requestMarketList(@Field("market") String market, @Field("type") String type);

        @POST("stock/groupStockList.json")
        @FormUrlEncoded
        Observable<String> requestGroupStockList(@Field("groupId") String groupId, @Field("count") String count);

        @POST("stock/indexList.json")
        @FormUrlEncoded
        Observable<String> requestIndexList(@Field("groupId") String groupId, @Field("region") String region, @Field("type") String type);

        @POST("stock/stockInfo.json")
        @FormUrlEncoded
        Observable<String> requestStockInfo(@Field("stockCode") String stockCode);

        @POST("stock/addStocks.json")
        @FormUrlEncoded
        Observable<String> requestAddStocks(@Field("stockCodes") String stockCodes, @Field("groupId") String groupId);

        @POST("stock/searchStock.json")
        @FormUrlEncoded
        Observable<String> requestSearchStock(@Field("stockCode") String stockCode);

        @POST("stock/groupsForStock.json")
        @FormUrlEncoded
        Observable<String> requestGroupsForStock(@Field("stockCode") String stockCode);

        @POST("stock/realTimeQuote.json")
        @FormUrlEncoded
        Observable<String> requestRealTimeQuote(@Field("type") String type, @Field("code") String code, @Field("value") String value);

        /**
         * vid is a primitive int, so it is always present in the form.
         */
        @POST("stock/selectedStocks.json")
        @FormUrlEncoded
        Observable<String> requestSelectedStocks(@Field("vid") int vid, @Field("groupId") String groupId);

        @POST("stock/groupStockItems.json")
        @FormUrlEncoded
        Observable<String> requestGroupStockItems(@Field("vid") int vid, @Field("groupId") String groupId);

        @POST("stock/timeSharing.json")
        @FormUrlEncoded
        Observable<String> requestTimeSharing(@Field("stockCode") String stockCode);

        @POST("stock/rankList.json")
        @FormUrlEncoded
        Observable<String> requestRankList(@Field("industryName") String industryName);

        @POST("stock/analysis.json")
        @FormUrlEncoded
        Observable<String> requestAnalysis(@Field("stockCode") String stockCode);

        @POST("stock/stockReports.json")
        @FormUrlEncoded
        Observable<String> requestStockReports(@Field("code") String code, @Field("type") String type, @Field("page") String page);

        /**
         * Field "page" carries the draft's page number, though the parameter is named
         * articleDraft.
         */
        @POST("stock/submitArticleDraft.json")
        @FormUrlEncoded
        Observable<String> submitArticleDraft(@Field("id") String id, @Field("stockId") String stockId, @Field("page") String articleDraft, @Field("value") String value);

        @POST("stock/submitStockVote.json")
        @FormUrlEncoded
        Observable<String> submitStockVote(@Field("stockId") String stockId, @Field("upCount") String upCount, @Field("downCount") String downCount);

        /**
         * Used only through requestStudios, which returns this Observable to its caller.
         */
        @POST("stock/studios.json")
        @FormUrlEncoded
        Observable<String> requestStudios(@Field("authorId") String authorId);

        @GET("stock/mainMonitor.json")
        Observable<String> requestMainMonitor();

        /**
         * state and reqType are primitive ints and are always present in the form.
         */
        @POST("stock/stockUp.json")
        @FormUrlEncoded
        Observable<String> requestStockUp(@Field("type") String type, @Field("state") int state, @Field("reqType") int reqType);

        @POST("stock/increase.json")
        @FormUrlEncoded
        Observable<String> requestIncrease(@Field("type") String type, @Field("state") int state, @Field("reqType") int reqType, @Field("minPrice") int minPrice, @Field("maxPrice") int maxPrice);

        @POST("stock/smallStockMonitor.json")
        @FormUrlEncoded
        Observable<String> requestSmallStockMonitor(@Field("type") String type, @Field("state") int state, @Field("minPrice") int minPrice, @Field("reqType") int reqType, @Field("maxPrice") int maxPrice);

        /**
         * "reqtype" in lower case is the field name this endpoint receives.
         */
        @POST("stock/fundMonitor.json")
        @FormUrlEncoded
        Observable<String> requestFundMonitor(@Field("strJson") String strJson, @Field("reqtype") int reqtype, @Field("marketId") int marketId, @Field("id") int id);

        @GET("stock/bigMonitor.json")
        Observable<String> requestBigMonitor();

        @GET("stock/fundMonitorPage.json")
        Observable<String> requestFundMonitorPage();

        @POST("stock/stockTable.json")
        @FormUrlEncoded
        Observable<String> requestStockTable(@Field("strJson") String strJson, @Field("type") int type, @Field("index") int index, @Field("secType") int secType, @Field("marketId") int marketId);

        @POST("stock/newStocks.json")
        @FormUrlEncoded
        Observable<String> requestNewStocks(@Field("stockCode") String stockCode);

        @POST("stock/subNewStocks.json")
        @FormUrlEncoded
        Observable<String> requestSubNewStock(@Field("stockCode") String stockCode, @Field("sortOrder") int sortOrder, @Field("sortField") int sortField, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

        @GET("stock/indexMore.json")
        Observable<String> requestIndexMore();

        @GET("stock/marketTemperature.json")
        Observable<String> requestMarketTemperature();

        @GET("stock/dataCenter.json")
        Observable<String> requestSectorNews();

        @POST("stock/hotStocks.json")
        @FormUrlEncoded
        Observable<String> requestHotStocks(@Field("type") int type);

        @POST("stock/plateQuote.json")
        @FormUrlEncoded
        Observable<String> requestPlateQuote(@Field("plate") String plate);

        @POST("stock/pankou.json")
        @FormUrlEncoded
        Observable<String> requestPankou(@Field("plate") String plate);

        @POST("stock/stockMetrics.json")
        @FormUrlEncoded
        Observable<String> requestStockMetrics(@Field("stockCode") String stockCode);

        @POST("stock/indexMetrics.json")
        @FormUrlEncoded
        Observable<String> requestIndexMetrics(@Field("code") String code, @Field("exponent") String exponent);

        @POST("stock/stockCategories.json")
        @FormUrlEncoded
        Observable<String> requestStockCategories(@Field("code") String code, @Field("chart") int chart);

        @POST("stock/ratingAgencies.json")
        @FormUrlEncoded
        Observable<String> requestRatingAgencies(@Field("stockCode") String stockCode);

        @POST("stock/stockProfile.json")
        @FormUrlEncoded
        Observable<String> requestStockProfile(@Field("code") String code);

        @POST("stock/productProportion.json")
        @FormUrlEncoded
        Observable<String> requestProductProportion(@Field("code") String code);

        @POST("stock/dividendRecords.json")
        @FormUrlEncoded
        Observable<String> requestDividendRecords(@Field("code") String code);

        @POST("stock/stockRatings.json")
        @FormUrlEncoded
        Observable<String> requestStockRatings(@Field("code") String code);

        @POST("stock/stockAlert.json")
        @FormUrlEncoded
        Observable<String> requestStockAlert(@Field("code") String code);

        @POST("stock/stockTrade.json")
        @FormUrlEncoded
        Observable<String> requestStockTrade(@Field("code") String code);

        @POST("stock/stockTags.json")
        @FormUrlEncoded
        Observable<String> requestStockTags(@Field("code") String code);

        @POST("stock/stockNewsByFilter.json")
        @FormUrlEncoded
        Observable<String> requestStockNewsByFilter(@Field("id") String id, @Field("value") String value);

        @POST("stock/stockChanges.json")
        @FormUrlEncoded
        Observable<String> requestStockChangeMessages(@Field("stockCode") String stockCode);

        @POST("stock/financeDetail.json")
        @FormUrlEncoded
        Observable<String> requestFinanceDetail(@Field("stockCode") String stockCode, @Field("type") String type, @Field("reportPeriod") String reportPeriod);

        @POST("stock/studioDynamics.json")
        @FormUrlEncoded
        Observable<String> requestStudioDynamics(@Field("studioId") String studioId, @Field("groupId") String groupId, @Field("count") String count);
    }
}
