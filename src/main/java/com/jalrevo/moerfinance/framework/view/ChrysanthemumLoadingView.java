/*
 * Draws twelve grey spokes around the view's centre, with opacity stepping from faint to full.
 * While loading, a ticker posted every 80 ms advances the step and redraws, so the brightest spoke
 * moves around the circle. startLoading shows the view and starts the ticker once; stopLoading
 * removes the pending tick and hides the view.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "chrysanthemum" loading spinner: twelve spokes that turn while loading; hidden otherwise.
 */
public class ChrysanthemumLoadingView extends View {

    private static final int SPOKES = 12;

    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Sets which spoke is brightest; always 0 to 11.
     */
    private int step;

    private boolean loading;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself only while loading, so a tick that runs after stopLoading ends the
            // loop.
            if (loading) {
                step = (step + 1) % SPOKES;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public ChrysanthemumLoadingView(Context context) {
        super(context);
    }

    public ChrysanthemumLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChrysanthemumLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // Prevents a second ticker from being posted, which would double the speed.
        if (!loading) {
            loading = true;
            postDelayed(ticker, FRAME_MS);
        }
    }

    public void stopLoading() {
        loading = false;
        removeCallbacks(ticker);
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side so the spokes fit a non-square view; a zero-size view draws
        // nothing.
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        paint.setStrokeWidth(radius / 6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < SPOKES; i++) {
            // Opacity runs from 1/12 to 12/12 of 255. With step 3, spoke 2 gets (2+12-3)%12+1 =
            // 12, full 255, and spoke 3 gets 1, about 21.
            int alpha = 255 * ((i + SPOKES - step) % SPOKES + 1) / SPOKES;
            paint.setColor(Color.argb(alpha, 0x88, 0x88, 0x88));
            // Spoke 0 points right, and angles grow clockwise on screen because y runs downward.
            // Each spoke spans 0.5 to 0.9 of the radius.
            double angle = 2 * Math.PI * i / SPOKES;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            canvas.drawLine(cx + cos * radius * 0.5f, cy + sin * radius * 0.5f,
                    cx + cos * radius * 0.9f, cy + sin * radius * 0.9f, paint);
        }
    }
}
