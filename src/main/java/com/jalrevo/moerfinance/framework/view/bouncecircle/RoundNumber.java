package com.jalrevo.moerfinance.framework.view.bouncecircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The unread badge: a red round mark with the count in white, or a plain dot.
 */
public class RoundNumber extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String message = "";
    private boolean drawDots;

    public RoundNumber(Context context) {
        this(context, null);
    }

    public RoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        requestLayout();
        invalidate();
    }

    public String getMessage() {
        return message;
    }

    /**
     * Draws only a dot, without the count.
     */
    public void setIsDrawDots(boolean drawDots) {
        this.drawDots = drawDots;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = Math.round((drawDots ? 8 : 16) * density);
        int width = drawDots ? height : Math.max(height, Math.round(textPaint.measureText(message) + 10 * density));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2f;
        canvas.drawRoundRect(0, 0, w, h, r, r, circlePaint);
        if (!drawDots && message.length() > 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(message, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
