/*
 * Fills the top row of the income statistics list. The constructor inflates research_income_header
 * into the base holder's container and sizes its background. bindData then writes the statistic
 * period and rebuilds three yield cells for top stocks, all stocks and the index, each set through
 * TextColorUtil. The first two cells carry a tips icon that opens a dialog built on first use; the
 * icons and the dialog's close button share one click listener.
 */
package com.jalrevo.moerfinance.research.income.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

public class IncomeHeaderHolder extends BaseRecyclerViewViewHolder {

    private TextView periodText;
    private ImageView headerBg;
    private LinearLayout stockArea;

    private BaseDialog dialog;
    IncomeStatisticsInfo info;

    public IncomeHeaderHolder(Context context, View itemView) {
        super(context, itemView);
        // The header is inflated without a parent and then added to the base holder's container.
        View header = LayoutInflater.from(context).inflate(R.layout.research_income_header, null);
        periodText = (TextView) header.findViewById(R.id.statistical_cycle);
        headerBg = (ImageView) header.findViewById(R.id.header_bg);
        container.addView(header);
        stockArea = (LinearLayout) header.findViewById(R.id.stock_area);

        // RelativeLayout params size header_bg to screen width by status bar plus gap_180, the
        // same height the view group uses when scaling its header bitmap.
        headerBg.setLayoutParams(new RelativeLayout.LayoutParams(DimenUtils.screenWidth, DimenUtils.statusBarHeight + getContext().getResources().getDimensionPixelSize(R.dimen.gap_180)));
    }

    @Override
    public void bindPosition(Context context, int position) {

    }

    @Override
    public void bindData(Context context, Object data, int position) {
        // data is null before statistics load; the row then keeps whatever it last showed.
        if (data == null) {
            return;
        }
        // Each bind clears stockArea and then adds the three cells and dividers again.
        // Rebinding the same holder therefore replaces the rows.
        info = (IncomeStatisticsInfo) data;
        stockArea.removeAllViews();
        periodText.setText(info.getStatisticPeriod());
        addStockRow(0, resString(R.string.income_stock_tips), info.getTopStockYield());
        addStockRow(1, resString(R.string.all_the_stock), info.getAllStockYield());
        addStockRow(2, resString(R.string.stock_index), info.getStockIndexYield());
    }

    /**
     * 添加股票对应的均值
     * @param position 行定位
     * @param code 指标代码名字
     * @param yield 对应的均值数据
     */
    private void addStockRow(int position, String code, String yield) {
        View stockView = LayoutInflater.from(getContext()).inflate(R.layout.research_income_stock, null);
        ((TextView)stockView.findViewById(R.id.stock_code)).setText(code);
        TextColorUtil.setSignedPercentChange(((TextView) stockView.findViewById(R.id.yield))
                , yield, false);
        // The three cells share the screen width minus gap_25. For example, a 1080px screen with
        // gap_25 at 75px gives 335px per cell, each gap_50 tall with a 1px margin on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((DimenUtils.screenWidth - getContext().getResources().getDimensionPixelSize(R.dimen.gap_25)) / 3, getContext().getResources().getDimensionPixelSize(R.dimen.gap_50));
        layoutParams.setMargins(1,1,1,1);
        stockView.setLayoutParams(layoutParams);
        stockArea.addView(stockView);
        // Dividers follow cells 0 and 1 only, giving cell, divider, cell, divider, cell; each
        // divider is 1px wide and gap_36 tall.
        if (position != 2) {
            View divider = new View(getContext());
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.color13));
            divider.setLayoutParams(new LinearLayout.LayoutParams(1, getContext().getResources().getDimensionPixelSize(R.dimen.gap_36)));
            stockArea.addView(divider);
        }
        // The tips icon shows on the top-stock and all-stock cells and is hidden on the index
        // cell.
        stockView.findViewById(R.id.income_tips_icon).setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        stockView.findViewById(R.id.income_tips_icon).setOnClickListener(tipsClickListener);
    }

    /**
     * One listener serves the tips icons and the dialog's close button, which it tells apart by
     * view id.
     */
    private View.OnClickListener tipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.income_tips_icon) {
                showTipsDialog();
            } else if (id == R.id.income_dialog_close) {
                // The close button exists only inside the dialog, so dialog is always set when
                // this branch runs.
                dialog.dismiss();
            }
        }
    };

    private String resString(int resId) {
        return getContext().getResources().getString(resId);
    }

    private void showTipsDialog() {
        // The dialog is built once per holder and then reused; an outside touch or the close
        // button dismisses it.
        if (dialog == null) {
            dialog = new BaseDialog(getContext());
            dialog.setBackgroundResource(R.drawable.round_corner_shape);
            dialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.research_income_dialog, null);
            view.findViewById(R.id.income_dialog_close)
                    .setOnClickListener(tipsClickListener);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
    }
}
