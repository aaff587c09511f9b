/*
 * Offers four features, each as a pair: a request method that starts a call through execute, and a
 * parse method that the caller applies to the response string. Object answers go through object(),
 * which turns a missing or malformed data part into a DATA_ERROR MoerException. The income-history
 * answer is an array instead, and it gives an empty list when there is no data. income() reads the
 * today and total figures, which both the summary and the orders page carry.
 */
package com.jalrevo.moerfinance.core.order.parser;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.callback.ArticleIncome;
import com.jalrevo.moerfinance.core.callback.IncomeDetail;
import com.jalrevo.moerfinance.core.callback.MonthIncome;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The author's article income: order figures of one article ({@code order/articleOrderInfo.json}),
 * the income of past months ({@code income/history.json}), the orders page by page
 * ({@code income/articleOrders.json}) and today's / total income ({@code income/summary.json}).
 */
public class OrderParser extends NetworkParser {

    private static OrderParser instance;

    /**
     * The interface proxy is created on the first getApi call and reused after that.
     */
    private final LazyAppApi<OrderParserApi> api = new LazyAppApi<>(OrderParserApi.class, false);

    public static synchronized OrderParser getInstance() {
        if (instance == null) {
            instance = new OrderParser();
        }
        return instance;
    }

    public void requestOrderInfo(String category, String type, String articleId, HttpCallback callback) {
        // category, type and articleId are passed as given; Retrofit drops any of them that is
        // null from the query.
        execute(getApi().getOrderInfo(category, type, articleId), callback);
    }

    public IncomeDetail parseOrderInfo(String response) throws MoerException {
        // Throws before any field is read if the data part is absent or is not a JSON object. A
        // missing key inside that object still gives an empty string.
        JSONObject data = object(response);
        IncomeDetail detail = new IncomeDetail();
        detail.setOrderNo(data.optString("orderNo"));
        detail.setOrderTime(data.optString("orderTime"));
        detail.setOrderAmount(data.optString("orderAmount"));
        detail.setOrderStatus(data.optString("orderStatus"));
        return detail;
    }

    public void requestIncomeHistory(HttpCallback callback) {
        execute(getApi().getIncomeHistory(), callback);
    }

    /**
     * Unlike the object answers, a missing data part here gives an empty list rather than an
     * exception.
     */
    public ArrayList<MonthIncome> parseIncomeHistory(String response) throws MoerException {
        ArrayList<MonthIncome> history = new ArrayList<>();
        String data = extractData(response);
        if (data == null) {
            return history;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws, which fails the whole history and
                // discards the months already read.
                JSONObject item = array.getJSONObject(i);
                MonthIncome income = new MonthIncome();
                income.setMonth(item.optString("month"));
                income.setAmount(item.optString("amount"));
                history.add(income);
            }
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
        return history;
    }

    public void requestOrders(String category, String orderType, ArticleDraft page, HttpCallback callback) {
        // Page and size are read from the pager at call time and sent as strings; page 1 with size
        // 10 becomes "1" and "10".
        execute(getApi().getOrders(category, orderType, String.valueOf(page.getPage()), String.valueOf(page.getPageSize())), callback);
    }

    public ArticleIncome parseArticleOrders(String response) throws MoerException {
        // The answer object carries the totals and an orders array. For example,
        // {"todayIncome":"5","totalIncome":"80","orders":[{…}]} gives both figures and one order.
        JSONObject data = object(response);
        ArticleIncome income = income(data);
        JSONArray array = data.optJSONArray("orders");
        // When there is no orders array, the totals are still returned and no orders are added.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Unlike the history parser, a bad entry here is skipped and does not end the
                // parse.
                if (item == null) {
                    continue;
                }
                ArticleOrder order = new ArticleOrder();
                order.setArticleId(item.optString("articleId"));
                order.setTitle(item.optString("title"));
                order.setTime(item.optString("time"));
                order.setAmount(item.optString("amount"));
                income.getOrders().add(order);
            }
        }
        return income;
    }

    public void requestIncomeSummary(String category, String orderType, HttpCallback callback) {
        execute(getApi().getIncomeSummary(category, orderType), callback);
    }

    /**
     * Reads only the two figures; any orders key in the answer is ignored.
     */
    public ArticleIncome parseIncomeSummary(String response) throws MoerException {
        return income(object(response));
    }

    /**
     * Static and never throws: optString turns an absent key into an empty string.
     */
    private static ArticleIncome income(JSONObject data) {
        ArticleIncome income = new ArticleIncome();
        income.setTodayIncome(data.optString("todayIncome"));
        income.setTotalIncome(data.optString("totalIncome"));
        return income;
    }

    /**
     * Shared by the three object parsers. A missing data part and text that is not a JSON object
     * both become DATA_ERROR, carrying the raw response.
     */
    private JSONObject object(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    private void execute(Observable<String> observable, HttpCallback callback) {
        // Every request in this class starts the same way. Callbacks therefore get the raw string
        // and must call the matching parse method themselves.
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    private OrderParserApi getApi() {
        return api.get();
    }

    interface OrderParserApi {

        @GET("order/articleOrderInfo.json")
        @AuthRequired
        Observable<String> getOrderInfo(@Query("category") String category, @Query("type") String type,
                                        @Query("articleId") String articleId);

        @GET("income/history.json")
        @AuthRequired
        Observable<String> getIncomeHistory();

        @GET("income/articleOrders.json")
        @AuthRequired
        Observable<String> getOrders(@Query("category") String category, @Query("type") String type,
                                     @Query("page") String page, @Query("pageSize") String pageSize);

        @GET("income/summary.json")
        @AuthRequired
        Observable<String> getIncomeSummary(@Query("category") String category, @Query("type") String type);
    }
}
