/*
 * Zooms an image by pinch between 1x and MAX_SCALE and pans it with one finger while zoomed. Every
 * touch goes first to the ScaleGestureDetector, whose onScale updates the shared scale and matrix.
 * onTouchEvent then moves that same matrix. applyMatrix shows the image FIT_CENTER at 1x and
 * through the matrix otherwise.
 */
package com.jalrevo.moerfinance.photoalbum.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms with a pinch (1x to 4x around the fingers) and pans while zoomed.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Current zoom, kept in [1, MAX_SCALE]. Exactly 1f means unzoomed, and that is tested with ==,
     * which holds because the clamp returns the literal 1f.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The requested factor is clamped through the resulting scale and then recomputed,
                // so the matrix gets only the allowed step: at scale 3.5 a factor of 1.5 gives
                // 5.25, clamped to 4, so the applied factor is 4/3.5 ≈ 1.14.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the accumulated zoom and pans are dropped, so the next zoom starts
                // from an identity matrix.
                if (scale == 1f) {
                    matrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
    }

    private void applyMatrix() {
        setScaleType(scale == 1f ? ScaleType.FIT_CENTER : ScaleType.MATRIX);
        if (scale != 1f) {
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning runs only for single-finger events while zoomed, moving by the distance from the
        // last recorded point.
        if (scale > 1f && event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    applyMatrix();
                    break;
                default:
                    break;
            }
        }
        // While zoomed the parent may not intercept, so a drag pans the image instead of being
        // taken by the parent; returning true keeps the rest of the gesture coming here.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
