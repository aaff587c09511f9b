/*
 * Screen that pays a fixed recharge amount, passed in the recharge_amount extra, through WeChat
 * Pay or Alipay. checkIntent rejects the launch when that extra is empty, and loadData hands the
 * handler to RechargeManager so channel and check results come back as messages. Tapping a method
 * shows loading, asks the server for a recharge order, checks the order number and price, then
 * starts the chosen channel. The handler turns success into finishPayment, which reports success
 * to PayServiceHelper. Leaving without success reports failure from onDestroy.
 */
package com.jalrevo.moerfinance.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.checkout.PaymentApi2;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.order.OrderInfo;
import com.jalrevo.moerfinance.pay.alipay.AlipayHelper;
import com.jalrevo.moerfinance.pay.alipay.AlipayResult;
import com.jalrevo.moerfinance.pay.wxpay.WXPayGenerator;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PaymentMethodActivity extends BasePluginActivity {

    private final String tag = getClass().getSimpleName();
    private String rechargeAmount;
    /**
     * Set by finishPayment before finish(), so onDestroy does not also report the recharge as
     * failed.
     */
    private boolean paid;
    // message 1: Alipay result, 2: check result, 3003: recharge succeeded
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For message 1, Alipay status 9000 calls RechargeManager.checkRechargeResult, 8000
            // only shows a toast and leaves the screen open, and any other status counts as a
            // failure and is tracked.
            switch (msg.what) {
                case 1: {
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    String resultStatus = result.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        RechargeManager.getInstance().checkRechargeResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShort("充值结果确认中");
                    } else {
                        ToastUtils.showToast(R.string.recharge_failure);
                        EventTracker.onEvent(getHostActivity(), EventIds.RECHARGE_FAILURE);
                    }
                    break;
                }
                case 3003: {
                    ToastUtils.showToast(R.string.recharge_success);
                    if (!TextUtils.isEmpty(rechargeAmount)) {
                        Map<String, String> data = new HashMap<>();
                        data.put(EventIds.RECHARGE_SUCCESS, rechargeAmount);
                        // The tracked value is the amount truncated to int: "50.8" gives 50 and
                        // "0.01" gives 0. An unparseable amount stays 0 while the raw string still
                        // goes into the event data.
                        int amount = 0;
                        try {
                            amount = (int) Double.parseDouble(rechargeAmount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        EventTracker.onEventValue(getHostActivity(), EventIds.RECHARGE_SUCCESS, data, amount);
                    }
                    finishPayment();
                    break;
                }
                case 2: {
                    ToastUtils.showShort("检查结果为：" + msg.obj);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // pay type 8: WeChat Pay, 7: Alipay
        if(id == R.id.close) {
            finish();
        }else if(id == R.id.wechat_pay) {
            showLoading();
            requestPayment(8);
        }else if(id == R.id.alipay) {
            showLoading();
            requestPayment(7);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_method;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.close).setOnClickListener(getClickListener());
        findViewById(R.id.wechat_pay).setOnClickListener(getClickListener());
        findViewById(R.id.alipay).setOnClickListener(getClickListener());
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void updateView(int id) {

    }

    @Override
    protected boolean checkIntent() {
        Intent launch = getIntent();
        rechargeAmount = launch.getStringExtra("recharge_amount");
        // An empty or missing amount makes checkIntent return false.
        return !TextUtils.isEmpty(rechargeAmount);
    }

    @Override
    protected void loadData() {
        // RechargeManager delivers result messages to this handler; RechargeManager.release() is
        // called on both the success and the failure exit path.
        RechargeManager.getInstance().setHandler(handler);
    }

    private void showLoading() {
        LoadingUtils.show(getHostActivity(), R.string.loading);
    }

    private void requestPayment(final int type) {
        // Loading is dismissed on both success and failure. A MoerException from parsing goes to
        // PayServiceHelper.reportRechargeError instead of a toast.
        PaymentApi2.getInstance().requestRechargeOrder(rechargeAmount, String.valueOf(type), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(tag, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getHostActivity());
                try {
                    OrderInfo orderInfo = PaymentApi2.getInstance().parseRechargeOrder(response.data.toString());
                    LoadingUtils.dismiss(getHostActivity());
                    // The channel starts only when the order has a number and its price equals the
                    // requested amount; otherwise the user sees a price error and nothing is paid.
                    if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getOrderNumber()) && isAmountMatch(orderInfo.getPrice())) {
                        startPaymentChannel(type, orderInfo);
                    } else {
                        ToastUtils.showToast(R.string.recharge_price_is_not_correct);
                    }
                } catch (MoerException e) {
                    PayServiceHelper.getInstance().reportRechargeError(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(tag, "onFailure: " + msg, e);
                LoadingUtils.dismiss(getHostActivity());
            }
        });
    }

    private boolean isAmountMatch(String amount) {
        boolean matched = false;
        try {
            // compareTo ignores scale, so "10" and "10.00" match where equals would not. A null or
            // malformed value on either side throws and is caught, giving false.
            BigDecimal price = new BigDecimal(amount);
            BigDecimal retailPrice = new BigDecimal(rechargeAmount);
            matched = price.compareTo(retailPrice) == 0;
        } catch (Exception ignored) {
        }
        return matched;
    }

    private void startPaymentChannel(int type, OrderInfo orderInfo) {
        switch (type) {
            case 7:
                AlipayHelper aliPay = new AlipayHelper(this);
                // Alipay posts its result to the handler as message 1.
                aliPay.payOrder(orderInfo.getOrderNumber(), orderInfo.getSubject(), orderInfo.getBody(), orderInfo.getPrice(), handler);
                break;

            case 8:
                // WeChat Pay expects the amount in cents
                BigDecimal price = new BigDecimal(orderInfo.getPrice());
                // intValue drops any fraction below a cent: "12.34" gives 1234, and "0.015" gives
                // 1.
                String total_fee = String.valueOf(price.multiply(new BigDecimal(100)).intValue());
                WXPayGenerator wxPay = new WXPayGenerator(this);
                wxPay.pay(orderInfo.getOrderNumber(), orderInfo.getSubject(), orderInfo.getBody(), total_fee);
                break;

            default:
                break;
        }
    }

    private void finishPayment() {
        paid = true;
        // Reports success through PayServiceHelper and releases RechargeManager before closing the
        // screen.
        PayServiceHelper.getInstance().reportRechargeSuccess();
        RechargeManager.getInstance().release();
        finish();
    }

    private void releaseSession() {
        PayServiceHelper.getInstance().reportRechargeFailed();
        RechargeManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exit without a confirmed success, including the close button, reports failure and
        // releases RechargeManager.
        if (!paid) {
            releaseSession();
        }
    }
}
