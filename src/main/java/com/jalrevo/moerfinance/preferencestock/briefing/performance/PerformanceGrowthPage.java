/*
 * Shows a stock's financial figures for each reporting period as a three-column table with a line
 * chart, switched between three indicators by a tab bar. onInit builds the title bar, chart and
 * TopIndicator. getTasks queues one RequestTask, and runTask turns it into an HTTP request. The
 * parsed list passes through setItems to onDataReady, which builds the rows and then calls
 * updateRows for the tab in selectedIndicator. A tab change reaches onTabSelected, which stores
 * the new tab and runs onDataReady again so the cells, the chart and the unit label follow it.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.performance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.linechart.LineChart;
import com.jalrevo.moerfinance.chart.linechart.LineChartView;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockFormatter;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockRating;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingDetailView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩成长页面
 */
public class PerformanceGrowthPage extends BriefingDetailView implements TopIndicator.OnTabSelectedListener {

    /**
     * 图表视图
     */
    private LineChartView chartFragment;

    /**
     * 表格内容视图容器
     */
    private LinearLayout rowContainer;

    /**
     * 页面标题文本
     */
    private TextView titleText;

    /**
     * 数据单位
     */
    private TextView unitText;

    /**
     * 选中的指标
     */
    private int selectedIndicator;

    /**
     * 数据为空显示
     */
    private TextView emptyText;

    /**
     * 数据为空的容器
     */
    private View emptyArea;

    /**
     * 行单元数据
     */
    private ArrayList<GrowthRowHolder>rowHolders=new ArrayList<>();

    /**
     * 数据
     */
    private ArrayList<StockRating> items=new ArrayList<>();

    /**
     * Tag for the debug and exception logs written by the request callbacks.
     */
    private final String logTag="BriefingPerformanceGrowth";

    /**
     * 请求数据Code
     */
    private int requestCode=268501024;

    /**
     * Returns the single task whose code runTask checks before sending the ratings request.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestTask(requestCode, 0));
        return list;
    }
    /**
     * 构造函数
     */
    public PerformanceGrowthPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        //初始化titleName
        titleText=((TextView)getRootView().findViewById(R.id.middle_text));
        //初始化表格容器
        rowContainer=(LinearLayout)getRootView().findViewById(R.id.performance_growth_from);
        //初始化单位
        unitText=((TextView)getRootView().findViewById(R.id.briefing_performance_growth_unit));

        //初始化标题
        BriefingTitleView briefingTitleView=new BriefingTitleView(getContext());
        briefingTitleView.setRootView(getRootView().findViewById(R.id.title_area));
        briefingTitleView.setClickListener(getClickListener());
        briefingTitleView.onAttach();
        briefingTitleView.setHeader(getContext().getString(com.jalrevo.pay.R.string.briefing_info_title_performance_growth),false);

        //初始化图表
        chartFragment=new LineChartView(getContext());
        chartFragment.inflateRootView((ViewGroup) null);
        chartFragment.onAttach();
        FrameLayout graphContainer=((FrameLayout)getRootView().findViewById(R.id.performance_growth_graph));
        graphContainer.addView(chartFragment.getRootView());

        //初始化顶部指示器
        TopIndicator topIndicator=new TopIndicator(getContext());
        topIndicator.inflateRootView(null);
        topIndicator.onAttach();
        // Labels go left, right, middle, which matches the TAB_LEFT, TAB_RIGHT and TAB_MIDDLE
        // cases in onTabSelected and updateRows.
        topIndicator.setLabels(getStringRes(com.jalrevo.pay.R.string.briefing_retained_profits),getStringRes(com.jalrevo.pay.R.string.briefing_operating_income),
                getStringRes(com.jalrevo.pay.R.string.briefing_earnings_per_shares));
        topIndicator.setListener(this);
        FrameLayout indicatorContainer=((FrameLayout)getRootView().findViewById(R.id.performance_growth_top_bar));
        indicatorContainer.addView(topIndicator.getRootView());
        // The indicator's stored tab starts at TAB_LEFT, so this first selection reports selected
        // equal to prevSelected. onTabSelected therefore sets the title and selectedIndicator but
        // skips onDataReady, which needs emptyArea and is only safe to run after initEmptyView
        // below.
        topIndicator.selectTab(TopIndicator.TAB_LEFT);
        //初始化数据为空显示
        initEmptyView();
    }

    private void initEmptyView() {
        // The placeholder shows a loading message until runTask's callbacks or onDataReady replace
        // it.
        emptyArea = getRootView().findViewById(com.jalrevo.lib.R.id.empty_area);
        emptyText = (TextView) emptyArea.findViewById(R.id.empty);
        emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
    }

    @Override
    public void runTask(int code) {
        // Any other code is ignored, so only the task from getTasks fetches ratings.
        if(code==requestCode){
            PreferenceStockManager.getInstance().requestStockRatings(getStockCode(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag,"onSuccess: " + response.data.toString());
                    try {
                        //解析json串
                        setItems(PreferenceStockManager.getInstance().parseStockRatings(response.data.toString()));
                    } catch (MoerException e) {
                        // A parse error goes to the shared handler together with the login state;
                        // items and the placeholder are left as they were.
                        ExceptionHandler.getInstance().handle(getContext(), e, UserManager.getInstance().isUserLoggedIn());
                    }
                }

                @Override
                public void onFailure(HttpException e, String error) {
                    Logger.exception(logTag,"onFailure: "+error,e);
                    // Only the placeholder text changes to the empty message; rows and chart from
                    // an earlier load stay.
                    emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
                }
            });
        }
    }

    /**
     * 设置数据
     */
    public void setItems(ArrayList<StockRating>items){
        // A null or empty list keeps the previous items, but onDataReady still runs. On a first
        // load with no data, the empty area therefore switches from the loading text to the empty
        // message.
        if(items!=null&&items.size()>0){
            this.items.clear();
            this.items.addAll(items);
        }
        onDataReady(requestCode);
    }

    /**
     * Rows are rebuilt only when their count differs from the item count. For example, 8 items
     * followed by 8 more reuse the same views and only rewrite the text, while 8 followed by 6
     * clears the container and inflates 6 new rows.
     */
    @Override
    public void onDataReady(int code) {
        //数据准备好，隐藏显示区域
        if(items.size()>0){
            //隐藏空数据部分
            emptyArea.setVisibility(View.GONE);
            //数据改变，修改视图
            if(rowHolders.size()!=items.size()){
                rowHolders.clear();
                rowContainer.removeAllViews();
                //加载数据
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for(int i=0;i<items.size();i++){
                    View rowView = inflater.inflate(R.layout.briefing_performance_growth_from_item, null);
                    GrowthRowHolder rowHolder = new GrowthRowHolder();
                    rowHolder.leftText = (TextView) rowView.findViewById(com.jalrevo.pay.R.id.left_text);
                    rowHolder.middleText = (TextView) rowView.findViewById(R.id.middle_text);
                    rowHolder.rightText = (TextView) rowView.findViewById(com.jalrevo.pay.R.id.right_text);
                    // Even rows get color11 and odd rows get color14, giving alternating stripes.
                    rowView.setBackgroundResource(i%2==0?com.jalrevo.lib.R.color.color11:com.jalrevo.lib.R.color.color14);
                    rowHolders.add(rowHolder);
                    rowContainer.addView(rowView);
                }
            }
            //更新行数据
            updateRows(selectedIndicator);
        }else{
            emptyArea.setVisibility(View.VISIBLE);
            emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
        }

    }

    /**
     * 更新行数据
     */
    public void updateRows(int indicator){
        //图表数据
        ArrayList<LineChart.ChartItem>chartItems=new ArrayList<>();
        // The bound is the holder count, which onDataReady has just made equal to items.size(), so
        // items.get(i) stays in range.
        int size=rowHolders.size();
        for (int i=0;i<size;i++){
            StockRating item=items.get(i);
            GrowthRowHolder holder=rowHolders.get(i);
            holder.leftText.setText(item.getEndDate());
            // An indicator other than the three TAB_ values sets only the date column and adds no
            // chart point, so the chart receives an empty list.
            switch (indicator){
                case TopIndicator.TAB_LEFT://留存收益
                    holder.middleText.setText(formatValue(item.getNetProfit(), ""));
                    holder.rightText.setText(formatValue(item.getNetProfitYoy(),""));
                    chartItems.add(toChartEntry(item.getNetProfit(),item.getEndDate()));
                    break;
                case TopIndicator.TAB_RIGHT://经营收入
                    holder.middleText.setText(formatValue(item.getOperatingRevenue(), ""));
                    holder.rightText.setText(formatValue(item.getOperatingRevenueRate(),""));
                    chartItems.add(toChartEntry(item.getOperatingRevenue(),item.getEndDate()));
                    break;
                case TopIndicator.TAB_MIDDLE://每股收益
                    holder.middleText.setText(formatValue(item.getBasicEps(), ""));
                    holder.rightText.setText(formatValue(item.getBasicEpsYoy(),""));
                    chartItems.add(toChartEntry(item.getBasicEps(),item.getEndDate()));
                    break;
            }
        }
        // The unit label is filled only after the chart has its new data, using the briefing unit
        // format string with chartFragment.getUnit().
        chartFragment.setData(chartItems);
        unitText.setText(String.format(getStringRes(com.jalrevo.pay.R.string.briefing_performance_growth_unit),chartFragment.getUnit()));
    }

    /**
     * 格式化数据
     */
    private String formatValue(String value,String unit){
        // Numbers go through PreferenceStockFormatter; a text that doesn't parse falls back to
        // itself. For example, "12.5" is formatted, "--" stays "--", and "" becomes the empty-data
        // string. A null unit is treated as "".
        try {
            if(unit==null){
                unit="";
            }
            return PreferenceStockFormatter.format(parseFloat(value),unit);
        }catch (NumberFormatException e){
            if(StringUtils.isEmpty(value)){
                return getStringRes(com.jalrevo.lib.R.string.data_empty);
            }else{
                return value;
            }

        }
    }

    /**
     * 转换数据
     */
    private LineChart.ChartItem toChartEntry(String value,String label){
        // A value that doesn't parse becomes a NaN point that keeps its label, so the chart still
        // has one entry per row.
        try {
            return new LineChart.ChartItem(parseFloat(value),label);
        }catch (NumberFormatException e){
            return new LineChart.ChartItem(Float.NaN,label);
        }
    }

    /**
     * Throws NumberFormatException for non-numeric text; both formatValue and toChartEntry rely on
     * this.
     */
    private float parseFloat(String value){
        return Float.valueOf(value);
    }

    /**
     * 切换选中标签
     * @param view 选中的视图
     * @param selected 当前选中的index
     * @param prevSelected 之前选中的index
     */
    @Override
    public void onTabSelected(View view, int selected, int prevSelected) {
        // The tab is stored before the refresh so that updateRows, reached through onDataReady,
        // reads the new value.
        selectedIndicator=selected;
        switch (selected){
            case TopIndicator.TAB_LEFT:
                titleText.setText(getStringRes(com.jalrevo.pay.R.string.briefing_retained_profits));
                break;
            case TopIndicator.TAB_RIGHT:
                titleText.setText(getStringRes(com.jalrevo.pay.R.string.briefing_operating_income));
                break;
            case TopIndicator.TAB_MIDDLE:
                titleText.setText(getStringRes(com.jalrevo.pay.R.string.briefing_earnings_per_shares));
                break;
        }
        // Re-selecting the current tab changes the title only; rows and chart are redrawn only on
        // a real change.
        if(selected!=prevSelected)
            onDataReady(requestCode);
    }

    private String getStringRes(int resId){
        return getContext().getString(resId);
    }

    /**
     * 表格内容单元
     */
    class GrowthRowHolder{
        /**
         * Date, value and year-on-year columns of one row, written by updateRows.
         */
        private TextView leftText,middleText,rightText;
    }

    @Override
    public int getLayoutId() {
        // Layout inflated as this page's root; onInit looks up its views by id.
        return R.layout.briefing_performance_growth;
    }
}
