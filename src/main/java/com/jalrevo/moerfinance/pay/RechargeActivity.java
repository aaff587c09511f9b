/*
 * Recharge screen where the user picks an amount from a server-supplied grid and a payment
 * channel, then pays through WeChat Pay or Alipay. loadData fills the grid through loadAmounts,
 * the two checkbox rows in onClick set the channel, and updateView enables the recharge button
 * only when both are chosen. Pressing the button requests a recharge order, checks that the order
 * price equals the selected amount, and starts the channel. Results come back through the handler
 * that loadData gives to RechargeManager. Success ends in finishPayment, which reports success
 * through PayServiceHelper; any other exit reports failure from onDestroy.
 */
package com.jalrevo.moerfinance.pay;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.checkout.PaymentApi2;
import com.jalrevo.moerfinance.core.sp.SpManager;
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
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BasePluginActivity {

    private final String tag = getClass().getSimpleName();
    private CheckBox wechatCheckBox;
    private CheckBox alipayCheckBox;
    private Button rechargeButton;
    private AmountAdapter amountAdapter;
    /**
     * Set from the grid on item click; it stays null until the user picks an amount, which keeps
     * the recharge button disabled.
     */
    private String selectedAmount;
    // 8: WeChat Pay, 7: Alipay, -1: none selected
    private int payType = -1;
    /**
     * Set in finishPayment before finish(), so onDestroy skips the failure report.
     */
    private boolean paid;

    // message 1: Alipay result, 2: check result, 3003: recharge succeeded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same handling as the payment-method screen: status 9000 calls
            // RechargeManager.checkRechargeResult, 8000 only shows a toast, and any other status
            // is a tracked failure.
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
                    if (!TextUtils.isEmpty(selectedAmount)) {
                        Map<String, String> data = new HashMap<>();
                        data.put(EventIds.RECHARGE_SUCCESS, selectedAmount);
                        // The amount is truncated for tracking: "30.5" gives 30, and an
                        // unparseable amount gives 0.
                        int amount = 0;
                        try {
                            amount = (int) Double.parseDouble(selectedAmount);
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
        if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.wechat_checkbox || v.getId() == R.id.wechat_pay) {
            wechatCheckBox.setChecked(true);
            alipayCheckBox.setChecked(false);
            payType = 8;
            updateView(rechargeButton.getId());
        } else if (v.getId() == R.id.alipay_checkbox || v.getId() == R.id.alipay) {
            wechatCheckBox.setChecked(false);
            alipayCheckBox.setChecked(true);
            payType = 7;
            updateView(rechargeButton.getId());
        } else if (v.getId() == R.id.recharge_now) {
            showLoading();
            requestPayment(payType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initHeader() {
        applyDefaultStatusBar();
    }

    @Override
    protected void initViews() {
        // city holds the balance text shown on screen; it stays "0" if reading the user
        // preferences throws RemoteException.
        String city = "0";
        try {
            city = SpManager.getInstance().getUserPreferences().getBalance();
        } catch (RemoteException e) {

        }
        ((TextView)findViewById(R.id.balance)).setText(city);
        findViewById(R.id.close).setOnClickListener(getClickListener());
        GridView gridView = (GridView) findViewById(R.id.recharge_amount);
        amountAdapter = new AmountAdapter();
        gridView.setAdapter(amountAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped amount and re-runs the enable check for the recharge button.
                view.setSelected(true);
                selectedAmount = amountAdapter.getAmount(position);
                updateView(rechargeButton.getId());
            }
        });

        wechatCheckBox = (CheckBox) findViewById(R.id.wechat_checkbox);
        wechatCheckBox.setOnClickListener(getClickListener());
        findViewById(R.id.wechat_pay).setOnClickListener(getClickListener());
        alipayCheckBox = (CheckBox) findViewById(R.id.alipay_checkbox);
        alipayCheckBox.setOnClickListener(getClickListener());
        findViewById(R.id.alipay).setOnClickListener(getClickListener());
        rechargeButton = (Button) findViewById(R.id.recharge_now);
        // Starts disabled because no amount or channel has been chosen yet.
        rechargeButton.setEnabled(false);
        rechargeButton.setOnClickListener(getClickListener());
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void updateView(int id) {
        // Only the recharge button id is handled; other ids are ignored.
        if (id == rechargeButton.getId()) {
            if (TextUtils.isEmpty(selectedAmount) || payType == -1) {
                rechargeButton.setEnabled(false);
            } else {
                rechargeButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void loadData() {
        // Registered here, before any payment can start, so RechargeManager has a target for
        // result messages.
        RechargeManager.getInstance().setHandler(handler);
        loadAmounts();
    }

    private void loadAmounts() {
        PaymentApi2.getInstance().requestRechargeAmounts(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    Logger.debug(tag, "onSuccess: " + response.data.toString());
                    List<String> amounts = PaymentApi2.getInstance().parseRechargeAmounts(response.data.toString());
                    // In debug mode three small test amounts go in front of the server values: a
                    // server list ["10","50"] becomes ["0.01","0.10","1.00","10","50"].
                    if (AppConfig2.debugMode) {
                        amounts.add(0, "0.01");
                        amounts.add(1, "0.10");
                        amounts.add(2, "1.00");
                    }
                    // An empty list leaves the adapter untouched, so the grid keeps showing
                    // nothing.
                    if (amounts.size() > 0) {
                        amountAdapter.setAmounts(amounts);
                    }
                } catch (MoerException e) {
                    // Parse errors are reported through PayServiceHelper; network failures are
                    // only logged, and the grid stays empty.
                    PayServiceHelper.getInstance().reportRechargeError(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(tag, "onFailure: " + msg, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed first, so no Alipay or check result is handled after the
        // screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!paid) {
            releaseSession();
        }
    }

    private void releaseSession() {
        PayServiceHelper.getInstance().reportRechargeFailed();
        RechargeManager.getInstance().release();
    }

    private void finishPayment() {
        paid = true;
        PayServiceHelper.getInstance().reportRechargeSuccess();
        RechargeManager.getInstance().release();
        finish();
    }

    private void showLoading() {
        LoadingUtils.show(getHostActivity(), R.string.loading);
    }

    private void requestPayment(final int type) {
        PaymentApi2.getInstance().requestRechargeOrder(selectedAmount, String.valueOf(type), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Same order flow as the payment-method screen: loading is dismissed either way,
                // and a MoerException from parsing goes to reportRechargeError.
                Logger.debug(tag, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getHostActivity());
                try {
                    OrderInfo orderInfo = PaymentApi2.getInstance().parseRechargeOrder(response.data.toString());
                    LoadingUtils.dismiss(getHostActivity());
                    // Payment starts only for an order that has a number and whose price equals
                    // selectedAmount; a mismatch shows a price error.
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
            // compareTo ignores scale, so "1.0" and "1.00" match. Null or malformed input throws
            // and is caught, returning false.
            BigDecimal price = new BigDecimal(amount);
            BigDecimal retailPrice = new BigDecimal(selectedAmount);
            matched = price.compareTo(retailPrice) == 0;
        } catch (Exception ignored) {
        }
        return matched;
    }

    private void startPaymentChannel(int type, OrderInfo orderInfo) {
        switch (type) {
            case 7:
                AlipayHelper aliPay = new AlipayHelper(this);
                aliPay.payOrder(orderInfo.getOrderNumber(), orderInfo.getSubject(), orderInfo.getBody(), orderInfo.getPrice(), handler);
                break;

            case 8:
                // WeChat Pay expects the amount in cents
                BigDecimal price = new BigDecimal(orderInfo.getPrice());
                // Anything below one cent is truncated: "0.10" gives 10, and "9.999" gives 999.
                String total_fee = String.valueOf(price.multiply(new BigDecimal(100)).intValue());
                WXPayGenerator wxPay = new WXPayGenerator(this);
                wxPay.pay(orderInfo.getOrderNumber(), orderInfo.getSubject(), orderInfo.getBody(), total_fee);
                break;

            default:
                break;
        }
    }

    /**
     * Grid adapter over the amount strings; it shows an empty grid until setAmounts supplies a
     * list.
     */
    class AmountAdapter extends BaseAdapter {

        private List<String> amounts;

        @Override
        public int getCount() {
            return amounts == null ? 0 : amounts.size();
        }

        @Override
        public Object getItem(int position) {
            return getAmount(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setAmounts(List<String> amounts) {
            this.amounts = amounts;
            notifyDataSetChanged();
        }

        /**
         * Assumes setAmounts has run; the grid only asks for positions below getCount, which is 0
         * before that.
         */
        public String getAmount(int position) {
            return amounts.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated and its two text views cached; recycled rows reuse the
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.recharge_amount_item, null);
                holder.priceText = (TextView) view.findViewById(R.id.moer_price);
                holder.rmbPriceText = (TextView) view.findViewById(R.id.rmb_price);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            bindView(holder, position);
            return view;

        }

        class ViewHolder {
            TextView priceText;
            TextView rmbPriceText;
        }

        private void bindView(ViewHolder holder, int position) {
            String amount = getAmount(position);
            holder.priceText.setText(amount);
            // The second line formats the same amount with the studio_subscribe_price string
            // resource.
            holder.rmbPriceText.setText(getString(R.string.studio_subscribe_price, amount));
        }
    }
}
