/*
 * Shows a row of small cells, one per stock, each with the stock number and today's yield, under a
 * title bar and next to a subscription button. updateInfo rebuilds the row from the info's stock
 * list, or switches to the empty view when the list has no stocks. The title bar, its second right
 * icon and the subscription button all report to the click listener passed to the constructor.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.util.List;

public class StockPoolViewGroup extends BaseViewGroup {

    private List<StockListBean> stockList;

    private LinearLayout stockContainer;

    private View.OnClickListener clickListener;

    public StockPoolViewGroup(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_stock_pool;
    }

    @Override
    public void onInit() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(getRootView().findViewById(R.id.top_bar));
        titleBar.setClickListener(clickListener);
        titleBar.onAttach();
        titleBar.setBarResources(0, R.drawable.back, R.string.break_through_the_selection, 0, R.drawable.top_bar_share);
        ((ImageView) titleBar.getRootView().findViewById(R.id.right_second_icon)).setOnClickListener(clickListener);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Looked up here, so updateInfo must be called after onAttach.
        stockContainer = getRootView().findViewById(R.id.stock_container);
        getRootView().findViewById(R.id.subscription).setOnClickListener(clickListener);
    }

    /**
     * A null info changes nothing. Otherwise the old cells are cleared first, so an empty list
     * leaves only the empty view.
     */
    public void updateInfo(BreakthroughSelectionInfo info) {
        if (info != null) {
            stockContainer.removeAllViews();
            stockList = info.getStockList();
            if (stockList == null || stockList.size() <= 0) {
                updateVisibility(false);
                return;
            }

            updateVisibility(true);
            int size = stockList.size();
            for (int i = 0; i < size; i++) {
                addStockItem(i, stockList.get(i));
            }
        }
    }

    /**
     * Exactly one of the stock area and the empty view is visible.
     */
    private void updateVisibility(boolean show) {
        getRootView().findViewById(R.id.stock_area).setVisibility(show ? View.VISIBLE : View.GONE);
        getRootView().findViewById(R.id.empty).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void addStockItem(int position, StockListBean stock) {
        View stockItem = LayoutInflater.from(getContext()).inflate(R.layout.research_stock, null);
        TextView stockCodeTv = stockItem.findViewById(R.id.stock_code);
        TextView yieldTv = stockItem.findViewById(R.id.yield);

        stockCodeTv.setText(stock.getStockNo());
        TextColorUtil.setSignedPercentChange(yieldTv, stock.getYieldToday(), false);

        // The cell width takes gap_50 off the screen width and splits the rest in three, e.g. with
        // a 1080 px screen and gap_50 at 150 px, (1080 − 150) / 3 = 310 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DimenUtils.screenWidth - getDimensionValue(R.dimen.gap_50)) / 3, getDimensionValue(R.dimen.gap_50));
        params.setMargins(1, 1, 1, 1);
        stockItem.setLayoutParams(params);
        stockContainer.addView(stockItem);

        // A divider follows every cell but the last, so four stocks give four cells and three
        // dividers.
        if (position != stockList.size() - 1) {
            View middleLine = new View(getContext());
            middleLine.setBackgroundColor(getColorValue(R.color.color13));
            middleLine.setLayoutParams(new LinearLayout.LayoutParams(getDimensionValue(R.dimen.gap_1), getDimensionValue(R.dimen.gap_50)));
            stockContainer.addView(middleLine);
        }


    }

    /**
     * Null or empty text gives 0; any other text is parsed and throws NumberFormatException if it
     * is not a number.
     */
    public double parseDoubleSafe(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        return Double.parseDouble(data);
    }

    public int getColorValue(int colorRes) {
        // Resolves the colour through Resources.getColor without a theme.
        return getContext().getResources().getColor(colorRes);
    }

    public String getStringValue(int stringRes) {
        return getContext().getResources().getString(stringRes);
    }

    public int getDimensionValue(int dimenRes) {
        // Rounded to whole pixels, as LayoutParams need.
        return getContext().getResources().getDimensionPixelSize(dimenRes);
    }
}
