/*
 * Opens the monthly article service purchase flow and the screens that follow a successful
 * payment. showServiceDialog and showServiceDialogWithListener show a loading indicator and fetch
 * subscription info for a product. Only when the service is open do they show
 * ArticleMonthlyServiceDialog; otherwise a toast says it is closed. A purchase from the dialog
 * goes through PayLauncher, and on success PaySuccessActivity is started with the order and
 * service details before any caller PayListener is told. handlePaySuccess shows a follow-up dialog
 * only when isFinishMyself is set: a purchase notice for guests, or otherwise an offer to bind a
 * phone, which on completion shows a bind success notice.
 */
package com.jalrevo.moerfinance.article.monthlyservice;

import android.content.Context;
import android.content.Intent;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.account.recommend.PaySuccessActivity;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.ArticlePurchaseNotifyDialog;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.core.callback.PurchaseListener;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.interfaces.pay.PayListener;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.pay2.PayLauncher;

/**
 * 文章服务包帮助类
 */

public class ArticleMonthlyServiceHelper {

    private static final String TAG = "ArticleMonthlyServiceHelper";

    /**
     * With no listener, a successful purchase opens the pay-success page with isFinishMyself
     * false, and failures go to ExceptionHandler.
     */
    public static void showServiceDialog(final Context context, final String productId) {

        LoadingUtils.show(context, R.string.loading); // 弹出转转框
        UserManager.getInstance().requestMonthlySubscriptionInfo(productId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> data) {
                Logger.debug(TAG, "onSuccess:" + data.body.toString());
                // The loading indicator is dismissed on both success and failure. A network
                // failure is only logged, so no dialog appears.
                LoadingUtils.dismiss(context);
                try {
                    ArticleInfo info = UserManager.getInstance().parseMonthlySubscriptionInfo(data.body.toString());
                    showDialogIfOpen(context, info, null);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }

    /**
     * Same as showServiceDialog, but the listener is carried through to the purchase so it
     * receives the order or the failure.
     */
    public static void showServiceDialogWithListener(final Context context, final String productId, final PayListener listener) {
        LoadingUtils.show(context, R.string.loading); // 弹出转转框
        UserManager.getInstance().requestMonthlySubscriptionInfo(productId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> data) {
                Logger.debug(TAG, "onSuccess:" + data.body.toString());
                LoadingUtils.dismiss(context);
                try {
                    ArticleInfo info = UserManager.getInstance().parseMonthlySubscriptionInfo(data.body.toString());
                    showDialogIfOpen(context, info, listener);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }

    private static void showDialogIfOpen(Context context, ArticleInfo info, PayListener listener) {
        // A null result counts as closed, so the toast is shown instead of a dialog.
        if (info != null && info.isOpen()) {
            showServiceDialog(context, info, listener);
        } else {
            ToastUtils.show(com.jalrevo.pay.R.string.article_monthly_service_is_close);
        }
    }

    private static void showServiceDialog(final Context context, ArticleInfo info, final PayListener listener) {
        ArticleMonthlyServiceDialog dialog = new ArticleMonthlyServiceDialog(context);
        // The dialog gets the already-loaded info, so once its user info arrives it renders
        // directly and skips its own subscription request.
        dialog.setProductId(info.getProductId());
        dialog.setProductInfo(info);
        dialog.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onPurchase(PurchaseRequest request) {
                purchaseService(context, request, listener);
            }
        });
        dialog.show();
    }

    private static void purchaseService(final Context context, final PurchaseRequest request, final PayListener listener) {
        // Pays for the request's product type and id. This inner listener reports isFinishMyself
        // true and shouldIgnoreError false, while the caller's listener decides the flag sent to
        // the success page.
        PayLauncher.payWithCallbackListener(request.getProductType(), request.getProductId(), new PayListener() {
            @Override
            public void onSuccess(Order order) {

                ArticleMonthlyServiceHelper.openPaySuccess(context, order, request.getUserName(), request.isRenew(),
                        request.getServiceType(), listener != null && listener.isFinishMyself());

                if(listener != null) {
                    listener.onSuccess(order);
                }
            }

            @Override
            public void onFailure(MoerException exception) {
                // A failure goes to the caller's listener when there is one and to
                // ExceptionHandler otherwise, never to both.
                if (listener == null) {
                    ExceptionHandler.getInstance().handle(context, exception);
                } else {
                    listener.onFailure(exception);
                }
            }

            @Override
            public boolean shouldIgnoreError() {
                return false;
            }

            @Override
            public boolean isFinishMyself() {
                return true;
            }
        });
    }

    /**
     * Extras for a service purchase: the order, user name, renewal flag, service type and
     * isFinishMyself.
     */
    public static void openPaySuccess(Context context,Order data, String userName, boolean isRenew,String serviceType,boolean isFinishMyself){
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("purchase_success_result_order", data);
        intent.putExtra("purchase_success_user_name", userName);
        intent.putExtra("purchase_success_article_service_renew", isRenew);
        intent.putExtra("purchase_success_article_service_type", serviceType);
        intent.putExtra("purchase_success_is_finish_myself", isFinishMyself);
        // NEW_TASK lets startActivity work when context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The pay-success page for a single article bought on its own: the order, whether the article
     * holds stocks, the package title and order id go along as extras.
     */
    public static void openPaySuccess(Context context, Order data, boolean hasStock, String packageTitle, String orderId, boolean isFinishMyself) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("purchase_success_result_order", data);
        intent.putExtra("purchase_success_has_stock", hasStock);
        intent.putExtra("purchase_success_package_title", packageTitle);
        intent.putExtra("purchase_success_order_id", orderId);
        intent.putExtra("purchase_success_is_finish_myself", isFinishMyself);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void handlePaySuccess(Context context, String userName, boolean isRenew,String serviceType,boolean isFinishMyself){
        dispatchPaySuccess(context,userName,isRenew,serviceType,isFinishMyself);
    }

    private static void dispatchPaySuccess(Context context,String userName,boolean isRenew,String serviceType,boolean isFinishMyself){
        // Nothing is shown when isFinishMyself is false. A guest gets the purchase notice, and any
        // other user is offered phone binding.
        if (isFinishMyself) {
            if (UserManager.getInstance().isGuest()) {
                showPurchaseSuccessDialog(context,isRenew,serviceType);
            } else {
                showBindPhoneDialog(context,userName);
            }
        }
    }

    private static void showPurchaseSuccessDialog(Context context,boolean isRenew,String serviceType) {
        ArticlePurchaseNotifyDialog dialog = new ArticlePurchaseNotifyDialog(context, com.caibuluo.app.R.drawable.article_monthly_purchase_success_dialog_bg,
                context.getString(com.jalrevo.pay.R.string.sms_notification),
                context.getString(com.jalrevo.pay.R.string.article_purchase_success_notification),
                context.getString(com.jalrevo.pay.R.string.article_roger), "");
        // The notice closes itself after 3000 ms.
        dialog.setAutoDismissTime(3000);
        dialog.show();
    }

    private static void showBindPhoneDialog(Context context,String userName) {
        ArticlePurchaseNotifyDialog dialog = new ArticlePurchaseNotifyDialog(context, com.caibuluo.app.R.drawable.article_monthly_purchase_success_dialog_bg,
                context.getString(com.jalrevo.pay.R.string.sms_notification), context.getString(com.jalrevo.pay.R.string.article_bind_phone_notification,userName),
                context.getString(com.jalrevo.pay.R.string.common_need_not), context.getString(com.jalrevo.pay.R.string.common_need));
        // Confirming starts phone binding; the click handler returns true.
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                startBindPhone(context);
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 启动绑定接口
     */
    private static void startBindPhone(Context context) {
        // The callback is set on the shared LoginAgency before the bind page opens, so finishing
        // the binding shows the success notice.
        LoginAgency.getInstance().setCallback(new LoginAgency.Callback() {
            @Override
            public void onComplete() {
                showBindSuccessDialog(context);
            }
        });
        Intent intent = new Intent();
        // Marks this bind request with the "bind_phone_floating" value.
        intent.putExtra("bind_phone", "bind_phone_floating");
        LoginAgency.getInstance().openBindPhone(context, intent);
    }

    private static void showBindSuccessDialog(Context context) {
        ArticlePurchaseNotifyDialog dialog = new ArticlePurchaseNotifyDialog(context, com.caibuluo.app.R.drawable.article_monthly_bind_success_dialog_bg,
                context.getString(com.jalrevo.pay.R.string.article_bind_phone_success), context.getString(com.jalrevo.pay.R.string.article_bind_phone_success_notification),
                context.getString(com.jalrevo.pay.R.string.article_roger), "");
        // Like the purchase notice, the bind success notice closes itself after 3000 ms.
        dialog.setAutoDismissTime(3000);
        dialog.show();
    }
}
