/*
 * Builds the article-orders request from a pager and an optional order filter, starts it through
 * RequestBuilder, and separately turns the answer's JSON array into MoerOrder objects. LazyAppApi
 * creates the Retrofit interface on the first getApi call. The singleton keeps no paging state, so
 * callers track the pager and the last order id themselves.
 */
package com.jalrevo.moerfinance.core.order.parser;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.payment.OrderInfo;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.i.order.MoerOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The orders of the author's articles ({@code order/articleOrders.json}): a page of the orders of one
 * type / status / filter, after the last order id already shown, answered with
 * {@code "data": [{orderId, customer, price, payTime, payChannel}…]}.
 */
public class OrderManager extends NetworkParser {

    private static OrderManager instance;

    /**
     * The interface proxy is built only when getApi is first called, and the false flag is passed
     * to LazyAppApi as it is.
     */
    private final LazyAppApi<OrderApi> api = new LazyAppApi<>(OrderApi.class, false);

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void fetchArticleOrders(ArticleDraft pager, OrderInfo order, String mode, HttpCallback callback) {
        // Page and page size are sent as text; page 2 with size 20 becomes "2" and "20". Without
        // an order, the four filter values are null and Retrofit leaves those parameters out. Only
        // page, pageSize and mode are then sent, and mode is also left out when it is null.
        Observable<String> observable = getApi().fetchArticleOrders(String.valueOf(pager.getPage()),
                String.valueOf(pager.getPageSize()), mode,
                order == null ? null : order.getType(), order == null ? null : order.getStatus(),
                order == null ? null : order.getFilter(), order == null ? null : order.getLastOrderId());
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    public ArrayList<MoerOrder> parseArticleOrders(String response) throws MoerException {
        ArrayList<MoerOrder> orders = new ArrayList<>();
        String data = extractData(response);
        // When there is no data part, the result is an empty list instead of an error.
        if (data == null) {
            return orders;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an entry that is not an object, and that fails the whole
                // page. Each field is read with optString, so a missing key gives an empty string
                // rather than a failure.
                JSONObject item = array.getJSONObject(i);
                MoerOrder order = new MoerOrder();
                order.setOrderId(item.optString("orderId"));
                order.setCustomer(item.optString("customer"));
                order.setPrice(item.optString("price"));
                order.setPayTime(item.optString("payTime"));
                order.setPayChannel(item.optString("payChannel"));
                orders.add(order);
            }
        } catch (JSONException e) {
            // Any JSON failure throws away the orders read so far and reports DATA_ERROR with the
            // raw response.
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
        return orders;
    }

    private OrderApi getApi() {
        return api.get();
    }

    interface OrderApi {

        @GET("order/articleOrders.json")
        @AuthRequired
        Observable<String> fetchArticleOrders(@Query("page") String page, @Query("pageSize") String pageSize,
                                              @Query("mode") String mode, @Query("type") String type,
                                              @Query("status") String status, @Query("filter") String filter,
                                              @Query("lastOrderId") String lastOrderId);
    }
}
