/*
 * Static entry points that wrap the caller's arguments in a specific request type and pass it,
 * with a listener, to PayAgency.startPay. Methods taking a PayCallback first wrap it in
 * PayListenerAdapter. Every pay method goes through the bind-phone gate in payWithRequestListener.
 * Transfer, subscribe and refresh delegate straight to PayAgency.
 */
package com.jalrevo.moerfinance.pay2;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.payment.PayListenerAdapter;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.interfaces.params.PayParams;
import com.jalrevo.moerfinance.interfaces.pay.LoginListener;
import com.jalrevo.moerfinance.interfaces.pay.PayCallback;
import com.jalrevo.moerfinance.interfaces.pay.PayListener;
import com.jalrevo.moerfinance.interfaces.pay.PayResultListener;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.pay.BaseLoadGoodsMethod;

public class PayLauncher {

    public static void payDefault(String token, String code, PayCallback callback) {
        payWithRequest(new PaySubscribeRequest(token, code), callback);
    }

    public static void payWithListener(String token, String code, PayListener listener) {
        payWithRequestListener(new PaySubscribeRequest(token, code), listener);
    }

    public static void payWithItem(PayParams item, PayCallback callback) {
        payWithRequest(new PayItemRequest(item), callback);
    }

    public static void payOrder(Order order, PayCallback callback) {
        payWithRequest(new PayOrderRequest(order), callback);
    }

    /**
     * Adapts the callback, then takes the same path as payWithCallbackListener, which builds a
     * PayRefundRequest.
     */
    public static void payWithCallbacks(String token, String code, PayCallback callback) {
        payWithCallbackListener(token, code, new PayListenerAdapter(callback));
    }

    public static void payWithCallbackListener(String token, String code, PayListener listener) {
        payWithRequestListener(new PayRefundRequest(token, code), listener);
    }

    public static void payMerchant(String token, String code, PayCallback callback) {
        payWithRequest(new PayOrderQueryRequest(token, code), callback);
    }

    /**
     * Passes the fixed third argument "1" to PayTypedRequest.
     */
    public static void payTyped(String token, String code, PayCallback callback) {
        payWithRequest(new PayTypedRequest(token, code, "1"), callback);
    }

    public static void payById(String token, PayCallback callback) {
        payWithRequest(new PayTokenRequest(token), callback);
    }

    public static void payByCode(String token, PayCallback callback) {
        payWithRequest(new PayDeductRequest(token), callback);
    }

    public static void payByPair(String token, String code, PayCallback callback) {
        payWithRequest(new PayDeductRequest(token, code), callback);
    }

    public static void payByToken(String token, PayCallback callback) {
        payWithRequest(new PayQueryRequest(token), callback);
    }

    /**
     * Builds a PayCancelRequest from the token.
     */
    public static void payByQuery(String token, PayCallback callback) {
        payWithRequest(new PayCancelRequest(token), callback);
    }

    /**
     * Builds a PayConfirmRequest from the token.
     */
    public static void payByCancel(String token, PayCallback callback) {
        payWithRequest(new PayConfirmRequest(token), callback);
    }

    public static void payByTriple(String token, String code, String lastName, PayCallback callback) {
        payWithRequest(new PayTripleRequest(token, code, lastName), callback);
    }

    private static void payWithRequest(BaseLoadGoodsMethod request, PayCallback callback) {
        payWithRequestListener(request, new PayListenerAdapter(callback));
    }

    /**
     * Pay starts only if the bind-phone prompt flag is already set or LoginUtil.checkBindPhone
     * returns true. The flag is then set unconditionally. So on a first call where checkBindPhone
     * is false nothing starts and the listener is never notified, but every later call passes the
     * gate because the flag is now true.
     */
    private static void payWithRequestListener(BaseLoadGoodsMethod request, PayListener listener) {
        if (SpManager.getInstance().getUserSettings().isBindPhonePrompted() || LoginUtil.checkBindPhone(AppContextHolder.getInstance
                ().getContext())) {
            PayAgency.getInstance().startPay(request, listener);
        }
        SpManager.getInstance().getUserSettings().setBindPhonePrompted(true);
    }

    /**
     * Unlike the pay methods, these skip the bind-phone gate.
     */
    public static void startTransfer(PayResultListener listener) {
        PayAgency.getInstance().startTransfer(listener);
    }

    public static void startSubscribe(LoginListener listener) {
        PayAgency.getInstance().startSubscribe(listener);
    }

    public static void startRefresh() {
        PayAgency.getInstance().startRefresh();
    }
}
