/*
 * Draws the intraday price line and an optional average-price line, with prices on the left axis
 * and change rates on the right. The base constructor calls init, which swaps in custom axes,
 * renderers and three marker views. configureChart styles and caches the axes; setStockCode and
 * then setQuoteData build entries from the stored MinuteData under chartType plus stock code, and
 * setData(float) only patches the last price in place. refreshData rewraps the kept data sets on
 * each update and leaves out the average line when the stored data says so. While a point is
 * highlighted, drawMarkers draws price, change-rate and time markers and reports the index to a
 * HighlightListener.
 */
package com.jalrevo.moerfinance.chart.stockline.view.minutes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.jalrevo.moerfinance.chart.stockline.view.LeftMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.RightMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.TimeMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomLeftAxis;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomXAxis;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomYAxisRenderer;
import com.jalrevo.moerfinance.chart.stockline.view.listener.HighlightListener;
import com.jalrevo.moerfinance.chart.stockline.view.custom.MinutesXAxisRenderer;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.MinuteData;
import com.jalrevo.moerfinance.core.chart.MinutePoint;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderPagerController;
import com.jalrevo.moerfinance.i.dimen.StockConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 分时线图
 * */
public class MinutesLineChart extends LineChart {

	private LeftMarkerView leftMarker;
	private RightMarkerView rightMarker;
	private TimeMarkerView timeMarker;
	private boolean isPortrait = true;
    private int chartType;
    private int stockType;
	/**
	 * Called with the highlighted index each time markers are drawn.
	 */
	private HighlightListener highlightListener;
    /**
     * Read by setData(float) and refreshData to form the StockDataManager key; setQuoteData does
     * not store its own stockCode argument, so setStockCode must be called with a matching code.
     */
    private String stockCode;
	/**
	 * Kept across calls so setData(float) can edit the price entries and refreshData can rewrap
	 * both sets without rebuilding them.
	 */
	private LineDataSet priceSet;
	private LineDataSet avgSet;
	CustomXAxis xAxis;
    CustomLeftAxis leftAxis;
    CustomLeftAxis rightAxis;
    private ArrayList<MinutePoint> quoteItems;
	/**
	 * Backing list of priceSet; setData(float) changes its last entry in place.
	 */
	private ArrayList<Entry> priceEntries;
	/**
	 * Last price applied by setData(float); it starts at 0, so a first update of exactly 0 is
	 * ignored.
	 */
	private float lastValue;

	/**
	 * Only this constructor sets chartType and orientation; the XML constructors keep portrait and
	 * chartType 0.
	 */
	public MinutesLineChart(Context context, int chartType, boolean isPortrait) {
		super(context);
		this.chartType = chartType;
		this.isPortrait = isPortrait;
	}

	public MinutesLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinutesLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Swaps in the custom axis types that the getter overrides cast to. It also inflates the left,
	 * right and time markers once for reuse on every draw.
	 */
	@Override
	protected void init() {
		super.init();
		mXAxis = new CustomXAxis();
		mAxisLeft = new CustomLeftAxis(YAxis.AxisDependency.LEFT);

		mXAxisRenderer = new MinutesXAxisRenderer(mViewPortHandler,
                (CustomXAxis) mXAxis, mLeftAxisTransformer, this);
		mAxisRendererLeft = new CustomYAxisRenderer(mViewPortHandler,
                (CustomLeftAxis) mAxisLeft, mLeftAxisTransformer);

		mAxisRight = new CustomLeftAxis(YAxis.AxisDependency.RIGHT);
		mAxisRendererRight = new CustomYAxisRenderer(mViewPortHandler,
                (CustomLeftAxis) mAxisRight, mRightAxisTransformer);

		leftMarker = new LeftMarkerView(getContext(), R.layout.marker);
		rightMarker = new RightMarkerView(getContext(), R.layout.marker);
		timeMarker = new TimeMarkerView(getContext(), R.layout.marker);
	}

	/**
	 * Must run before setQuoteData, which reads the axis fields cached here.
	 */
	public void configureChart() {
		setScaleEnabled(false);
		setDrawBorders(true);
        setBorderWidth(0.5f);
		setBorderColor(getResources().getColor(R.color.minute_grayLine));
		setDescription("");

		getLegend().setEnabled(false);

        setIsRestrainViewPort(false);
        // Portrait and landscape pass different viewport restraint values; both pass paddingMedium
        // as the last value.
        if (isPortrait) {
			setRestrainViewPort(0, 1f, 1,
                    StockConstants.paddingMedium);
		} else {
			setRestrainViewPort(ChartUtils.getLandscapeLeftOffset(), 1f,
                    StockConstants.itemHeightSmall,
                    StockConstants.paddingMedium);
		}

		xAxis = getXAxis();
		xAxis.setDrawLabels(true);
		xAxis.setDrawAxisLine(false);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		leftAxis = getAxisLeft();
		// Three labels are forced and spread evenly over the range, e.g. min 9.80 and max 10.20
		// give 9.80, 10.00 and 10.20.
		leftAxis.setLabelCount(3, true);
		leftAxis.setDrawLabels(true);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);

		mAxisRendererLeft.setIsScreenOrientationPortrait(isPortrait);
		// The custom renderer colours the max and min labels of each Y axis separately.
		mAxisRendererLeft.setMaxValueColor(this.getResources().getColor(
				R.color.color33));
		mAxisRendererLeft.setMinValueColor(this.getResources().getColor(
				R.color.color4));
		// Prices are shown with two decimals, e.g. 10.5 becomes 10.50.
		YAxisValueFormatter leftYFormatter = new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				DecimalFormat df = new DecimalFormat("#0.00");
				return df.format(value);
			}
		};
		leftAxis.setValueFormatter(leftYFormatter);

		rightAxis = getAxisRight();

		rightAxis.setLabelCount(3, true);
		rightAxis.setDrawLabels(true);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		mAxisRendererRight.setIsScreenOrientationPortrait(isPortrait);
		mAxisRendererRight.setMaxValueColor(this.getResources().getColor(
				R.color.color33));
		mAxisRendererRight.setMinValueColor(this.getResources().getColor(
				R.color.color4));
		// Change rates are fractions, and the percent pattern multiplies by 100, e.g. 0.0123
		// becomes 1.23%.
		YAxisValueFormatter rightYFormatter = new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				DecimalFormat df = new DecimalFormat("#0.00%");
				return df.format(value);
			}
		};
		rightAxis.setValueFormatter(rightYFormatter);
		xAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
		xAxis.setAxisLineColor(getResources().getColor(R.color.y_line));
		xAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
		leftAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
		leftAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
		rightAxis.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
		rightAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
		// Dashed line at 0 on the change-rate axis marks zero change.
		LimitLine limitLine = new LimitLine(0);
		limitLine.setLineWidth(1f);
		limitLine.setLineColor(getResources().getColor(R.color.minute_jizhun));
		limitLine.enableDashedLine(10f, 10f, 0f);
		limitLine.setLineWidth(1f);
		rightAxis.addLimitLine(limitLine);
		rightAxis.setBaseValue(0);
	}

	/**
	 * 用实时价格更新分时线图的最后一个点
	 * */
	public void setData(float lastPrice) {
		// Returns early when the stored list is missing or empty, when setQuoteData has not built
		// entries, or when the price equals the last one applied. Otherwise the price goes into
		// both the stored point and the drawn entry, and refreshData rewraps the sets. Axis bounds
		// set by setQuoteData are not recomputed here.
		StockDataManager dataManager = StockDataManager.getInstance();
		ArrayList<MinutePoint> quoteItems = dataManager.getMinutePoints(chartType + stockCode);
		if (quoteItems == null || quoteItems.size() == 0) {
			return;
		}
		if (priceEntries == null || priceEntries.size() == 0) {
			return;
		}
		if (lastValue == lastPrice) {
			return;
		}

		quoteItems.get(quoteItems.size() - 1).setPrice(lastPrice);
		priceEntries.get(priceEntries.size() - 1)
				.setVal(lastPrice);
		refreshData();

		invalidate();
		lastValue = lastPrice;
	}

	/**
	 * An empty list only sets blank no-data text and leaves any earlier data in place. Otherwise
	 * axis bounds come from the stored MinuteData under chartType plus the stockCode argument.
	 */
	public void setQuoteData(ArrayList<MinutePoint> quoteItems,
			String stockCode) {
		this.quoteItems = quoteItems;
		if (quoteItems.size() == 0) {
			setNoDataText("");
			return;
		}
		StockDataManager dataManager = StockDataManager.getInstance();
		MinuteData stockData = dataManager.getMinuteData(chartType + stockCode);
		leftAxis.setAxisMinValue(stockData.getMinPrice());
		leftAxis.setAxisMaxValue(stockData.getMaxPrice());
		rightAxis.setAxisMinValue(stockData.getMinChangeRate());
		rightAxis.setAxisMaxValue(stockData.getMaxChangeRate());
		this.stockType = stockData.getStockType();
		this.priceEntries = new ArrayList<>();
		ArrayList<Entry> avgEntries = new ArrayList<>();
		// Null points become NaN entries in both lines, so indices stay aligned with quoteItems
		// and the x values; drawMarkers relies on that when it looks up points.
		for (int i = 0; i < quoteItems.size(); i++) {
            MinutePoint quoteItem = quoteItems.get(i);
			if (quoteItem == null) {
				priceEntries.add(new Entry(Float.NaN, i));
				avgEntries.add(new Entry(Float.NaN, i));
			} else {
                priceEntries.add(
                        new Entry(quoteItem.getPrice(), i));
				avgEntries.add(
                        new Entry(quoteItem.getAveragePrice(), i));
			}
		}

        priceSet = new LineDataSet(priceEntries, "");
        avgSet = new LineDataSet(avgEntries, "");
		priceSet.setDrawValues(false);
		avgSet.setDrawValues(false);
		// Radius 0 hides the price circles; the average line turns circles off outright.
		priceSet.setCircleRadius(0);
		priceSet.setCircleColor(getContext().getResources().getColor(
				R.color.minute_blue));
		priceSet.setDrawCircleHole(false);
		avgSet.setCircleRadius(0);
		avgSet.setDrawCircles(false);
		avgSet.setDrawCircleHole(false);
		priceSet.setColor(getResources().getColor(R.color.minute_blue));
		avgSet.setColor(getResources().getColor(R.color.minute_yellow));
		priceSet.setHighLightColor(getContext().getResources().getColor(
				R.color.highLight));
		// Only the price line can be highlighted, so highlights always point at price entries.
		avgSet.setHighlightEnabled(false);
		priceSet.setDrawFilled(true);
		// The fill drawable is applied from API 18 up, and software layering from API 18 down, so
		// API 18 gets both.
		if (Utils.getSDKInt() >= 18) {
			Drawable drawable = ContextCompat.getDrawable(
					getContext(), R.drawable.stock_minutes_fade);
            drawable.setAlpha(70);
            priceSet.setFillDrawable(drawable);
        }
		if (Utils.getSDKInt() <= 18) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The highlight shows only its vertical line.
		priceSet.setDrawHorizontalHighlightIndicator(false);
		priceSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		// Labels are built from the quoteItems field set above, before the data is wrapped.
		SparseArray<String> labels = buildLabels();
		setShowLabels(labels);
		refreshData();
	}

	/**
	 * Reads the stored MinuteData again on every call to decide whether the average set is
	 * included, so an update can add or drop that line.
	 */
	private void refreshData() {
		ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(priceSet);
		if (!StockDataManager.getInstance().getMinuteData(chartType + stockCode)
                .isAverageLineHidden()) {
			sets.add(avgSet);
		}
		setData(new LineData(
				ChartUtils.getXValues(chartType, this.stockType), sets));
	}

	/**
	 * 设置横坐标显示
	 * */
	private void setShowLabels(SparseArray<String> showLabels) {
		xAxis.setShowLabels(showLabels);
	}

	/**
	 * Five-day charts space labels from the point count; other chart types get fixed indices.
	 */
	private SparseArray<String> buildLabels() {
		SparseArray<String> labels = new SparseArray<>();
		int count = quoteItems.size();
		if (chartType == ChartUtils.PERIOD_FIVE_DAYS) {
			fillLabelsByCount(labels, count);
		} else {
			fillFixedLabels(labels);
		}
		return labels;
	}

	/**
	 * 根据当前stockType按固定间隔设置X轴时间点索引
	 * */
	private void fillLabelsByCount(SparseArray<String> labels, int count) {
		// A stock type other than 1, 2 or 3 adds no labels.
		if (1 == this.stockType) {
			int interval = 25;
			fillLabelsByStep(labels, count, interval);
		} else if (2 == this.stockType) {
			int interval = 35;
			fillLabelsByStep(labels, count, interval);
		} else if (3 == this.stockType) {
			int interval = 40;
			fillLabelsByStep(labels, count, interval);
		}
	}

	/**
	 * Puts labels at interval-1, 2*interval-1 and so on up to 5*interval-1, showing the times of
	 * points 0, interval, 2*interval and so on. Each count check keeps the lookup in bounds, and
	 * point 0 exists because setQuoteData returns on an empty list. E.g. with interval 25 and 60
	 * points, index 24 shows point 0, 49 shows point 25, 74 shows point 50, and 99 and 124 stay
	 * blank because 60 does not exceed 75.
	 */
	private void fillLabelsByStep(SparseArray<String> labels, int count,
			int interval) {
		labels.put(interval - 1,
				this.formatTime(quoteItems.get(0)));
		labels.put(interval * 2 - 1, this.formatTime(count > interval ? 
                        quoteItems.get(interval) : null));
		labels.put(interval * 3 - 1, this.formatTime(count > interval * 2 ?
                         quoteItems.get(interval * 2) : null));
		labels.put(interval * 4 - 1, this.formatTime(count > interval * 3 ? 
                        quoteItems.get(interval * 3) : null));
		labels.put(interval * 5 - 1, this.formatTime(count > interval * 4 ? 
                        quoteItems.get(interval * 4) : null));

	}

	/**
	 * 根据当前stockType固定X轴时间点索引
	 * */
	private void fillFixedLabels(SparseArray<String> labels) {
		// Each known stock type pins three indices: 0, one inner index and a last index. Entries
		// with an empty string mark a slot without text.
		if (1 == this.stockType) {
			labels.put(0, "09:30");
			labels.put(120,
					"");
			labels.put(240,
                    "15:00");
		} else if (2 == this.stockType) {
			labels.put(0, "09:30");
			labels.put(150,
						"");
			labels.put(331,
					"16:00");
		} else if (3 == this.stockType) {
			labels.put(0, "09:30");
			labels.put(150,
                    "12:00");
			labels.put(389,
                    "16:00");
		}
	}

	/**
	 * Keeps the first five characters, e.g. "09:31:00" becomes "09:31"; null gives an empty label,
	 * and a string shorter than five characters throws.
	 */
	private String formatTime(MinutePoint quoteItem) {
		return quoteItem != null ? quoteItem.getTime().substring(0,
				5) : "";
	}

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
	 * Clears highlights while no data is loaded; otherwise replaces them with the given one.
	 * Redraws in both cases.
	 */
	public void setHighlightValue(Highlight highlight) {
		if (mData == null) {
			mIndicesToHighlight = null;
		} else {
			mIndicesToHighlight = new Highlight[] { highlight };
		}
		invalidate();
	}

	/**
	 * For each highlight inside the x range and the animated portion, this draws price and
	 * change-rate markers beside the axes, a time marker below the content, and a grey dot of
	 * radius 5 at the point.
	 */
	@Override
	protected void drawMarkers(Canvas canvas) {
		if (mDrawMarkerViews && valuesToHighlight()) {
			for (Highlight highlight : mIndicesToHighlight) {
				// deltaX is the last x index: the axis range, or the value count minus one when
				// there is no axis.
				float deltaX = 0f;
				if (this.mXAxis != null) {
					deltaX = this.mXAxis.mAxisRange;
				} else {
					deltaX = (this.mData == null ? 0f : this.mData.getXValCount()) - 1f;
				}

				int xIndex = highlight.getXIndex();

				// The second test follows the animation, e.g. with a range of 240 and phaseX 0.5,
				// indices above 120 are skipped.
				if (xIndex <= deltaX && xIndex <= deltaX * mAnimator.getPhaseX()) {
					Entry e = mData.getEntryForHighlight(highlight);

					// Skips highlights whose entry is missing or sits at another index.
					if (e == null || e.getXIndex() != highlight.getXIndex())
						continue;
					float[] pos = getMarkerPosition(e, highlight);
					MinutePoint quoteItem = quoteItems
							.get(xIndex);
					if (quoteItem == null)
						continue;
					float price = quoteItem.getPrice();
					float changeRate = quoteItem.getChangeRate();
					leftMarker.setData(price);
					rightMarker.setData(changeRate);
					// Five-day charts drop the first six characters of the time string; other
					// charts show the full string.
					timeMarker.setData(chartType == ChartUtils.PERIOD_FIVE_DAYS ?
                                    quoteItem.getTime().substring(6) :
                                    quoteItem.getTime());
					leftMarker.refreshContent(e, highlight);
					rightMarker.refreshContent(e, highlight);
					timeMarker.refreshContent(e, highlight);
					// Markers are measured with unspecified specs and laid out at their natural
					// size, because the placement below reads their width and height.
					leftMarker.measure(
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					leftMarker.layout(0, 0, leftMarker.getMeasuredWidth(),
							leftMarker.getMeasuredHeight());
					rightMarker.measure(
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					rightMarker.layout(0, 0, rightMarker.getMeasuredWidth(),
							rightMarker.getMeasuredHeight());
                    timeMarker.measure(
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					timeMarker.layout(0, 0, timeMarker.getMeasuredWidth(),
							timeMarker.getMeasuredHeight());

					// here you can control any position the marker has on the
					// chart
					float y = pos[1] - leftMarker.getHeight() / 2;
					// y centres the left marker on the point, then is clamped to the content top
					// and bottom so the marker stays inside.
					if (y < mViewPortHandler.contentTop()) {
						y = mViewPortHandler.contentTop();
					}
					if (y > (mViewPortHandler.contentBottom() - leftMarker
							.getHeight())) {
						y = mViewPortHandler.contentBottom()
								- leftMarker.getHeight();
					}
					// Portrait draws only the left marker, at x 0, and only when the point lies at
					// least three marker heights from the left edge. Landscape draws both markers
					// in the margins just outside the content.
					if (isPortrait) {
						if (pos[0] >= leftMarker.getMeasuredHeight() * 3) {
							leftMarker.draw(canvas, 0, y);
						}

					} else {
						float x = mViewPortHandler.contentLeft()
								- leftMarker.getWidth();
						leftMarker.draw(canvas, x, y);
						rightMarker.draw(canvas,
								mViewPortHandler.contentRight(), y);
					}

					// The time marker is centred on the point, falls back to offsetLeft when
					// centring would cross the content's left edge, and is pinned to the right
					// edge when it would overflow; the right check runs last and wins.
					float xStart = mViewPortHandler.offsetLeft();
					if (pos[0] - timeMarker.getWidth() / 2 > mViewPortHandler
							.contentLeft()) {
						xStart = pos[0] - timeMarker.getWidth() / 2;
					}
					if (pos[0] + timeMarker.getWidth() / 2 > mViewPortHandler
							.contentRight()) {
						xStart = mViewPortHandler.contentRight()
								- timeMarker.getWidth();
					}
					timeMarker.draw(canvas, xStart,
							mViewPortHandler.contentBottom() );
					Paint circlePaint = new Paint();
					circlePaint.setColor(Color.LTGRAY);
					canvas.drawCircle(pos[0], pos[1], 5, circlePaint);
					// The listener is called on every redraw while a point is highlighted, not
					// only when the index changes.
					if (highlightListener != null) {
						highlightListener.onHighlightChanged(xIndex);
					}
				}
			}
		}
	}

	public void setHighlightValueChanges(HighlightListener highlightListener) {
		this.highlightListener = highlightListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While highlighting, the header pager's scroll is stopped and the parent is told not to
		// intercept, so the drag moves the highlight.
		if (valuesToHighlight()) {
            HeaderPagerController.getInstance().stopScroll();
            getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(event);
	}

    /**
     * Must match the code used for setQuoteData, since later updates look up stored data with this
     * field.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
