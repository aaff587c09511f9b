/*
 * Lists monthly-service subscriptions page by page as rows inflated into a LinearLayout, each row
 * with a renew button that opens a purchase flow. init creates the presenter and attaches this
 * view. onInit looks up the views and calls refresh, which resets the page counter to 0 and
 * requests that page. The presenter answers through showItems, showLoadMore, showNoMore, showEmpty
 * and hideLoadMore. The load-more button advances the same counter before requesting, and
 * renderItems reads that counter to decide whether to clear the existing rows or append to them.
 */
package com.jalrevo.moerfinance.account.history.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.account.history.PurchaseRecordContract;
import com.jalrevo.moerfinance.account.history.model.MonthlyServiceItem;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.exception.BaseException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.purchase.model.PurchaseRecordModel;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.interfaces.pay.PayListener;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

import java.util.List;

/**
 * <pre>
 *     desc   : 包月服务记录列表
 * </pre>
 */
public class MonthlyServiceFragment extends BaseViewGroup<PurchaseRecordContract.MonthlyServicePresenter>
        implements PurchaseRecordContract.MonthlyServiceView, PayListener {
    private RelativeLayout loadMoreLayout;
    private RelativeLayout titleLayout;
    private LinearLayout contentContainer;
    private TextView loadMoreButton;
    /**
     * One counter is shared by refresh, the load-more click and renderItems. Its current page is
     * both the page requested and the page renderItems treats as arriving.
     */
    private ArticleDraft paginator = new PageCounter();
    /**
     * Filled during field initialization, after super(context) returns, so it depends on
     * getContext() already being set by the superclass. getTimeText indexes it with time types
     * "0", "1" and "2".
     */
    private String[] timeTypes = getContext().getResources().getStringArray(R.array.tip_time_type);
    /**
     * Set by onOrderPaid when a renewal started from this list completes. Callers read it through
     * isOrderPaid and reset it through setOrderPaid.
     */
    private boolean orderPaid = false;
    /**
     * One listener serves the load-more button and every row's renew button. A renew button
     * carries its MonthlyServiceItem as its tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (com.caibuluo.app.R.id.renew == id) {
                onRenew((MonthlyServiceItem) v.getTag());
            } else if (com.caibuluo.app.R.id.load_more == id) {
                // The page advances before the request, so renderItems sees a non-zero page and
                // appends. For example, page 0 becomes page 1, and the rows from page 0 stay in
                // place.
                paginator.nextPage();
                loadPage(paginator.getPage());
            }
        }
    };

    public MonthlyServiceFragment(Context context) {
        super(context);
    }

    private void onRenew(MonthlyServiceItem item) {
        // Service type "6" opens the article monthly-service dialog for the item's user, and "10"
        // starts a group purchase for that user and target. Any other type does nothing. This
        // fragment is passed as the PayListener, so a completed payment reaches onOrderPaid.
        if ("6".equals(item.getServiceType())) {
            ArticleMonthlyServiceHelper.showServiceDialogWithListener(getContext(), item.getUserId(), this);
        } else if ("10".equals(item.getServiceType())) {
            StudioUtils.purchaseGroup(getContext(), item.getUserId(), item.getTargetId(), null, this);
        }
    }

    @Override
    public void init() {
        // The presenter is built on a new PurchaseRecordModel and attached to this view so its
        // callbacks arrive here.
        presenter = new MonthlyServicePresenterImpl(new PurchaseRecordModel());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        loadMoreLayout = (RelativeLayout) getRootView().findViewById(com.caibuluo.app.R.id.load_more_layout);
        titleLayout = (RelativeLayout) getRootView().findViewById(androidx.room.R.id.title);
        contentContainer = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content_container);
        loadMoreButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.load_more);
        loadMoreButton.setOnClickListener(clickListener);
        // Issues the first request for page 0.
        refresh();
    }

    private void loadPage(int page) {
        presenter.loadMonthlyServices(page);
    }

    @Override
    public void showItems(List<MonthlyServiceItem> items) {
        // Undoes showEmpty, which hides both the title and the list, as soon as any items arrive.
        if (contentContainer.getVisibility() == View.GONE) {
            contentContainer.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        renderItems(items);
    }

    private void renderItems(List<MonthlyServiceItem> items) {
        // Existing rows are cleared only when the counter reads 0; any other page appends. Each
        // item inflates a new row, with no recycling.
        if (0 == paginator.getPage()) {
            if (contentContainer.getChildCount() != 0) {
                contentContainer.removeAllViews();
            }
        }
        for (MonthlyServiceItem item : items) {
            View view = LayoutInflater.from(getContext())
                    .inflate(com.caibuluo.app.R.layout.purchase_record_monthly_service_item, null);
            // A new holder is created for every row. Its constructor wires the renew button to
            // clickListener, and the tag set below ties that button to its item.
            MonthlyServiceHolder holder = new MonthlyServiceHolder(view);
            holder.nameText.setText(item.getUserName());
            holder.timeText.setText(getTimeText(item));
            holder.serviceTypeText.setText(getServiceTypeName(item.getServiceType()));
            holder.renewButton.setTag(item);
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portraitView);
            LoginUtil.setVipIcon(item.getUserType(), holder.userTypeView);
            contentContainer.addView(view);
        }
    }

    private String getServiceTypeName(String type) {
        // Only types "6" and "10" have a label. Any other type yields null, which leaves the
        // TextView empty.
        return "6".equals(type) ? getStringRes(R.string.article) :
                ("10".equals(type) ?
                        getStringRes(R.string.secret_studio) : null);
    }

    private String getTimeText(MonthlyServiceItem item) {
        // Only time types "0", "1" and "2" pick a unit from timeTypes. For example, timeType "1"
        // with a time value of 3 formats tip_time with 3 and timeTypes[1]. Any other value,
        // including null, gives an empty unit string.
        String timeType = "1".equals(item.getTimeType()) || "2".equals(item.getTimeType()) || "0".equals(item.getTimeType()) ?
                timeTypes[Integer.valueOf(item.getTimeType())] : "";
        return String.format(getStringRes(R.string.tip_time), item.getTimeValue(), timeType);
    }

    private String getStringRes(int id) {
        return getContext().getResources().getString(id);
    }

    @Override
    public void showLoadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        // Shows the "no more" toast built from the monthly_service label, then hides the load-more
        // row.
        ToastUtils.showLong(String.format(getStringRes(R.string.format_no_more), getStringRes(R.string.monthly_service)));
        hideLoadMore();
    }

    @Override
    public void showEmpty() {
        // Removes all rows and hides both the title and the list; showItems makes them visible
        // again.
        contentContainer.removeAllViews();
        titleLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadMore() {
        loadMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onOrderPaid(Order order) {
        orderPaid = true;
    }

    @Override
    public void onError(MoerException e) {
        // The handler takes a BaseException, so the error is cast before it is passed on.
        ExceptionHandler.getInstance().handle(getContext(), (BaseException) e);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.purchase_record_monthly_service;
    }

    public boolean isDataLoadEnabled() {
        return false;
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    public void refresh() {
        // Resetting to page 0 makes renderItems clear the existing rows before adding the first
        // page.
        paginator.setPage(0);
        loadPage(paginator.getPage());
    }

    public boolean isOrderPaid() {
        return orderPaid;
    }

    public void setOrderPaid(boolean orderPaid) {
        if (this.orderPaid != orderPaid) {
            this.orderPaid = orderPaid;
        }
    }

    /**
     * An inner class so the renew button can share the fragment's clickListener; the holder is not
     * kept after the row is built.
     */
    public class MonthlyServiceHolder {
        public ImageView portraitView;
        public ImageView userTypeView;
        public TextView nameText;
        public TextView serviceTypeText;
        public TextView timeText;
        public TextView renewButton;

        public MonthlyServiceHolder(View view) {
            portraitView = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_portrait);
            userTypeView = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_type);
            nameText = (TextView) view.findViewById(com.caibuluo.app.R.id.user_name);
            serviceTypeText = (TextView) view.findViewById(com.caibuluo.app.R.id.monthly_service_type);
            timeText = (TextView) view.findViewById(com.jalrevo.lib.R.id.time);
            renewButton = (TextView) view.findViewById(com.caibuluo.app.R.id.renew);
            renewButton.setOnClickListener(clickListener);
        }
    }
}
