// Stand-in for MPAndroidChart (modified 2.2.x): computes and draws a y axis' labels, grid lines,
// axis line and limit lines. Fork additions: labels kept inside the chart in portrait, a floor
// at zero (setIsCanLessThanZero), colours for the top, bottom and middle labels, and an
// OnMoveChange callback run after the labels on every redraw (scroll, zoom, new data).
package com.github.mikephil.charting.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class YAxisRenderer extends AxisRenderer {

    /** Fork addition: run with the chart canvas each time the axis labels are drawn. */
    public interface OnMoveChange {
        void onMoveChange(Canvas c);
    }

    protected YAxis mYAxis;

    protected OnMoveChange mOnMoveChange;

    protected boolean mIsScreenOrientationPortrait = false;

    protected boolean mIsCanLessThanZero = true;

    protected Context mContext;

    protected Integer mMaxValueColor;

    protected Integer mMinValueColor;

    protected Integer mNormalColor;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans);
        this.mYAxis = yAxis;
        mAxisLabelPaint.setColor(android.graphics.Color.BLACK);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void setOnMoveChange(OnMoveChange onMoveChange) {
        mOnMoveChange = onMoveChange;
    }

    public void setIsScreenOrientationPortrait(boolean portrait) {
        mIsScreenOrientationPortrait = portrait;
    }

    public boolean getIsScreenOrientationPortrait() {
        return mIsScreenOrientationPortrait;
    }

    public void setIsCanLessThanZero(boolean canLessThanZero) {
        mIsCanLessThanZero = canLessThanZero;
    }

    public boolean getIsCanLessThanZero() {
        return mIsCanLessThanZero;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setMaxValueColor(int color) {
        mMaxValueColor = color;
    }

    public void setMinValueColor(int color) {
        mMinValueColor = color;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    /** Computes the label values for the visible part of [yMin, yMax]. */
    public void computeAxis(float yMin, float yMax) {
        if (mViewPortHandler.contentWidth() > 10 && mViewPortHandler.getScaleY() > 1f) {
            float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
            mTrans.pixelsToValue(pts);
            if (!mYAxis.isInverted()) {
                yMin = pts[3];
                yMax = pts[1];
            } else {
                yMin = pts[1];
                yMax = pts[3];
            }
        }
        if (!mIsCanLessThanZero && yMin < 0f) {
            yMin = 0f;
        }
        computeAxisValues(yMin, yMax);
    }

    protected void computeAxisValues(float min, float max) {
        int labelCount = mYAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isNaN(range) || Double.isInfinite(range)) {
            mYAxis.mEntries = new float[]{};
            mYAxis.mEntryCount = 0;
            return;
        }
        if (mYAxis.isShowOnlyMinMaxEnabled()) {
            mYAxis.mEntryCount = 2;
            mYAxis.mEntries = new float[]{min, max};
        } else if (mYAxis.isForceLabelsEnabled()) {
            float step = (float) range / (labelCount - 1);
            mYAxis.mEntryCount = labelCount;
            mYAxis.mEntries = new float[labelCount];
            float v = min;
            for (int i = 0; i < labelCount; i++) {
                mYAxis.mEntries[i] = v;
                v += step;
            }
        } else {
            double rawInterval = range / labelCount;
            double interval = roundToNextSignificant(rawInterval);
            double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
            int intervalSigDigit = (int) (interval / intervalMagnitude);
            if (intervalSigDigit > 5) {
                interval = Math.floor(10 * intervalMagnitude);
            }
            double first = Math.ceil(min / interval) * interval;
            double last = Math.floor(max / interval) * interval;
            int n = 0;
            for (double f = first; f <= last + interval / 2; f += interval) {
                n++;
            }
            mYAxis.mEntryCount = n;
            mYAxis.mEntries = new float[n];
            double f = first;
            for (int i = 0; i < n; f += interval, ++i) {
                mYAxis.mEntries[i] = (float) (f == 0.0 ? 0.0 : f);
            }
        }
        if (!mIsCanLessThanZero) {
            for (int i = 0; i < mYAxis.mEntries.length; i++) {
                if (mYAxis.mEntries[i] < 0f) {
                    mYAxis.mEntries[i] = 0f;
                }
            }
        }
        double step = mYAxis.mEntryCount > 1 ? range / (mYAxis.mEntryCount - 1) : range;
        // Decimals come from the spacing of the final entries, range / (entry count - 1), so a
        // range of 0.5 over two entries gives one decimal; MPAndroidChart takes them from the
        // rounded label interval instead.
        mYAxis.mDecimals = step < 1 && step > 0 ? (int) Math.ceil(-Math.log10(step)) : 0;
    }

    private static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    /** Labels outside the content unless the axis is set inside or the fork's portrait mode is on. */
    protected boolean labelsInside() {
        return mIsScreenOrientationPortrait || mYAxis.getLabelPosition() == YAxisLabelPosition.INSIDE_CHART;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled() && mYAxis.mEntryCount > 0) {
            float[] positions = new float[mYAxis.mEntryCount * 2];
            for (int i = 0; i < positions.length; i += 2) {
                positions[i + 1] = mYAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);

            mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
            mAxisLabelPaint.setColor(mYAxis.getTextColor());

            float xoffset = mYAxis.getXOffset();
            float yoffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
            boolean inside = labelsInside();
            float xPos;
            if (mYAxis.getAxisDependency() == AxisDependency.LEFT) {
                if (!inside) {
                    mAxisLabelPaint.setTextAlign(Align.RIGHT);
                    xPos = mViewPortHandler.offsetLeft() - xoffset;
                } else {
                    mAxisLabelPaint.setTextAlign(Align.LEFT);
                    xPos = mViewPortHandler.offsetLeft() + xoffset;
                }
            } else {
                if (!inside) {
                    mAxisLabelPaint.setTextAlign(Align.LEFT);
                    xPos = mViewPortHandler.contentRight() + xoffset;
                } else {
                    mAxisLabelPaint.setTextAlign(Align.RIGHT);
                    xPos = mViewPortHandler.contentRight() - xoffset;
                }
            }
            drawYLabels(c, xPos, positions, yoffset);
        }
        if (mOnMoveChange != null) {
            mOnMoveChange.onMoveChange(c);
        }
    }

    /** Draws the labels at the given x; inside the chart they are kept within the content. */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int defaultColor = mAxisLabelPaint.getColor();
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "A");
        int last = mYAxis.mEntryCount - 1;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            String text = mYAxis.getFormattedLabel(i);
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= last) {
                return;
            }
            int color = defaultColor;
            if (i == last && mMaxValueColor != null) {
                color = mMaxValueColor;
            } else if (i == 0 && mMinValueColor != null) {
                color = mMinValueColor;
            } else if (i != 0 && i != last && mNormalColor != null) {
                color = mNormalColor;
            }
            mAxisLabelPaint.setColor(color);
            float y = positions[i * 2 + 1] + offset;
            if (labelsInside()) {
                y = Math.max(y, mViewPortHandler.contentTop() + textHeight);
                y = Math.min(y, mViewPortHandler.contentBottom() - 2f);
            }
            c.drawText(text, fixedPosition, y, mAxisLabelPaint);
        }
        mAxisLabelPaint.setColor(defaultColor);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float x = mYAxis.getAxisDependency() == AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        float[] position = new float[2];
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
        Path gridLinePath = new Path();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            position[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(position);
            gridLinePath.moveTo(mViewPortHandler.offsetLeft(), position[1]);
            gridLinePath.lineTo(mViewPortHandler.contentRight(), position[1]);
            c.drawPath(gridLinePath, mGridPaint);
            gridLinePath.reset();
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();
        if (limitLines == null || limitLines.size() <= 0) {
            return;
        }
        float[] pts = new float[2];
        Path limitLinePath = new Path();
        for (LimitLine l : limitLines) {
            if (!l.isEnabled()) {
                continue;
            }
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            pts[1] = l.getLimit();
            mTrans.pointValuesToPixel(pts);
            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            c.drawPath(limitLinePath, mLimitLinePaint);
            limitLinePath.reset();
            String label = l.getLabel();
            if (label != null && !label.equals("")) {
                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                mLimitLinePaint.setTextAlign(Align.RIGHT);
                // The label is always right-aligned above the line, moved only by the limit line's
                // own offsets; MPAndroidChart places it by the limit line's label position and
                // also allows for the text height and the line width.
                c.drawText(label, mViewPortHandler.contentRight() - l.getXOffset(),
                        pts[1] - l.getYOffset(), mLimitLinePaint);
            }
        }
    }
}
