/*
 * Shows one stock's intraday minute line chart above a volume bar chart, and fills a header of
 * text views with the minute point under the highlight. Data comes through StockDataManager:
 * runTask either uses points already cached there or calls requestData, whose response is parsed
 * back into the manager. onDataReady then passes the cached points to showMinutes, which feeds
 * both charts and posts a delayed message whose handling runs refreshData. In linked mode, gesture
 * and highlight listeners tie the two charts together and toggle the header through
 * loadingCallback and visibilityListener. The portrait, linkedHighlight and stockCode settings are
 * read when the layout is chosen and in onInit, so they must be set before the view is built.
 */
package com.jalrevo.moerfinance.chart.stockline;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.stockline.view.listener.ChartGestureListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.ChartVisibilityListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.HighlightListener;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.Indicator;
import com.jalrevo.moerfinance.chart.stockline.view.minutes.MinutesBarChart;
import com.jalrevo.moerfinance.chart.stockline.view.minutes.MinutesBarPage;
import com.jalrevo.moerfinance.chart.stockline.view.minutes.MinutesLineChart;
import com.jalrevo.moerfinance.chart.stockline.view.minutes.MinutesVolBarView;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.MinuteData;
import com.jalrevo.moerfinance.core.chart.MinutePoint;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MinutesViewGroup extends BaseViewGroup {

    private final static String TAG = "MinutesViewGroup";
    /**
     * The 'what' code of the delayed message that showMinutes posts; handleMessage runs
     * refreshData without checking it.
     */
    private static final int MSG_UPDATE = 3000;
    /**
     * 延时更新视图的时间
     */
    private static final int UPDATE_DELAY = 100;
    /**
     * 首次加载时同步两个图表的偏移
     */
    private boolean needsInitialOffset = true;

    /**
     * Kept as a field so setBarChartVisibility can show or hide the whole volume area; the line
     * chart's container is only a local in onInit.
     */
    private FrameLayout barChartContainer;
    /**
     * Holds the MinutesVolBarView wrapper; the actual MinutesLineChart is reached through
     * getLineChart, and most line chart work goes through that call.
     */
    private MinutesVolBarView lineChartView;
    private MinutesBarPage barChartView;

    /**
     * Header fields that updateHighlightInfo fills from a single MinutePoint.
     */
    private TextView timeText;
    private TextView increaseText;
    private TextView priceText;
    private TextView volumeText;
    private TextView averagePriceText;
    /**
     * Hidden in onInit. Only showHighlightPanel makes it visible, and only for the five-day chart
     * type; hideHighlightPanel hides it again for every type.
     */
    private View topView;

    private View emptyAreaView;
    private ChrysanthemumLoadingView loadingView;

    /**
     * Read by getLayoutId, by onInit when the child charts are built, by onSingleTapped and by
     * syncChartOffsets.
     */
    private boolean portrait = true;
    /**
     * The last list given to showMinutes; onViewAttached starts the loading spinner only while
     * this is null or empty.
     */
    private ArrayList<MinutePoint> minutePoints;

    private VisibilityListener visibilityListener;
    /**
     * While this is null, showHighlightPanel and hideHighlightPanel do nothing at all, so
     * highlightActive and the header views are left as they are.
     */
    private ChartVisibilityListener loadingCallback;
    private String stockCode;
    /**
     * Used as the task id, as the data-ready type and, joined with the stock code, as the cache
     * key in StockDataManager. Because this is int + String concatenation, type 2 with code "ABC"
     * gives the key "2ABC".
     */
    private int chartType;

    /**
     * 高亮状态标记
     */
    private boolean highlightActive = true;
    /**
     * 连动高亮开关
     */
    private boolean linkedHighlight = true;
    /**
     * 是否定时自动刷新
     */
    private boolean autoRefresh = true;

    /**
     * One callback object shared by both ChartGestureListener instances. Replacing it through
     * setGestureCallback only takes effect if done before onInit, because setupGestureListeners
     * hands the field's current value to the listeners.
     */
    private ChartGestureListener.ChartGestureCallback gestureCallback = new ChartGestureListener.ChartGestureCallback() {

        @Override
        public boolean onSingleTapped(Chart chart) {
            // Returns true only when portrait is set, highlighting is active and chart is null.
            // In that case the chart type is recorded and the activity is forced to landscape,
            // which consumes the gesture.
            if (!portrait || !highlightActive || chart != null) {
                return false;
            } else {
                StockDataManager.getInstance().prepareLandscape(chartType);
                ((BaseActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return true;
            }

        }

        @Override
        public void onIndicatorChanged(Indicator indicator) {

        }

        // Hides the current-point marker while either chart scrolls; onScrollEnd shows it again.
        @Override
        public void onScrollStart() {
            lineChartView.setShowCurrentPoint(false);
        }

        @Override
        public void onScrollEnd() {
            lineChartView.setShowCurrentPoint(true);
        }
    };

    // 设置手势结束回调
    private ChartGestureListener.ChartGestureEndListener gestureEndListener = new ChartGestureListener.ChartGestureEndListener() {
        // Runs when either chart's gesture ends. highlightActive is set to true here directly, so
        // it is restored even when loadingCallback is null and hideHighlightPanel skips its own
        // reset.
        @Override
        public boolean onGestureEnd() {
            highlightActive = true;
            clearHighlight();
            return false;
        }
    };

    /**
     * chartType is fixed for the lifetime of the group and is compared with
     * ChartUtils.PERIOD_FIVE_DAYS to choose five-day behaviour.
     */
    public MinutesViewGroup(Context context, int chartType) {
        super(context);
        this.chartType = chartType;
    }

    public MinutesVolBarView getLineChartView() {
        return lineChartView;
    }

    @Override
    public int getLayoutId() {
        // The portrait flag picks stock_minutes, and the landscape layout is used when it is
        // false. The flag must be set through setPortrait before the root view is inflated.
        if (portrait) {
            return R.layout.stock_minutes;
        } else {
            return R.layout.stock_landscape_minutes;
        }
    }

    /**
     * Only resumes the line chart's blink; it fetches no data, which reload does.
     */
    public void refresh() {
        lineChartView.resumeBlink();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Expects the inflated layout to contain every id looked up here. It builds both child charts
     * into their containers and then wires the listeners according to linkedHighlight.
     */
    @Override
    public void onInit() {
        timeText = (TextView) getRootView().findViewById(R.id.minutes_time);
        increaseText = (TextView) getRootView().findViewById(R.id.minutes_amount_of_increase);
        priceText = (TextView) getRootView().findViewById(R.id.minutes_stock_price);
        volumeText = (TextView) getRootView().findViewById(R.id.minutes_stock_vol);
        averagePriceText = (TextView) getRootView().findViewById(R.id.minutes_stock_average_price);

        topView = getRootView().findViewById(R.id.top);
        topView.setVisibility(View.GONE);

        emptyAreaView = getRootView().findViewById(R.id.empty_area);
        loadingView = (ChrysanthemumLoadingView) getRootView().findViewById(R.id.chrysanthemum_loading_view);
        FrameLayout lineChartContainer = (FrameLayout) getRootView().findViewById(R.id.line_chart);
        barChartContainer = (FrameLayout) getRootView().findViewById(R.id.bar_chart);
        // The child views receive chartType and portrait at construction, so later calls to
        // setPortrait do not affect them.
        lineChartView = new MinutesVolBarView(getContext(), chartType, portrait);
        // Each child is inflated with no parent, and its root view is added to the matching
        // container below.
        lineChartView.inflateRootView(null);
        lineChartView.onAttach();
        lineChartView.onAttach();
        // The stock code is resolved now and given to both the wrapper and the inner chart, so a
        // later setStockCode does not reach these child views.
        lineChartView.setStockCode(getStockCode());
        lineChartView.getLineChart().setStockCode(getStockCode());
        lineChartContainer.addView(lineChartView.getRootView());
        barChartView = new MinutesBarPage(getContext(), chartType, portrait);
        barChartView.inflateRootView(null);
        barChartView.onAttach();
        barChartContainer.addView(barChartView.getRootView());

        // 手势等监听
        if (linkedHighlight) {

            // 手势关联
            setupGestureListeners();

            // 高亮关联
            setupHighlightListeners();
        } else {
            // Independent mode installs no gesture listeners, so scrolling one chart does not move
            // the other, and any selection is cleared right away.
            setupIndependentHighlight();
        }
        // 设置 高亮回调
        lineChartView.getLineChart().setHighlightValueChanges(new HighlightListener() {
            // The header is refreshed on every change of the line chart's highlight index, in both
            // linked and independent mode.
            @Override
            public void onHighlightChanged(int index) {
                updateHighlightInfo(index);
            }
        });
    }

    /**更新信息展示*/
    private void updateHighlightInfo(int index) {
        // Reads the current MinuteData from the manager on each call. An index below 0 or at or
        // beyond the list size leaves the header unchanged; for example, refreshData on an empty
        // list passes -1, and nothing happens.
        MinuteData minuteData = StockDataManager.getInstance().getMinuteData(chartType + getStockCode());
        if (minuteData.getPoints().size() > index && index >= 0) {
            MinutePoint minutePoint = minuteData.getPoints().get(index);
            timeText.setText(minutePoint.getTime());
            // The percent pattern multiplies by 100, so a rate of 0.0123 is shown as "1.23%".
            DecimalFormat df = new DecimalFormat("#0.00%");
            increaseText.setText(df.format(minutePoint.getIncreaseRate()));

            int priceColor;
            // The sign of the rate picks one color, applied to every value text but not the time:
            // positive uses color2, negative uses decreasing, and exactly zero uses flat.
            if (minutePoint.getIncreaseRate() > 0.0F) {
                priceColor = getContext().getResources().getColor(R.color.color2);
            } else if (minutePoint.getIncreaseRate() < 0.0F) {
                priceColor = getContext().getResources().getColor(R.color.decreasing);
            } else {
                priceColor = getContext().getResources().getColor(R.color.flat);
            }

            volumeText.setTextColor(priceColor);
            priceText.setTextColor(priceColor);
            increaseText.setTextColor(priceColor);
            averagePriceText.setTextColor(priceColor);

            // The volume must parse as a double, otherwise parseDouble throws a
            // NumberFormatException.
            volumeText.setText(ChartUtils.formatVolume(Double.parseDouble(minutePoint.getVolume())));
            priceText.setText(String.valueOf(minutePoint.getPrice()));
            // Two fixed decimals with at least one integer digit, so 12.3456 becomes "12.35" and
            // 0.5 becomes "0.50"; the price above is printed unformatted through String.valueOf.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            averagePriceText.setText(decimalFormat.format(minutePoint.getAveragePrice()));
        }
    }

    public void setActionListener(ActionListener actionListener) {
        // nothing

    }

    /**
     * Has to be called before onInit for the new callback to reach the chart gesture listeners.
     */
    public void setGestureCallback(ChartGestureListener.ChartGestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * Each chart gets a listener that takes itself as the source and the other chart as the only
     * target, so a gesture on either chart drives both. Both listeners share gestureCallback and
     * gestureEndListener.
     */
    private void setupGestureListeners() {
        // 线图手势监听
        ChartGestureListener lineGesture = new ChartGestureListener(lineChartView.getLineChart(), new Chart[]{barChartView.getBarChart()});
        lineChartView.getLineChart().setOnChartGestureListener(lineGesture);
        lineGesture.setGestureCallback(gestureCallback);
        lineGesture.setGestureEndListener(gestureEndListener);

        // 柱图手势监听
        ChartGestureListener barGesture = new ChartGestureListener(barChartView.getBarChart(), new Chart[]{lineChartView.getLineChart()});
        barChartView.getBarChart().setOnChartGestureListener(barGesture);
        barGesture.setGestureCallback(gestureCallback);
        barGesture.setGestureEndListener(gestureEndListener);
    }

    /**
     * 设置点关联高亮监听
     */
    private void setupHighlightListeners() {

        // 线图高亮选中
        lineChartView.getLineChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                // The bar chart receives the Highlight as-is, while the line chart stores it
                // through setHighlightValue. Selecting a value then enters the highlight state
                // through showHighlightPanel.
                barChartView.getBarChart().highlightValues(new Highlight[]{h});
                lineChartView.getLineChart().setHighlightValue(h);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                clearHighlight();
            }
        });

        barChartView.getBarChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Only the x index carries over, and the line chart highlight always uses data set
                // 0, whichever bar data set was touched.
                lineChartView.getLineChart().setHighlightValue(new Highlight(h.getXIndex(), 0));
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                clearHighlight();
            }
        });
    }

    /**
     * A selection on either chart is cleared immediately on that same chart, so no highlight stays
     * visible and nothing is passed to the other chart.
     */
    private void setupIndependentHighlight() {
        // 线图高亮选中
        lineChartView.getLineChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                lineChartView.getLineChart().highlightValue(null);
            }

            @Override
            public void onNothingSelected() {
                lineChartView.getLineChart().highlightValue(null);
            }
        });

        barChartView.getBarChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                barChartView.getBarChart().highlightValue(null);
            }

            @Override
            public void onNothingSelected() {
                barChartView.getBarChart().highlightValue(null);
            }
        });
    }

    /**
     * Always goes to the network, unlike runTask, which first checks for cached points.
     */
    public void reload() {
        requestData();
    }

    @Override
    public void onDataReady(int type) {
        if (type == chartType) {
            showMinutes(StockDataManager.getInstance().getMinutePoints(chartType + getStockCode()), UPDATE_DELAY);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        refreshData();
        return true;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        if (ChartUtils.PERIOD_FIVE_DAYS == chartType) {
            items.add(new RequestTask(chartType, 0));
        } else {
            items.add(new RequestTask(chartType, autoRefresh ? 60000 : 0));
        }

        return items;
    }

    /**
     * Stores the points, removes the empty and loading views, and hands the points to the line
     * chart, while the bar chart is given only the stock code. The redraw is posted as MSG_UPDATE
     * after delayTime milliseconds: 0 from runTask and UPDATE_DELAY from onDataReady.
     */
    private void showMinutes(ArrayList<MinutePoint> points, int delayTime) {
        minutePoints = points;

        hideEmptyArea();
        lineChartView.setShowCurrentPoint(true);
        lineChartView.getLineChart().setQuoteData(points, getStockCode());
        barChartView.getBarChart().setData(getStockCode());

        getHandler().sendEmptyMessageDelayed(MSG_UPDATE, delayTime);
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == chartType) {
            ArrayList<MinutePoint> points = StockDataManager.getInstance().getMinutePoints(chartType + getStockCode());
            if (points == null || points.size() == 0) {
                requestData();
            } else {
                showMinutes(points, 0);
            }
        }
    }


    /**
     * Offsets are aligned before the redraw so the extra offsets apply to it. The header then
     * shows the last point, which is index size - 1.
     */
    public void refreshData() {
        if (needsInitialOffset) {
            syncChartOffsets();
        }
        lineChartView.refreshChart();
        barChartView.invalidateChart();
        updateHighlightInfo(StockDataManager.getInstance().getMinuteData(chartType + getStockCode()).getPoints().size() - 1);
    }

    /**
     * Does nothing unless a loadingCallback is set. It sets highlightActive to false, which makes
     * onSingleTapped decline while a highlight is shown.
     */
    public void showHighlightPanel() {
        if (loadingCallback != null) {
            highlightActive = false;
            loadingCallback.onHideTopBar();

            if (visibilityListener != null) {
                visibilityListener.onShow();
            }

            // Only the five-day chart shows topView during a highlight; other types only hide the
            // top bar through the callback.
            if (ChartUtils.PERIOD_FIVE_DAYS == chartType) {
                topView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the highlight on both charts and then restores the header state through
     * hideHighlightPanel.
     */
    public void clearHighlight() {
        barChartView.getBarChart().highlightValues(null);
        lineChartView.getLineChart().setHighlightValue(null);
        hideHighlightPanel();
    }

    /**
     * The mirror of showHighlightPanel: it restores highlightActive, shows the top bar, hides
     * topView for every chart type and notifies onHide.
     */
    private void hideHighlightPanel() {
        if (loadingCallback != null) {
            highlightActive = true;
            loadingCallback.onShowTopBar();

            topView.setVisibility(View.GONE);

            if (visibilityListener != null) {
                visibilityListener.onHide();
            }
        }
    }

    /**
     * 首次加载 同步两个图表的偏移量
     */
    private void syncChartOffsets() {
        // Cleared first, so later refreshData calls skip this alignment.
        needsInitialOffset = false;

        MinutesBarChart barChart = barChartView.getBarChart();
        MinutesLineChart lineChart = lineChartView.getLineChart();

        float lineLeftOffset = lineChart.getViewPortHandler().offsetLeft();
        float barLeftOffset = barChart.getViewPortHandler().offsetLeft();

        float lineRightOffset = lineChart.getViewPortHandler().offsetRight();
        float barRightOffset = barChart.getViewPortHandler().offsetRight();

        float barBottomOffset = barChart.getViewPortHandler().offsetBottom();

        // Only widens the line chart's left offset when the bar chart's is at least as large. The
        // difference goes in as dp, for example bar 60px and line 40px give 20px converted to dp.
        // lineLeftOffset then carries the larger value for the bar chart's viewport below.
        if (!(barLeftOffset < lineLeftOffset)) {
            lineChart.setExtraLeftOffset(Utils.convertPixelsToDp(barLeftOffset - lineLeftOffset));
            lineLeftOffset = barLeftOffset;
        }

        // As on the left side, the extra right offset passed here is the difference between the
        // two right offsets.
        if (!(barRightOffset < lineRightOffset)) {
            lineChart.setExtraRightOffset(Utils.convertPixelsToDp(barRightOffset - lineRightOffset));
            lineRightOffset = barRightOffset;
        }

        // Only in landscape is the bar chart's viewport set by hand. The top offset
        // is 0 and the bottom keeps the bar chart's own value.
        if (!portrait) {
            // 柱图使用对齐后的左右偏移
            barChart.setViewPortOffsets(lineLeftOffset, 0, lineRightOffset, barBottomOffset);
        }
    }

    /**
     * Asks for period "5" for the five-day type and "1" for every other type. Both outcomes hide
     * the empty area and stop the spinner, so loading never hangs after a failure.
     */
    private void requestData() {
        String period = ChartUtils.PERIOD_FIVE_DAYS == chartType ? "5" : "1";
        StockDataManager.getInstance().requestMinuteData(getStockCode(), period, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Logs the full response text at debug level before parsing.
                Logger.debug(TAG, response.result.toString());
                hideEmptyArea();
                try {
                    StockDataManager.getInstance().parseMinuteData(response.result.toString(), chartType, getStockCode());
                } catch (MoerException e) {
                    // A parse failure goes to the shared ExceptionHandler with this view's
                    // context; on success, the parsed data lands in the manager cache rather than
                    // in this view.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, e);
                hideEmptyArea();
            }
        });
    }

    /**
     * Used after data arrives and after a failed request, so the placeholder and the spinner
     * disappear together.
     */
    private void hideEmptyArea() {
        emptyAreaView.setVisibility(View.GONE);
        hideLoadingView();
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setLoadingCallback(ChartVisibilityListener loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * The child line chart is paused before the base class pause runs; onHostResume keeps the same
     * order.
     */
    @Override
    public void onHostPause() {
        lineChartView.onHostPause();
        super.onHostPause();
    }

    @Override
    public void onHostResume() {
        lineChartView.onHostResume();
        super.onHostResume();
    }

    public void startBlink() {
        lineChartView.startBlink();
    }

    @Override
    public void release() {
        // Stops the spinner after the base release, so no loading animation keeps running.
        super.release();
        hideLoadingView();
    }

    @Override
    public void onViewAttached(View view) {
        // The spinner only starts when no points have been shown yet.
        super.onViewAttached(view);
        if (minutePoints == null || minutePoints.size() == 0) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        hideLoadingView();
    }

    private void hideLoadingView() {
        // loadingView stays null until onInit runs, so this guard lets release and onViewDetached
        // be called earlier.
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    /**
     * Read only in onInit; changing it afterwards does not rewire the listeners.
     */
    public void setLinkedHighlight(boolean linkedHighlight) {
        this.linkedHighlight = linkedHighlight;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String getStockCode() {
        // A blank stockCode falls back to the manager's current code, so setStockCode is
        // optional.
        return StringUtils.isEmpty(stockCode) ? StockDataManager.getInstance().getStockCode() : stockCode;
    }

    /**
     * Takes a View visibility constant and applies it to the whole volume chart container.
     */
    public void setBarChartVisibility(int visibility) {
        barChartContainer.setVisibility(visibility);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * onShow comes from showHighlightPanel and onHide from hideHighlightPanel, and each fires only
     * while loadingCallback is set.
     */
    public interface VisibilityListener {
        void onShow();

        void onHide();
    }

    public interface ActionListener {
        void onAction();
    }

}
