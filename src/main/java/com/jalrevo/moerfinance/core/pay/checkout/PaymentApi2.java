/*
 * Builds the pay and recharge requests and parses their answers into OrderInfo, Order, coupon
 * lists, balance strings and recharge results. Every request method creates a Retrofit call and
 * runs it through execute, so the raw response string goes to the caller's HttpCallback. The
 * caller then passes that string to the matching parse method. Object answers go through
 * readObject, which takes the payload under "data" and treats a missing payload as an empty
 * object, so each field falls back to its optString or optBoolean default. A single shared
 * instance is created by double-checked locking.
 */
package com.jalrevo.moerfinance.core.pay.checkout;

import com.jalrevo.moerfinance.api.coupon.Coupon;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.payment.OrderInfo;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.pay.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Checkout and recharge requests of the pay pages, and the parsers of their answers (the payload
 * under "data" of the server envelope).
 * <ul>
 * <li>{@code pay/createOrder.json} (product_type, goods_id, extra_one..three, amount of a tip): {"title","description",
 * "price","balance","coupons":[{"coupon_code","coupon_type","coupon_subtype","discount_rate",
 * "discount_amount","coupon_text"}]}</li>
 * <li>{@code pay/payOrder.json} (product_type, goods_id, pay_type, coupon_code): {"order_number"}</li>
 * <li>{@code pay/queryOrder.json} (order_number): {"order_number","product_type","goods_id","pay_type",
 * "price","paid"}</li>
 * <li>{@code pay/balance.json}: {"balance"}</li>
 * <li>{@code pay/rechargeAmounts.json}: ["10.00", …]</li>
 * <li>{@code pay/rechargeOrder.json} (amount, pay_type): {"order_number","price","subject","body"}</li>
 * <li>{@code pay/rechargeResult.json}: {"order_number","paid"} of the last recharge order</li>
 * </ul>
 */
public class PaymentApi2 {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to threads that skip the synchronized block.
     */
    private static volatile PaymentApi2 instance;

    /**
     * Used only for extractData; this class does not extend NetworkParser, so it holds one
     * instead.
     */
    private final NetworkParser parser = new NetworkParser();
    private final LazyAppApi<PaymentService> service = new LazyAppApi<>(PaymentService.class, false);

    public static PaymentApi2 getInstance() {
        if (instance == null) {
            synchronized (PaymentApi2.class) {
                if (instance == null) {
                    instance = new PaymentApi2();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private PaymentApi2() {
    }

    /**
     * Shared by every request method; the callback receives the raw answer, which still has to go
     * through the matching parse method.
     */
    private void execute(Observable<String> observable, HttpCallback callback) {
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    /**
     * extra_one to extra_three and amount are filled only when the OrderInfo is an Order. For a
     * plain OrderInfo the four stay null, and only product_type and goods_id carry values.
     */
    public void createOrder(OrderInfo order, HttpCallback callback) {
        String extraOne = null;
        String extraTwo = null;
        String extraThree = null;
        String amount = null;
        if (order instanceof Order) {
            extraOne = ((Order) order).getExtraOne();
            extraTwo = ((Order) order).getExtraTwo();
            extraThree = ((Order) order).getExtraThree();
            amount = ((Order) order).getAmount();
        }
        execute(getService().createOrder(order.getProductType(), order.getGoodsId(), extraOne, extraTwo, extraThree, amount), callback);
    }

    /**
     * Missing string keys become "", and a missing balance becomes "0". A missing "coupons" array
     * gives an empty coupon list. Array entries that are not objects are skipped, so
     * [{"coupon_code":"A"}, 5] yields one coupon.
     */
    public OrderInfo parseOrderInfo(String response) throws MoerException {
        JSONObject data = readObject(response);
        OrderInfo info = new OrderInfo();
        info.setTitle(data.optString("title"));
        info.setDescription(data.optString("description"));
        info.setPrice(data.optString("price"));
        info.setBalance(data.optString("balance", "0"));
        info.setGoodsId(data.optString("goods_id"));
        info.setProductType(data.optString("product_type"));
        List<Coupon> coupons = new ArrayList<>();
        JSONArray array = data.optJSONArray("coupons");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Coupon coupon = new Coupon();
                coupon.setCouponCode(item.optString("coupon_code"));
                coupon.setCouponType(item.optString("coupon_type"));
                coupon.setCouponSubtype(item.optString("coupon_subtype"));
                coupon.setDiscountRate(item.optString("discount_rate"));
                coupon.setDiscountAmount(item.optString("discount_amount"));
                coupon.setCouponText(item.optString("coupon_text"));
                coupons.add(coupon);
            }
        }
        info.setCoupons(coupons);
        return info;
    }

    /**
     * Reads payType and couponCode from the given OrderInfo, so the caller sets them on it (for
     * example on the result of parseOrderInfo) before calling.
     */
    public void payOrder(OrderInfo payment, HttpCallback callback) {
        execute(getService().payOrder(payment.getProductType(), payment.getGoodsId(), payment.getPayType(),
                payment.getCouponCode()), callback);
    }

    /**
     * Returns "" when the payload has no order_number.
     */
    public String parseOrderNumber(String response) throws MoerException {
        return readObject(response).optString("order_number");
    }

    public void queryOrder(String orderNumber, HttpCallback callback) {
        execute(getService().queryOrder(orderNumber), callback);
    }

    /**
     * The order as the server holds it; an order the server reports unpaid is an error
     * (ErrorCodes.DATA_FETCH_FAILED), so only a paid order reaches the caller.
     */
    public Order parseOrder(String response) throws MoerException {
        JSONObject data = readObject(response);
        // optBoolean gives false when "paid" is absent, so an answer without that key counts as
        // unpaid and throws.
        if (!data.optBoolean("paid")) {
            throw new MoerException(response, ErrorCodes.DATA_FETCH_FAILED, "订单未支付");
        }
        Order order = new Order();
        order.setOrderNumber(data.optString("order_number"));
        order.setProductType(data.optString("product_type"));
        // goodsType is copied from product_type as well; the answer has no separate goods type.
        order.setGoodsType(data.optString("product_type"));
        order.setGoodsId(data.optString("goods_id"));
        order.setPayType(data.optString("pay_type"));
        order.setPrice(data.optString("price"));
        return order;
    }

    public void requestBalance(HttpCallback callback) {
        execute(getService().getBalance(), callback);
    }

    /**
     * A balance missing from the payload reads as "0", as in parseOrderInfo.
     */
    public String parseBalance(String response) throws MoerException {
        return readObject(response).optString("balance", "0");
    }

    public void requestRechargeAmounts(HttpCallback callback) {
        execute(getService().getRechargeAmounts(), callback);
    }

    /**
     * Each element goes through optString, so [10, "20.00"] gives "10" and "20.00". A missing
     * payload gives an empty list. A payload that is not a JSON array becomes DATA_ERROR with the
     * parser's message.
     */
    public List<String> parseRechargeAmounts(String response) throws MoerException {
        String data = parser.extractData(response);
        List<String> amounts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data == null ? "[]" : data);
            for (int i = 0; i < array.length(); i++) {
                amounts.add(array.optString(i));
            }
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
        return amounts;
    }

    public void requestRechargeOrder(String amount, String payType, HttpCallback callback) {
        execute(getService().createRechargeOrder(amount, payType), callback);
    }

    /**
     * Returns the OrderInfo of the i.order package, not the api.payment OrderInfo used by the
     * checkout methods above.
     */
    public com.jalrevo.moerfinance.i.order.OrderInfo parseRechargeOrder(String response) throws MoerException {
        JSONObject data = readObject(response);
        com.jalrevo.moerfinance.i.order.OrderInfo info = new com.jalrevo.moerfinance.i.order.OrderInfo();
        info.setOrderNumber(data.optString("order_number"));
        info.setPrice(data.optString("price"));
        info.setSubject(data.optString("subject"));
        info.setBody(data.optString("body"));
        return info;
    }

    public void requestRechargeResult(HttpCallback callback) {
        execute(getService().getRechargeResult(), callback);
    }

    /**
     * Whether the server has the last recharge order paid.
     */
    public boolean parseRechargeResult(String response) throws MoerException {
        // false also when "paid" is missing from the payload.
        return readObject(response).optBoolean("paid");
    }

    /**
     * A null payload is parsed as "{}", so the callers' opt reads return their defaults. A payload
     * that is not a JSON object, such as an array, becomes a MoerException with DATA_ERROR that
     * carries the full response and the parser's message.
     */
    private JSONObject readObject(String response) throws MoerException {
        String data = parser.extractData(response);
        try {
            return new JSONObject(data == null ? "{}" : data);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    private PaymentService getService() {
        return service.get();
    }

    public interface PaymentService {

        @POST("pay/createOrder.json")
        @FormUrlEncoded
        Observable<String> createOrder(@Field("product_type") String productType, @Field("goods_id") String goodsId,
                                       @Field("extra_one") String extraOne, @Field("extra_two") String extraTwo,
                                       @Field("extra_three") String extraThree, @Field("amount") String amount);

        @POST("pay/payOrder.json")
        @FormUrlEncoded
        Observable<String> payOrder(@Field("product_type") String productType, @Field("goods_id") String goodsId,
                                    @Field("pay_type") String payType, @Field("coupon_code") String couponCode);

        @POST("pay/queryOrder.json")
        @FormUrlEncoded
        Observable<String> queryOrder(@Field("order_number") String orderNumber);

        @POST("pay/balance.json")
        Observable<String> getBalance();

        @POST("pay/rechargeAmounts.json")
        Observable<String> getRechargeAmounts();

        @POST("pay/rechargeOrder.json")
        @FormUrlEncoded
        Observable<String> createRechargeOrder(@Field("amount") String amount, @Field("pay_type") String payType);

        @POST("pay/rechargeResult.json")
        Observable<String> getRechargeResult();
    }
}
