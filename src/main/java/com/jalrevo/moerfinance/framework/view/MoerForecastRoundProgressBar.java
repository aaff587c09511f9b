/*
 * Draws a circular progress gauge: a filled chord segment rising from the bottom of the circle as
 * a water level, a thin outline ring, a centered percentage or custom string with optional caption
 * text and a bitmap above and below it, and a progress arc or pie on top. onSizeChanged computes
 * the center, radius and arc bounds that onDraw reuses on every frame. Progress set with a delay
 * is animated by onDraw itself, which raises the drawn value one unit at a time and posts another
 * delayed redraw until it reaches the target. Plain setters only store values, which show at the
 * next redraw.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.caibuluo.app.R;

public class MoerForecastRoundProgressBar extends View {
    public static final int STYLE_DEFAULT = 0;
    /**
     * 空心
     */
    public static final int STYLE_STROKE = 0;
    /**
     * 实心
     */
    public static final int STYLE_FILL_AND_STROKE = 1;
    // 根据xml的设定获取颜色
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize = 60;
    private String centerText;
    private int topDocumentationTextColor;
    private float topDocumentationTextSize = 40;
    private String topDocumentationText;
    private int bottomDocumentationTextColor;
    private float bottomDocumentationTextSize = 40;
    private String bottomDocumentationText;
    private float documentationPadding;
    private float roundWidth;
    private float progressWidth;
    /**
     * The progress value that maps to a full 360-degree arc and to 100 percent; defaults to 100.
     */
    private int max;
    /**
     * Target value, clamped to 0..max when set through setProgressWithDelay.
     */
    private int progress;
    private boolean textIsDisplayable;
    /**
     * onDraw draws a stroked arc for 0 and a filled pie for 1; any other value draws no progress
     * arc.
     */
    private int style;
    /**
     * Degrees where the progress arc begins, measured clockwise from 3 o'clock as Canvas.drawArc
     * does; getStartAngle clamps it to 0..360.
     */
    private int startAngle;
    private int waterColor;
    private Bitmap topBitmap;
    /**
     * centerX, centerY and radius are set by updateBounds from the measured size and stay 0 until
     * the first size change.
     */
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Milliseconds between animation steps; 0 means the target progress is drawn at once.
     */
    private long invalidateDelay;
    /**
     * Value actually drawn; while a delayed animation runs it trails progress by whole units.
     */
    private float animatedProgress;
    /**
     * Water level as a fraction of the full circle sweep, set by setWaterLevel; 0 draws nothing
     * and 1 fills the whole disc.
     */
    private float positionProgress = 0;
    private Typeface centerTextTypeface = Typeface.DEFAULT_BOLD;
    /**
     * One Paint shared by every drawing step in onDraw, so each step resets the style, color,
     * width and text size it relies on.
     */
    private Paint paint = new Paint();

    /**
     * Square bounds of the circle, shared by the water segment and the progress arc.
     */
    private RectF progressRect;


    public MoerForecastRoundProgressBar(Context context) {
        this(context, null);
    }

    public MoerForecastRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoerForecastRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the R.styleable.MoerForecastRoundProgressBar array,
        // so the indexes below must match that array.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MoerForecastRoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(0, Color.BLUE);
        roundProgressColor = mTypedArray.getColor(4, Color.RED);
        textColor = mTypedArray.getColor(2, Color.RED);
        // getDimension returns pixels, and the defaults 3 and 15 are raw pixels, not dp.
        roundWidth = mTypedArray.getDimension(1, 3);
        progressWidth = mTypedArray.getDimension(5, 15);
        max = mTypedArray.getInteger(3, 100);
        textIsDisplayable = mTypedArray.getBoolean(8, true);
        style = mTypedArray.getInt(6, 0);
        startAngle = mTypedArray.getInt(7, 0);
        waterColor = mTypedArray.getColor(9, Color.RED);
        mTypedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    /**
     * Fits the circle into half of the smaller side, inset by progressWidth so the thick progress
     * stroke stays inside. For a 200x300 view with progressWidth 15: center (100,150), radius
     * 100-15=85, bounds (15,65)-(185,235).
     */
    private void updateBounds() {
        // 圆心的x坐标
        centerX = getMeasuredWidth() / 2;
        // 圆心的y坐标
        centerY = getMeasuredHeight() / 2;
        // 半径=  (可见控件宽高较小)一半-缺失的空间=较小得一半-progressWidth
        radius = (int) (centerY > centerX ? centerX - progressWidth : centerY - progressWidth);
        // 用于定义的圆弧的形状和大小的界限
        progressRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The water is drawn first so the ring, text and arc paint over it. With FILL style and
        // useCenter false, drawArc fills the chord segment, and the start angle keeps the segment
        // centered on 90 degrees, the bottom. Level 0.25 gives start 45 and sweep 90, filling from
        // 45 to 135 degrees; level 0.75 gives start 315 and sweep 270. The two formulas give start
        // angles exactly 360 apart.
        paint.setColor(waterColor);
        paint.setStyle(Paint.Style.FILL);
        if (positionProgress > 0.5f) {
            canvas.drawArc(progressRect, 180 * (2.5f - positionProgress), 360 * positionProgress, false, paint);
        } else {
            canvas.drawArc(progressRect, 180 * (0.5f - positionProgress), 360 * positionProgress, false, paint);
        }

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Width 0 and FILL style make the text solid instead of outlined with the ring width.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(centerTextTypeface);
        int percent = 0;
        float textWidth;
        // Without center text, the truncated percentage of the animated value is shown:
        // animatedProgress 37 with max 200 gives 18.5, drawn as 18%. Nothing is drawn at 0
        // percent, in the filled style, or when textIsDisplayable is false.
        if (TextUtils.isEmpty(centerText)) {
            percent = (int) ((animatedProgress / max) * 100);
            textWidth = paint.measureText(percent + "%");
            if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
                // Adding textSize/2 to centerY puts the baseline about half a text height below
                // center, so the digits sit near the middle.
                canvas.drawText(percent + "%", centerX - textWidth / 2, centerY + textSize / 2, paint);
            }
        } else {
            textWidth = paint.measureText(centerText);
            canvas.drawText(centerText, centerX - textWidth / 2, centerY + textSize / 2, paint);
        }

        // Captions use the default typeface. The field size is set first and then replaced by the
        // getter's value, which falls back to textSize when the field is 0.
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(topDocumentationTextSize);
        if (!TextUtils.isEmpty(topDocumentationText)) {
            paint.setColor(getTopDocumentationTextColor());
            paint.setTextSize(getTopDocumentationTextSize());
            float textWidthDocument = paint.measureText(topDocumentationText);
            // The baseline sits above the center text by half of each text size plus
            // documentationPadding: center y 150, textSize 60, caption size 40 and padding 10 give
            // 150-30-20-10 = 90.
            canvas.drawText(topDocumentationText, centerX - textWidthDocument / 2, centerY - textSize / 2 - topDocumentationTextSize / 2 - documentationPadding, paint);
        }
        if (topBitmap != null) {
            float bitmapWidth = topBitmap.getWidth();
            float bitmapHeight = topBitmap.getHeight();
            // The top edge is bitmapHeight + textSize above centerY, so the bitmap's bottom edge
            // ends textSize above the center.
            canvas.drawBitmap(topBitmap, centerX - bitmapWidth / 2, centerY - bitmapHeight - textSize, paint);
        }

        paint.setTextSize(bottomDocumentationTextSize);
        if (!TextUtils.isEmpty(bottomDocumentationText)) {
            paint.setColor(getBottomDocumentationTextColor());
            paint.setTextSize(getBottomDocumentationTextSize());
            float textWidthDocument = paint.measureText(bottomDocumentationText);
            // The baseline lies below center by textSize, the caption size and twice the padding;
            // with the numbers above, 150+60+40+20 = 270.
            canvas.drawText(bottomDocumentationText, centerX - textWidthDocument / 2, centerY + textSize + bottomDocumentationTextSize + (2 * documentationPadding), paint);
        }

        paint.setStrokeWidth(progressWidth);
        paint.setColor(roundProgressColor);
        // The sweep is the animated share of 360 degrees: animatedProgress 25 with max 100 gives
        // 90 degrees.
        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(progressRect, getStartAngle(), 360 * animatedProgress / max, false, paint);
                break;
            }
            case STYLE_FILL_AND_STROKE: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The filled pie, drawn with useCenter true, is skipped while the target progress
                // is 0.
                if (progress != 0)
                    canvas.drawArc(progressRect, getStartAngle(), 360 * animatedProgress / max, true, paint);
                break;
            }
        }
        // Animation step: while the drawn value is below the target, advanceProgress raises it by
        // one and posts another redraw after invalidateDelay. A target of 3 with delay 20 draws 0,
        // 1, 2 and 3 about 20 ms apart.
        if (animatedProgress < progress) {
            advanceProgress((int) animatedProgress, invalidateDelay);
        }
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Negative values are rejected; the new max is only stored and takes effect at the next draw.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        setProgressWithDelay(progress, 0);
    }

    /**
     * Rejects negative targets and clamps targets above max, then either shows the target at once
     * (delay 0) or restarts from 0 and lets onDraw step up to it. postInvalidate lets callers use
     * this from a thread other than the UI thread.
     */
    public synchronized void setProgressWithDelay(int progress, long delay) {
        this.invalidateDelay = delay;
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Above max, progress is capped to max and then stored and redrawn as usual.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        if (delay == 0) {
            this.animatedProgress = progress;
        } else {
            this.animatedProgress = 0;
        }
        postInvalidate();
    }

    /**
     * Takes the truncated drawn value, so each step lands on the next whole unit.
     */
    private void advanceProgress(int progress, long delay) {
        animatedProgress = (float) (progress + 1);
        postInvalidateDelayed(delay);
    }

    public boolean isTextIsDisplayable() {
        return textIsDisplayable;
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Clamps out-of-range values into 0..360 and writes the clamped value back to the field.
     */
    public int getStartAngle() {
        if (startAngle < 0) {
            startAngle = 0;
        } else if (startAngle > 360) {
            startAngle = 360;
        }
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public String getTopDocumentationText() {
        return topDocumentationText;
    }

    public void setTopDocumentationText(String topDocumentationText) {
        this.topDocumentationText = topDocumentationText;
    }

    public int getTopDocumentationTextColor() {
        // A color of 0 counts as unset and is replaced by textColor. The replacement is stored, so
        // later textColor changes no longer reach this caption.
        if (topDocumentationTextColor == 0) {
            topDocumentationTextColor = textColor;
        }
        return topDocumentationTextColor;
    }

    public void setTopDocumentationTextColor(int topDocumentationTextColor) {
        this.topDocumentationTextColor = topDocumentationTextColor;
    }

    public float getTopDocumentationTextSize() {
        // A size of 0 counts as unset and is permanently replaced by the current textSize.
        if (topDocumentationTextSize == 0f) {
            topDocumentationTextSize = textSize;
        }
        return topDocumentationTextSize;
    }

    public void setTopDocumentationTextSize(int topDocumentationTextSize) {
        this.topDocumentationTextSize = topDocumentationTextSize;
    }

    public int getBottomDocumentationTextColor() {
        // As with the top caption, 0 means unset and is replaced for good by the current
        // textColor.
        if (bottomDocumentationTextColor == 0) {
            bottomDocumentationTextColor = textColor;
        }
        return bottomDocumentationTextColor;
    }

    public void setBottomDocumentationTextColor(int bottomDocumentationTextColor) {
        this.bottomDocumentationTextColor = bottomDocumentationTextColor;
    }

    public String getBottomDocumentationText() {
        return bottomDocumentationText;
    }

    public void setBottomDocumentationText(String bottomDocumentationText) {
        this.bottomDocumentationText = bottomDocumentationText;
    }

    public float getBottomDocumentationTextSize() {
        // A size of 0 is replaced for good by the current textSize.
        if (bottomDocumentationTextSize == 0.0f) {
            bottomDocumentationTextSize = textSize;
        }
        return bottomDocumentationTextSize;
    }

    public void setBottomDocumentationTextSize(float bottomDocumentationTextSize) {
        this.bottomDocumentationTextSize = bottomDocumentationTextSize;
    }

    public float getDocumentationPadding() {
        return documentationPadding;
    }

    public void setDocumentationPadding(float documentationPadding) {
        this.documentationPadding = documentationPadding;
    }

    public int getWaterColor() {
        return waterColor;
    }

    public void setWaterColor(int waterColor) {
        this.waterColor = waterColor;
    }

    public float getPositionProgress() {
        return positionProgress;
    }

    public void setWaterLevel(float level) {
        this.positionProgress = level;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }


    /**
     * Decodes the resource here so that onDraw only draws it; resource 0 removes the bitmap.
     */
    public void setTopBitmapResource(int resource) {
        if (resource == 0) {
            topBitmap = null;
        } else {
            topBitmap = BitmapFactory.decodeResource(getResources(), resource);
        }
    }

}
