/*
 * Base for the goods-loading request objects handed to the pay service. Subclasses supply the
 * product code, subject, optional extras and loadGoods, and report an Order or an error back
 * through the listener the service registers. registerListener must run before startPay,
 * onOrderSuccess or onError, because those call the stored callback directly.
 */
package com.jalrevo.moerfinance.pay2;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.pay.BaseLoadGoodsMethod;
import com.jalrevo.moerfinance.pay.OnInitGoodsInfoListener;

public abstract class PayCallbackBase extends BaseLoadGoodsMethod.Stub {

    private OnInitGoodsInfoListener callback;

    protected PayCallbackBase() {
    }

    @Override
    public void registerListener(OnInitGoodsInfoListener listener) {
        callback = listener;
    }

    protected abstract String getProductCode();

    protected abstract String getSubject();

    @Override
    public abstract void loadGoods();

    protected String getExtraOne() {
        return "";
    }

    protected String getExtraTwo() {
        return "";
    }

    protected String getExtraThree() {
        return "";
    }

    /**
     * Builds a fresh Order from the given price plus the subclass's product code and subject. The
     * RemoteException only comes from the remote callback call.
     */
    protected void startPay(String price) {
        try {
            Order order = new Order();
            order.setPrice(price);
            order.setProductCode(getProductCode());
            order.setSubject(getSubject());
            // 设置订单附加字段
            fillOrder(order);
            callback.onSuccess(order);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extras default to empty strings unless a subclass overrides the getters.
     */
    private void fillOrder(Order order) {
        order.setExtraOne(getExtraOne());
        order.setExtraThree(getExtraThree());
        order.setExtraTwo(getExtraTwo());
    }

    /**
     * Fills the extras onto an order the subclass already built, overwriting any extras it
     * carried, then reports it.
     */
    protected void onOrderSuccess(Order order) {
        try {
            fillOrder(order);
            callback.onSuccess(order);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void onError(MoerException me) {
        try {
            callback.onError(me);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a generic failure as a MoerException with code -1.
     */
    protected void onFailure() {
        onError(new MoerException(-1));
    }
}
