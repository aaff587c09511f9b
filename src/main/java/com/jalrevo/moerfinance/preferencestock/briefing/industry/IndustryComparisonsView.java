/*
 * Shows a compact industry comparison card for a stock: a tab bar with three metrics, a bar chart
 * of at most five companies plus the industry average, and an empty or loading message. When the
 * framework calls runTask with eventId, one request is sent per entry of tabTypes; each non-empty
 * result is copied into its own list by a setter, which calls renderTab. renderTab draws only when
 * its type is currentType, so results for hidden tabs are kept and drawn when onTabSelected later
 * switches to them. displayedStocks records the companies in bar order so that onBarClick can open
 * the stock detail screen for a tapped bar.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.industry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.barchart.view.HorizontalBarChart;
import com.jalrevo.moerfinance.chart.barchart.view.HorizontalBarChartView;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.core.preferencestock.model.StockCategory;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingDetailView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTitleView;
import com.jalrevo.moerfinance.preferencestock.briefing.performance.TopIndicator;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class IndustryComparisonsView extends BriefingDetailView implements HorizontalBarChart.OnBarClickListener,
        TopIndicator.OnTabSelectedListener {

    private BriefingTitleView title;

    // 内容
    private FrameLayout contentArea;
    // 数据为空
    private View emptyView;
    private TextView emptyText;

    // 柱状图
    private HorizontalBarChartView chart;

    // 选择器的几种类型：每股收益、留存收益、营业收入
    private final int[] tabTypes = new int[]{0, 2, 3};
    // 当前类型
    private int currentType;

    private final String logTag = "IndustryComparisonsView";

    // 每股收益
    private ArrayList<StockCategory> epsStocks = new ArrayList<>();

    // 营业收入
    private ArrayList<StockCategory> operatingIncomeStocks = new ArrayList<>();

    // 留存收益
    private ArrayList<StockCategory> retainedProfitStocks = new ArrayList<>();

    //显示的数据列表
    private ArrayList<StockCategory> displayedStocks = new ArrayList<>();

    /**
     * Event id of this view's RequestTask; runTask reacts only to this id.
     */
    private int eventId = 268501015;

    public IndustryComparisonsView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        getRootView().findViewById(R.id.right).setTag(102);

        contentArea = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.industry_comparisons_content);

        title = new BriefingTitleView(getContext());
        title.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.title_area));
        title.setClickListener(getClickListener());
        title.onAttach();
        // This plain header stays until renderTab replaces it with the formatted title naming the
        // industry.
        title.setHeader(getText(R.string.briefing_industry_comparisons), true);

        initEmptyView();
        initTabBar();
    }

    /**
     * 初始化空view
     */
    private void initEmptyView () {
        // emptyView is inflated once and starts with the loading text; showEmptyView swaps it into
        // contentArea and replaces that text with the empty message.
        emptyView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.briefing_data_empty, null);
        emptyText = (TextView) emptyView.findViewById(com.caibuluo.app.R.id.empty);
        emptyText.setText(getContext().getString(R.string.briefing_loading_data));
    }

    /**
     * 初始化选项卡
     */
    private void initTabBar() {
        TopIndicator tabBar = new TopIndicator(getContext());
        tabBar.inflateRootView(null);
        tabBar.onAttach();
        tabBar.setLabels(getText(R.string.briefing_earnings_per_shares), getText(R.string.briefing_operating_income),
                getText(R.string.briefing_retained_profits));
        tabBar.setListener(this);
        FrameLayout tabBarPanel = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.industry_comparisons_top_bar);
        tabBarPanel.addView(tabBar.getRootView());
        // TAB_LEFT is the first tab, and currentType is set to tabTypes[0] to match, since
        // onTabSelected maps TAB_LEFT to tabTypes[0].
        tabBar.selectTab(TopIndicator.TAB_LEFT);
        currentType = tabTypes[0];
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        RequestTask task = new RequestTask(eventId, 0);
        items.add(task);
        return items;
    }

    @Override
    public void runTask(int event) {
        // All three types are requested at once, so their callbacks can arrive in any order, and
        // each one stores its list on its own.
        if(event == eventId) {
            // 分别请求三种类型的数据
            for(int type : tabTypes) {
                loadData(type);
            }
        }
    }

    /**
     * 渲染界面
     *
     * @param type 类型
     */
    private void renderTab(int type) {
        // A call for a type that is not on screen does nothing; the stored list is drawn later
        // when its tab is selected.
        if(type == currentType) {
            ArrayList<StockCategory> list = getStocksForType(type);
            // At least two entries are needed; a list with only one company shows the empty view
            // instead of a chart.
            if(list != null && list.size() > 1) {
                String companySort = list.get(0).getIndustryName();
                title.setHeader(String.format(getText(R.string.briefing_industry_comparisons_title), companySort), true);
                List<RankItem> stocks = new ArrayList<>();

                // displayedStocks is rebuilt here so that it matches the bars about to be drawn.
                displayedStocks.clear();
                // for client, just show five companies
                int endIndex = list.size() <= 5 ? list.size() : 5;
                for (int i = endIndex - 1; i > -1; i--) {
                    StockCategory stock = list.get(i);
                    if (stock != null) {
                        displayedStocks.add(stock);
                        if (i == 0) {
                            stocks.add(new RankItem(getMetricValue(stock, type), stock.getRowNo() + " " + stock.getStockName()));
                            stocks.add(new RankItem(parseValue(stock.getIndustryAverage()),
                                    getText(R.string.briefing_industry_comparisons_average)));
                        } else {
                            stocks.add(new RankItem(getMetricValue(stock, type), stock.getRowNo() + " " + stock.getStockName()));
                        }
                    }
                }
                // stocks stays empty only if every charted entry was null.
                if (stocks.size() > 0) {
                    showChart(stocks);
                } else {
                    showEmptyView();
                }
            }else{
                showEmptyView();
            }
        }
    }

    /**
     * 显示数据为空的提示
     */
    private void showEmptyView() {
        // Removing the chart here means a later showChart has to add it back, which it does on
        // each call.
        contentArea.removeAllViews();
        contentArea.addView(emptyView);
        emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
    }

    /**
     * 加载数据
     *
     * @param type 类型
     */
    private void loadData(final int type) {
        PreferenceStockManager.getInstance().requestStockCategories(getStockCode(), type, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug(logTag, "onSuccess: " + httpResponse.data.toString());

                try {
                    ArrayList<StockCategory> list = PreferenceStockManager.getInstance().parseStockCategories(
                            httpResponse.data.toString());

                    // Type tabTypes[1] goes to the retained-profit list and tabTypes[2] to
                    // operating income, the same pairing getStocksForType uses, so the setter's
                    // renderTab finds the list just stored.
                    if (list != null && list.size() > 0) {
                        if (type == tabTypes[0]) {
                            // 每股收益
                            setEpsStocks(list);
                        } else if (type == tabTypes[1]) {
                            // 留存收益
                            setRetainedProfitStocks(list);
                        } else if (type == tabTypes[2]) {
                            // 营业收入
                            setOperatingIncomeStocks(list);
                        }
                    }else if (type == currentType) {
                        // An empty result for the type on screen replaces the
                        // visible content with the empty view.
                        showEmptyView();
                    }

                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e, UserManager.getInstance().isUserLoggedIn());
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(logTag, "onFailure: " + message, error);
                showEmptyView();
            }
        });
    }

    /**
     * 显示图表
     *
     * @param stocks 柱形图数据
     */
    private void showChart(List<RankItem> stocks) {
        // The chart is created on the first successful render and reused afterwards, so its
        // listener and value formatting are set only once.
        if (chart == null) {
            chart = new HorizontalBarChartView(getContext());
            chart.inflateRootView(null);
            chart.setListener(this);
            chart.onAttach();
            chart.setFormattedValueEnabled(true);
        }
        contentArea.removeAllViews();
        contentArea.addView(chart.getRootView());
        chart.setChartData(stocks);
    }

    private String getText(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void onTabSelected(final View clickView, int selected, int prevSelected) {
        // Ignores a reselect of the tab already shown.
        if (selected != prevSelected) {
            // TAB_LEFT maps to type 0, TAB_MIDDLE to tabTypes[1] (2) and TAB_RIGHT to tabTypes[2]
            // (3); getMetricValue reads net profit for 2 and operating revenue for 3.
            switch (selected) {
                case TopIndicator.TAB_LEFT:
                    currentType = tabTypes[0];
                    break;
                case TopIndicator.TAB_RIGHT:
                    currentType = tabTypes[2];
                    break;
                case TopIndicator.TAB_MIDDLE:
                    currentType = tabTypes[1];
                    break;
            }
            // renderTab reads the list already stored, so switching tabs sends no request; a tab
            // whose data has not arrived yet shows the empty view until its setter renders it.
            renderTab(currentType);
        }
    }

    /**
     * 根据类型获取对应的数据列表
     *
     * @param type 类型
     * @return 对应的数据列表
     */
    private ArrayList<StockCategory> getStocksForType(int type) {
        // A type not in tabTypes returns null, which renderTab treats like an empty list.
        ArrayList<StockCategory> list = null;
        if(type == tabTypes[0]) {
            // 每股收益
            list = epsStocks;
        }else if(type == tabTypes[1]) {
            // 留存收益
            list = retainedProfitStocks;
        }else if(type == tabTypes[2]) {
            // 营业收入
            list = operatingIncomeStocks;
        }
        return list;
    }

    /**
     * 设置每股收益数据
     * @param stocks 股票数据
     */
    public void setEpsStocks(ArrayList<StockCategory> stocks) {
        // The entries are copied into epsStocks, so later changes to the caller's list do not
        // reach the chart.
        epsStocks.clear();
        epsStocks.addAll(stocks);
        renderTab(tabTypes[0]);
    }

    /**
     * 设置营业收入数据
     * @param stocks 股票数据
     */
    public void setOperatingIncomeStocks(ArrayList<StockCategory> stocks) {
        operatingIncomeStocks.clear();
        operatingIncomeStocks.addAll(stocks);
        renderTab(tabTypes[2]);
    }

    /**
     * 设置留存收益数据
     * @param stocks 股票数据
     */
    public void setRetainedProfitStocks(ArrayList<StockCategory> stocks) {
        retainedProfitStocks.clear();
        retainedProfitStocks.addAll(stocks);
        renderTab(tabTypes[1]);
    }

    /**
     * 获取表格中对应的数据值
     *
     * @param stock 股票数据
     * @param type 类型
     */
    private float getMetricValue(StockCategory stock, int type) {
        // Checks the types in tabTypes order; a type not in tabTypes yields 0.
        float value = 0;
        if (type == tabTypes[0]) { // 每股收益
            value = parseValue(stock.getBasicEps());
        } else if (type == tabTypes[2]) { // 营业收入
            value = parseValue(stock.getOperatingRevenue());
        } else if (type == tabTypes[1]) { // 留存收益
            value = parseValue(stock.getNetProfit());
        }
        return value;
    }

    /**
     * 将字符串解析为浮点数
     */
    private float parseValue(String value) {
        // A null or non-numeric string gives 0, like an unknown type in getMetricValue.
        try {
            return Float.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 跳转到点击的柱状图对应的详情页
     *
     * @param pos 位置
     * @param view 点击的view
     */
    @Override
    public void onBarClick(int pos, View view) {
        int size = displayedStocks.size();
        // Bar positions match displayedStocks directly because both were filled by the same
        // reversed loop; the average bar sits at position size and fails the range check, so
        // tapping it opens nothing. Example: with five companies, bar 0 is list entry 4 and bar 5
        // is the average.
        if(pos > -1 && pos < size) {
            StockCategory stock = displayedStocks.get(pos);
            Intent intent = new Intent(getContext(), StockDetailActivity.class);
            intent.putExtra("stock_code", stock.getStockCode());
            intent.putExtra("stock_name", stock.getStockName());
            getContext().startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.briefing_industry_comparisons;
    }
}
