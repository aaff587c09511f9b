// Stand-in for MPAndroidChart (modified 2.2.x): draws a combined chart through a bar, a candle and
// a line renderer (in that order); highlights use the combined data set index.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every drawing call to three sub-renderers that share the chart, animator and view port;
 * highlights are split by index first.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected CombinedChart mChart;

    protected BarChartRenderer mBarRenderer;

    protected CandleStickChartRenderer mCandleRenderer;

    protected LineChartRenderer mLineRenderer;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        // All three are built even without matching data, in a fixed order, unlike the library,
        // which follows the chart's draw order, builds only for the data present and also handles
        // bubble and scatter data.
        mBarRenderer = new BarChartRenderer(chart, animator, viewPortHandler);
        mCandleRenderer = new CandleStickChartRenderer(chart, animator, viewPortHandler);
        mLineRenderer = new LineChartRenderer(chart, animator, viewPortHandler);
    }

    public List<DataRenderer> getSubRenderers() {
        List<DataRenderer> renderers = new ArrayList<>();
        renderers.add(mBarRenderer);
        renderers.add(mCandleRenderer);
        renderers.add(mLineRenderer);
        return renderers;
    }

    public LineChartRenderer getLineRenderer() {
        return mLineRenderer;
    }

    @Override
    public void initBuffers() {
        for (DataRenderer r : getSubRenderers()) {
            r.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer r : getSubRenderers()) {
            r.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer r : getSubRenderers()) {
            r.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer r : getSubRenderers()) {
            r.drawExtras(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CombinedData data = mChart.getData();
        if (data == null || indices == null) {
            return;
        }
        int lineCount = data.getLineData() == null ? 0 : data.getLineData().getDataSetCount();
        int barCount = data.getBarData() == null ? 0 : data.getBarData().getDataSetCount();
        List<Highlight> lines = new ArrayList<>();
        List<Highlight> bars = new ArrayList<>();
        List<Highlight> candles = new ArrayList<>();
        for (Highlight h : indices) {
            if (h == null) {
                continue;
            }
            int i = h.getDataSetIndex();
            if (i < lineCount) {
                lines.add(h);
            } else if (i < lineCount + barCount) {
                bars.add(new Highlight(h.getXIndex(), i - lineCount, h.getStackIndex()));
            } else {
                candles.add(new Highlight(h.getXIndex(), i - lineCount - barCount, h.getStackIndex()));
            }
        }
        mBarRenderer.drawHighlighted(c, bars.toArray(new Highlight[0]));
        mCandleRenderer.drawHighlighted(c, candles.toArray(new Highlight[0]));
        mLineRenderer.drawHighlighted(c, lines.toArray(new Highlight[0]));
    }
}
