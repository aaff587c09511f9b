/*
 * Lists article monthly-service records inside a BaseOrderListFragment and lets the user buy a
 * service from the author of a listed comment. loadData calls ArticleManager's updateDraft with a
 * null draft, parses the response body into Comment items and hands them to the inherited adapter.
 * A purchase opens a service dialog with this object as its PayListener. A successful payment
 * reloads the list through loadData, and a failed one goes to ExceptionHandler. The id from
 * getEventId also picks the empty view, so both stay in step.
 */
package com.jalrevo.moerfinance.account.order;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.pay.PayListener;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.common.PacketPayRecord;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.pay.R;

/**
 * Neither login nor a bound phone is needed to show this list, since both requirement overrides
 * return false.
 */
public class ArticleMonthlyServiceOrder extends BaseOrderListFragment implements PayListener {
    private static final String TAG = "ArticleMonthlyServiceOrder";

    public ArticleMonthlyServiceOrder(Context context) {
        super(context);
    }

    @Override
    protected int getEventId() {
        return 268566551;
    }

    @Override
    public boolean isPhoneBindRequired() {
        return false;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void loadData() {
        // Both callback paths call scheduleRefreshDone, so the refresh indicator ends whether the
        // request succeeds or fails.
        ArticleManager.getInstance().updateDraft((ArticleDraft) null, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess:" + response.body.toString());
                // Completion is scheduled before parsing, so the indicator still stops when
                // parsing throws.
                scheduleRefreshDone();
                try {
                    // The inherited items field is replaced whole, not appended, so each load
                    // shows only the latest response.
                    items = ArticleManager.getInstance().getComments(response.body.toString());
                    adapter.setItems(items);
                } catch (MoerException e) {
                    // When parsing fails, the adapter keeps its previous items and the user is
                    // told through ExceptionHandler.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                Logger.exception(TAG, "onFailure:" + errorMessage, e);
                scheduleRefreshDone();
                // A failed load also redraws the list after scheduling the refresh to finish.
                refreshList();
            }
        });
    }

    @Override
    protected void onPurchase(Comment comment) {
        // The comment's user id chooses whose service the dialog offers. Passing this routes the
        // payment outcome to onPaySuccess or onPayFailure.
        ArticleMonthlyServiceHelper.showServiceDialogWithListener(getContext(), comment.getUserId(), this);
    }

    @Override
    protected View createEmptyView() {
        return EmptyViewFactory.createEmptyViewForType(getContext(), getEventId());
    }

    @Override
    protected String getStatusText(Comment comment) {
        // Fills the comment's user name into a formatted string resource.
        return getContext().getString(R.string.article_monthly_service_name_with_user_name,
                comment.getUserName());
    }

    @Override
    protected String getServiceTitle(PacketPayRecord serviceItem) {
        // ArticleUtil turns the record's type into a label before it is formatted into the title
        // string.
        return getContext().getString(R.string.article_monthly_service_type_name,
                ArticleUtil.getTypeLabel(serviceItem.getType()));
    }

    @Override
    public void onPaySuccess(Order order) {
        // After a payment the whole list is reloaded, so the new purchase shows up.
        loadData();
    }

    @Override
    public void onPayFailure(MoerException exception) {
        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
    }
}
