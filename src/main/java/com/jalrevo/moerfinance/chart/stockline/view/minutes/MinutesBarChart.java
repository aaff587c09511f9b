/*
 * Draws the per-minute volume bars that sit under an intraday price chart. The base constructor
 * calls init, which swaps in custom axes, renderers and one marker view. configureChart then
 * styles those axes and caches them in fields, so it must run before setData(String). setData
 * reads the stored points and summary under the key chartType plus stock code, scales the left
 * axis from zero to the largest volume, and builds one bar per point. Each bar's colour flag
 * follows the price move from the previous non-null point, and drawMarkers reads the same point
 * list to print the highlighted bar's volume.
 */
package com.jalrevo.moerfinance.chart.stockline.view.minutes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.chart.stockline.util.ValueAxisFormatter;
import com.jalrevo.moerfinance.chart.stockline.view.VolumeMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomLeftAxis;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomXAxis;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomYAxisRenderer;
import com.jalrevo.moerfinance.chart.stockline.view.custom.MinutesXAxisRenderer;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.MinuteData;
import com.jalrevo.moerfinance.core.chart.MinutePoint;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.i.dimen.StockConstants;

import java.util.ArrayList;

/**
 * 分时量图
 */
public class MinutesBarChart extends BarChart {

	/**
	 * Inflated once in init and reused by drawMarkers for every highlight.
	 */
	private VolumeMarkerView volumeMarker;
	/**
	 * Joined with the stock code to form the StockDataManager key; it stays 0 when the view is
	 * built through the XML constructors.
	 */
	private int chartType;
	private boolean isPortrait = true;
	/**
	 * Replaced with a new data set on every setData call.
	 */
	BarDataSet barDataSet;
	private int stockType;
	/**
	 * Typed axis handles cached by configureChart; they are null until it runs, so setData fails
	 * if called first.
	 */
	CustomXAxis xAxis;
	CustomLeftAxis leftAxis;
	CustomLeftAxis rightAxis;
    /**
     * Points from the last setData call, at the same indices as the bars, so drawMarkers can map a
     * highlight's x index back to its point; entries may be null.
     */
    private ArrayList<MinutePoint> quoteItems;

	/**
	 * Only this constructor sets chartType and orientation; the XML constructors keep portrait and
	 * chartType 0.
	 */
	public MinutesBarChart(Context context, int chartType, boolean isPortrait) {
		super(context);
		this.chartType = chartType;
		this.isPortrait = isPortrait;
	}

	public MinutesBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinutesBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * setData overwrites this with the stock type held in the stored MinuteData.
	 */
	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	/**
	 * Replaces the default axes and renderers right after the base setup; the getter overrides
	 * below cast to the custom types and depend on this swap. Each Y renderer gets its own side's
	 * transformer, and the X renderer uses the left transformer.
	 */
	@Override
	protected void init() {
		super.init();
		mXAxis = new CustomXAxis();
		mAxisLeft = new CustomLeftAxis(YAxis.AxisDependency.LEFT);
		mAxisRendererLeft = new CustomYAxisRenderer(mViewPortHandler,
				(CustomLeftAxis) mAxisLeft, mLeftAxisTransformer);

		mXAxisRenderer = new MinutesXAxisRenderer(mViewPortHandler,
                (CustomXAxis) mXAxis, mLeftAxisTransformer, this);

		mAxisRight = new CustomLeftAxis(YAxis.AxisDependency.RIGHT);
		mAxisRendererRight = new CustomYAxisRenderer(mViewPortHandler,
				(CustomLeftAxis) mAxisRight, mRightAxisTransformer);

		volumeMarker = new VolumeMarkerView(getContext(), R.layout.vol_marker);
	}

	/**
	 * Turns off scaling, legend and description, draws a thin border, hides every part of the X
	 * axis and the right axis labels, and leaves only the left axis labels, limited to its minimum
	 * and maximum.
	 */
	public void configureChart() {
		setScaleEnabled(false);
		setDrawBorders(true);
        setBorderWidth(0.5f);
		setBorderColor(getResources().getColor(R.color.minute_grayLine));
		setDescription("");

		getLegend().setEnabled(false);

        setIsRestrainViewPort(false);
		// Portrait and landscape pass different viewport restraint values; landscape takes two of
		// them from ChartUtils and StockConstants.
		if (isPortrait) {
			setRestrainViewPort(0, 1f, 1, 0);
		} else {
			setRestrainViewPort(ChartUtils.getLandscapeLeftOffset(), 1f,
                    StockConstants.itemHeightSmall, 0);
		}
		
		xAxis = getXAxis();
		xAxis.setDrawLabels(false);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));

		leftAxis = getAxisLeft();
		// Volume bars start at zero, so the minimum is pinned there; setData supplies the maximum.
		leftAxis.setAxisMinValue(0);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setShowOnlyMinMax(true);
		leftAxis.setDrawLabels(true);
		leftAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
		mAxisRendererLeft.setIsScreenOrientationPortrait(isPortrait);

		rightAxis = getAxisRight();
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
	}

	/**
	 * Expects configureChart to have run and both StockDataManager lookups to return data. The key
	 * is chartType and stockCode joined as a string, e.g. chartType 1 and code "ABC" give "1ABC".
	 */
	public void setData(String stockCode) {
		StockDataManager dataManager = StockDataManager.getInstance();
		quoteItems = dataManager.getMinutePoints(chartType + stockCode);
		MinuteData stockData = dataManager.getMinuteData(chartType + stockCode);
		
		leftAxis.setAxisMaxValue((float) stockData.getMaxVolume());
		// The unit chosen for the largest volume maps to a power of ten, e.g. an exponent of 4
		// gives a divisor of 10000, which is handed to the axis formatter with the unit text.
		String unitStr = ChartUtils.getVolumeUnit(stockData
				.getMaxVolume());
		int unit = (int) Math.pow(10, ChartUtils.getUnitExponent(unitStr));

		ValueAxisFormatter axisValueFormatter = new ValueAxisFormatter(unit);
		leftAxis.setValueFormatter(axisValueFormatter);
		leftAxis.setUnit(unitStr);
		// The right axis gets the same maximum so both sides span one range, though its labels
		// stay hidden.
		rightAxis.setAxisMaxValue((float) stockData.getMaxVolume());

        ArrayList<BarEntry> yVals = new ArrayList<>();
        // Holds the last non-null point, so a gap does not reset the comparison; the first point
        // has nothing before it and is flagged 1.
        MinutePoint previousItem = null;
		for (int j = 0; j < quoteItems.size(); j++) {
            MinutePoint quoteItem = quoteItems.get(j);

            // A null point becomes a NaN bar at its own index, keeping bar indices aligned with
            // quoteItems and the x values.
            if (quoteItem == null) {
                yVals.add(new BarEntry(Float.NaN, j));
            } else {
                int color = 1;
                // Flag is 1 when the price rose from the previous point, -1 when it fell, 0 when
                // equal; e.g. 10.00 then 10.05 gives 1. The data set below supplies increasing,
                // decreasing and flat colours.
                if (previousItem != null) {
                    color = compareValues(previousItem.getPrice(),
                            quoteItem.getPrice());
                }
                previousItem = quoteItem;
                // Volume arrives as a string and is parsed here; a non-numeric value throws
                // NumberFormatException.
                yVals.add(new BarEntry(Float.parseFloat(quoteItem.getVolume()), j,
                        color));
            }
		}

		barDataSet = new BarDataSet(yVals, "");
		// Half of each bar slot is left empty as spacing.
		barDataSet.setBarSpacePercent(50f);
		barDataSet.setHighLightColor(getContext().getResources().getColor(
				R.color.highLight));
		barDataSet.setHighLightAlpha(255);
		barDataSet.setDrawValues(false);
		barDataSet.setHighlightEnabled(true);
		barDataSet.setIncreasingColor(getContext().getResources().getColor(
				R.color.increasing));
		barDataSet.setDecreasingColor(getContext().getResources().getColor(
				R.color.decreasing));
		barDataSet.setFlatColor(getResources().getColor(R.color.flat));
		barDataSet
				.setDecreasingPaintStyle(android.graphics.Paint.Style.FILL);
		barDataSet
				.setIncreasingPaintStyle(android.graphics.Paint.Style.FILL);
		barDataSet.setFlatPaintStyle(android.graphics.Paint.Style.FILL);
		// The stored stock type picks the x values through the same ChartUtils call the line chart
		// uses.
		stockType = stockData.getStockType();
		BarData barData = new BarData(ChartUtils.getXValues(this.chartType,
				stockType), barDataSet);

		setData(barData);
	}

	/**
	 * 设置横坐标显示
	 * */
	private void setShowLabels(SparseArray<String> showLabels) {
		xAxis.setShowLabels(showLabels);
	}

	/**
	 * Fixing the modulus at 1 stops the base class from computing a label skip interval, so every
	 * index counts as a label slot.
	 */
	@Override
	protected void calcModulus() {
		mXAxis.mAxisLabelModulus = 1;
	}

	/**
	 * The casts in these three getters hold because init installs the custom axis types.
	 */
	@Override
	public CustomLeftAxis getAxisLeft() {
		return (CustomLeftAxis) super.getAxisLeft();
	}

	@Override
	public CustomXAxis getXAxis() {
		return (CustomXAxis) super.getXAxis();
	}

	@Override
	public CustomLeftAxis getAxisRight() {
		return (CustomLeftAxis) super.getAxisRight();
	}

	/**
	 * Lets another chart push its highlight here, replacing any current ones, then redraws.
	 */
	public void setHighlightValue(Highlight highlight) {
		mIndicesToHighlight = new Highlight[] { highlight };
		invalidate();
	}

	/**
	 * Instead of placing a marker at the entry, each highlight's volume is formatted and handed to
	 * MarkerDrawer with the shared volumeMarker.
	 */
	@Override
	protected void drawMarkers(Canvas canvas) {
		if (mDrawMarkerViews && valuesToHighlight()) {
			for (Highlight highlight : mIndicesToHighlight) {
				Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				markerPaint.setColor(getResources().getColor(
						R.color.minute_zhoutv));
				markerPaint.setTextAlign(Paint.Align.LEFT);
				markerPaint.setTextSize(Utils.convertDpToPixel(10f));
				int xIndex = highlight.getXIndex();
                // The x index goes straight into quoteItems, relying on the one-bar-per-point
                // layout from setData; null points draw no marker.
                MinutePoint quoteItem = quoteItems.get(xIndex);
				if (quoteItem == null) {
					continue;
				}
				String label = "";
				if (isPortrait) {
					label = ChartUtils.formatVolume(Double.parseDouble(quoteItem
                            .getVolume()));
					MarkerDrawer.drawMarker(canvas, mViewPortHandler, volumeMarker, label);
				} else {
					double vol = Double.parseDouble(quoteItem
                            .getVolume());
					label +=    ChartUtils.formatVolume(vol);
					MarkerDrawer.drawMarker(canvas, mViewPortHandler, volumeMarker, label);
				}
			}
		}
	}

	/**
	 * While a value is highlighted the parent is asked not to intercept touches, so a drag moves
	 * the highlight instead of scrolling the container; otherwise interception is allowed again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (valuesToHighlight()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Compares in the order previous then current; if either price is NaN, both tests are false
	 * and 0 is returned.
	 */
	private int compareValues(float previousPrice, float currentPrice) {
		if (previousPrice < currentPrice) {
			return 1;
		} else if (previousPrice > currentPrice) {
			return -1;
		} else {
			return 0;
		}
	}
}
