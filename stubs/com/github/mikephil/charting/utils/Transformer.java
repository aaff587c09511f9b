// Stand-in for MPAndroidChart (modified 2.2.x): maps (x-index, value) pairs to pixels and back,
// (for horizontal bar charts: (value, x-index) pairs) through the value matrix, the viewport's touch matrix and the content offset.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {

    protected Matrix mMatrixValueToPx = new Matrix();

    protected Matrix mMatrixOffset = new Matrix();

    protected ViewPortHandler mViewPortHandler;

    /** True for horizontal bar charts: x-index runs down the y axis and values along x. */
    protected boolean mHorizontal;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    public Transformer(ViewPortHandler viewPortHandler, boolean horizontal) {
        this.mViewPortHandler = viewPortHandler;
        this.mHorizontal = horizontal;
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        if (deltaX == 0f) {
            deltaX = 1f;
        }
        if (deltaY == 0f) {
            deltaY = 1f;
        }
        mMatrixValueToPx.reset();
        if (mHorizontal) {
            float scaleX = mViewPortHandler.contentWidth() / deltaY;
            float scaleY = mViewPortHandler.contentHeight() / deltaX;
            mMatrixValueToPx.postTranslate(-yChartMin, -xChartMin);
            mMatrixValueToPx.postScale(scaleX, -scaleY);
        } else {
            float scaleX = mViewPortHandler.contentWidth() / deltaX;
            float scaleY = mViewPortHandler.contentHeight() / deltaY;
            mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
            mMatrixValueToPx.postScale(scaleX, -scaleY);
        }
    }

    public void prepareMatrixOffset(boolean inverted) {
        mMatrixOffset.reset();
        if (mHorizontal) {
            if (!inverted) {
                mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
                        mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
            } else {
                mMatrixOffset.setTranslate(-(mViewPortHandler.getChartWidth() - mViewPortHandler.offsetRight()),
                        mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
                mMatrixOffset.postScale(-1.0f, 1.0f);
            }
        } else if (!inverted) {
            mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
                    mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
        } else {
            mMatrixOffset.setTranslate(mViewPortHandler.offsetLeft(), -mViewPortHandler.offsetTop());
            mMatrixOffset.postScale(1.0f, -1.0f);
        }
    }

    /**
     * Turns (x-index, value) pairs into pixels in place; a trailing odd element (the fork's third
     * marker slot) is left alone. A horizontal transformer takes (value, x-index) pairs.
     */
    public void pointValuesToPixel(float[] pts) {
        int even = pts.length - (pts.length % 2);
        float[] work = pts;
        if (even != pts.length) {
            work = new float[even];
            System.arraycopy(pts, 0, work, 0, even);
        }
        mMatrixValueToPx.mapPoints(work);
        mViewPortHandler.getMatrixTouch().mapPoints(work);
        mMatrixOffset.mapPoints(work);
        if (work != pts) {
            System.arraycopy(work, 0, pts, 0, even);
        }
    }

    /** Turns pixel pairs back into (x-index, value) pairs in place. */
    public void pixelsToValue(float[] pixels) {
        int even = pixels.length - (pixels.length % 2);
        float[] work = pixels;
        if (even != pixels.length) {
            work = new float[even];
            System.arraycopy(pixels, 0, work, 0, even);
        }
        Matrix tmp = new Matrix();
        mMatrixOffset.invert(tmp);
        tmp.mapPoints(work);
        mViewPortHandler.getMatrixTouch().invert(tmp);
        tmp.mapPoints(work);
        mMatrixValueToPx.invert(tmp);
        tmp.mapPoints(work);
        if (work != pixels) {
            System.arraycopy(work, 0, pixels, 0, even);
        }
    }

    /** Maps a rectangle given in (x-index, value) space to pixels. */
    public void rectValueToPixel(RectF r) {
        float[] pts = new float[]{r.left, r.top, r.right, r.bottom};
        pointValuesToPixel(pts);
        r.set(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]),
                Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
    }
}
