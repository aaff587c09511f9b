package com.jalrevo.moerfinance.chart.stockline.view.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.jalrevo.moerfinance.chart.stockline.view.kline.indicator.Indicator;

/**
 * Gesture listener of one chart of a stock page. A drag or pinch on it moves the linked charts
 * the same way; a single tap is reported to the callback (with the chart when it shows a
 * highlighted value, else null); with a switch target set, a tap instead swaps the indicator shown
 * in the container for the next one. The end of each gesture is reported to the end listener.
 */
public class ChartGestureListener implements OnChartGestureListener {

    private final Chart sourceChart;

    private final Chart[] linkedCharts;

    private final Chart partnerChart;

    private ViewGroup switchContainer;

    private Indicator switchIndicator;

    private ChartGestureCallback gestureCallback;

    private ChartGestureEndListener gestureEndListener;

    public ChartGestureListener(Chart sourceChart, Chart[] linkedCharts) {
        this(sourceChart, linkedCharts, null);
    }

    public ChartGestureListener(Chart sourceChart, Chart[] linkedCharts, Chart partnerChart) {
        this.sourceChart = sourceChart;
        this.linkedCharts = linkedCharts;
        this.partnerChart = partnerChart;
    }

    public void setGestureCallback(ChartGestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setGestureEndListener(ChartGestureEndListener gestureEndListener) {
        this.gestureEndListener = gestureEndListener;
    }

    /**
     * A tap on this chart shows the given indicator group in the container in its place.
     */
    public void setSwitchTarget(ViewGroup container, Indicator indicator) {
        this.switchContainer = container;
        this.switchIndicator = indicator;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (gestureCallback != null) {
            gestureCallback.onScrollStart();
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (gestureCallback != null) {
            gestureCallback.onScrollEnd();
        }
        if (gestureEndListener != null && lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            gestureEndListener.onGestureEnd();
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        if (switchContainer != null && switchIndicator != null) {
            switchContainer.removeAllViews();
            switchContainer.addView(switchIndicator.getRootView());
            if (gestureCallback != null) {
                gestureCallback.onIndicatorChanged(switchIndicator);
            }
            return;
        }
        if (gestureCallback != null) {
            gestureCallback.onSingleTapped(sourceChart.valuesToHighlight() ? sourceChart : null);
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        syncLinkedCharts();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncLinkedCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncLinkedCharts();
    }

    /**
     * Copies this chart's zoom and scroll onto the linked charts and the partner chart.
     */
    private void syncLinkedCharts() {
        float[] values = new float[9];
        sourceChart.getViewPortHandler().getMatrixTouch().getValues(values);
        if (linkedCharts != null) {
            for (Chart chart : linkedCharts) {
                applyMatrix(chart, values);
            }
        }
        applyMatrix(partnerChart, values);
    }

    private static void applyMatrix(Chart chart, float[] values) {
        if (chart == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        chart.getViewPortHandler().refresh(matrix, chart, true);
    }

    public interface ChartGestureCallback {

        /**
         * A tap; chart is the tapped chart when it shows a highlighted value, else null. Returns
         * whether the tap was used.
         */
        boolean onSingleTapped(Chart chart);

        void onIndicatorChanged(Indicator indicator);

        void onScrollStart();

        void onScrollEnd();
    }

    public interface ChartGestureEndListener {

        boolean onGestureEnd();
    }
}
