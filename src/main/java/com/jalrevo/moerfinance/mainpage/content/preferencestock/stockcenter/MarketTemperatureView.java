/*
 * Draws a bar chart of market temperature data with a row of text labels under it, and reloads it
 * on a timer while the host is resumed. runTask requests the data, stores it through
 * PreferenceStockManager.updateMarketTemperature, then buildChart creates a new MarketBarChart,
 * fills it from the stored bar shape and swaps it into the container; an optional load listener is
 * notified afterwards. onAttach must have run before a response arrives, since buildChart uses the
 * container and label layout it looks up. onHostResume queues MSG_REFRESH, handleMessage reloads
 * and queues the next one, and onHostPause cancels it.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.MarketTemperatureEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.marketTemperature.MarketBarChart;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘温度view
 */
public class MarketTemperatureView extends BaseViewGroup {

    private static final int ANIMATION_DURATION_MS = 1000;

    private static final int TEMPERATURE_MAX = 50;

    /**
     * Timed reloads pass this value, so they redraw without the Y animation; any other source type
     * animates the bars.
     */
    private static final int MODE_INITIAL = 1;// 初始化，初次加载

    private static final int MSG_REFRESH = 3001;

    /**
     * Delay in milliseconds between a reload and the next queued one.
     */
    private static final int REFRESH_DELAY_MS = 3000;
    // 颜色分割位置
    private static final int COLOR_SPLIT_INDEX = 5;

    private FrameLayout chartContainer;

    private MarketBarChart barChart;

    private LinearLayout labelLayout;

    private static final String LOG_TAG = "MarketTemperatureView";

    /**
     * Kept from the latest runTask so buildChart, which runs later inside the callback, can decide
     * whether to animate.
     */
    private int sourceType;

    /**
     * Optional; called with a null response after each chart build that did not throw.
     */
    private HttpCallback loadListener;

    public MarketTemperatureView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void runTask(int sourceType) {
        this.sourceType = sourceType;
        PreferenceStockManager.getInstance().requestMarketTemperature(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug(LOG_TAG, "#" + sourceType + "#" + httpResponse.result.toString());
                try {
                    // The parsed data is stored in the shared manager first, because bindChartData
                    // reads it back from there rather than from this response.
                    PreferenceStockManager.getInstance().updateMarketTemperature(httpResponse.result.toString());
                    buildChart();
                    if (loadListener != null) {
                        loadListener.onSuccess(null);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(LOG_TAG, "onFailure: " + message, e);
            }
        });
    }

    public void setLoadListener(HttpCallback loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // These two views are looked up here, not in onInit, so any response handled before
        // onAttach would find them null.
        labelLayout = (LinearLayout) getRootView().findViewById(R.id.label);
        chartContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.bar_chat);

    }

    private void buildChart() {
        // A new chart object is created on every reload and replaces the old one in the container
        // below.
        barChart = new MarketBarChart(getContext());
        if (sourceType != MODE_INITIAL) {
            barChart.animateY(ANIMATION_DURATION_MS);
        }
        bindChartData();
        chartContainer.removeAllViews();
        chartContainer.addView(barChart);
    }

    private void bindChartData() {
        MarketTemperatureEntity.ResultBean.BarShapeBean barBean = PreferenceStockManager.getInstance().getMarketTemperature().getBar_shape();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Integer> colors = new ArrayList<>();

        List<String> data = barBean.getData();
        List<String> x = barBean.getX();

        // Appends a blank category after the real ones, so when x and data start with equal length
        // the loop below never reaches the last x entry and addAxisLabel sees index x.size()-2 as
        // the last bar.
        x.add("");
        barChart.setXAxis(x);

        labelLayout.removeAllViews();
        //初始化柱状图数据
        for (int i = 0; i < data.size(); i++) {
            // Each data entry must parse as an integer; the bar's x position is its list index.
            yVals.add(new BarEntry(Integer.parseInt(data.get(i)), i));
            xVals.add(x.get(i));
            // Bars at indexes 0 to 4 take the first material color and every bar from index 5 on
            // takes the second.
            if (i < COLOR_SPLIT_INDEX) {
                colors.add(ColorTemplate.MATERIAL_COLORS[0]);
            } else {
                colors.add(ColorTemplate.MATERIAL_COLORS[1]);
            }
            // One label TextView is added per bar, in bar order, into the label layout cleared
            // above.
            addAxisLabel(x, i);
        }

        BarDataSet barDataSet = new BarDataSet(yVals, "");
        barDataSet.setBarSpacePercent(40f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        barDataSet.setColors(colors);
        dataSets.add(barDataSet);

        BarData barData = new BarData(xVals, dataSets);
        barData.setValueTextSize(10f);
        barData.setValueTextColor(getChartTextColor());

        barChart.setData(barData);
    }

    private void addAxisLabel(List<String> x, int i) {
        // Base width is the screen width less 30dp, split nine ways; for example 1080px wide at
        // density 3 gives (1080 - 90) / 9 = 110px.
        int axisWidth = (DimenUtils.screenWidth - DimenUtils.dpToPx(30)) / 9;
        TextView axisTv;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                axisWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        axisTv = new TextView(getContext());
        axisTv.setGravity(Gravity.CENTER);
        axisTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.text_9));
        axisTv.setTextColor(getChartTextColor());
        axisTv.setText(x.get(i));
        // With the 110px base at density 3, the first label becomes 110 + 42 = 152px, the last
        // bar's label 110 + 24 = 134px, and each middle label 110 - 30 = 80px, each with its own
        // side margins.
        if(i==0){
            axisWidth = axisWidth+DimenUtils.dpToPx(14);
            layoutParams.setMargins(DimenUtils.dpToPx(2), 1, DimenUtils.dpToPx(3), 1);
        }else if(i==x.size()-2){
            axisWidth = axisWidth+DimenUtils.dpToPx(8);
            layoutParams.setMargins(DimenUtils.dpToPx(11), 1, 1, 1);
        }else if(i==x.size()-1){
            // The trailing blank category, if ever passed in, gets zero width.
            axisWidth = 0;
        }else{
            axisWidth = axisWidth-DimenUtils.dpToPx(10);
            layoutParams.setMargins(DimenUtils.dpToPx(2), 1, 1, 1);
        }
        layoutParams.width = axisWidth;
        axisTv.setLayoutParams(layoutParams);
        labelLayout.addView(axisTv);
    }

    public int getPixelSize(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }


    @Override
    public void onDataReady(int taskId) {

    }


    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.market_temprature_view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null message is reported as not handled.
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_REFRESH: {
                // Reloading with MODE_INITIAL keeps timed refreshes from replaying the bar
                // animation, and rescheduling makes the refresh repeat every interval.
                runTask(MODE_INITIAL);
                scheduleRefresh();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onHostResume() {
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Removing any queued refresh first keeps at most one pending, so repeated resumes do not
        // stack timers.
        getHandler().removeMessages(MSG_REFRESH);
        getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_REFRESH), REFRESH_DELAY_MS);
    }

    @Override
    public void onHostPause() {
        // Dropping the queued message stops the reload loop until the next resume.
        getHandler().removeMessages(MSG_REFRESH);
    }

    private int getChartTextColor() {
        // Used for both the bar value text and the axis labels so they share one color.
        return getColorById(com.jalrevo.lib.R.color.color8);
    }

    private int getColorById(int id) {
        return getContext().getResources().getColor(id);
    }

}
