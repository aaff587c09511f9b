/*
 * Shows the income header: income text, title and tips bound from an IncomeInfo, plus an icon that
 * toggles whether the amount is shown. Tapping the icon flips showAmount, saves it to user
 * storage, redraws and notifies the ShowStatusListener. Tapping anywhere else in the container
 * opens a WebViewActivity on a fixed page. setShowAmount does not redraw, so it reaches the icon
 * only if called before onInit runs or at the next refreshView.
 */
package com.jalrevo.moerfinance.account.incomemanagement.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.incomemanagement.model.IncomeInfo;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.utils.WebViewActivity;

/*
 * 月账单视图：展示收入，可切换金额显示/隐藏
 */
public class MonthlyBillsViewGroup extends BaseViewGroup {
    private static final String TAG = "MonthlyBillsViewGroup";
    private TextView incomeView, incomeTitleView, tipsView;
    private ImageView showStatusIcon;
    private RelativeLayout container;

    private boolean showAmount;
    private ShowStatusListener statusListener;
    /**
     * Last text from bindData; refreshView puts it back when the amount is shown again after being
     * hidden.
     */
    private String incomeText;


    public MonthlyBillsViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_manegement_monthly_bills;
    }

    @Override
    public void onInit() {
        super.onInit();
        incomeView = getRootView().findViewById(R.id.income);
        incomeTitleView = getRootView().findViewById(R.id.income_title);
        tipsView = getRootView().findViewById(R.id.income_tips);
        showStatusIcon = getRootView().findViewById(R.id.income_show_status);
        showStatusIcon.setOnClickListener(clickListener);
        container = getRootView().findViewById(R.id.monthly_bills_container);
        container.setOnClickListener(clickListener);

        showStatusIcon.setImageResource(showAmount ? R.drawable.monthly_order_show : R.drawable.monthly_order_hide);
    }

    /**
     * Both clickable views share this listener; onItemClick tells them apart by view id.
     */
    private View.OnClickListener clickListener = view -> onItemClick(view);
    private void onItemClick(final View view) {
        final int viewId = view.getId();
        if (viewId == R.id.monthly_bills_container) {
            final Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("URL", "https://www.income.example/wapIncomeRecord.htm");
            getContext().startActivity(intent);
        } else if (viewId == R.id.income_show_status) {
            showAmount = !showAmount;
            // The flipped value is persisted before redrawing, so the stored flag matches what the
            // header shows.
            SpManager.getInstance().getUserStorage().setShowIncome(showAmount);
            refreshView();
        }
    }

    private void refreshView() {
        if (showAmount) {
            showStatusIcon.setImageResource(R.drawable.monthly_order_show);
            incomeView.setText(incomeText);
        } else {
            showStatusIcon.setImageResource(R.drawable.monthly_order_hide);
            // Hidden mode swaps in a fixed string rather than masking the amount.
            incomeView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.rising_everyday));
        }
        // The listener is optional; without one only this header changes.
        if (statusListener != null) {
            statusListener.onShowStatusChanged(showAmount);
        }
    }

    public boolean isShowAmount() {
        return showAmount;
    }

    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }

    public void bindData(final IncomeInfo incomeInfo) {
        // A null income keeps the previous incomeText. An income of "0" stores and shows the
        // no-income string, which then becomes the text restored when amounts are shown.
        if (incomeInfo.getIncome() != null) {
            if ("0".equals(incomeInfo.getIncome())) {
                incomeText = getContext().getResources().getString(com.jalrevo.lib.R.string.no_income);
                incomeView.setText(incomeText);
            } else {
                incomeText = incomeInfo.getIncome();
                incomeView.setText(incomeText);
            }
        }
        // Runs after binding, so in hidden mode the new text is replaced at once, and the listener
        // is notified on every bind, not only on clicks.
        refreshView();
        if (incomeInfo.getTitle() != null) {
            incomeTitleView.setText(incomeInfo.getTitle());
        }
        if (incomeInfo.getTips() != null) {
            tipsView.setText(incomeInfo.getTips());
        }
    }

    public ShowStatusListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(ShowStatusListener statusListener) {
        this.statusListener = statusListener;
    }
    public interface ShowStatusListener {
        void onShowStatusChanged(boolean showAmount);
    }
}
