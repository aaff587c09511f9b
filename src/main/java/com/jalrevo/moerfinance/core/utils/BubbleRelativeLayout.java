/*
 * Draws a rounded bubble with a small triangular arrow below it, behind its children. The
 * constructor reserves room for the arrow with extra bottom padding. setArrowPosition stores where
 * the arrow sits and asks for a redraw. onDraw rebuilds one path from the current size and that
 * position on each draw.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A rounded speech bubble with an arrow under it, at arrowPosition pixels from the left edge.
 */
public class BubbleRelativeLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float radius;
    private float arrowPosition = -1;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 6 * density;
        radius = 4 * density;
        paint.setColor(Color.parseColor("#E6303643"));
        // A ViewGroup skips onDraw by default; without this the bubble would not be painted.
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrowSize);
    }

    /** Horizontal place of the arrow, in pixels from the left edge; below 0 centres it. */
    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    public void setWidthLayoutParams(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight() - arrowSize;
        // The arrow stays clear of the rounded corners: at density 2 (arrowSize 12, radius 8) on a
        // 300 px width, position 5 becomes 20 and 295 becomes 280.
        float x = arrowPosition < 0 ? w / 2 : Math.max(radius + arrowSize, Math.min(arrowPosition, w - radius - arrowSize));
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        path.moveTo(x - arrowSize, h);
        path.lineTo(x, h + arrowSize);
        path.lineTo(x + arrowSize, h);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
