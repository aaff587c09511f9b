/*
 * Shows the concepts a stock belongs to as a grid of tappable cards, each with the concept's
 * change ratio and one stock's name, price and change. The single task from getTasks carries
 * conceptEventId, and runTask with that id asks PreferenceStockManager for analysis data and
 * stores the parsed reply there. onDataReady later reads the stored list and passes it to
 * showConcepts. onInit must run before showConcepts, since it finds the empty view and the grid
 * and loads the gap and colours that drawing uses. Card views are kept across redraws and only
 * rebound.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.model.AnalysisItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股-盘口数据模块
 */

public class ConceptView extends BaseViewGroup {
    private static final String TAG = "ConceptView";
    /**
     * Must match the id unregistered as the concept event in PanKouTabView; onDataReady and
     * runTask ignore any other id.
     */
    private int conceptEventId = 268501007;
    // 可复用的概念条目视图
    private List<View> itemViews = new ArrayList<View>();
    private GridLayout conceptContainer;
    private LayoutInflater inflater;
    private int itemGap;
    private int downColor;
    private int upColor;
    private int flatColor;
    private View emptyView;
    private String conceptCode;

    /**
     * Caches the five text views of one inflated card so rebinding skips findViewById; it is
     * stored as the card's tag.
     */
    protected class ConceptItemHolder {
        private TextView nameView;
        private TextView changeView;
        private TextView stockNameView;
        private TextView stockPriceView;
        private TextView stockChangeView;
    }

    /**
     * conceptCode is the code sent with the ticks request in runTask.
     */
    public ConceptView(Context context, String conceptCode) {
        super(context);
        this.conceptCode = conceptCode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_tab_pankou_concept;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestTask(conceptEventId, 0));
        return items;
    }

    @Override
    public void onDataReady(int id) {
        if (id == conceptEventId) {
            // Reads whatever list the manager holds at this moment, which updateAnalysis fills in
            // runTask's callback.
            showConcepts(PreferenceStockManager.getInstance().getAnalysisList());
        }
    }

    @Override
    public void runTask(int id) {
        // The response is parsed into the manager rather than drawn here; drawing happens later in
        // onDataReady from the stored list.
        if (id == conceptEventId) {
            PreferenceStockManager.getInstance().requestAnalysis(conceptCode, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    try {
                        // Errors from updateAnalysis go to the shared handler with this view's
                        // context instead of leaving the callback.
                        PreferenceStockManager.getInstance().updateAnalysis(response.result.toString());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    // A failed request is only logged; the view keeps its current state, which is
                    // the empty state if nothing has been drawn yet.
                    Logger.exception(TAG, "onFailure: " + strMsg, e);
                }
            });
        }
    }

    @Override
    public void onInit() {
        emptyView = getRootView().findViewById(R.id.empty_view);
        conceptContainer = (GridLayout) getRootView().findViewById(R.id.concept_item_container);
        inflater = LayoutInflater.from(getContext());
        // Pixel spacing put above every row but the first and to the left of every column but the
        // first.
        itemGap = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_11);

        downColor = getContext().getResources().getColor(com.jalrevo.pay.R.color.color4);
        upColor = getContext().getResources().getColor(com.jalrevo.pay.R.color.color1);
        flatColor = getContext().getResources().getColor(com.jalrevo.lib.R.color.color7);
        // The grid stays hidden behind the empty view until a non-empty list arrives.
        showEmptyState();
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        conceptContainer.setVisibility(View.GONE);
    }

    public void showConcepts(final List<AnalysisItem> items) {
        // Null or empty input hides the grid and shows the empty view; the old cards stay in the
        // hidden grid and in itemViews for later reuse.
        if (items == null || items.size() == 0) {
            showEmptyState();
            return;
        }
        emptyView.setVisibility(View.GONE);
        conceptContainer.setVisibility(View.VISIBLE);
        // Every cached card is detached first, because addView below throws if a reused card still
        // has this grid as its parent.
        conceptContainer.removeAllViews();
        //边界情况的处理
        if (items.size() < 3) {
            conceptContainer.getLayoutParams().width = GridLayout.LayoutParams.MATCH_PARENT;
        } else {
            conceptContainer.getLayoutParams().width = GridLayout.LayoutParams.WRAP_CONTENT;
        }
        for (int index = 0; index < items.size(); index++) {
            // reuse the holders and the views to avoid allocating too much.
            View item;
            // No cached card exists yet for this position. For example, with 2 cached cards and 4
            // concepts, indexes 2 and 3 inflate new cards and append them, so later redraws reuse
            // all 4.
            if (index > itemViews.size() - 1) {
                item = inflater.inflate(R.layout.stock_detail_tab_pankou_concept_item, null);
                ConceptItemHolder holder = new ConceptItemHolder();
                holder.nameView = (TextView) item.findViewById(R.id.concept_name);
                holder.changeView = (TextView) item.findViewById(R.id.concept_change);
                holder.stockNameView = (TextView) item.findViewById(R.id.concept_stock_name);
                holder.stockPriceView = (TextView) item.findViewById(R.id.concept_stock_price);
                holder.stockChangeView = (TextView) item.findViewById(R.id.concept_stock_change);
                item.setTag(holder);
                itemViews.add(item);
            } else {
                item = itemViews.get(index);
            }
            ConceptItemHolder holder = (ConceptItemHolder) item.getTag();
            
            // attach views to parent
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            params.setGravity(items.size() < 3 ? Gravity.LEFT : Gravity.CENTER);
            // If the grid has 3 columns, index 4 is in row 1, column 1: 4 >= 3 gives a top gap and
            // 4 % 3 = 1 gives a left gap. Index 3 starts a row and gets only the top gap.
            if (index >= conceptContainer.getColumnCount()) {
                params.topMargin = itemGap;
            } else {
                params.topMargin = 0;
            }
            if (index % conceptContainer.getColumnCount() != 0) {
                params.leftMargin = itemGap;
            } else {
                params.leftMargin = 0;
            }
            conceptContainer.addView(item, params);
            
            // bind data to views
            final AnalysisItem analysisItem = items.get(index);
            holder.nameView.setText(analysisItem.getProdName());
            double change = analysisItem.getChangeRatio();
            // The ratio uses Java's default double text, so 1.5 shows as "+1.5%", -2.0 as "-2.0%",
            // and 0 as "0.0%" in the flat colour.
            String displayChange = change + "%";
            if (change > 0) {
                holder.changeView.setTextColor(upColor);
                displayChange = "+" + displayChange;
                holder.changeView.setText(displayChange);
            } else if (change < 0) {
                holder.changeView.setTextColor(downColor);
                holder.changeView.setText(displayChange);
            } else {
                holder.changeView.setTextColor(flatColor);
                holder.changeView.setText(displayChange);
            }
            
            holder.stockNameView.setText(analysisItem.getStockName());
            // String.valueOf gives the raw double text, with no fixed number of decimals.
            holder.stockPriceView.setText(String.valueOf(analysisItem.getStockPrice()));
            double stockChange = analysisItem.getStockChangeRatio();
            displayChange = stockChange + "%";
            // The plus sign here follows the stock's own value j(), not the concept's change.
            if (stockChange > 0) {
                displayChange = "+" + displayChange;
                holder.stockChangeView.setText(displayChange);
            } else {
                // Zero and negative values get no prefix, and stockChangeView's colour is not
                // changed here.
                holder.stockChangeView.setText(displayChange);
            }
            
            // bind click events.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), BoardActivity.class);
                    intent.putExtra("key_title", analysisItem.getProdName());
                    intent.putExtra("key_board_code", analysisItem.getHsCode());
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
