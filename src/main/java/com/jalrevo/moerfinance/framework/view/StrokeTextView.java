package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A TextView whose text is drawn with an outline of another colour (the badge levels).
 */
public class StrokeTextView extends TextView {

    private int outerColor;
    private boolean hasOuterColor;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the outline colour, given as a colour resource id. */
    public void setOuterColor(int colorRes) {
        outerColor = ContextCompat.getColor(getContext(), colorRes);
        hasOuterColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasOuterColor) {
            Paint paint = getPaint();
            int textColor = getCurrentTextColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getTextSize() / 8f);
            setTextColor(outerColor);
            super.onDraw(canvas);
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
