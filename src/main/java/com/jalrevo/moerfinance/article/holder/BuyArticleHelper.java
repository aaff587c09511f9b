/*
 * Drives the purchase of one article. After a login check, buy() saves the article on the server
 * and reads back its purchase status. It then either opens a monthly-service dialog, whose choice
 * comes back through orderCallback, or goes straight to single-article payment. Dialog payments
 * report back to this object as a PayListener, while single-article payments use their own inner
 * listener; on success both call markPurchased, and on failure both call handlePayError. buyInfo
 * and orderId are filled in by earlier steps and read later, when a dialog payment succeeds.
 */
package com.jalrevo.moerfinance.article.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.pay.PayListener;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.core.callback.PurchaseListener;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceDialog;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.PraiseManager;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.refresh.RefreshManager;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.HashMap;
import java.util.Map;

public class BuyArticleHelper implements PayListener {
    private static final String TAG = "BuyArticleHelper";
    private Context context;
    private ArticleData article;
    private String sourceId;
    /**
     * Set from the save-article response in createOrder. onPaySuccess reads its package title, so
     * it must be set before a dialog payment completes.
     */
    private ArticleInfo buyInfo;
    /**
     * Holds the order id from the dialog's purchase request and is passed on to the pay-success
     * screen.
     */
    private String orderId;

    public BuyArticleHelper(Context context, ArticleData article) {
        this.context = context;
        this.article = article;
    }

    /**
     * Optional second id whose purchase record and refresh are updated alongside the article's in
     * markPurchased. Returns this so calls can be chained.
     */
    public BuyArticleHelper setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public void buy() {
        if (LoginUtil.checkLogin(getContext())) {
            createOrder();
        }
    }

    /**
     * Skips the save-and-status step and starts single-article payment directly, still only after
     * the login check passes.
     */
    public void pay() {
        if (LoginUtil.checkLogin(getContext())) {
            requestPayment();
        }
    }

    private PurchaseListener orderCallback = new PurchaseListener() {
        @Override
        public void onPurchase(PurchaseRequest purchaseRequest) {
            // An order id of "0" from the dialog falls back to plain single-article payment. Any
            // other id pays the dialog's own pay data with this helper as listener, so
            // onPaySuccess and onPayFailed below receive the result.
            if ("0".equals(purchaseRequest.getOrderId())) {
                requestPayment();
            } else {
                orderId = purchaseRequest.getOrderId();
                PayLauncher.payWithCallbackListener(article.getAuthorId(), purchaseRequest.getPayData(), BuyArticleHelper.this);
            }
        }
    };

    private void createOrder() {
        LoadingUtils.show(getContext(), R.string.loading, true);
        // The spinner shown above is dismissed on every outcome: after routing in the success
        // path, in the MoerException handler, and on network failure.
        ArticleManager.getInstance().saveArticle(article, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.body.toString());
                try {
                    buyInfo = ArticleManager.getInstance().getArticleStatus(response.body.toString());
                    // The confirm dialog is used only when article.articles() is empty and the
                    // status says confirmation is needed. The follow flag and author id are copied
                    // onto the status first so the dialog receives them.
                    if (TextUtils.isEmpty(article.articles()) && buyInfo.needsConfirm()) {
                        buyInfo.setFollowedFlag(article.isFollowedFlag());
                        buyInfo.setAuthorId(article.getAuthorId());
                        showBuyDialog(buyInfo);
                    } else {
                        requestPayment();
                    }
                    LoadingUtils.dismiss(getContext());
                } catch (MoerException e) {
                    LoadingUtils.dismiss(getContext());
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                LoadingUtils.dismiss(getContext());
            }
        });

    }

    private void showBuyDialog(ArticleInfo info) {
        ArticleMonthlyServiceDialog dialog = new ArticleMonthlyServiceDialog(getContext());
        dialog.setPurchaseListener(orderCallback);
        dialog.setProductId(info.getProductId());
        dialog.setProductInfo(info);
        dialog.show();

    }

    private void requestPayment() {

        // This listener returns true from handlesPaySuccess and asks for the result to be shown.
        // The helper's own listener, used for dialog payments, returns false from
        // handlesPaySuccess.
        PayLauncher.payWithListener(article.getArticleId(), article.getDetailId(), new PayListener() {
            @Override
            public void onPaySuccess(Order order) {
                BuyArticleHelper.this.markPurchased();
                reportPayment(EventIds.ARTICLE_PAY_SUCCESS, article.getPrice());

            }

            @Override
            public void onPayFailed(MoerException e) {
                handlePayError(e);
                EventTracker.trackEvent(getContext(), EventIds.ARTICLE_PAY_FAILURE);
            }

            @Override
            public boolean handlesPaySuccess() {
                return true;
            }

            @Override
            public boolean showPayResult() {
                return true;
            }
        });
    }

    private void handlePayError(MoerException exception) {
        // Codes 10001 and 10003 show their message in a plain one-button dialog; every other code
        // goes to the shared ExceptionHandler.
        switch (exception.getCode()) {
            case 10001:
            case 10003:
                showErrorDialog(exception.getMessage());
                break;
            default:
                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
                break;
        }
    }

    private void showErrorDialog(String msg) {
        // The context is cast to Activity, so this path needs the helper to have been built with
        // an Activity context, or the cast throws ClassCastException.
        ConfirmDialog confirmDialog = new ConfirmDialog((Activity) getContext(), "", getContext().getString(com.jalrevo.pay.R.string.article_roger), "");
        confirmDialog.applyMode(110);
        confirmDialog.setButtonTextSize(15);
        TextView textView = new TextView(getContext());
        textView.setText(msg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        confirmDialog.addContentView(textView);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void reportPayment(String eventId, String money) {
        Map map = new HashMap();
        map.put(eventId, money);
        // Nothing is tracked for an empty price or one that fails to parse. For a price of "12.9"
        // the map holds eventId → "12.9" and the numeric value passed is 12, because the int cast
        // truncates toward zero.
        if (!TextUtils.isEmpty(money)) {
            try {
                int num = (int) Double.parseDouble(money);
                EventTracker.trackEvent(getContext(), eventId, map, num);
            } catch (NumberFormatException e) {

            }

        }
    }

    private void markPurchased() {
        // Purchase is recorded and a refresh requested for the article id and, when a source id
        // was set, for that id too.
        PraiseManager.getInstance().recordPurchase(article.getArticleId());
        RefreshManager.getInstance().refresh(article.getArticleId());
        if (!TextUtils.isEmpty(sourceId)) {
            PraiseManager.getInstance().recordPurchase(sourceId);
            RefreshManager.getInstance().refresh(sourceId);
        }
    }

    @Override
    public void onPaySuccess(Order order) {
        // Runs for payments started from the monthly-service dialog. It opens the success screen
        // with the stored package title and order id, then marks the article purchased.
        ArticleMonthlyServiceHelper.openPaySuccess(getContext(), order, article.hasStock(), buyInfo.getPackageTitle(), orderId, showPayResult());
        markPurchased();
    }

    @Override
    public void onPayFailed(MoerException e) {
        handlePayError(e);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean handlesPaySuccess() {
        return false;
    }

    @Override
    public boolean showPayResult() {
        return true;
    }
}
