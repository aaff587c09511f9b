/*
 * Builds a stock detail panel that swaps one of five charts (minutes, five-day, and day, week and
 * month K-line) into a content frame under a row of tabs. Below the minutes chart a second frame
 * shows either an order book view or a capital flow view. The selected period and header tab are
 * kept in the StockDataManager singleton, so refresh and load restore the view from there rather
 * than from local fields. onInit wires the views and creates the charts, and load recreates them
 * and re-requests detail data. The polling task calls runTask and onDataReady, which read the
 * current quote from PreferenceStockManager and push its price into the minutes chart.
 */
package com.jalrevo.moerfinance.preferencestock.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.chart.stockline.MinutesViewGroup;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.chart.stockline.view.listener.ChartVisibilityListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.FullscreenListener;
import com.jalrevo.moerfinance.chart.stockline.view.listener.HighlightListener;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.MinuteData;
import com.jalrevo.moerfinance.core.chart.MinutePoint;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.preferencestock.header.StockHeaderHelper;
import com.jalrevo.moerfinance.preferencestock.header.detail.CapitalFlowView;
import com.jalrevo.moerfinance.preferencestock.header.detail.OrderBookView;
import com.jalrevo.moerfinance.util.EventIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FullscreenListener only to pass toggle requests from its own buttons on to the
 * listener given to setFullscreenListener; with none set, toggles are dropped.
 */
public class StockDetailFragment extends BaseViewGroup implements FullscreenListener{

    /**
     * Callback run each time the order book header reports an update, before the quote price is
     * pushed into the minutes chart.
     */
    public interface ChangeListener {
        void onChange();
    }

    /**
     * Maps each period id to its tab; filled in onInit and used by highlightTab and selectTabById
     * to go from a stored period to a view and back.
     */
    private Map<Integer, TextView> tabViews = new HashMap<>();

    private TextView stockNameView;
    private TextView stockPriceView;
    private TextView stockVolumeView;
    private TextView timeView;
    private View landView;
    /**
     * Read by getLayoutId, createCharts, onInit and updateLandView; the landscape-only text views
     * are looked up only when this is false, and fillStockInfo is reached only in that case.
     */
    private boolean isPortrait = true;
    private ChangeListener changeListener;
    private FullscreenListener fullscreenListener;
    private FrameLayout contentLayout;
    private MinutesViewGroup timingChart;
    private MinutesViewGroup fiveDayChart;
    private StockKLineViewGroup dayKChart;
    private StockKLineViewGroup weekKChart;
    private StockKLineViewGroup monthKChart;

    private OrderBookView wuDangHeader;
    private CapitalFlowView ziJinHeader;

    private FrameLayout wuDangZiJinFrame;
    private TextView wuDangView;
    private TextView ziJinView;
    private RelativeLayout wuDangZiJinContainer;

    private View topBar;
    private View minutesTitleView;
    private TextView minutesTimeView;
    private TextView minutesIncreaseView;
    private TextView minutesPriceView;
    private TextView minutesVolumeView;
    private TextView minutesAveragePriceView;


    /**
     * Remembers which header is shown so that a click on the frame itself can flip between the
     * two.
     */
    private boolean isWuDangSelected = true;
    /**
     * Mirrors the side panel flag; switchChart shows the header container for the minutes tab only
     * while this is true.
     */
    private boolean isTimingVisible = true;

    /**
     * Shows or hides the minutes info row as the minutes chart reports; it relies on
     * minutesTitleView, which onInit assigns at its end.
     */
    private MinutesViewGroup.VisibilityListener chartVisibilityListener = new MinutesViewGroup.VisibilityListener() {
        @Override
        public void onShow() {
            minutesTitleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHide() {
            minutesTitleView.setVisibility(View.GONE);
        }
    };

    /**
     * Shared by all five charts: hiding the top bar also hides the minutes info row, but showing
     * the top bar leaves that row to chartVisibilityListener.
     */
    private ChartVisibilityListener chartStateListener = new ChartVisibilityListener() {
        @Override
        public void onHideTopBar() {
            topBar.setVisibility(View.GONE);
            minutesTitleView.setVisibility(View.GONE);
        }

        @Override
        public void onShowTopBar() {
            topBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * One listener serves the tabs, the fullscreen buttons and the header switches; any view id
     * not matched falls to the default branch, which treats the view as a chart tab and casts it
     * to TextView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.stock_detail_kline_fullscreen_enter:
                case R.id.stock_detail_kline_fullscreen_exit:
                    toggleFullscreen();
                    break;
                case R.id.wu_dang:
                    setWuDangSelected(true);
                    break;
                case R.id.zi_jin:
                    setWuDangSelected(false);
                    break;
                case R.id.wu_dang_zi_jin_frame:
                    setWuDangSelected(!isWuDangSelected);
                    break;
                default:
                    highlightTab((TextView) v);
                    switchChart(v);
            }
        }
    };

    /**
     * Fired by the order book header and also called directly from onDataReady; it notifies
     * changeListener first, then feeds the latest quote price, parsed as a float, to the minutes
     * line chart, skipping that step when there is no quote or the price is empty.
     */
    private OrderBookView.Listener headerChangeCallback = new OrderBookView.Listener() {
        @Override
        public void onUpdate() {
            if (changeListener != null) {
                changeListener.onChange();
            }

            StockQuote quote = PreferenceStockManager.getInstance().getCurrentStock();
            if (quote == null || StringUtils.isEmpty(quote.getCurrentPrice())) {
                return;
            }

            timingChart.getLineChartView().getLineChart().setData(Float.parseFloat(quote.getCurrentPrice()));
        }
    };

    public StockDetailFragment(Context context) {
        super(context);
    }

    /**
     * Updates both switches together so exactly one is selected and coloured, swaps the matching
     * header into the frame, and stores the choice so refresh can restore it. Needs onInit's view
     * lookups and the headers from createCharts to exist first.
     */
    private void setWuDangSelected(boolean enable) {
        isWuDangSelected = enable;
        wuDangView.setSelected(enable);
        ziJinView.setSelected(!enable);
        wuDangView.setTextColor(enable ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color11) : getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
        ziJinView.setTextColor(!enable ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color11) : getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));

        setTimingContent(enable ? wuDangHeader.getRootView() : ziJinHeader.getRootView());
        StockDataManager.getInstance().setHeaderTabId(enable ? R.id.wu_dang : R.id.zi_jin);
    }

    /**
     * Clears the content frame and hides the header container before adding the chosen chart, so
     * only the minutes tab brings the container back, and only while isTimingVisible is true. An
     * id with no case leaves the frame empty; a null view or missing layouts makes it return with
     * nothing changed.
     */
    private void switchChart(View view) {
        if (view == null || contentLayout == null || wuDangZiJinContainer == null){
            return;
        }

        contentLayout.removeAllViews();
        wuDangZiJinContainer.setVisibility(View.GONE);

        switch (view.getId()) {
            // The minutes chart restarts its blinking each time it is shown; the other tabs only
            // log an event.
            case R.id.stock_timing:
            {
                contentLayout.addView(timingChart.getRootView());
                timingChart.startBlink();
                if (isTimingVisible){
                    wuDangZiJinContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.five_day:
                contentLayout.addView(fiveDayChart.getRootView());
                EventTracker.onEvent(getContext(), EventIds.FIVE_DAY);
                break;
            case R.id.day_K:
                contentLayout.addView(dayKChart.getRootView());
                EventTracker.onEvent(getContext(), EventIds.DAY_K);
                break;
            case R.id.week_K:
                contentLayout.addView(weekKChart.getRootView());
                EventTracker.onEvent(getContext(), EventIds.WEEK_K);
                break;
            case R.id.month_K:
                contentLayout.addView(monthKChart.getRootView());
                EventTracker.onEvent(getContext(), EventIds.MONTH_K);
                break;
        }
    }

    /**
     * Rebuilds every chart and both headers, dropping the earlier instances; the frames keep the
     * old views until setWuDangSelected and refresh below put the new header and chart views in.
     */
    public void load() {
        createCharts();

        StockHeaderHelper.requestStockDetail(getContext(), StockDataManager.getInstance().getStockCode());

        // PERIOD_MINUTES is the timing tab's id; resetting it here means refresh always reopens on
        // the timing chart after a load.
        StockDataManager.getInstance().setPeriod(ChartUtils.PERIOD_MINUTES);

        setWuDangSelected(true);

        refresh();
    }

    /**
     * Restores the view from StockDataManager state in a set order: highlights cleared, side panel
     * applied (which reads the stored period to decide the header container), header and period
     * tabs reselected, landscape row updated, then the minutes chart refreshed. Any stored header
     * tab other than the capital flow id selects the order book.
     */
    public void refresh() {
        resetHighlights();

        onMarketSwitch(StockDataManager.getInstance().isSidePanelVisible());

        setWuDangSelected(StockDataManager.getInstance().getHeaderTabId() != R.id.zi_jin);

        selectTabById(StockDataManager.getInstance().getPeriod());
        updateLandView();

        refreshTimingChart();
    }

    /**
     * In landscape the extra row is shown and filled from the current quote; in portrait it is
     * hidden and left unfilled.
     */
    private void updateLandView() {
        if (isPortrait) {
            landView.setVisibility(View.GONE);
        } else {
            landView.setVisibility(View.VISIBLE);
            fillStockInfo();
        }
    }

    /**
     * Writes nothing when there is no current quote, so the row keeps its last values. The price
     * text joins price and change rate, e.g. 10.50 and 1.2% give 10.50(1.2%), coloured by the
     * change value; the volume gets a fixed unit suffix.
     */
    private void fillStockInfo() {
        StockQuote quote = PreferenceStockManager.getInstance().getCurrentStock();
        if (quote != null) {
            stockNameView.setText(quote.getStockName());
            stockPriceView.setTextColor(MarkerDrawer.getChangeColor(getContext(), quote.getChangeValue()));
            stockPriceView.setText(quote.getCurrentPrice() + "(" + quote.getChangeRate() + ")");
            stockVolumeView.setText(quote.getVolume() + "(万手)");
            timeView.setText(StockDataManager.getInstance().getUpdateTime());
        }
    }

    /**
     * A stored period of 0 means no selection and falls back to the minutes tab. An id missing
     * from tabViews yields null, which leaves every tab unhighlighted and makes switchChart return
     * early.
     */
    private void selectTabById(int viewId) {
        if (viewId == 0){
            viewId = ChartUtils.PERIOD_MINUTES;
        }
        highlightTab(tabViews.get(viewId));
        switchChart(tabViews.get(viewId));
    }

    /**
     * Walks every tab, selecting and colouring the one equal to the given view and resetting the
     * rest; the matching tab's id is also stored as the current period, which is how a tab click
     * becomes the period that refresh restores later.
     */
    private void highlightTab(TextView selectedTabView) {
        for (Integer id : tabViews.keySet()) {
            TextView tabView = tabViews.get(id);
            if (tabView.equals(selectedTabView)) {
                StockDataManager.getInstance().setPeriod(id);
                tabView.setSelected(true);
                tabView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.title_select));
            } else {
                tabView.setSelected(false);
                tabView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color5));
            }
        }
    }

    /**
     * The layout follows the orientation flag at the time it is requested, so setPortrait has to
     * come before that request to take effect.
     */
    @Override
    public int getLayoutId() {
        return isPortrait ? R.layout.stock_line : R.layout.stock_landscape_line;
    }

    public void refreshTimingChart() {
        timingChart.refresh();
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * createCharts runs first because setWuDangSelected and setTimingContent use the headers. The
     * minutes chart is added and its tab marked selected directly here rather than through
     * selectTabById. The info row views are found last, after the chart listeners are already in
     * place.
     */
    @Override
    public void onInit() {
        createCharts();

        TextView timingTab = (TextView) getRootView().findViewById(R.id.stock_timing);
        TextView fiveDayTab = (TextView) getRootView().findViewById(R.id.five_day);
        TextView dayKTab = (TextView) getRootView().findViewById(R.id.day_K);
        TextView weekKTab = (TextView) getRootView().findViewById(R.id.week_K);
        TextView monthKTab = (TextView) getRootView().findViewById(R.id.month_K);

        timingTab.setOnClickListener(getClickListener());
        fiveDayTab.setOnClickListener(getClickListener());
        dayKTab.setOnClickListener(getClickListener());
        weekKTab.setOnClickListener(getClickListener());
        monthKTab.setOnClickListener(getClickListener());

        contentLayout = (FrameLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        topBar = getRootView().findViewById(R.id.stock_top_bar);

        // Keys are the period ids that StockDataManager stores, so the same ints serve as tab keys
        // and as saved periods.
        tabViews.put(ChartUtils.PERIOD_MINUTES, timingTab);
        tabViews.put(ChartUtils.PERIOD_FIVE_DAYS, fiveDayTab);
        tabViews.put(StockDataManager.PERIOD_DAY, dayKTab);
        tabViews.put(StockDataManager.PERIOD_WEEK, weekKTab);
        tabViews.put(StockDataManager.PERIOD_MONTH, monthKTab);

        ImageView exitBtn = (ImageView) getRootView().findViewById(R.id.stock_detail_kline_fullscreen_exit);
        ImageView enterBtn = (ImageView) getRootView().findViewById(R.id.stock_detail_kline_fullscreen_enter);

        exitBtn.setOnClickListener(getClickListener());
        enterBtn.setOnClickListener(getClickListener());

        landView = getRootView().findViewById(R.id.land);
        // These views exist only in the landscape layout, so in portrait they stay null.
        if (!isPortrait) {
            stockNameView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.stock_name);
            stockPriceView = (TextView) getRootView().findViewById(R.id.stock_price);
            stockVolumeView = (TextView) getRootView().findViewById(R.id.stock_vol);
            timeView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        }

        wuDangZiJinContainer = (RelativeLayout)getRootView().findViewById(R.id.wu_dang_zi_jin_container);
        wuDangZiJinFrame = (FrameLayout) getRootView().findViewById(R.id.wu_dang_zi_jin_frame);
        wuDangView = (TextView) getRootView().findViewById(R.id.wu_dang);
        ziJinView = (TextView) getRootView().findViewById(R.id.zi_jin);

        wuDangView.setOnClickListener(getClickListener());
        ziJinView.setOnClickListener(getClickListener());

        setWuDangSelected(true);

        // The frame keeps its own click, which flips the header, in addition to the two switches
        // above.
        wuDangZiJinFrame.setOnClickListener(clickListener);

        setTimingContent(wuDangHeader.getRootView());
        contentLayout.addView(timingChart.getRootView());

        timingTab.setSelected(true);
        timingTab.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.title_select));

        minutesTitleView = getRootView().findViewById(R.id.stock_minutes_title);
        minutesTimeView = (TextView) getRootView().findViewById(R.id.minutes_time);
        minutesIncreaseView = (TextView) getRootView().findViewById(R.id.minutes_amount_of_increase);
        minutesPriceView = (TextView) getRootView().findViewById(R.id.minutes_stock_price);
        minutesVolumeView = (TextView) getRootView().findViewById(R.id.minutes_stock_vol);
        minutesAveragePriceView = (TextView) getRootView().findViewById(R.id.minutes_stock_average_price);
    }

    /**
     * Creates all five charts and both headers anew and subscribes them to this class's listeners.
     * Only the minutes chart gets chartVisibilityListener and a highlight hook, and only the order
     * book header gets headerChangeCallback. The minute charts take chartStateListener as a
     * loading callback, the K-line charts as a visibility listener.
     */
    private void createCharts() {
        timingChart = new MinutesViewGroup(getContext(), ChartUtils.PERIOD_MINUTES);
        timingChart.setPortrait(isPortrait);
        timingChart.onViewAttached(null);
        timingChart.onAttach();
        timingChart.setLoadingCallback(chartStateListener);
        timingChart.setVisibilityListener(chartVisibilityListener);
        // Each new timing chart reports its highlighted minute to the info row.
        timingChart.getLineChartView().getLineChart().setHighlightValueChanges(new HighlightListener() {
            @Override
            public void onHighlightChanged(int currentHighlightIndex) {
                updateMinutesInfo(currentHighlightIndex);
            }
        });

        fiveDayChart = new MinutesViewGroup(getContext(), ChartUtils.PERIOD_FIVE_DAYS);
        fiveDayChart.setPortrait(isPortrait);
        fiveDayChart.onViewAttached(null);
        fiveDayChart.onAttach();
        fiveDayChart.setLoadingCallback(chartStateListener);

        dayKChart = new StockKLineViewGroup(getContext(), StockDataManager.PERIOD_DAY);
        dayKChart.setPortrait(isPortrait);
        dayKChart.onViewAttached(null);
        dayKChart.onAttach();
        dayKChart.setChartVisibilityListener(chartStateListener);

        weekKChart = new StockKLineViewGroup(getContext(), StockDataManager.PERIOD_WEEK);
        weekKChart.setPortrait(isPortrait);
        weekKChart.onViewAttached(null);
        weekKChart.onAttach();
        weekKChart.setChartVisibilityListener(chartStateListener);

        monthKChart = new StockKLineViewGroup(getContext(), StockDataManager.PERIOD_MONTH);
        monthKChart.setPortrait(isPortrait);
        monthKChart.onViewAttached(null);
        monthKChart.onAttach();
        monthKChart.setChartVisibilityListener(chartStateListener);

        wuDangHeader = new OrderBookView(getContext());
        wuDangHeader.onViewAttached(null);
        wuDangHeader.onAttach();
        wuDangHeader.setListener(headerChangeCallback);
        ziJinHeader = new CapitalFlowView(getContext());
        ziJinHeader.onViewAttached(null);
        ziJinHeader.onAttach();
    }

    /**
     * Stores the flag locally and in StockDataManager, shows the header container only when the
     * current period is minutes or unset (0) and the flag is true, and passes the flag to the
     * right panels of the three K-line charts. For example, period week with the flag true hides
     * the container but shows the K-line panels.
     */
    public void onMarketSwitch(boolean isTimingVisible) {
        this.isTimingVisible = isTimingVisible;

        int currentPeriod = StockDataManager.getInstance().getPeriod();
        wuDangZiJinContainer.setVisibility((currentPeriod == ChartUtils.PERIOD_MINUTES || currentPeriod == 0) && isTimingVisible ? View.VISIBLE : View.GONE);

        setChartsVisible(isTimingVisible);

        StockDataManager.getInstance().setSidePanelVisible(isTimingVisible);
    }

    private void setChartsVisible(boolean isTimingVisible) {
        dayKChart.setRightPanelVisible(isTimingVisible);
        weekKChart.setRightPanelVisible(isTimingVisible);
        monthKChart.setRightPanelVisible(isTimingVisible);
    }

    /**
     * Fills the info row from the cached minute data of the current stock; an index at or past the
     * end of the points list leaves the row as it was. The rate is shown as a percent with two
     * decimals, e.g. 0.0123 becomes 1.23%, and the average price with two decimals, e.g. 12.3456
     * becomes 12.35.
     */
    private void updateMinutesInfo(int currentHighlightIndex) {
        MinuteData data = StockDataManager.getInstance().getMinuteData(ChartUtils.PERIOD_MINUTES + StockDataManager.getInstance().getStockCode());

        if (data.getPoints().size() > currentHighlightIndex) {
            MinutePoint point = data.getPoints().get(currentHighlightIndex);
            minutesTimeView.setText(point.getTime());

            DecimalFormat df   = new DecimalFormat("#0.00%");
            minutesIncreaseView.setText(df.format(point.getIncreaseRate()));

            // Only a strictly positive rate takes the first colour; zero and negative rates share
            // the second.
            int color = (0 < point.getIncreaseRate() ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color33) : getContext().getResources().getColor(com.jalrevo.pay.R.color.color4));
            minutesVolumeView.setTextColor(color);
            minutesPriceView.setTextColor(color);
            minutesIncreaseView.setTextColor(color);
            minutesAveragePriceView.setTextColor(color);

            minutesVolumeView.setText(ChartUtils.formatVolume(Double.parseDouble(point.getVolume())));
            minutesPriceView.setText(String.valueOf(point.getPrice()));

            DecimalFormat df1   = new DecimalFormat("#0.00");
            minutesAveragePriceView.setText(df1.format(point.getAveragePrice()));
        }
    }

    /**
     * Empties the frame before adding, so only one header is attached at a time.
     */
    private void setTimingContent(ViewGroup header) {
        wuDangZiJinFrame.removeAllViews();
        wuDangZiJinFrame.addView(header);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Pauses the minutes chart and the order book header before the base class; the other charts
     * and the capital flow header are not paused here.
     */
    @Override
    public void onHostPause() {
        timingChart.onHostPause();
        wuDangHeader.onHostPause();
        super.onHostPause();
    }

    @Override
    public void toggleFullscreen() {
        if (fullscreenListener == null)
            return;
        fullscreenListener.toggleFullscreen();
    }

    /**
     * Clears any user highlight on every chart so a refresh starts without a stale highlight or
     * highlight panel.
     */
    private void resetHighlights(){
        timingChart.clearHighlight();
        fiveDayChart.clearHighlight();
        dayKChart.hideHighlightPanel();
        weekKChart.hideHighlightPanel();
        monthKChart.hideHighlightPanel();
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Resumes only the order book header before the base class; the minutes chart paused in
     * onHostPause is not resumed here.
     */
    @Override
    public void onHostResume() {
        wuDangHeader.onHostResume();
        super.onHostResume();
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        // A single polling task, id 270008326, with an interval of 3000 (ms by RequestTask
        // convention); runTask fires the request and onDataReady applies the result.
        items.add(new RequestTask(StockHeaderHelper.TASK_STOCK_DETAIL, 3000));
        return items;
    }

    /**
     * Re-requests the detail for whichever stock StockDataManager holds at call time; other task
     * ids are ignored.
     */
    @Override
    public void runTask(int itemId) {
        if (itemId == StockHeaderHelper.TASK_STOCK_DETAIL) {
            StockHeaderHelper.requestStockDetail(getContext(), StockDataManager.getInstance().getStockCode());
        }
    }

    /**
     * Runs for the detail task: it returns early when there is no quote. Otherwise it updates the
     * landscape row, refreshes the order book header, pushes the price into the minutes chart, and
     * calls headerChangeCallback, which notifies changeListener and sets the price again.
     */
    @Override
    public void onDataReady(int itemId) {
        if (itemId == StockHeaderHelper.TASK_STOCK_DETAIL) {

            StockQuote quote = PreferenceStockManager.getInstance().getCurrentStock();
            if (quote == null) {
                return;
            }

            updateLandView();

            if (headerChangeCallback != null) {
                wuDangHeader.refresh();

                if (!StringUtils.isEmpty(quote.getCurrentPrice())) {
                    timingChart.getLineChartView().getLineChart().setData(Float.parseFloat(quote.getCurrentPrice()));
                }

                headerChangeCallback.onUpdate();
            }

            // Calls the base class's resume or pause directly, bypassing this class's overrides,
            // so only base class state follows whether the open flag equals the literal shown; the
            // chart and header are left as they are.
            if ("交易中".equals(quote.getOpenFlag())){
                super.onHostResume();
            }else {
                super.onHostPause();
            }
        }
    }

    public void onTabChanged(int position) {

    }
}
