/*
 * Shows a stock's candlestick chart with one switchable indicator chart below it, and an info
 * panel with open, close, high, low, volume, change and moving averages for one bar. Bars come
 * from the StockDataManager singleton keyed by stockType, either from its cache (runTask,
 * onDataReady) or from an HTTP request (loadKLineData). setKLineData feeds them to all nine chart
 * groups and posts MSG_REFRESH_DATA, whose handler redraws the charts and fills the panel with the
 * last bar. Gesture and selection listeners wired in linkChartListeners keep the main chart and
 * the indicators on the same highlighted bar and cycle the indicator charts in a ring. setPortrait
 * must be called before getLayoutId and onInit, and onInit must run before any data or click
 * handling, since both use the views and chart groups it creates.
 */
package com.jalrevo.moerfinance.preferencestock.detail;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.ChartGestureListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.ChartVisibilityListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.HighlightListener;
import com.jalrevo.moerfinance.chart.stockline.view.kline.KLineContainer;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.BIASChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.DMIChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.Indicator;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.KDJChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.KLineVolChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.MACDChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.OBVChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.RSIChartGroup;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.WRChartGroup;
import com.jalrevo.moerfinance.core.chart.ChartData;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Portrait and landscape differ: only landscape finds the right panel, scroll view and buttons, so
 * code that touches them checks for null or for isPortrait first.
 */
public class StockKLineViewGroup extends BaseViewGroup {

    private static final String LOG_TAG = "KLineViewGroup";
    /**
     * Message codes for this group's handler. handleMessage maps MSG_REFRESH_DATA to
     * refreshIndicators and MSG_SYNC_MATRIX to syncCurrentChartMatrix.
     */
    private static final int MSG_REFRESH_DATA = 3000;
    private static final int MSG_SYNC_MATRIX = 3001;
    /**
     * Wait in milliseconds between an indicator change and copying the main chart's matrix onto
     * the new indicator chart.
     */
    private static final int SYNC_DELAY_MS = 100;

    private TextView timeText;
    private TextView changeText;
    private TextView openText;
    private TextView closeText;
    private TextView highText;
    private TextView lowText;
    private TextView volText;
    private TextView ma5Text;
    private TextView ma10Text;
    private TextView ma20Text;
    private TextView ma30Text;
    private View emptyView;
    private ChrysanthemumLoadingView loadingView;

    private KLineContainer mainChart;
    private ScrollView scrollView;
    private View rightPanel;
    /**
     * Landscape only. The adjustment buttons are keyed by view id; in portrait the map stays
     * empty, so onAdjustmentSelected then recolors nothing.
     */
    private Map<Integer, TextView> adjustmentButtons = new HashMap<>();
    /**
     * Defaults to portrait. setPortrait must change it before getLayoutId and onInit, which read
     * it to pick the layout and the chart groups' orientation.
     */
    private boolean isPortrait = true;
    private FrameLayout volContainer;
    /**
     * The indicator chart whose zoom follows the main chart through syncCurrentChartMatrix. The
     * indicator buttons and updateIndicatorSelection set it, and MSG_SYNC_MATRIX is only posted
     * after updateIndicatorSelection has set it.
     */
    private Chart currentChart;
    /**
     * Null in portrait, where no MA or BOLL button exists; updateMaBollSelection relies on this to
     * do nothing there.
     */
    private TextView maButton;
    private TextView bollButton;
    /**
     * True while no bar is highlighted. showHighlightPanel clears it, and hideHighlightPanel or
     * the end of a gesture sets it again. A portrait tap opens landscape only while it is true.
     */
    private boolean isIdle = true;
    /**
     * Keyed by the names Indicator.getViewName returns, so updateIndicatorSelection can match the
     * shown indicator to its button; the keys must match those names exactly.
     */
    private Map<String, TextView> indicatorButtons = new HashMap<>();
    private KLineVolChartGroup volIndicator;
    private MACDChartGroup macdIndicator;
    private KDJChartGroup kdjIndicator;
    private RSIChartGroup rsiIndicator;
    private WRChartGroup wrIndicator;
    private DMIChartGroup dmiIndicator;
    private OBVChartGroup obvIndicator;
    private BIASChartGroup biasIndicator;
    private ChartVisibilityListener visibilityListener;
    private View highlightPanel;
    private ChartGestureListener volGesture;
    private ChartGestureListener macdGesture;
    private ChartGestureListener kdjGesture;
    private ChartGestureListener rsiGesture;
    private ChartGestureListener wrGesture;
    private ChartGestureListener dmiGesture;
    private ChartGestureListener obvGesture;
    private ChartGestureListener biasGesture;
    /**
     * The last bars passed to setKLineData. onViewAttached starts the loader only while this is
     * null or empty.
     */
    private ArrayList<KLineItem> klineData;
    private int stockType;

    /**
     * stockType selects which data set the manager returns and which data-ready and task calls
     * this group answers; calls for other types are ignored.
     */
    public StockKLineViewGroup(Context context, int stockType) {
        super(context);
        this.stockType = stockType;
    }

    // Copies the main chart's zoom/scroll matrix onto the currently shown indicator chart
    private void syncCurrentChartMatrix() {
        // Matrix.getValues writes nine floats, the full 3x3 transform including scale and
        // translation, so the array must have length 9.
        float[] matrixValues = new float[9];
        mainChart.getChart().getViewPortHandler().getMatrixTouch().getValues(matrixValues);
        if (currentChart.getVisibility() == View.VISIBLE) {
            Matrix mMatrixTouch = currentChart.getViewPortHandler().getMatrixTouch();
            mMatrixTouch.setValues(matrixValues);
            // refresh applies the copied matrix to the indicator's viewport, and the true flag
            // makes it redraw.
            currentChart.getViewPortHandler().refresh(mMatrixTouch, currentChart, true);
        }
    }

    /**
     * maButton is only set in initLandscapeButtons, so in portrait this call does nothing, not
     * even storing the choice in the manager.
     */
    private void updateMaBollSelection(boolean isMa) {
        if (maButton != null) {
            StockDataManager dataManager = StockDataManager.getInstance();
            dataManager.setMainIndicator(isMa ? "ma" : "boll");
            // The colors follow the value read back from the manager, not the argument. With isMa
            // true and the manager storing it, MA gets title_select and BOLL gets color8.
            boolean maSelected = dataManager.getIndicatorType().equals("ma");
            maButton.setTextColor(maSelected ? getContext().getResources().getColor(com.jalrevo.lib.R.color.title_select) :
                    getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
            bollButton.setTextColor(maSelected ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color8) :
                    getContext().getResources().getColor(com.jalrevo.lib.R.color.title_select));
            // Passes the same flag to the main chart so the overlay it draws matches the selected
            // button.
            mainChart.getChart().setCombinedData(isMa);
        }
    }

    public void setKLineCallback(KLineCallback callback) {

    }

    /**
     * Runs on every button click. It clears all highlights, shows the last bar in the info panel
     * and hides the highlight panel. With no labels the index is -1, which updateInfoPanel
     * ignores.
     */
    private void resetToLatest() {
        clearHighlight();
        ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
        updateInfoPanel(chartData.getLabels().size() - 1);
        hideHighlightPanel();
    }

    /**
     * The volume chart is cleared on its own because highlightAll leaves it out. A null highlight
     * removes the selection on each chart.
     */
    private void clearHighlight() {
        volIndicator.getChart().highlightValue(null);
        highlightAll((Highlight) null);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return buttonClickListener;
    }

    /**
     * Redraws the main chart and all eight indicators, then shows the last bar. It runs from the
     * MSG_REFRESH_DATA message that setKLineData posts.
     */
    public void refreshIndicators() {
        mainChart.refreshChart();
        volIndicator.refreshChart();
        macdIndicator.refreshChart();
        kdjIndicator.refreshChart();
        rsiIndicator.refreshChart();
        wrIndicator.refreshChart();
        dmiIndicator.refreshChart();
        obvIndicator.refreshChart();
        biasIndicator.refreshChart();
        ChartData stockData = StockDataManager.getInstance().getChartData(stockType);
        // With no data sets the index is -1, and updateInfoPanel then leaves the panel as it was.
        updateInfoPanel(stockData.getDataSets().size() - 1);
    }

    @Override
    public int getLayoutId() {
        // Portrait and landscape use different layouts. Only the landscape one has the adjustment,
        // MA/BOLL and indicator buttons.
        return isPortrait ? com.caibuluo.app.R.layout.stock_portrait_line : com.caibuluo.app.R.layout.stock_k_line;
    }

    /**
     * onInit reads this once to choose the landscape buttons and to build every chart group, so it
     * must be set before onInit.
     */
    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    /**
     * The views found here are used by updateInfoPanel and the click handlers without null checks,
     * so this must run before any data arrives or any button is tapped.
     */
    @Override
    public void onInit() {
        timeText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        changeText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.amount_of_increase);
        openText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.open);
        closeText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.close);
        highText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.high);
        lowText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.low);
        volText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.vol);
        ma5Text = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.m5_data);
        ma10Text = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.m10_data);
        ma20Text = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.m20_data);
        ma30Text = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.m30_data);
        highlightPanel = getRootView().findViewById(com.caibuluo.app.R.id.stock_top);
        emptyView = getRootView().findViewById(com.jalrevo.lib.R.id.empty_area);
        loadingView = (ChrysanthemumLoadingView) getRootView().findViewById(com.jalrevo.lib.R.id.chrysanthemum_loading_view);

        if (!isPortrait) {
            initLandscapeButtons();
        }

        FrameLayout mainChartContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.combined_chart_container);
        volContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.vol_chart_container);

        // Every chart group is built and attached before linkChartListeners, which reads all of
        // their charts to wire gestures and selection listeners.
        mainChart = new KLineContainer(getContext(), stockType, isPortrait);
        mainChart.onViewAttached(null);
        mainChart.onAttach();

        volIndicator = new KLineVolChartGroup(getContext(), stockType, isPortrait);
        volIndicator.onViewAttached(null);
        volIndicator.onAttach();

        macdIndicator = new MACDChartGroup(getContext(), stockType, isPortrait);
        macdIndicator.onViewAttached(null);
        macdIndicator.onAttach();

        kdjIndicator = new KDJChartGroup(getContext(), stockType, isPortrait);
        kdjIndicator.onViewAttached(null);
        kdjIndicator.onAttach();

        rsiIndicator = new RSIChartGroup(getContext(), stockType, isPortrait);
        rsiIndicator.onViewAttached(null);
        rsiIndicator.onAttach();

        wrIndicator = new WRChartGroup(getContext(), stockType, isPortrait);
        wrIndicator.onViewAttached(null);
        wrIndicator.onAttach();

        dmiIndicator = new DMIChartGroup(getContext(), stockType, isPortrait);
        dmiIndicator.onViewAttached(null);
        dmiIndicator.onAttach();

        obvIndicator = new OBVChartGroup(getContext(), stockType, isPortrait);
        obvIndicator.onViewAttached(null);
        obvIndicator.onAttach();

        biasIndicator = new BIASChartGroup(getContext(), stockType, isPortrait);
        biasIndicator.onViewAttached(null);
        biasIndicator.onAttach();

        linkChartListeners();
        // Only the main and volume chart roots are added here. The other indicators are not placed
        // by onInit; instead, volContainer is handed to each indicator's gesture listener as its
        // switch container.
        mainChartContainer.addView(mainChart.getRootView());
        volContainer.addView(volIndicator.getRootView());
        // Keeps the info panel on the bar that the main chart highlights as the highlight moves.
        mainChart.getChart().setHighlightValueChanges(new HighlightListener() {
            @Override
            public void onHighlightChanged(int position) {
                updateInfoPanel(position);
            }
        });
    }

    /**
     * rightPanel is found only in landscape, so in portrait this does nothing.
     */
    public void setRightPanelVisible(boolean visible) {
        if (rightPanel != null) {
            rightPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    private void initLandscapeButtons() {
        // Resets the manager's time dimension to "normal" each time the landscape buttons are set
        // up, which is the value the none button selects.
        StockDataManager.getInstance().setTimeDimension("normal");
        scrollView = (ScrollView) getRootView().findViewById(com.caibuluo.app.R.id.scroll_view);
        rightPanel = getRootView().findViewById(com.caibuluo.app.R.id.stock_right);
        TextView beforeButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.before);
        TextView noneButton = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.none);
        TextView afterButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.after);
        maButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.ma);
        bollButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.boll);
        TextView volButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_vol);
        TextView macdButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_macd);
        TextView kdjButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_kdj);
        TextView rsiButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_rsi);
        TextView wrButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_wr);
        TextView dmiButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_dmi);
        TextView obvButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_obv);
        TextView biasButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.stock_of_bias);

        // All thirteen buttons share buttonClickListener, which tells them apart by view id.
        beforeButton.setOnClickListener(getClickListener());
        noneButton.setOnClickListener(getClickListener());
        afterButton.setOnClickListener(getClickListener());
        maButton.setOnClickListener(getClickListener());
        bollButton.setOnClickListener(getClickListener());
        volButton.setOnClickListener(getClickListener());
        macdButton.setOnClickListener(getClickListener());
        kdjButton.setOnClickListener(getClickListener());
        rsiButton.setOnClickListener(getClickListener());
        wrButton.setOnClickListener(getClickListener());
        dmiButton.setOnClickListener(getClickListener());
        obvButton.setOnClickListener(getClickListener());
        biasButton.setOnClickListener(getClickListener());

        // The keys are view ids, so onAdjustmentSelected can compare them directly with the
        // clicked id.
        adjustmentButtons.put(com.caibuluo.app.R.id.before, beforeButton);
        adjustmentButtons.put(com.jalrevo.lib.R.id.none, noneButton);
        adjustmentButtons.put(com.caibuluo.app.R.id.after, afterButton);

        // The keys are the names as the chart groups report them, including "DMIChartViewsGroup";
        // if one differs, updateIndicatorSelection finds no button to color.
        indicatorButtons.put("KLineVolChartViewGroup", volButton);
        indicatorButtons.put("MacdChartViewGroup", macdButton);
        indicatorButtons.put("KDJChartViewGroup", kdjButton);
        indicatorButtons.put("RSIChartViewGroup", rsiButton);
        indicatorButtons.put("WRChartViewGroup", wrButton);
        indicatorButtons.put("DMIChartViewsGroup", dmiButton);
        indicatorButtons.put("OBVChartViewGroup", obvButton);
        indicatorButtons.put("BIASChartViewGroup", biasButton);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs for every button, including adjustment buttons, so any open highlight is
            // closed first.
            resetToLatest();

            // Each indicator is reached by tapping the gesture listener of the chart shown before it
            switch (v.getId()) {
                // MA and BOLL change only the main chart's overlay and leave the indicator chart
                // and currentChart as they were.
                case com.caibuluo.app.R.id.ma:
                    updateMaBollSelection(true);
                    break;
                case com.caibuluo.app.R.id.boll:
                    updateMaBollSelection(false);
                    break;
                case com.caibuluo.app.R.id.stock_of_vol:
                    // Example: tapping VOL fires the BIAS listener, whose switch target is
                    // volIndicator, and then records the volume chart as currentChart for later
                    // matrix syncing.
                    biasGesture.onChartSingleTapped(null);
                    currentChart = volIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_macd:
                    volGesture.onChartSingleTapped(null);
                    currentChart = macdIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_kdj:
                    macdGesture.onChartSingleTapped(null);
                    currentChart = kdjIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_rsi:
                    kdjGesture.onChartSingleTapped(null);
                    currentChart = rsiIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_wr:
                    rsiGesture.onChartSingleTapped(null);
                    currentChart = wrIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_dmi:
                    wrGesture.onChartSingleTapped(null);
                    currentChart = dmiIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_obv:
                    dmiGesture.onChartSingleTapped(null);
                    currentChart = obvIndicator.getChart();
                    break;
                case com.caibuluo.app.R.id.stock_of_bias:
                    obvGesture.onChartSingleTapped(null);
                    currentChart = biasIndicator.getChart();
                    break;
                // Any other id is treated as an adjustment button. Ids not in getAdjustmentName
                // fall back to "before".
                default:
                    onAdjustmentSelected(v.getId());
            }
        }
    };

    /**
     * Runs through gestureCallback.onIndicatorChanged when the indicator chart changes. It records
     * the new chart, schedules the matrix copy and, in landscape, colors and scrolls to the
     * matching button.
     */
    private void updateIndicatorSelection(Indicator indicator) {
        currentChart = indicator.getChart();
        // The copy is posted with a delay instead of being done at once, so it runs on the handler
        // after this call has returned.
        getHandler().sendEmptyMessageDelayed(MSG_SYNC_MATRIX, SYNC_DELAY_MS);
        if (!isPortrait) {
            String indicatorName = indicator != null ? indicator
                    .getViewName() : "KLineVolChartViewGroup";
            for (String key : indicatorButtons.keySet()) {
                if (!StringUtils.isEmpty(indicatorName)) {
                    if (indicatorName.equals(key)) {
                        TextView button = indicatorButtons.get(key);
                        if (scrollView != null) {
                            // Asks the scroll view to scroll the matching button into view.
                            scrollView.requestChildFocus(button, button);
                        }
                    }
                    // Every button is recolored: title_select for the one whose key equals the
                    // name and color8 for the rest. With an empty name, no button changes.
                    indicatorButtons.get(key).setTextColor(
                            indicatorName.equals(key) ? getContext().getResources()
                                    .getColor(com.jalrevo.lib.R.color.title_select) : getContext().getResources()
                                    .getColor(com.jalrevo.lib.R.color.color8));
                }
            }
        }
    }

    /**
     * Example: tapping the after button stores "after" in the manager, loads bars for it and
     * colors only the after button title_select, with before and none set to color8.
     */
    private void onAdjustmentSelected(int adjustmentId) {
        String timeDimension = getAdjustmentName(adjustmentId);
        StockDataManager.getInstance().setTimeDimension(timeDimension);
        // getAdjustmentName has already armed isFirstLoad, so the bars this load delivers, cached
        // or fetched, reload every chart.
        loadKLineData(timeDimension);

        for (Integer id : adjustmentButtons.keySet()) {
            TextView button = adjustmentButtons.get(id);
            boolean isSelected = id.equals(adjustmentId);
            button.setTextColor(getContext().getResources().getColor(isSelected ? com.jalrevo.lib.R.color.title_select : com.jalrevo.lib.R.color.color8));
        }
    }

    /**
     * Maps an adjustment button id to a dimension name: before to "before", after to "after" and
     * none to "normal". Any other id gives "before".
     */
    private String getAdjustmentName(int adjustmentId) {
        // Side effect: arming isFirstLoad makes the next setKLineData reload every chart, which
        // the bars for a new dimension need.
        isFirstLoad = true;

        String timeDimension = "before";
        switch (adjustmentId) {
            case com.caibuluo.app.R.id.before:
                timeDimension = "before";
                break;
            case com.caibuluo.app.R.id.after:
                timeDimension = "after";
                break;
            case com.jalrevo.lib.R.id.none:
                timeDimension = "normal";
                break;
        }
        return timeDimension;
    }

    /**
     * Called when the manager has bars for a stock type; other types are ignored. The bars are
     * shown with no refresh delay.
     */
    @Override
    public void onDataReady(int type) {
        if (type == stockType) {
            ArrayList<KLineItem> data = StockDataManager.getInstance().getKLineData(stockType);
            setKLineData(data, 0);
        }
    }

    /**
     * True until the first setKLineData, and getAdjustmentName sets it again. While it is false,
     * setKLineData only records the bars and hides the loader.
     */
    private boolean isFirstLoad = true;

    /**
     * delay is the wait in milliseconds before MSG_REFRESH_DATA redraws the charts. Every caller
     * here passes 0, which still defers the redraw until the handler runs.
     */
    private void setKLineData(ArrayList<KLineItem> data, int delay) {
        klineData = data;
        hideEmptyViewAndLoading();
        if (isFirstLoad) {
            // The orientation flag is stored on the chart data before the main chart gets the bars
            // and the indicators refresh from that data.
            StockDataManager.getInstance().getChartData(stockType).setPortrait(isPortrait);
            mainChart.getChart().setStockKLineData(data);
            volIndicator.getChart().refreshData();
            macdIndicator.getChart().refreshData();
            kdjIndicator.getChart().refreshData();
            rsiIndicator.getChart().refreshData();
            wrIndicator.getChart().refreshData();
            dmiIndicator.getChart().refreshData();
            obvIndicator.getChart().refreshData();
            biasIndicator.getChart().refreshData();
            // The info panel is filled later by refreshIndicators, not here.
            getHandler().sendEmptyMessageDelayed(MSG_REFRESH_DATA, delay);
        }
        // Cleared even when no load happened, so repeated data-ready calls do not reload the
        // charts.
        isFirstLoad = false;
    }

    /**
     * Returns true for every message, including codes it does not handle.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_DATA:
                refreshIndicators();
                break;
            case MSG_SYNC_MATRIX:
                syncCurrentChartMatrix();
                break;
        }
        return true;
    }

    /**
     * Returns a list holding one RequestTask built from stockType and 0.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<ListItem>();
        tasks.add(new RequestTask(stockType, 0));
        return tasks;
    }

    public void onIndexChanged(int index) {

    }

    /**
     * Uses the cached bars when the manager has any for this type; otherwise it requests them for
     * the "before" dimension. Other stock types are ignored.
     */
    @Override
    public void runTask(int type) {
        if (type == stockType) {
            ArrayList<KLineItem> data = StockDataManager.getInstance().getKLineData(stockType);
            if (data == null || data.size() == 0) {
                loadKLineData("before");
            } else {
                setKLineData(data, 0);
            }
        }
    }

    /**
     * Must run after all nine chart groups exist. The main chart's gesture listener gets all eight
     * indicator charts. Each indicator's listener gets the main chart, one extra chart and the
     * next indicator as switch target, all sharing volContainer, which forms the ring VOL, MACD,
     * KDJ, RSI, WR, DMI, OBV, BIAS.
     */
    private void linkChartListeners() {
        ChartGestureListener mainGesture = new ChartGestureListener(mainChart.getChart(), new Chart[]{volIndicator.getChart(), macdIndicator.getChart(),
                kdjIndicator.getChart(), rsiIndicator.getChart(), wrIndicator.getChart(), dmiIndicator.getChart(),
                obvIndicator.getChart(), biasIndicator.getChart()});
        mainChart.getChart().setOnChartGestureListener(mainGesture);
        mainGesture.setGestureCallback(gestureCallback);
        mainGesture.setGestureEndListener(gestureEndCallback);

        // The volume listener passes the MACD chart as its extra chart; every other indicator
        // passes the volume chart in that place.
        volGesture = new ChartGestureListener(volIndicator.getChart(), new Chart[]{mainChart.getChart()}, macdIndicator.getChart());
        volGesture.setSwitchTarget(volContainer, macdIndicator);
        volGesture.setGestureCallback(gestureCallback);
        volIndicator.getChart().setOnChartGestureListener(volGesture);
        volGesture.setGestureEndListener(gestureEndCallback);

        macdGesture = new ChartGestureListener(macdIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        macdGesture.setSwitchTarget(volContainer, kdjIndicator);
        macdGesture.setGestureCallback(gestureCallback);
        macdIndicator.getChart().setOnChartGestureListener(macdGesture);
        macdGesture.setGestureEndListener(gestureEndCallback);

        kdjGesture = new ChartGestureListener(kdjIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        kdjGesture.setSwitchTarget(volContainer, rsiIndicator);
        kdjGesture.setGestureCallback(gestureCallback);
        kdjIndicator.getChart().setOnChartGestureListener(kdjGesture);
        kdjGesture.setGestureEndListener(gestureEndCallback);

        rsiGesture = new ChartGestureListener(rsiIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        rsiGesture.setSwitchTarget(volContainer, wrIndicator);
        rsiGesture.setGestureCallback(gestureCallback);
        rsiIndicator.getChart().setOnChartGestureListener(rsiGesture);
        rsiGesture.setGestureEndListener(gestureEndCallback);

        wrGesture = new ChartGestureListener(wrIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        wrGesture.setSwitchTarget(volContainer, dmiIndicator);
        wrGesture.setGestureCallback(gestureCallback);
        wrIndicator.getChart().setOnChartGestureListener(wrGesture);
        wrGesture.setGestureEndListener(gestureEndCallback);

        dmiGesture = new ChartGestureListener(dmiIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        dmiGesture.setSwitchTarget(volContainer, obvIndicator);
        dmiGesture.setGestureCallback(gestureCallback);
        dmiIndicator.getChart().setOnChartGestureListener(dmiGesture);
        dmiGesture.setGestureEndListener(gestureEndCallback);

        obvGesture = new ChartGestureListener(obvIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        obvGesture.setSwitchTarget(volContainer, biasIndicator);
        obvGesture.setGestureCallback(gestureCallback);
        obvIndicator.getChart().setOnChartGestureListener(obvGesture);
        obvGesture.setGestureEndListener(gestureEndCallback);

        biasGesture = new ChartGestureListener(biasIndicator.getChart(), new Chart[]{mainChart.getChart()}, volIndicator.getChart());
        // bias switches back to vol, which closes the ring that buttonClickListener depends on.
        biasGesture.setSwitchTarget(volContainer, volIndicator);
        biasGesture.setGestureCallback(gestureCallback);
        biasIndicator.getChart().setOnChartGestureListener(biasGesture);
        biasGesture.setGestureEndListener(gestureEndCallback);

        // Selecting a bar on an indicator highlights the same x index on the main chart and on
        // that indicator; the other indicators keep their state. Clearing the selection returns
        // the panel to the last bar and hides the highlight panel.
        volIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                // Only the x index is carried over; the data set index is set to 0 for the main
                // chart.
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                volIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        // A selection on the main chart spreads to every chart: the volume chart through
        // highlightValues and the rest through highlightAll.
        mainChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                volIndicator.getChart().highlightValues(new Highlight[]{highlight});
                highlightAll(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                // Example: with 120 labels this shows bar 119, the newest.
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        macdIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                macdIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        kdjIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                kdjIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        rsiIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                rsiIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        wrIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                wrIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        dmiIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                dmiIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        obvIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                obvIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });

        biasIndicator.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                mainChart.getChart().setHighlightValue(new Highlight(highlight.getXIndex(), 0));
                biasIndicator.getChart().setHighlightValue(highlight);
                showHighlightPanel();
            }

            @Override
            public void onNothingSelected() {
                ChartData chartData = StockDataManager.getInstance().getChartData(stockType);
                updateInfoPanel(chartData.getLabels().size() - 1);
                hideHighlightPanel();
            }
        });
    }

    /**
     * Shared by the main and all eight indicator gesture listeners. When a gesture ends, the
     * highlight is dropped and isIdle is set even if no visibility listener is registered. It
     * always returns false.
     */
    private ChartGestureListener.ChartGestureEndListener gestureEndCallback = new ChartGestureListener.ChartGestureEndListener() {
        @Override
        public boolean onGestureEnd() {
            isIdle = true;
            hideHighlightPanel();
            return false;
        }
    };

    /**
     * Shared by all nine gesture listeners. Only the single tap and the indicator change do
     * anything here.
     */
    private ChartGestureListener.ChartGestureCallback gestureCallback = new ChartGestureListener.ChartGestureCallback() {
        @Override
        public boolean onSingleTapped(Chart chart) {
            // Rotates only in portrait, with no bar highlighted, and for a null chart argument. It
            // returns true only on that path.
            if (isPortrait && isIdle && chart == null) {
                // The context must be a StockDetailActivity, since it is cast to one to request
                // landscape.
                StockDataManager.getInstance().prepareLandscape(stockType);
                ((StockDetailActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return true;
            }
            return false;
        }

        @Override
        public void onIndicatorChanged(Indicator indicator) {
            updateIndicatorSelection(indicator);
        }

        @Override
        public void onScrollStart() {
        }

        @Override
        public void onScrollEnd() {
        }
    };

    /**
     * Sets one highlight on the main chart and seven indicators. The volume chart is not included,
     * so callers set it separately.
     */
    private void highlightAll(Highlight highlight) {
        mainChart.getChart().setHighlightValue(highlight);
        macdIndicator.getChart().setHighlightValue(highlight);
        kdjIndicator.getChart().setHighlightValue(highlight);
        rsiIndicator.getChart().setHighlightValue(highlight);
        wrIndicator.getChart().setHighlightValue(highlight);
        dmiIndicator.getChart().setHighlightValue(highlight);
        obvIndicator.getChart().setHighlightValue(highlight);
        biasIndicator.getChart().setHighlightValue(highlight);
    }

    /**
     * Does nothing without a visibility listener, so isIdle stays true and the panel stays hidden
     * until setChartVisibilityListener is called.
     */
    public void showHighlightPanel() {
        if (visibilityListener != null) {
            isIdle = false;
            visibilityListener.onHideTopBar();
            highlightPanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideHighlightPanel() {
        // Highlights are cleared even when no listener is set.
        clearHighlight();
        if (visibilityListener != null) {
            isIdle = true;
            visibilityListener.onShowTopBar();
            highlightPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A request is sent only when nothing is cached for this stock type. Otherwise the cached bars
     * are shown (a changed dimension has dropped them).
     */
    private void loadKLineData(final String timeDimension) {
        ArrayList<KLineItem> data = StockDataManager.getInstance().getKLineData(stockType);
        if (data == null || data.size() == 0) {
            StockDataManager.getInstance().requestKLineData(StockDataManager.getInstance().getTimeDimension(),
                    timeDimension, stockType, getHttpCallBack(timeDimension));
        } else {
            setKLineData(data, 0);
        }
    }

    /**
     * Builds the callback for one request. It captures the dimension, so the response is parsed
     * for the dimension that was asked for even if another is chosen before it arrives.
     */
    private HttpCallback getHttpCallBack(final String timeDimension) {
        return new HttpCallback() {

            // Hides the loader before parsing, and any parse error goes to ExceptionHandler. The
            // charts are not touched here; this only hands the text to parseKLineData with the
            // stock type and dimension.
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG,
                        response.result.toString());
                hideEmptyViewAndLoading();
                try {
                    StockDataManager.getInstance().parseKLineData(response.result.toString(),
                            stockType, timeDimension);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(),
                            (ExceptionCallback) e);
                }
            }

            // On failure the empty view and the loader are both hidden, so neither stays on
            // screen.
            @Override
            public void onFailure(HttpException exception, String content) {
                Logger.exception(LOG_TAG, "onFailure: " + content,
                        exception);
                hideEmptyViewAndLoading();
            }
        };
    }

    private void hideEmptyViewAndLoading() {
        emptyView.setVisibility(View.GONE);
        stopLoading();
    }

    /**
     * Fills the info panel for bar index. Indices outside the data sets, including -1, are ignored
     * and leave the panel as it was.
     */
    public void updateInfoPanel(int index) {
        StockDataManager dataManager = StockDataManager.getInstance();
        ChartData chartData = dataManager.getChartData(stockType);
        if (chartData.getDataSets().size() > index && index >= 0) {
            KLineItem kLineItem = chartData.getDataSets().get(index);

            // The first bar has no previous close, so its price colors stay whatever they were
            // before.
            if (index > 0) {
                KLineItem previousItem = chartData.getDataSets().get(index - 1);
                openText.setTextColor(getPriceColor(kLineItem.getOpen(), previousItem.getClose()));
                closeText.setTextColor(getPriceColor(kLineItem.getClose(), previousItem.getClose()));
                highText.setTextColor(getPriceColor(kLineItem.getHigh(), previousItem.getClose()));
                lowText.setTextColor(getPriceColor(kLineItem.getLow(), previousItem.getClose()));
            }

            timeText.setText(kLineItem.getDate());
            openText.setText(String.valueOf(kLineItem.getOpen()));
            closeText.setText(String.valueOf(kLineItem.getClose()));
            highText.setText(String.valueOf(kLineItem.getHigh()));
            lowText.setText(String.valueOf(kLineItem.getLow()));

            // Each moving-average list starts at the first bar with a full window, so bar i maps
            // to entry i-4, i-9, i-19 or i-29. Example: at index 10, MA5 reads entry 6, MA10 reads
            // entry 1, and MA20 and MA30 show "--".
            final String ma5Value = index >= 4 ? chartData.getMa5Entries().get(index - 4).getValToString() : "--";
            final String ma10Value = index >= 9 ? chartData.getMa10Entries().get(index - 9).getValToString() : "--";
            final String ma20Value = index >= 19 ? chartData.getMa20Entries().get(index - 19).getValToString() : "--";
            final String ma30Value = index >= 29 ? chartData.getMa30Entries().get(index - 29).getValToString() : "--";

            ma5Text.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.m5), ma5Value));
            ma10Text.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.m10), ma10Value));
            ma20Text.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.m20), ma20Value));
            ma30Text.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.m30), ma30Value));

            updateChangeText(index, dataManager);
            // getVolume returns text, and Double.parseDouble throws NumberFormatException if it is
            // not a number.
            volText.setText(ChartUtils.formatVolume(Double.parseDouble(kLineItem.getVolume())));
        }
    }

    /**
     * Compares a price to the previous close: higher gives color2, lower gives color4 and equal
     * gives flat. Example: an open of 10.5 after a close of 10.2 gives color2.
     */
    private int getPriceColor(float currentValue, float previousValue) {
        int color = getContext().getResources().getColor(com.jalrevo.lib.R.color.flat);
        if (currentValue > previousValue) {
            color = getContext().getResources().getColor(com.jalrevo.lib.R.color.color2);
        } else if (currentValue < previousValue) {
            color = getContext().getResources().getColor(com.jalrevo.pay.R.color.color4);
        }
        return color;
    }

    /**
     * Reads the bar's change from getFloatValues at the same index and prints it with a percent
     * sign. Positive uses color2, negative uses decreasing and zero uses flat; the volume text
     * takes the same color.
     */
    private void updateChangeText(int index, StockDataManager dataManager) {
        float changeValue = dataManager.getChartData(stockType).getFloatValues()
                .get(index);
        int color;
        if (changeValue > 0) {
            color = getContext().getResources().getColor(com.jalrevo.lib.R.color.color2);
        } else if (changeValue < 0) {
            color = getContext().getResources().getColor(com.jalrevo.lib.R.color.decreasing);
        } else {
            color = getContext().getResources().getColor(com.jalrevo.lib.R.color.flat);
        }
        // Example: a change of -1.25 prints as "-1.25%" in the decreasing color.
        changeText.setText(String.valueOf(changeValue) + "%");
        changeText.setTextColor(color);
        volText.setTextColor(color);
    }

    /**
     * Without a listener, the highlight panel is never shown and the top bar is never toggled.
     */
    public void setChartVisibilityListener(ChartVisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Stops the loader as well. stopLoading checks for null, so this also works before onInit has
     * run.
     */
    @Override
    public void release() {
        super.release();
        stopLoading();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The loader starts only if no bars have been set yet. hideEmptyViewAndLoading or
        // detaching stops it.
        if (klineData == null || klineData.size() == 0) {
            loadingView.startLoading();
        }
    }

    /**
     * Detaching stops the loader, so it does not keep running while the view is off screen.
     */
    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        stopLoading();
    }

    private void stopLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    public interface KLineCallback {
        void onRefresh();
    }
}
