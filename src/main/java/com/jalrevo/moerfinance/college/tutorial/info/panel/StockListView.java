/*
 * Renders article stocks into a root view group. setStocks copies the given list, and updateView
 * picks a single-stock layout for one entry or a list layout for more. Each shown stock goes
 * through bindStock, which fills its name, change percentage, arrow and price rows according to
 * its state. bindStock also tags the optional-area view with the stock for the shared click
 * listener. The root must be set before setStocks, because each render clears and refills it.
 */
package com.jalrevo.moerfinance.college.tutorial.info.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;

public class StockListView extends BaseViewGroup {

    /**
     * Holds a copy of the last non-empty list passed to setStocks.
     */
    private ArrayList<ArticleStock> stocks = new ArrayList<>();

    public StockListView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {

    }

    public void setStocks(ArrayList<ArticleStock> stocks) {
        // Null or empty input is ignored, so the previous stocks stay on screen, and callers that
        // need to clear the area must do it themselves.
        if (stocks != null && stocks.size() > 0) {
            this.stocks.clear();
            this.stocks.addAll(stocks);
            updateView();
        }
    }

    private void updateView() {
        if (stocks.size() == 0) {
            getRootView().setVisibility(View.GONE);
        } else if (stocks.size() == 1) {
            showSingleStock();
        } else {
            showStockList();
        }
    }

    /**
     * 展示单个股票
     */
    private void showSingleStock() {
        // Inflated with no parent, so the layout's root layout params are not applied when it
        // replaces the root's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_info_header_stock, null);
        getRootView().removeAllViews();
        getRootView().addView(view);
        ArticleStock stock = stocks.get(0);
        bindStock(view, stock);
        ((TextView) view.findViewById(com.jalrevo.lib.R.id.stock_name)).setText(stock.getStockName());
    }

    /**
     * 展示股票列表
     */
    private void showStockList() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.tutorial_info_header_operate_stocks, null);
        getRootView().removeAllViews();
        getRootView().addView(root);
        LinearLayout linearLayout = (LinearLayout) root.findViewById(com.jalrevo.login.R.id.content_area);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every item gets a 9dp right margin, and the same params object is set on each item view.
        params.setMargins(0, 0, DimenUtils.dpToPx(9.0F), 0);
        for (ArticleStock stock : stocks) {
            View view = inflater.inflate(R.layout.tutorial_info_header_operate_stock, null);
            bindStock(view, stock);
            view.setLayoutParams(params);
            linearLayout.addView(view);
        }
    }

    private void bindStock(View view, ArticleStock stock) {
        TextView stockName = (TextView) view.findViewById(com.jalrevo.lib.R.id.stock_name);
        stockName.setText(stock.getStockName());

        // 自选
        View optionalArea = view.findViewById(R.id.optional_area);
        // The stock is stored as the tag so the click listener can tell which stock's optional
        // area was tapped.
        optionalArea.setTag(stock);
        optionalArea.setOnClickListener(getClickListener());

        // 涨跌幅
        View changePercentArea = view.findViewById(R.id.change_percent_area);
        TextView changePercent = (TextView) view.findViewById(R.id.change_percent);
        // The helper sets both the text and its color. The color is read back here and reused for
        // the arrow and the price texts, so they all match.
        TextColorUtil.setSignedPercentChange(changePercent, stock.getChangePercent(), false);
        int color = changePercent.getCurrentTextColor();
        // Only states 1 and 2 show the change area. The arrow is red when the text color equals
        // DimenUtils.RED_COLOR and green for any other color.
        if (stock.getState() == 2 || stock.getState() == 1) {
            changePercentArea.setVisibility(View.VISIBLE);
            if (color == DimenUtils.RED_COLOR) {
                view.findViewById(R.id.arrow).setBackgroundResource(R.drawable.red_arrow);
            } else {
                view.findViewById(R.id.arrow).setBackgroundResource(R.drawable.green_arrow);
            }
        } else {
            changePercentArea.setVisibility(View.GONE);
        }
        // 已买入状态
        TextView stateEarningContent = (TextView) view.findViewById(R.id.tutorial_article_stock_state_previous_content);
        TextView stateEarningName = (TextView) view.findViewById(R.id.tutorial_article_stock_state_previous_name);
        TextView stateHoldingContent = (TextView) view.findViewById(R.id.tutorial_article_stock_state_current_content);
        TextView stateHoldingName = (TextView) view.findViewById(R.id.tutorial_article_stock_state_current_name);
        // State 2 pairs the buy price with the tutorial_article_stock_sold_price label, and state
        // 1 pairs it with current_price. In both states the prices take the change color.
        if (stock.getState() == 2) {
            stateEarningName.setText(loadString(com.jalrevo.pay.R.string.tutorial_article_stock_buy_price));
            stateHoldingName.setText(loadString(com.jalrevo.pay.R.string.tutorial_article_stock_sold_price));
            stateEarningContent.setText(stock.getBuyPrice());
            stateHoldingContent.setText(stock.getCurrentPrice());
            stateHoldingContent.setTextColor(color);
            stateEarningContent.setTextColor(color);
        } else if (stock.getState() == 1) {
            stateEarningName.setText(loadString(com.jalrevo.pay.R.string.tutorial_article_stock_buy_price));
            stateHoldingName.setText(loadString(com.jalrevo.pay.R.string.current_price));
            stateEarningContent.setText(stock.getBuyPrice());
            stateHoldingContent.setText(stock.getCurrentPrice());
            stateHoldingContent.setTextColor(color);
            stateEarningContent.setTextColor(color);
        } else {
            // 状态为关注
            stateEarningName.setText(loadString(com.jalrevo.pay.R.string.tutorial_stock_look_on));
            // Any other state keeps only the look-on label, blanks the other texts and hides the
            // divider.
            stateHoldingName.setText("");
            view.findViewById(R.id.tutorial_stock_divider).setVisibility(View.GONE);
            stateEarningContent.setText("");
            stateHoldingContent.setText("");
            stateHoldingContent.setTextColor(color);
        }
    }

    private String loadString(int resId) {
        return getContext().getResources().getString(resId);
    }
}
