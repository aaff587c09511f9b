/*
 * Wraps a Retrofit interface whose endpoints all return the raw body as a String. Each public
 * method calls one endpoint and converts its answer with read, using a class literal for a single
 * object or a Gson TypeToken for a list. subscribeNews alone skips read. It picks one flag out of
 * the payload itself and applies the schedulers to its own chain.
 */
package com.jalrevo.moerfinance.research.data;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;
import com.jalrevo.moerfinance.research.model.CommodityInfo;
import com.jalrevo.moerfinance.research.model.HistoryInfo;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;
import com.jalrevo.moerfinance.research.model.ReportInfo;
import com.jalrevo.moerfinance.research.model.FeedbackInfo;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;
import com.jalrevo.moerfinance.research.model.LatestMessageInfo;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.model.MonitorPriceListInfo;
import com.jalrevo.moerfinance.research.model.MonitorStockInfo;
import com.jalrevo.moerfinance.research.model.PacketRemainDayInfo;
import com.jalrevo.moerfinance.research.model.PointData;
import com.jalrevo.moerfinance.research.model.ReportHistoryInfo;
import com.jalrevo.moerfinance.research.model.ResearchArticle;
import com.jalrevo.moerfinance.research.model.ResearchSocietyHomePage;
import com.jalrevo.moerfinance.research.model.StockListBean;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The research products' data (research society, stock pools, commodity monitor, reports). Each
 * call reads the server envelope's payload into the model with Gson and answers on the main thread;
 * a failed answer or a missing payload ends in onError.
 */
public class ResearchRepository extends AppApiDataSource<ResearchRepository.ResearchApi> {

    /**
     * The interface type goes to the base class, and every method below reaches the endpoints
     * through getApi().
     */
    public ResearchRepository() {
        super(ResearchApi.class);
    }

    public Observable<List<ResearchSocietyHomePage>> getResearchSocietyHomePages(String type) {
        // A list payload needs an anonymous TypeToken subclass so Gson keeps the element type;
        // List.class would lose it to erasure.
        return read(getApi().getResearchSocietyHomePages(type), new TypeToken<List<ResearchSocietyHomePage>>() {
        }.getType());
    }

    public Observable<PacketRemainDayInfo> getPacketRemainDays(String productId) {
        // A single-object payload can be read with its plain class literal.
        return read(getApi().getPacketRemainDays(productId), PacketRemainDayInfo.class);
    }

    public Observable<IncomeStatisticsInfo> getIncomeStatistics() {
        return read(getApi().getIncomeStatistics(), IncomeStatisticsInfo.class);
    }

    public Observable<List<FeedbackInfo>> fetchFeedbacks(String playerId) {
        // playerId goes to the query as given; a null value leaves the parameter out of the URL.
        return read(getApi().getFeedbacks(playerId), new TypeToken<List<FeedbackInfo>>() {
        }.getType());
    }

    public Observable<MonitorPriceListInfo> getMonitorPriceList(int page, String gainsType) {
        // page is an int and is always sent, 0 included; gainsType is omitted when null.
        return read(getApi().getMonitorPriceList(page, gainsType), MonitorPriceListInfo.class);
    }

    public Observable<List<MonitorStockInfo>> getRelatedStocks(int page, String sortType, String commodityId, String commodityCode) {
        // Any of the three string filters may be null and is then left out of the request, while
        // page is always sent.
        return read(getApi().getRelatedStocks(page, sortType, commodityId, commodityCode), new TypeToken<List<MonitorStockInfo>>() {
        }.getType());
    }

    public Observable<PointData> getPointData(String commodityId, String commodityCode) {
        // Both commodity keys are sent side by side; a null one is simply omitted.
        return read(getApi().getPointData(commodityId, commodityCode), PointData.class);
    }

    public Observable<List<ReportHistoryInfo>> getReportHistory(int page, int pageSize) {
        // Both paging values are ints, so both always appear in the URL.
        return read(getApi().getReportHistory(page, pageSize), new TypeToken<List<ReportHistoryInfo>>() {
        }.getType());
    }

    /**
     * The asks of the board-secretary service from sourceId, or after lastSourceId.
     */
    public Observable<BoardSecretaryDigGoldInfo> getAskInfo(String sourceId, String lastSourceId) {
        // lastSourceId may be null. Retrofit leaves a null @Query value out of the URL, so on a
        // first page the server sees only sourceId.
        return read(getApi().getAskInfo(sourceId, lastSourceId), BoardSecretaryDigGoldInfo.class);
    }

    public Observable<BreakthroughSelectionInfo> getBreakthroughSelection() {
        return read(getApi().getBreakthroughSelection(), BreakthroughSelectionInfo.class);
    }

    public Observable<List<HistoryInfo>> getHistory(String lastDate) {
        // lastDate is sent as given. An empty string still appears as lastDate= in the URL,
        // whereas null would drop the parameter.
        return read(getApi().getHistory(lastDate), new TypeToken<List<HistoryInfo>>() {
        }.getType());
    }

    public Observable<IntradayPlayer> getIntradayPlayer(String productId) {
        // productId selects the player record; a null id omits the parameter.
        return read(getApi().getIntradayPlayer(productId), IntradayPlayer.class);
    }

    public Observable<ReportInfo> getReport() {
        return read(getApi().getReport(), ReportInfo.class);
    }

    public Observable<MonitorInfo> getMonitorInfo() {
        return read(getApi().getMonitorInfo(), MonitorInfo.class);
    }

    /**
     * Newest price-rise messages (lastTime null) or those older than lastTime.
     */
    public Observable<LatestMessageInfo> getLatestMessages(String lastTime) {
        // With lastTime null the parameter is dropped, which asks for the newest messages.
        return read(getApi().getLatestMessages(lastTime), LatestMessageInfo.class);
    }

    /**
     * (Un)subscribes the price-rise news; answers the subscription state the server keeps.
     */
    public Observable<Boolean> subscribeNews(boolean subscribe) {
        // The map runs inside the chain before applySchedulers wraps it. A missing payload or a
        // payload without collectFlag yields false rather than an error. Payload text that is not
        // a JSON object makes the JSONObject constructor throw, and that ends the stream in
        // onError.
        return RetrofitFactory.applySchedulers(getApi().subscribeNews(subscribe).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                // For example, a payload of {"collectFlag":true} gives true, and {} gives false.
                return data != null && new org.json.JSONObject(data).optBoolean("collectFlag");
            }
        }));
    }

    /**
     * The report of one stock of the big-data pool.
     */
    public Observable<StockListBean> getReportDetail(String reportId) {
        // reportId picks one stock's report; its payload is read as a single StockListBean.
        return read(getApi().getReportDetail(reportId), StockListBean.class);
    }

    /**
     * The articles of a packet type that can be read before buying.
     */
    public Observable<List<ResearchArticle>> getTrialArticles(String articleType) {
        // Trial and latest articles share the ResearchArticle list type and differ only in
        // endpoint.
        return read(getApi().getTrialArticles(articleType), new TypeToken<List<ResearchArticle>>() {
        }.getType());
    }

    /**
     * The newest articles of a packet type.
     */
    public Observable<List<ResearchArticle>> getLatestArticles(String articleType) {
        return read(getApi().getLatestArticles(articleType), new TypeToken<List<ResearchArticle>>() {
        }.getType());
    }

    public Observable<List<CommodityInfo>> getCommodities(String stockCode) {
        // stockCode filters the commodities; a null code omits the filter.
        return read(getApi().getCommodities(stockCode), new TypeToken<List<CommodityInfo>>() {
        }.getType());
    }

    /**
     * The paths are relative and are resolved against the base URL of the Retrofit instance that
     * creates this interface.
     */
    public interface ResearchApi {

        /**
         * The String return type means no model conversion happens here; the methods above parse
         * each body.
         */
        @GET("research/societyHomePages.json")
        Observable<String> getResearchSocietyHomePages(@Query("type") String type);

        @GET("research/packetRemainDays.json")
        Observable<String> getPacketRemainDays(@Query("productId") String productId);

        @GET("research/incomeStatistics.json")
        Observable<String> getIncomeStatistics();

        @GET("research/feedbacks.json")
        Observable<String> getFeedbacks(@Query("playerId") String playerId);

        @GET("research/monitorPriceList.json")
        Observable<String> getMonitorPriceList(@Query("page") int page, @Query("gainsType") String gainsType);

        @GET("research/relatedStocks.json")
        Observable<String> getRelatedStocks(@Query("page") int page, @Query("sortType") String sortType,
                                            @Query("commodityId") String commodityId, @Query("commodityCode") String commodityCode);

        @GET("research/pointData.json")
        Observable<String> getPointData(@Query("commodityId") String commodityId, @Query("commodityCode") String commodityCode);

        @GET("research/reportHistory.json")
        Observable<String> getReportHistory(@Query("page") int page, @Query("pageSize") int pageSize);

        /**
         * Both parameters are plain queries, so either one is left out when null.
         */
        @GET("research/boardSecretaryAsks.json")
        Observable<String> getAskInfo(@Query("sourceId") String sourceId, @Query("lastSourceId") String lastSourceId);

        @GET("research/breakthroughSelection.json")
        Observable<String> getBreakthroughSelection();

        @GET("research/breakthroughHistory.json")
        Observable<String> getHistory(@Query("lastDate") String lastDate);

        @GET("research/intradayPlayer.json")
        Observable<String> getIntradayPlayer(@Query("productId") String productId);

        @GET("research/bigDataReport.json")
        Observable<String> getReport();

        @GET("research/monitorInfo.json")
        Observable<String> getMonitorInfo();

        @GET("research/latestMessages.json")
        Observable<String> getLatestMessages(@Query("lastTime") String lastTime);

        @AuthRequired
        @FormUrlEncoded
        @POST("research/subscribeNews.json")
        Observable<String> subscribeNews(@Field("subscribe") boolean subscribe);

        @GET("research/reportDetail.json")
        Observable<String> getReportDetail(@Query("reportId") String reportId);

        @GET("research/trialArticles.json")
        Observable<String> getTrialArticles(@Query("articleType") String articleType);

        @GET("research/latestArticles.json")
        Observable<String> getLatestArticles(@Query("articleType") String articleType);

        @GET("research/commodities.json")
        Observable<String> getCommodities(@Query("stockCode") String stockCode);
    }
}
