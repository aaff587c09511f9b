/*
 * Shows one industry comparison metric for a stock as a horizontal bar chart of ranked companies
 * plus an industry average bar. The framework takes the single RequestTask from getTasks and later
 * calls runTask with its event id, which fetches categories for comparisonType through
 * PreferenceStockManager; a successful, non-empty parse replaces stocks and calls refreshChart.
 * refreshChart reports the list to the OnDataChangedListener, builds RankItem bars in reverse
 * order and hands them to the bar chart, and onBarClick undoes that reversal to open the stock
 * detail screen. comparisonType, set through setComparisonType, picks the request type, the metric
 * field and the unit, so it has to be set before onInit and before the task runs.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.industry;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.chart.barchart.view.HorizontalBarChart;
import com.jalrevo.moerfinance.chart.barchart.view.HorizontalBarChartView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.core.preferencestock.model.StockCategory;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业对比明细页
 */
public class IndustryComparisonsInfoItemView extends BriefingContentView implements HorizontalBarChart.OnBarClickListener {

    private final String logTag = "IndustryComparisonsInfoItemView";

    // 柱状图
    private HorizontalBarChartView barChart;

    // 股票数据
    private ArrayList<StockCategory> stocks = new ArrayList<>();

    // 对比类型，如每股收益,每股净资产,净利润,营业收入,总资产,净资产收益率,资产负债率
    private int comparisonType;

    // 数据变化监听器
    OnDataChangedListener listener;

    // 柱形图列表
    private ArrayList<RankItem> chartItems = new ArrayList<>();

    /**
     * Event id of the single RequestTask returned by getTasks; runTask loads data only when it
     * receives this same id.
     */
    private int eventId = 268501016;

    public IndustryComparisonsInfoItemView(Context context) {
        super(context);
    }

    /**
     * Registers one task; the framework later calls runTask with eventId, which
     * triggers loadData.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        RequestTask task = new RequestTask(eventId, 0);
        items.add(task);
        return items;
    }

    /**
     * Loads with comparisonType, so setComparisonType must be called before the task
     * runs or type 0 is fetched.
     */
    @Override
    public void runTask(int event) {
        super.runTask(event);
        if(eventId == event) {
            loadData(comparisonType);
        }
    }

    @Override
    public void onInit() {
        // Builds the chart by hand and places it in the data_area frame; the unit is read from
        // getUnitText here, once, so a later setComparisonType does not change the unit shown.
        barChart = new HorizontalBarChartView(getContext());
        barChart.inflateRootView(null);
        barChart.setUnit(getUnitText());
        barChart.setListener(this);
        barChart.onAttach();
        barChart.setFormattedValueEnabled(true);

        FrameLayout dataArea = (FrameLayout) getRootView().findViewById(R.id.data_area);
        dataArea.addView(barChart.getRootView());

        initEmptyView();
    }

    // 显示空view
    private FrameLayout emptyArea;
    private TextView emptyText;

    /**
     * 初始化空view
     */
    private void initEmptyView() {
        // Needs the layout to be inflated already, since empty_area is looked up in the root view;
        // the loading text stays until loadData either draws bars or writes the empty message.
        emptyArea = (FrameLayout) getRootView().findViewById(com.jalrevo.lib.R.id.empty_area);
        emptyText = (TextView) emptyArea.findViewById(R.id.empty);
        emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
    }

    /**
     * 获取单位
     */
    public String getUnitText() {
        String text = "";
        // Types 0 to 4 are money amounts shown with the yuan unit string, and 5 and 6 are ratios
        // shown with the percentage string; any other type matches no case and leaves the empty
        // string.
        switch (comparisonType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                text = getContext().getResources().getString(com.jalrevo.pay.R.string.briefing_industry_comparisons_unit_yuan);
                break;
            case 5:
            case 6:
                text = getContext().getResources().getString(com.jalrevo.pay.R.string.briefing_industry_comparisons_unit_percentage);
                break;
        }
        return text;
    }

    /**
     * 加载数据
     */
    private void loadData(int type) {
        // The callback runs when the response arrives; only a non-empty parsed list touches
        // stocks, so an empty or failed response keeps the previous stocks and only changes the
        // empty text.
        PreferenceStockManager.getInstance().requestStockCategories(getStockCode(), type, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug(logTag, "onSuccess: " + httpResponse.data.toString());

                try {
                    ArrayList<StockCategory> list = PreferenceStockManager.getInstance().parseStockCategories(
                            httpResponse.data.toString());

                    if (list != null && list.size() > 0) {
                        stocks.clear();
                        stocks.addAll(list);
                        refreshChart();
                    }else{
                        emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
                    }

                } catch (MoerException e) {
                    // A parse error goes to the shared ExceptionHandler together with the current
                    // login state, and the view is left as it was.
                    ExceptionHandler.getInstance().handle(getContext(), e, UserManager.getInstance().isUserLoggedIn());
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(logTag, "onFailure: " + message, error);
                emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
            }
        });
    }

    /**
     * 刷新图表
     */
    public void refreshChart() {
        // Bars are added from the last stock to the first, and the industry average is added right
        // after stock 0, so it is the final bar. Example: stocks A, B, C in that order give bars
        // C, B, A, average, four in all.
        int size = stocks.size();
        if(size > 0) {
            emptyArea.setVisibility(View.GONE);
            // The listener gets the whole stocks list, not the chart items, so it sees the server
            // order with the first entry first.
            if(listener != null) {
                listener.onDataChanged(stocks);
            }
            chartItems.clear();
            for(int i = size - 1; i > -1; i--) {
                StockCategory stock = stocks.get(i);
                if(stock != null) {
                    if(i == 0) {
                        chartItems.add(new RankItem(getMetricValue(stock), stock.getRowNo() + "   " + stock.getStockName()));
                        chartItems.add(new RankItem(parseValue(stock.getIndustryAverage()), getContext().getResources()
                                .getString(com.jalrevo.pay.R.string.briefing_industry_comparisons_average)));
                    }else{
                        chartItems.add(new RankItem(getMetricValue(stock), stock.getRowNo() + "   " + stock.getStockName()));
                    }
                }
            }
            showChart(chartItems);
        }else{
            emptyArea.setVisibility(View.VISIBLE);
            emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
        }
    }

    /**
     * 刷新图表
     *
     * @param stocks 柱形图数据
     */
    private void showChart(List<RankItem> stocks) {
        // An empty list leaves the chart's current data untouched.
        if (stocks.size() > 0) {
            barChart.setChartData(stocks);
        }
    }

    /**
     * 获取表格中对应的数据值
     *
     * @param stock 股票数据
     */
    private float getMetricValue(StockCategory stock) {
        // Maps comparisonType to the StockCategory field for that metric; a type outside 0 to 6
        // matches no case and charts every company at 0.
        float value = 0;
        switch (comparisonType) {
            case 0:
                value = parseValue(stock.getBasicEps());
                break;
            case 1:
                value = parseValue(stock.getNetAssetPerShare());
                break;
            case 2:
                value = parseValue(stock.getNetProfit());
                break;
            case 3:
                value = parseValue(stock.getOperatingRevenue());
                break;
            case 4:
                value = parseValue(stock.getTotalAssets());
                break;
            case 5:
                value = parseValue(stock.getRoe());
                break;
            case 6:
                value = parseValue(stock.getEquityAsset());
                break;
        }
        return value;
    }

    /**
     * 将字符串解析为浮点数
     */
    private float parseValue(String value) {
        // A null or non-numeric string is read as 0, so such a bar draws at zero.
        if (value == null) {
            return 0;
        }
        try {
            return Float.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 数据改变监听器
     */
    public interface OnDataChangedListener {
        void onDataChanged(ArrayList<StockCategory> stocks);
    }

    public OnDataChangedListener getListener() {
        return listener;
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getComparisonType() {
        return comparisonType;
    }

    @Override
    public void onBarClick(int index, View view) {
        // 柱状图按倒序排列，所以在这里要进行纠正
        int size = stocks.size();
        // Example: with three stocks the bars are C, B, A, average; bar 0 gives index 3 - 1 - 0 =
        // 2, stock C, and the average bar at index 3 gives -1, which the range check rejects, so
        // no screen opens.
        index = size - 1 - index;
        if(index > -1 && index < size) {
            StockCategory stock = stocks.get(index);
            Intent intent = new Intent(getContext(), StockDetailActivity.class);
            // StockDetailActivity receives the code and name under the stock_code and stock_name
            // extras.
            intent.putExtra("stock_code", stock.getStockCode());
            intent.putExtra("stock_name", stock.getStockName());
            getContext().startActivity(intent);
        }
    }

    /**
     * Only stores the type; it is read at onInit for the unit and at runTask for the request, and
     * nothing is reloaded here.
     */
    public void setComparisonType(int comparisonType) {
        this.comparisonType = comparisonType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.briefing_info_industry_comparisons_item;
    }
}
