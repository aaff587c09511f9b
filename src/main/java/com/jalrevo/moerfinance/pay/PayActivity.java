/*
 * Shows a checkout screen for one order and pays it from the user's balance. loadData shows a
 * loading indicator and asks PayRecordManager for a goods loader; its callback stores the Order,
 * and createOrder validates it and sends it to PaymentApi2. The parsed OrderInfo is kept in
 * payment and rendered with its price, coupons and a pay-or-recharge button. Choosing a coupon
 * rewrites the coupon fields on payment and the price text, and the button is recomputed by
 * comparing that text with the balance. Buying submits the payment, queries the resulting order
 * and reports it through PayServiceHelper. Close, back and most failures go through exitWithError.
 */
package com.jalrevo.moerfinance.pay;

import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.coupon.Coupon;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.payment.OrderInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.pay.checkout.PaymentApi2;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.pay.record.PayRecordManager;
import com.jalrevo.pay.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BasePluginActivity {

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";
    private RelativeLayout container;
    private TextView titleView;
    private TextView descriptionView;
    private TextView priceView;
    private TextView balanceView;
    private LinearLayout needArea;
    private TextView needMoneyView;
    private Button buyNowButton;
    private ImageView useNoCouponSelect;
    private RelativeLayout couponArea;
    private ListView couponList;
    private CouponAdapter couponAdapter;
    /**
     * Formats every shown amount with at least one integer digit and two decimals, for example 5
     * becomes "5.00" and 0.5 becomes "0.50". The balance checks parse this text back.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * payment holds the server's data for the order: price, balance, coupons and the chosen coupon
     * fields. It stays null until createOrder's callback succeeds, which is why buy_now ignores
     * taps before then.
     */
    private OrderInfo payment;
    /**
     * order is the Order delivered by the goods loader. It is validated before createOrder and
     * supplies the invoice fields copied onto the final queried order.
     */
    private OrderInfo order;
    private static final String TAG = "PayActivity";

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void onStateChanged(int state) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_now) {
            // A tap is ignored until payment exists and has a price.
            if (payment == null || TextUtils.isEmpty(payment.getPrice())) {
                return;
            }

            // The check reads the price text currently shown, so a selected coupon decides whether
            // the user pays or recharges.
            if (hasEnoughBalance()) {
                LoadingUtils.show(getViewContext(), R.string.is_paying);
                // The pay type is set on payment before submitPayment sends it, so it goes with
                // the request.
                payment.setPayType("13");
                submitPayment();
            } else {
                // When the balance is short, the screen opens recharge and finishes without
                // calling reportError.
                PayServiceHelper.getInstance().openRecharge();
                finish();
            }
        } else if (id == R.id.close) {
            exitWithError(null);
        } else if (id == R.id.coupon_text) {
            // 无操作
        }

    }

    @Override
    protected void initViews() {
        balanceView = (TextView) findViewById(R.id.balance);
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        priceView = (TextView) findViewById(R.id.price);
        needArea = (LinearLayout) findViewById(R.id.need_area);
        needMoneyView = (TextView) findViewById(R.id.need_money);
        buyNowButton = (Button) findViewById(R.id.buy_now);
        couponArea = (RelativeLayout) findViewById(R.id.coupon_area);
        couponList = (ListView) findViewById(R.id.coupon_list);
        useNoCouponSelect = (ImageView) findViewById(R.id.use_no_coupon_select);

        // Passing empty values to applyCoupon clears every coupon field and restores the full
        // price. Setting the adapter selection to -1 leaves no coupon row marked as selected.
        findViewById(R.id.use_no_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.use_no_coupon) {
                    applyCoupon("", "", "", "", "");
                    useNoCouponSelect.setSelected(true);
                    couponAdapter.setSelectedPosition(-1);
                }
            }
        });

        buyNowButton.setOnClickListener(getClickListener());
        container = (RelativeLayout) findViewById(R.id.container);
        findViewById(R.id.close).setOnClickListener(getClickListener());
        // The description is rendered as HTML in showPaymentInfo, and its link spans take this
        // color.
        descriptionView.setLinkTextColor(getResources().getColor(R.color.color8));
    }

    @Override
    protected void initData() {
        initWindow();
    }

    @Override
    protected void loadData() {
        // The indicator shown here is dismissed when createOrder succeeds or when exitWithError
        // runs.
        LoadingUtils.show(getViewContext(), R.string.loading);
        loadOrder();
    }

    private void loadOrder() {
        try {
            BaseLoadGoodsMethod loadGoodsMethod = PayRecordManager.getInstance().getGoods();
            // A missing goods loader ends the screen with error code -2.
            if (loadGoodsMethod == null) {
                exitWithError(new MoerException(-2));
            } else {
                // The listener is registered before loadGoods, so it is in place by the time
                // loading starts.
                loadGoodsMethod.registerListener(paymentCallback);
                loadGoodsMethod.loadGoods();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private OnInitGoodsInfoListener paymentCallback = new OnInitGoodsInfoListener.Stub() {
        @Override
        public void onSuccess(Order order) {
            PayActivity.this.order = order;
            createOrder();
        }

        @Override
        public void onError(MoerException e) {
            exitWithError(e);
        }
    };

    /**
     * isOrderValid exits the screen itself when the order is incomplete, so nothing else happens
     * in that case. On success the server response becomes payment. The order number and product
     * type are overwritten from the loaded order, and the container is made visible only after the
     * details are filled in. A parse failure exits with the parser's exception, and an HTTP
     * failure exits with code -1.
     */
    private void createOrder() {
        if (isOrderValid()) {
            PaymentApi2.getInstance().createOrder(order, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess: " + response.data.toString());
                    LoadingUtils.dismiss(getViewContext());
                    try {
                        payment = PaymentApi2.getInstance().parseOrderInfo(response.data.toString());
                        payment.setOrderNumber(order.getOrderNumber());
                        payment.setProductType(order.getProductType());
                        // The loaded order's description wins unless it is empty. For example, ""
                        // keeps the server's description, while "abc" replaces it.
                        payment.setDescription(TextUtils.isEmpty(order.getDescription()) ? payment.getDescription() : order.getDescription());
                        showPaymentInfo();
                        container.setVisibility(View.VISIBLE);
                    } catch (MoerException e) {
                        exitWithError(e);
                    }

                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    Logger.exception(TAG, "onFailure:" + strMsg, e);
                    exitWithError(new MoerException(-1));
                }
            });
        }
    }

    /**
     * Any exception while rendering exits with a null error. One example is a price that
     * Double.parseDouble rejects.
     */
    private void showPaymentInfo() {
        if (payment == null) {
            exitWithError(null);
            return;
        }

        try {
            titleView.setText(payment.getTitle());

            if (TextUtils.isEmpty(payment.getDescription())) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(Html.fromHtml(formatDescription(payment.getDescription())));
            }
            // For example, a price of "12.5" is shown as "12.50".
            priceView.setText(String.valueOf(priceFormat.format(Double.parseDouble(payment.getPrice()))));
            // This runs after the base price is shown so that a default coupon can overwrite the
            // price text with the discounted amount. updatePayButton then compares that shown
            // amount with the balance.
            updateCouponArea();
            updatePayButton();

            verifyOrder();
        } catch (Exception e) {
            exitWithError(null);
        }
    }

    private void verifyOrder() {
        if (order == null) {
        }
    }

    private String formatDescription(String input) {
        if (input.startsWith(EMPTY_PREFIX)) {
            return input;
        }
        return EMPTY_PREFIX + input + EMPTY_SUFFIX;
    }

    /**
     * Sends payment to payOrder, including its coupon fields and pay type. The returned order
     * number replaces the one on payment and is then queried in checkPendingError. The paying
     * indicator stays up until finishWithOrder or exitWithError dismisses it.
     */
    private void submitPayment() {
        PaymentApi2.getInstance().payOrder(payment, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                try {
                    String orderNumber = PaymentApi2.getInstance().parseOrderNumber(response.data.toString());
                    payment.setOrderNumber(orderNumber);
                    checkPendingError();
                } catch (MoerException e) {
                    exitWithError(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure:" + strMsg, e);
                exitWithError(new MoerException(-1));
            }
        });
    }

    /**
     * 查询订单结果并结束支付页面
     */
    private void checkPendingError() {
        // The queried order is parsed, given the invoice fields of the loaded order, and reported.
        // A parse failure exits with the parser's exception, and an HTTP failure exits with code
        // -1.
        PaymentApi2.getInstance().queryOrder(payment.getOrderNumber(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                try {
                    Order order = PaymentApi2.getInstance().parseOrder(response.data.toString());
                    finishWithOrder(applyOrderInfo(order));
                } catch (MoerException e) {
                    exitWithError(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure:" + strMsg, e);
                exitWithError(new MoerException(-1));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button: it reports a null error and finishes.
        exitWithError(null);
    }

    /**
     * Copies the invoice title, the remark and the invoice tax number from the loaded order onto
     * the queried order. The reported order therefore carries the values supplied with the goods.
     */
    private Order applyOrderInfo(Order order) {
        order.setInvoiceTitle(this.order.getInvoiceTitle());
        order.setRemark(this.order.getRemark());
        order.setInvoiceTaxNo(this.order.getInvoiceTaxNo());
        return order;
    }

    private void finishWithOrder(Order order) {
        LoadingUtils.dismiss(getViewContext());
        PayServiceHelper.getInstance().reportOrder(order);
        finish();
    }

    /**
     * Receives null for close, back and rendering failures, and a MoerException with a code for
     * loading and network failures. The indicator is dismissed before the error is reported and
     * the activity finishes.
     */
    private void exitWithError(MoerException e) {
        LoadingUtils.dismiss(getViewContext());
        PayServiceHelper.getInstance().reportError(e);

        finish();
        checkPendingErrorNoop();
    }

    private void checkPendingErrorNoop() {
        if (order == null) {
        }
    }

    /**
     * 检查订单必填参数，是否有效
     */
    private boolean isOrderValid() {
        // Subtitle, product type and goods id must all be non-empty. The product type matters
        // later because CouponAdapter switches on the copy that createOrder puts on payment.
        boolean isValid = order != null
                && !TextUtils.isEmpty(order.getSubtitle())
                && !TextUtils.isEmpty(order.getProductType())
                && !TextUtils.isEmpty(order.getGoodsId());
        if (!isValid) {
            exitWithError(new MoerException(-2));
        }

        return isValid;
    }

    private void updateCouponArea() {
        if (hasCoupon()) {
            couponArea.setVisibility(View.VISIBLE);
            setupCouponList();
        } else {
            couponArea.setVisibility(View.GONE);
        }
    }

    private void setupCouponList() {
        couponAdapter = new CouponAdapter();
        couponAdapter.setCoupons(payment.getCoupons());
        couponList.setAdapter(couponAdapter);
        couponList.setDivider(null);
        couponList.setSelector(R.drawable.list_selector_transparent);
        couponList.setOnItemClickListener(couponClickListener);
        selectDefaultCoupon();
    }

    private boolean hasCoupon() {
        // Coupons are offered only when the list is non-empty and payment has no order number.
        // createOrder copies the order number from the loaded order first, so an order that
        // already has a number never shows coupons.
        return payment.getCoupons() != null && payment.getCoupons().size() > 0 && TextUtils.isEmpty(payment.getOrderNumber());
    }

    /**
     * 默认选择第一项优惠券
     */
    private void selectDefaultCoupon() {
        // The first coupon is applied by default. A missing discount amount is computed from the
        // rate and stored on the coupon, so list rows and later clicks reuse it.
        Coupon coupon = payment.getCoupons().get(0);
        if (TextUtils.isEmpty(coupon.getDiscountAmount())) {
            coupon.setDiscountAmount(computeDiscountedPrice(coupon.getDiscountRate()));
        }
        applyCoupon(coupon.getCouponCode(), coupon.getDiscountAmount(), coupon.getCouponType(), coupon.getCouponSubtype(), coupon.getCouponText());
        couponAdapter.setSelectedPosition(0);
    }

    /**
     * 根据折扣计算优惠金额
     *
     * @param discountRate 折扣率
     * @return 优惠金额
     */
    private String computeDiscountedPrice(String discountRate) {
        BigDecimal originalPrice = new BigDecimal(payment.getPrice());
        // The saving is price minus price × rate / 10. For example, price "20" with rate "8" gives
        // 20 − 20 × 0.8 = "4.00". Dividing by 10 always gives an exact decimal, so
        // BigDecimal.divide does not throw here.
        BigDecimal result = originalPrice.subtract(originalPrice.multiply(new BigDecimal(discountRate).divide(new BigDecimal(10))));
        return String.valueOf(priceFormat.format(result.doubleValue()));
    }

    private final AdapterView.OnItemClickListener couponClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Coupon coupon = couponAdapter.getCoupon(position);
            couponAdapter.setSelectedPosition(position);
            useNoCouponSelect.setSelected(false);
            // The coupon's stored discount amount is used as it is. For discount coupons, a
            // missing amount is computed by selectDefaultCoupon or when getView draws the row.
            applyCoupon(coupon.getCouponCode(), coupon.getDiscountAmount(), coupon.getCouponType(), coupon.getCouponSubtype(), coupon.getCouponText());
        }
    };


    /**
     * 计算打折后金额，并修改界面显示
     */
    private void applyCoupon(String code, String amount, String type, String subtype, String text) {
        try {
            // With both code and amount empty, the full price is shown and every coupon field on
            // payment is cleared. Otherwise the fields are stored and the price text becomes price
            // − amount: price 20 with amount 4 shows "16.00", while amount 25 gives a non-positive
            // result and shows price_zero. An exception, such as from a non-numeric amount, is
            // only printed, and fields already set stay set.
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(amount)) {
                priceView.setText(priceFormat.format(Double.parseDouble(payment.getPrice())));
                payment.setDiscountAmount("");
                payment.setCouponCode("");
                payment.setCouponType("");
                payment.setCouponSubtype("");
                payment.setCouponText("");
            } else {
                payment.setCouponCode(code);
                payment.setDiscountAmount(amount);
                payment.setCouponType(type);
                payment.setCouponSubtype(subtype);
                payment.setCouponText(text);
                double money = new BigDecimal(payment.getPrice()).subtract(new BigDecimal(amount)).doubleValue();
                if (money > 0) {
                    priceView.setText(String.valueOf(priceFormat.format(money)));
                } else {
                    priceView.setText(R.string.price_zero);
                }
            }
            updatePayButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新按钮，支付or充值
     */
    private void updatePayButton() {
        // Both branches show the formatted balance. The shortfall area appears only when the
        // balance is short, and the button label switches between pay and recharge to match
        // onClick.
        if (hasEnoughBalance()) {
            needArea.setVisibility(View.GONE);
            balanceView.setText(priceFormat.format(Double.parseDouble(payment.getBalance())));
            buyNowButton.setText(R.string.pay_with_space);
        } else {
            needArea.setVisibility(View.VISIBLE);
            needMoneyView.setText(calcShortfall());
            balanceView.setText(priceFormat.format(Double.parseDouble(payment.getBalance())));
            buyNowButton.setText(R.string.recharge_with_space);
        }
    }

    private boolean hasEnoughBalance() {
        boolean enough = false;
        try {
            // Compares the balance with the price text currently shown, so the selected coupon
            // counts. Any parse failure leaves the result false. For example, balance "10" against
            // a shown "16.00" gives false.
            enough = Double.valueOf(payment.getBalance()) >= Double.valueOf(priceView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enough;
    }

    private String calcShortfall() {
        // The shown price minus the balance, for example 16.00 − 10 gives "6.00".
        BigDecimal shortfall = new BigDecimal(priceView.getText().toString()).subtract(new BigDecimal(payment.getBalance()));
        return priceFormat.format(shortfall.doubleValue());
    }

    class CouponAdapter extends BaseAdapter {
        /**
         * Holds the adapter's own copy of the coupon list. selectedPosition -1 means no row is
         * marked.
         */
        List<Coupon> coupons = new ArrayList<Coupon>();
        private int selectedPosition = -1;

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        /**
         * Any position is stored, but the list refreshes only when the position is below the
         * count, which includes -1.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            if (position < getCount()) {
                notifyDataSetChanged();
            }
        }

        public void setCoupons(List<Coupon> coupons) {
            // A null list is ignored and the previous coupons stay. Otherwise the contents are
            // replaced and the list redraws.
            if (coupons != null) {
                this.coupons.clear();
                this.coupons.addAll(coupons);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        public Coupon getCoupon(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            CouponHolder holder;
            if (view == null) {
                holder = new CouponHolder();
                view = View.inflate(getViewContext(), R.layout.coupon_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.coupon_icon);
                holder.typeText = (TextView) view.findViewById(R.id.coupon_type);
                holder.text = (TextView) view.findViewById(R.id.coupon_text);
                holder.cash = (TextView) view.findViewById(R.id.discount_cash);
                holder.select = (ImageView) view.findViewById(R.id.select);
                view.setTag(holder);
            } else {
                holder = (CouponHolder) view.getTag();
            }

            Coupon coupon = getCoupon(position);
            // The icon and type label follow payment's product type, not the coupon's, so every
            // row in one checkout gets the same icon.
            switch (payment.getProductType()) {
                case "10":
                    holder.icon.setImageResource(R.drawable.coupon_type_chat_vip);
                    holder.typeText.setText("聊天室VIP优惠券");
                    break;
                case "1":
                    holder.icon.setImageResource(R.drawable.coupon_type_article);
                    holder.typeText.setText("");
                    break;
                case "6":
                    holder.icon.setImageResource(R.drawable.coupon_type_article_vip);
                    holder.typeText.setText("");
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.coupon_type_chat_vip);
                    holder.typeText.setText("");
            }

            // Only the row at selectedPosition shows its select mark.
            holder.select.setSelected(selectedPosition == position);
            // A coupon counts as a discount coupon when both its type and its subtype are "2". A
            // rate of zero or less shows the free-card text, any other rate is formatted into the
            // discount text, and a rate that cannot be parsed still goes into that text.
            if (isDiscountCoupon(coupon)) {
                holder.cash.setVisibility(View.VISIBLE);

                try {
                    if (Double.parseDouble(coupon.getDiscountRate()) <= 0) {
                        holder.text.setText(R.string.free_coupon_card);
                    } else {
                        holder.text.setText(String.format(getString(R.string.discount_coupon), coupon.getDiscountRate()));
                    }
                } catch (Exception e) {
                    holder.text.setText(String.format(getString(R.string.discount_coupon), coupon.getDiscountRate()));
                }

                try {
                    // A missing amount is computed from the rate and stored on the coupon, so a
                    // later click on this row applies it. If the computation fails, the cash line
                    // is hidden.
                    if (TextUtils.isEmpty(coupon.getDiscountAmount())) {
                        coupon.setDiscountAmount(computeDiscountedPrice(coupon.getDiscountRate()));
                    }
                    holder.cash.setText(String.format(getString(R.string.discount_cash), coupon.getDiscountAmount()));
                } catch (Exception e) {
                    holder.cash.setVisibility(View.GONE);
                }
            } else {
                // Other coupons show their discount amount directly as the row text and have no
                // cash line.
                holder.cash.setVisibility(View.GONE);
                holder.text.setText(coupon.getDiscountAmount());
            }
            return view;
        }

        private boolean isDiscountCoupon(Coupon coupon) {
            return "2".equals(coupon.getCouponType()) && "2".equals(coupon.getCouponSubtype());
        }

        class CouponHolder {
            ImageView icon;
            TextView typeText;
            TextView text;
            TextView cash;
            ImageView select;
        }
    }

}
