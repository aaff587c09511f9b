// Stand-in for MPAndroidChart (modified 2.2.x): base of the charts with x/y axes. Computes the
// axis ranges from the data, the content offsets and the value-to-pixel transformers, draws grid,
// axes, data, highlights and markers, and handles tap (highlight), drag, pinch and fling on the
// viewport matrix. Fork additions: fixed "restrain" offsets (setRestrainViewPort /
// setIsRestrainViewPort).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {

    // No field initializers below: init() runs inside the super constructor and sets every field.

    protected boolean mAutoScaleMinMaxEnabled;

    protected boolean mPinchZoomEnabled;

    protected boolean mDoubleTapToZoomEnabled;

    protected boolean mHighlightPerDragEnabled;

    private boolean mDragEnabled;

    private boolean mScaleXEnabled;

    private boolean mScaleYEnabled;

    protected Paint mGridBackgroundPaint;

    protected Paint mBorderPaint;

    protected boolean mDrawGridBackground;

    protected boolean mDrawBorders;

    protected float mMinOffset;

    protected YAxis mAxisLeft;

    protected YAxis mAxisRight;

    protected YAxisRenderer mAxisRendererLeft;

    protected YAxisRenderer mAxisRendererRight;

    protected Transformer mLeftAxisTransformer;

    protected Transformer mRightAxisTransformer;

    protected XAxisRenderer mXAxisRenderer;

    /** Fork: true freezes the content rect; false lets the next draw recompute it. */
    protected boolean mIsRestrainViewPort;

    /** Fork: fixed offsets (px) used instead of the label-derived ones once set. */
    protected boolean mHasRestrainOffsets;

    protected float mRestrainLeft;

    protected float mRestrainTop;

    protected float mRestrainRight;

    protected float mRestrainBottom;

    protected boolean mCustomViewPortEnabled;

    protected float[] mCustomOffsets;

    private float mPendingMoveX;

    private boolean mHasPendingMoveX;

    // touch state
    private GestureDetector mGestureDetector;

    private VelocityTracker mVelocityTracker;

    private ChartGesture mLastGesture;

    private int mTouchMode;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int HIGHLIGHT_DRAG = 3;

    private final Matrix mSavedMatrix = new Matrix();

    private float mStartX;

    private float mStartY;

    private float mLastX;

    private float mLastY;

    private float mSavedDist;

    private float mSavedXDist;

    private float mSavedYDist;

    private float mMidX;

    private float mMidY;

    private float mTouchSlop;

    private Highlight mLastHighlighted;

    private float mDecelerationVelocityX;

    private float mDecelerationVelocityY;

    private long mDecelerationLastTime;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAutoScaleMinMaxEnabled = false;
        mPinchZoomEnabled = false;
        mDoubleTapToZoomEnabled = true;
        mHighlightPerDragEnabled = true;
        mDragEnabled = true;
        mScaleXEnabled = true;
        mScaleYEnabled = true;
        mDrawGridBackground = false;
        mDrawBorders = false;
        mMinOffset = Utils.convertDpToPixel(15f);
        mIsRestrainViewPort = false;
        mHasRestrainOffsets = false;
        mCustomViewPortEnabled = false;
        mTouchMode = NONE;
        mLastGesture = ChartGesture.NONE;
        mTouchSlop = Utils.convertDpToPixel(3f);

        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);

        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);

        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);

        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));

        mGestureDetector = new GestureDetector(getContext(), new TapListener());
    }

    /** Half a slot of room left and right of the x-indices (bars and candles need it). */
    protected float getXSpaceHalf() {
        return 0f;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        prepareAxesAndOffsets();
        if (mHasPendingMoveX && mViewPortHandler.hasChartDimens()) {
            mHasPendingMoveX = false;
            moveViewToX(mPendingMoveX);
        }
    }

    private void prepareAxesAndOffsets() {
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mData.getXValMaximumLength() + mXAxis.getSpaceBetweenLabels(), mData.getXVals());
        calculateOffsets();
        calcModulus();
    }

    @Override
    protected void calcMinMax() {
        if (mAutoScaleMinMaxEnabled) {
            mData.calcMinMax(getLowestVisibleXIndex(), getHighestVisibleXIndex());
        } else {
            mData.calcMinMax(0, mData.getXValCount());
        }
        mAxisLeft.calculate(mData.getYMin(AxisDependency.LEFT), mData.getYMax(AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(AxisDependency.RIGHT), mData.getYMax(AxisDependency.RIGHT));
        floorAtZero(mAxisLeft, mAxisRendererLeft);
        floorAtZero(mAxisRight, mAxisRendererRight);

        float spaceHalf = getXSpaceHalf();
        mXChartMin = -spaceHalf;
        mXChartMax = mData.getXValCount() - 1 + spaceHalf;
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
        if (mDeltaX == 0f) {
            mDeltaX = 1f;
        }
        mXAxis.mAxisMinimum = mXChartMin;
        mXAxis.mAxisMaximum = mXChartMax;
        mXAxis.mAxisRange = mDeltaX;
    }

    private static void floorAtZero(YAxis axis, YAxisRenderer renderer) {
        if (renderer != null && !renderer.getIsCanLessThanZero() && axis.mAxisMinimum < 0f) {
            axis.mAxisMinimum = 0f;
            axis.mAxisRange = Math.abs(axis.mAxisMaximum - axis.mAxisMinimum);
        }
    }

    @Override
    protected void calculateOffsets() {
        if (mIsRestrainViewPort && mViewPortHandler.contentWidth() > 0) {
            prepareMatrices();
            return;
        }
        if (mCustomViewPortEnabled) {
            mViewPortHandler.restrainViewPort(mCustomOffsets[0], mCustomOffsets[1], mCustomOffsets[2], mCustomOffsets[3]);
        } else if (mHasRestrainOffsets) {
            mViewPortHandler.restrainViewPort(mRestrainLeft + mExtraLeftOffset, mRestrainTop + mExtraTopOffset,
                    mRestrainRight + mExtraRightOffset, mRestrainBottom + mExtraBottomOffset);
        } else {
            float offsetLeft = 0f;
            float offsetRight = 0f;
            float offsetTop = 0f;
            float offsetBottom = 0f;
            Paint labelPaint = mAxisRendererLeft.getPaintAxisLabels();
            if (mAxisLeft.needsOffset() && !mAxisRendererLeft.getIsScreenOrientationPortrait()) {
                offsetLeft += mAxisLeft.getRequiredWidthSpace(labelPaint);
            }
            if (mAxisRight.needsOffset() && !mAxisRendererRight.getIsScreenOrientationPortrait()) {
                offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
            }
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float xlabelheight = mXAxis.mLabelHeight * 1.5f + mXAxis.getYOffset();
                if (mXAxis.getPosition() == XAxisPosition.BOTTOM) {
                    offsetBottom += xlabelheight;
                } else if (mXAxis.getPosition() == XAxisPosition.TOP) {
                    offsetTop += xlabelheight;
                } else if (mXAxis.getPosition() == XAxisPosition.BOTH_SIDED) {
                    offsetBottom += xlabelheight;
                    offsetTop += xlabelheight;
                }
            }
            offsetTop += mExtraTopOffset;
            offsetRight += mExtraRightOffset;
            offsetBottom += mExtraBottomOffset;
            offsetLeft += mExtraLeftOffset;
            mViewPortHandler.restrainViewPort(Math.max(mMinOffset, offsetLeft), Math.max(mMinOffset, offsetTop),
                    Math.max(mMinOffset, offsetRight), Math.max(mMinOffset, offsetBottom));
        }
        prepareMatrices();
    }

    protected void prepareMatrices() {
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
    }

    /** Sets how many x labels are skipped, from the label width and the zoom. */
    protected void calcModulus() {
        if (mXAxis == null || !mXAxis.isEnabled() || mData == null) {
            return;
        }
        if (!mXAxis.isAxisModulusCustom()) {
            float[] values = new float[9];
            mViewPortHandler.getMatrixTouch().getValues(values);
            float width = mViewPortHandler.contentWidth() * values[Matrix.MSCALE_X];
            if (width <= 0f) {
                mXAxis.mAxisLabelModulus = 1;
            } else {
                mXAxis.mAxisLabelModulus = (int) Math.ceil((mData.getXValCount() * mXAxis.mLabelWidth) / width);
            }
        }
        if (mXAxis.mAxisLabelModulus < 1) {
            mXAxis.mAxisLabelModulus = 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        prepareAxesAndOffsets();

        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int clipRestoreCount = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
        }
        mXAxisRenderer.renderLimitLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        if (mRenderer != null && valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(clipRestoreCount);

        if (mRenderer != null) {
            mRenderer.drawExtras(canvas);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mRenderer != null) {
            mRenderer.drawValues(canvas);
        }
        drawMarkers(canvas);
        drawDescription(canvas);
        if (mDrawBorders) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }
    }

    // ---- viewport -------------------------------------------------------------------------

    /** Fork: fixed content offsets in pixels (left, top, right, bottom). */
    public void setRestrainViewPort(float left, float top, float right, float bottom) {
        mRestrainLeft = left;
        mRestrainTop = top;
        mRestrainRight = right;
        mRestrainBottom = bottom;
        mHasRestrainOffsets = true;
        if (mData != null && mViewPortHandler.hasChartDimens()) {
            calculateOffsets();
        }
        invalidate();
    }

    /** Fork: true keeps the current content rect as it is; false lets it be recomputed. */
    public void setIsRestrainViewPort(boolean restrain) {
        mIsRestrainViewPort = restrain;
    }

    public boolean getIsRestrainViewPort() {
        return mIsRestrainViewPort;
    }

    public void setViewPortOffsets(final float left, final float top, final float right, final float bottom) {
        mCustomViewPortEnabled = true;
        mCustomOffsets = new float[]{left, top, right, bottom};
        if (mData != null && mViewPortHandler.hasChartDimens()) {
            calculateOffsets();
        }
        invalidate();
    }

    public void resetViewPortOffsets() {
        mCustomViewPortEnabled = false;
        calculateOffsets();
    }

    /** Scrolls so the given x-index is at the left edge (as far as the data allows). */
    public void moveViewToX(float xIndex) {
        if (mData == null || !mViewPortHandler.hasChartDimens() || mViewPortHandler.contentWidth() <= 0) {
            mPendingMoveX = xIndex;
            mHasPendingMoveX = true;
            return;
        }
        prepareMatrices();
        float[] pts = new float[]{xIndex, 0f};
        getTransformer(AxisDependency.LEFT).pointValuesToPixel(pts);
        mViewPortHandler.refresh(mViewPortHandler.translateToLeft(pts[0]), this, true);
    }

    public int getLowestVisibleXIndex() {
        if (mData == null) {
            return 0;
        }
        float[] pts = new float[]{mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        getTransformer(AxisDependency.LEFT).pixelsToValue(pts);
        return (pts[0] <= 0) ? 0 : (int) Math.ceil(pts[0] - 0.001f);
    }

    public int getHighestVisibleXIndex() {
        if (mData == null) {
            return 0;
        }
        float[] pts = new float[]{mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        getTransformer(AxisDependency.LEFT).pixelsToValue(pts);
        return (pts[0] >= mData.getXValCount()) ? mData.getXValCount() - 1 : (int) Math.floor(pts[0] + 0.001f);
    }

    public Transformer getTransformer(AxisDependency which) {
        if (which == AxisDependency.LEFT) {
            return mLeftAxisTransformer;
        }
        return mRightAxisTransformer;
    }

    public YAxis getAxis(AxisDependency axis) {
        if (axis == AxisDependency.LEFT) {
            return mAxisLeft;
        }
        return mAxisRight;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    @Override
    public boolean isInverted(AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    // ---- highlight ------------------------------------------------------------------------

    /** The highlight for a touch point: the nearest x-index and, there, the nearest data set. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getXValCount() == 0) {
            return null;
        }
        float[] pts = new float[]{x, y};
        getTransformer(AxisDependency.LEFT).pixelsToValue(pts);
        int xIndex = Math.round(pts[0]);
        if (xIndex < 0) {
            xIndex = 0;
        }
        if (xIndex >= mData.getXValCount()) {
            xIndex = mData.getXValCount() - 1;
        }
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<?> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled() || !set.isVisible()) {
                continue;
            }
            float val = set.getYValForXIndex(xIndex);
            if (Float.isNaN(val)) {
                continue;
            }
            float[] p = new float[]{xIndex, val * mAnimator.getPhaseY()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            float dist = Math.abs(p[1] - y);
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        if (best < 0) {
            return null;
        }
        Highlight h = new Highlight(xIndex, best);
        h.setTouchY(y);
        return h;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IBarLineScatterCandleBubbleDataSet<?> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        AxisDependency dep = set == null ? AxisDependency.LEFT : set.getAxisDependency();
        float[] pts = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
        getTransformer(dep).pointValuesToPixel(pts);
        float touchY = highlight.getTouchY();
        return new float[]{pts[0], pts[1], Float.isNaN(touchY) ? pts[1] : touchY};
    }

    // ---- settings -------------------------------------------------------------------------

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return mAutoScaleMinMaxEnabled;
    }

    public void setMaxVisibleValueCount(int count) {
        this.mMaxVisibleCount = count;
    }

    public void setDragEnabled(boolean enabled) {
        this.mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.mScaleXEnabled = enabled;
        this.mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Border width in dp. */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = Utils.convertDpToPixel(minOffset);
    }

    // ---- touch ----------------------------------------------------------------------------

    private boolean hasNoDragOffset() {
        return mViewPortHandler.getScaleX() <= 1f && mViewPortHandler.getScaleY() <= 1f;
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAction(event);
                stopDeceleration();
                mSavedMatrix.set(mViewPortHandler.getMatrixTouch());
                mStartX = mLastX = event.getX();
                mStartY = mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && (mScaleXEnabled || mScaleYEnabled)) {
                    mSavedMatrix.set(mViewPortHandler.getMatrixTouch());
                    mSavedXDist = Math.abs(event.getX(0) - event.getX(1));
                    mSavedYDist = Math.abs(event.getY(0) - event.getY(1));
                    mSavedDist = spacing(event);
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    if (mSavedDist > 10f) {
                        mTouchMode = PINCH;
                        mLastGesture = ChartGesture.PINCH_ZOOM;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    performDrag(event);
                } else if (mTouchMode == PINCH) {
                    performZoom(event);
                } else if (mTouchMode == HIGHLIGHT_DRAG) {
                    performHighlightDrag(event);
                } else if (Math.abs(event.getX() - mStartX) > mTouchSlop || Math.abs(event.getY() - mStartY) > mTouchSlop) {
                    // Drag starts here only when the chart is zoomed in on some axis. The library
                    // also lets a fully zoomed-out chart be dragged when drag offsets are set,
                    // which this stub ignores.
                    if (mDragEnabled && !hasNoDragOffset()) {
                        mTouchMode = DRAG;
                        mLastGesture = ChartGesture.DRAG;
                        mSavedMatrix.set(mViewPortHandler.getMatrixTouch());
                        mStartX = event.getX();
                        mStartY = event.getY();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (mHighlightPerDragEnabled && valuesToHighlight()) {
                        mTouchMode = HIGHLIGHT_DRAG;
                        mLastGesture = ChartGesture.DRAG;
                        performHighlightDrag(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchMode == DRAG && mDragDecelerationEnabled && mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mDecelerationVelocityX = mVelocityTracker.getXVelocity();
                    mDecelerationVelocityY = mVelocityTracker.getYVelocity();
                    // Deceleration starts above a fixed 50 px/s in this stub. The library compares
                    // the velocity against the platform's minimum fling velocity instead.
                    if (Math.abs(mDecelerationVelocityX) > 50f || Math.abs(mDecelerationVelocityY) > 50f) {
                        mDecelerationLastTime = android.os.SystemClock.uptimeMillis();
                        postInvalidateOnAnimation();
                    }
                }
                mTouchMode = NONE;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                endAction(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = NONE;
                mSavedMatrix.set(mViewPortHandler.getMatrixTouch());
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = NONE;
                endAction(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void startAction(MotionEvent me) {
        if (mGestureListener != null) {
            mGestureListener.onChartGestureStart(me, mLastGesture);
        }
    }

    private void endAction(MotionEvent me) {
        if (mGestureListener != null) {
            mGestureListener.onChartGestureEnd(me, mLastGesture);
        }
    }

    private void performDrag(MotionEvent event) {
        Matrix matrix = new Matrix();
        matrix.set(mSavedMatrix);
        float dX = event.getX() - mStartX;
        float dY = mViewPortHandler.getScaleY() > 1f ? event.getY() - mStartY : 0f;
        matrix.postTranslate(dX, dY);
        mViewPortHandler.refresh(matrix, this, true);
        if (mGestureListener != null) {
            mGestureListener.onChartTranslate(event, event.getX() - mLastX, event.getY() - mLastY);
        }
        mLastX = event.getX();
        mLastY = event.getY();
    }

    private void performZoom(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        float totalDist = spacing(event);
        if (totalDist <= 10f || mSavedDist <= 0f) {
            return;
        }
        float scale = totalDist / mSavedDist;
        float scaleX = 1f;
        float scaleY = 1f;
        if (mPinchZoomEnabled) {
            scaleX = mScaleXEnabled ? scale : 1f;
            scaleY = mScaleYEnabled ? scale : 1f;
        } else {
            float xDist = Math.abs(event.getX(0) - event.getX(1));
            float yDist = Math.abs(event.getY(0) - event.getY(1));
            if (xDist >= yDist) {
                scaleX = mScaleXEnabled && mSavedXDist > 0 ? xDist / mSavedXDist : 1f;
            } else {
                scaleY = mScaleYEnabled && mSavedYDist > 0 ? yDist / mSavedYDist : 1f;
            }
        }
        Matrix matrix = new Matrix();
        matrix.set(mSavedMatrix);
        matrix.postScale(scaleX, scaleY, mMidX - mViewPortHandler.offsetLeft(), mMidY - mViewPortHandler.contentBottom());
        mViewPortHandler.refresh(matrix, this, true);
        if (mGestureListener != null) {
            mGestureListener.onChartScale(event, scaleX, scaleY);
        }
    }

    private void performHighlightDrag(MotionEvent event) {
        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
        if (h != null && !h.equalTo(mLastHighlighted)) {
            mLastHighlighted = h;
            highlightTouch(h);
        }
    }

    private void stopDeceleration() {
        mDecelerationVelocityX = 0f;
        mDecelerationVelocityY = 0f;
    }

    @Override
    public void computeScroll() {
        if (mDecelerationVelocityX == 0f && mDecelerationVelocityY == 0f) {
            return;
        }
        long now = android.os.SystemClock.uptimeMillis();
        float friction = mDragDecelerationFrictionCoef;
        mDecelerationVelocityX *= friction;
        mDecelerationVelocityY *= friction;
        float timeInterval = (now - mDecelerationLastTime) / 1000f;
        float distanceX = mDecelerationVelocityX * timeInterval;
        float distanceY = mViewPortHandler.getScaleY() > 1f ? mDecelerationVelocityY * timeInterval : 0f;
        Matrix matrix = new Matrix();
        matrix.set(mViewPortHandler.getMatrixTouch());
        matrix.postTranslate(distanceX, distanceY);
        mViewPortHandler.refresh(matrix, this, false);
        mDecelerationLastTime = now;
        if (Math.abs(mDecelerationVelocityX) >= 10f || Math.abs(mDecelerationVelocityY) >= 10f) {
            postInvalidateOnAnimation();
        } else {
            stopDeceleration();
            invalidate();
        }
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            if (!mHighLightPerTapEnabled) {
                return false;
            }
            Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
            if (h == null || h.equalTo(mLastHighlighted)) {
                mLastHighlighted = null;
                highlightTouch(null);
            } else {
                mLastHighlighted = h;
                highlightTouch(h);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            if (mDoubleTapToZoomEnabled) {
                float sx = mScaleXEnabled ? 1.4f : 1f;
                float sy = mScaleYEnabled ? 1.4f : 1f;
                Matrix m = mViewPortHandler.zoom(sx, sy, e.getX() - mViewPortHandler.offsetLeft(),
                        e.getY() - mViewPortHandler.contentBottom());
                mViewPortHandler.refresh(m, BarLineChartBase.this, true);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }
}
