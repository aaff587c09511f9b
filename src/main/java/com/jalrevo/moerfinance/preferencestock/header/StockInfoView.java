/*
 * Header panel that paints the current stock quote held by PreferenceStockManager: price, change
 * value and rate, an optional after-hours line, a grid of at most MAX_ITEMS labelled fields, and a
 * market row shown only for block-flagged quotes. refresh() fetches the quote anew on every call
 * and rewrites the views bound in onInit, so onInit must have run first. Tapping the info
 * container builds a dialog listing every pair of quote.toList() with divider cells between
 * groups. Tapping the market row opens BoardActivity for the quote's block code. The header
 * background follows the change value through MarkerDrawer.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.dimen.StockConstants;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.preferencestock.pankou.BoardActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

public class StockInfoView extends BaseViewGroup {

    private GridLayout infoGrid;
    private TextView currentPriceView, changeRateView, currentPriceDetailView;
    private TextView changeValueView;
    private TextView marketNameView, marketPriceView;

    /**
     * Quote cached by the latest refresh; the market-row click reads it, so that tap does nothing
     * until a refresh has found a quote.
     */
    private StockQuote stockInfo = null;
    /**
     * Caps how many pairs showStockInfo draws; being static and non-final, a change applies to
     * every instance.
     */
    static public int MAX_ITEMS = 6;
    private View containerView, marketView;

    /**
     * Holds only the dialog built by the most recent tap, since showMarketDialog creates a new one
     * each time.
     */
    private BaseDialog marketDialog;

    public StockInfoView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        currentPriceView = (TextView) getContentView().findViewById(R.id.current_price);
        changeRateView = (TextView) getContentView().findViewById(R.id.change_price_percent);
        changeValueView = (TextView) getContentView().findViewById(R.id.change_price);
        currentPriceDetailView = (TextView) getContentView().findViewById(R.id.current_price_detail);
        ImageView arrowView = (ImageView) getContentView().findViewById(R.id.arrow_icon);
        View animationView = getContentView().findViewById(R.id.animation_area);
        marketNameView = (TextView) getContentView().findViewById(R.id.stock_market_name);
        marketPriceView = (TextView) getContentView().findViewById(R.id.stock_market_price);
        infoGrid = (GridLayout) getContentView().findViewById(R.id.stock_info_detail);
        ((RelativeLayout) getContentView().findViewById(R.id.stock_info_container)).setOnClickListener(clickListener);
        // The market row shares clickListener with the info container registered above; the
        // listener tells them apart by view id.
        marketView = getContentView().findViewById(R.id.stock_market);
        marketView.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_info;
    }

    public void refresh() {
        stockInfo = PreferenceStockManager.getInstance().getCurrentStock();
        // With no quote only the grid is hidden; the price texts and market row keep whatever an
        // earlier refresh wrote.
        if (stockInfo == null) {
            infoGrid.setVisibility(View.GONE);
        } else {
            String formatChangeRate = currentPriceView.getText().toString();
            String currentPrice = stockInfo.getCurrentPrice();
            // Hidden first and reshown only for block-flagged quotes, so a market row from a
            // previous stock never lingers; the block code is also stored as the row's tag.
            marketView.setVisibility(View.GONE);
            if (stockInfo.isBlockFlag()) {
                marketView.setVisibility(View.VISIBLE);
                marketNameView.setText(stockInfo.getMarketName());
                marketPriceView.setText(formatPercent(stockInfo.getMarketPrice()));
                marketView.setTag(stockInfo.getBlockCode());
            }
            changeRateView.setText(stockInfo.getChangeRate());
            currentPriceView.setText(currentPrice);
            changeValueView.setText(stockInfo.getChangeValue());
            // The after-hours line appears only when the info type is 3 and the after-hour text is
            // non-empty; the string resource takes that text as its single format argument.
            if (stockInfo.getStockInfoType() == 3 && !StringUtils.isEmpty(stockInfo.getAfterHour())) {
                currentPriceDetailView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.preference_stock_info_after_hour), stockInfo.getAfterHour()));
                currentPriceDetailView.setVisibility(View.VISIBLE);
            } else {
                currentPriceDetailView.setVisibility(View.GONE);
            }
            infoGrid.setVisibility(View.VISIBLE);
            // The header grid is fed from toListTitle(), while the tap dialog uses toList().
            showStockInfo(stockInfo.toListTitle());
            // 根据涨跌设置头部颜色
            getContentView().setBackgroundColor(MarkerDrawer.getChangeColor(getContext(), stockInfo.getChangeValue()));

        }
    }

    /**
     * Keeps the input text and parses it only to pick the sign: "1.5" gives "+1.5%", "0" gives
     * "+0%", "-2" gives "-2%". Null, empty or unparseable input returns null, the parse error
     * being printed rather than thrown.
     */
    private String formatPercent(String percent) {
        String result = null;
        try {
            if (!StringUtils.isEmpty(percent)) {
                float floatValue = Float.parseFloat(percent);
                result = floatValue >= 0 ? "+" + percent + "%" : percent + "%";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.stock_info_container:
                    showMarketDialog();
                    break;
                case R.id.stock_market:
                    // The board screen receives the market name as its title extra and the block
                    // code as its board-code extra.
                    if (stockInfo != null) {
                        Intent intent = new Intent(getContext(), BoardActivity.class);
                        intent.putExtra("key_title", stockInfo.getMarketName());
                        intent.putExtra("key_board_code", stockInfo.getBlockCode());
                        getContext().startActivity(intent);
                    }
                    break;
            }
        }
    };

    private void showMarketDialog() {
        // Reads the current stock afresh rather than the cached stockInfo, so the dialog shows the
        // manager's latest quote; with none, no dialog is built.
        StockQuote quote = PreferenceStockManager.getInstance().getCurrentStock();
        if (quote != null) {
            List<Pair<String, String>> list = quote.toList();
            marketDialog = new BaseDialog(getContext(), true);
            marketDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_market, null);
            GridLayout gridLayout = (GridLayout) view.findViewById(R.id.stock_market_detail);
            for (int i = 0; i < list.size(); i++) {
                View item = LayoutInflater.from(getContext()).inflate(R.layout.stock_market_item, null);
                TextView firstTextView = (TextView) item.findViewById(R.id.first);
                TextView firstValueView = (TextView) item.findViewById(R.id.first_value);
                // Divider placement depends on the info type. For type 1 a divider goes before
                // item 6 and then before every fourth item after it (10, 14, ...); for other types
                // before items 4, 8, 12 and so on. None goes before item 0.
                if (quote.getStockInfoType() == 1) {
                    if (i == 6) {
                        addDivider(gridLayout);
                    }
                    if (i > 6 && i != 0 && (i - 6) % 4 == 0) {
                        addDivider(gridLayout);
                    }
                } else {
                    if(i != 0 && i % 4 == 0) {
                        addDivider(gridLayout);
                    }
                }
                gridLayout.addView(item);
                Pair<String, String> pair = list.get(i);
                firstTextView.setText(pair.first);
                firstValueView.setText(pair.second);
            }
            // The content spans the dialog's width and wraps its height.
            marketDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            marketDialog.show();
        }
    }

    /**
     * Adds two divider cells per call, so each divider takes two slots in the grid.
     */
    private void addDivider(GridLayout gridLayout) {
        gridLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.stock_market_item_divider, null));
        gridLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.stock_market_item_divider, null));
    }

    /**
     * Does nothing when no dialog has been built or the latest one is already hidden.
     */
    private void dismissMarketDialog() {
        if (marketDialog != null) {
            if (marketDialog.isShowing()) {
                marketDialog.dismiss();
            }
        }
    }

    /**
     * A null list returns without touching the grid; otherwise the grid is cleared and refilled
     * with the first min(size, MAX_ITEMS) pairs, so 9 pairs give 6 cells and 4 pairs give 4.
     */
    public void showStockInfo(List<Pair<String, String>> infoList) {
        if (infoList == null) {
            return;
        }
        infoGrid.removeAllViews();
        for (int i = 0; i < (infoList.size() > MAX_ITEMS ? MAX_ITEMS : infoList.size()); i++) {
            LinearLayout infoTextView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.stock_info_item, null);
            TextView infoType = (TextView) infoTextView.findViewById(R.id.info_type);
            TextView infoUnit = (TextView) infoTextView.findViewById(R.id.info_unit);
            TextView infoText = (TextView) infoTextView.findViewById(R.id.info_content);
            // Every third cell (i = 2, 5) gets a minimum width of (screenWidth + itemHeightLarge)
            // / columns, the others (screenWidth - itemHeightSmall) / columns; for example with a
            // width of 1080, 3 columns and values 60 and 30, that is 380 and 350.
            if (i % 3 == 2) {
                infoTextView.setMinimumWidth((DimenUtils.screenWidth + (int) StockConstants.itemHeightLarge) / infoGrid.getColumnCount());
            } else {
                infoTextView.setMinimumWidth((DimenUtils.screenWidth - (int) StockConstants.itemHeightSmall) / infoGrid.getColumnCount());
            }
            infoGrid.addView(infoTextView);
            Pair<String, String> pair = infoList.get(i);
            // Labels are split at the first "(": "Volume(lots)" shows "Volume" as the type and
            // "(lots)" as the unit. Without a parenthesis the unit view is left unchanged.
            if (pair.first.contains("(")) {
                infoType.setText(pair.first.substring(0, pair.first.indexOf("(")));
                infoUnit.setText(pair.first.substring(pair.first.indexOf("(")));
            } else {
                infoType.setText(pair.first);
            }
            infoText.setText(pair.second);
        }
    }
}
