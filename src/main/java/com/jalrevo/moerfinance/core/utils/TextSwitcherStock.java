/*
 * Draws a short string one character per fixed-width cell and animates a change by rolling only
 * the changed characters: the old one slides up out of a clip band while the new one rises into
 * place. setText replaces the text at once. setTextWithAnim stores nextText, recomputes the layout
 * and posts AnimationRunnable, which advances animOffset by re-posting itself through
 * DelayedTaskQueue until one text height is covered, then swaps nextText into text. draw fills
 * changedPositions whenever it is empty, and finishAnimation clears it for the next change.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jalrevo.lib.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSwitcherStock extends View {

    private static final int DEFAULT_VALUE = 0;

    /**
     * Indexes whose characters differ between text and nextText; drawNextText draws these and
     * drawCurrentText skips them.
     */
    private final ArrayList<Integer> changedPositions = new ArrayList<>();
    private final AnimationRunnable animationRunnable = new AnimationRunnable();

    /**
     * Starts as the placeholder "-", which setTextWithAnim checks so the first value appears
     * without a roll.
     */
    private String text = "-";
    private String nextText = "";
    private int textX = DEFAULT_VALUE;
    private int nextTextX = DEFAULT_VALUE;
    private int textY = DEFAULT_VALUE;

    private boolean isAnimating;
    /**
     * How far the changed characters have moved up, from 0 to one text-bounds height.
     */
    private float animOffset = 0.0f;
    private int dotWidth = DEFAULT_VALUE;
    private int digitWidth = DEFAULT_VALUE;
    private int chineseWidth = DEFAULT_VALUE;
    private int charWidth = DEFAULT_VALUE;
    private int nextCharWidth = DEFAULT_VALUE;

    private final TextPaint textPaint = new TextPaint();
    private final Rect textBounds = new Rect();
    private final Rect clipRect = new Rect();

    public TextSwitcherStock(Context context) {
        this(context,null);
    }

    public TextSwitcherStock(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TextSwitcherStock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TextSwitcherStock);
        int textColor = attributes.getColor(R.styleable.TextSwitcherStock_textColor, Color.BLACK);
        float textSize = attributes.getDimension(R.styleable.TextSwitcherStock_textSize, 76);
        int textStyle = attributes.getInt(R.styleable.TextSwitcherStock_textStyle, 0);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, textStyle));
        textPaint.setAntiAlias(true);
        attributes.recycle();
        // Every character gets a cell as wide as a digit, or as wide as a Chinese character for
        // Chinese text, and characters after a dot are pulled left by the gap between digit and
        // dot width.
        dotWidth = (int) textPaint.measureText(".");
        digitWidth = (int) textPaint.measureText("1");
        chineseWidth = (int) textPaint.measureText("日");
    }

    private static boolean containsChinese(String inputStr) {
        // The class covers the common CJK ideograph range, so a single such character switches the
        // text to the wider cell.
        Pattern patten = Pattern.compile("[一-龥]");
        Matcher m = patten.matcher(inputStr);
        return m.find();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Wrap-content width follows the longer of text and nextText.
            result = (int) textPaint.measureText(getMeasureText());
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Wrap-content height is the font's recommended line spacing, capped by an AT_MOST
            // limit and raised to the suggested minimum.
            result = textPaint.getFontMetricsInt(null);

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        result = Math.max(result, getSuggestedMinimumHeight());
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // After setText, nextText is empty, so the lengths differ and every position counts as
        // changed, and drawNextText draws the text at animOffset 0. After an animation text equals
        // nextText, so the list stays empty, this recomputes on every draw, and drawCurrentText
        // draws everything.
        if (changedPositions.size() == 0) {
            computeChangedPositions();
            computeLayout();
        }
        canvas.save();
        // The band spans one text height above the baseline and 10 pixels below it, so rolling
        // characters vanish as they leave it.
        canvas.clipRect(clipRect);
        drawCurrentText(canvas);
        drawNextText(canvas);
        canvas.restore();

    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    private void drawCurrentText(Canvas canvas) {
        int textWidth = DEFAULT_VALUE + charWidth;
        int dotIndex = text.indexOf('.');
        int dotOffset = 0;
        for (int i = 0; i < text.length(); i++) {
            if (!changedPositions.contains(i)) {
                // Characters after the dot shift left by digitWidth - dotWidth; a digit width of
                // 40 and a dot width of 15 pull them 25 pixels left, while the dot itself keeps a
                // full cell.
                if(dotIndex != -1 && dotOffset == 0 && i > dotIndex){
                    dotOffset = digitWidth - dotWidth;
                }
                // charWidth is the cell width of the previous text. nextCharWidth is copied into
                // it when an animation finishes or setText is called.
                canvas.drawText(text.charAt(i) + "", textX + textWidth * i - dotOffset, textY, textPaint);
            }
        }
    }

    private void drawNextText(Canvas canvas) {
        int textWidth = DEFAULT_VALUE + charWidth;
        int nextTextWidth = DEFAULT_VALUE + nextCharWidth;
        int nextDotIndex = nextText.indexOf('.');
        int dotIndex = text.indexOf('.');
        int nextDotOffset = 0;
        int dotOffset = 0;
        for (int i = 0; i < changedPositions.size(); i++) {
            int changedPosition = changedPositions.get(i);
            if(nextDotIndex != -1 && nextDotOffset==0 && changedPosition > nextDotIndex){
                nextDotOffset = digitWidth - dotWidth;
            }
            if(dotIndex != -1 && dotOffset==0 && changedPosition > dotIndex){
                dotOffset = digitWidth - dotWidth;
            }
            if (changedPosition < nextText.length()) {
                // The new character starts one text height below the baseline and rises onto it;
                // with height 50 and animOffset 20 it is drawn 30 pixels low.
                canvas.drawText(nextText.charAt(changedPosition) + "", nextTextX + nextTextWidth * changedPosition - nextDotOffset, textY + textBounds.height() - animOffset, textPaint);
            }
            if (changedPosition < text.length()) {
                // The old character moves up from the baseline by the same animOffset, so both
                // characters move together.
                canvas.drawText(text.charAt(changedPosition) + "", textX + changedPosition * textWidth - dotOffset, textY - animOffset, textPaint);
            }
        }
    }

    private void computeChangedPositions() {
        // Equal lengths are compared character by character, while different lengths mark every
        // cell of the longer string, rolling the whole text.
        if (text.length() == nextText.length()) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) != nextText.charAt(i)) {
                    changedPositions.add(i);
                }
            }
        } else {
            for (int i = 0; i < getMeasureText().length(); i++) {
                changedPositions.add(i);
            }
        }
    }

    private String getMeasureText() {
        String measureText = "";
        if (text.length() > nextText.length()) {
            measureText = text;
        } else {
            measureText = nextText;
        }
        return measureText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.nextText = "";
        if (containsChinese(text)) {
            nextCharWidth = chineseWidth;
        } else {
            nextCharWidth = digitWidth;
        }
        // An immediate replacement has no transition, so the current cell width switches to the
        // new text's width at once.
        charWidth = nextCharWidth;
        requestLayout();
        computeLayout();
        invalidate();
    }

    public void setTextWithAnim(String text) {
        this.nextText = text;
        if (containsChinese(text)) {
            nextCharWidth = chineseWidth;
        } else {
            nextCharWidth = digitWidth;
        }
        computeLayout();
        if (this.text.equals("-")) {
            // Starting at full height makes the first step end the animation, so a height of 50
            // becomes 51.28 and the placeholder is replaced without rolling.
            animOffset = textBounds.height();
        }
        startAnimation();
    }

    private void computeLayout() {
        // Each string is centred by its measured width; getWidth and getHeight are 0 before
        // layout.
        textX = getWidth() / 2 - ((int) textPaint.measureText(text)) / 2;
        nextTextX = getWidth() / 2 - ((int) textPaint.measureText(nextText)) / 2;
        textPaint.getTextBounds(getMeasureText(), 0, getMeasureText().length(), textBounds);
        // The baseline sits half the bounds height below the view centre, so the glyph box of the
        // longer string is centred vertically.
        textY = getHeight() / 2 + textBounds.height() / 2;
        clipRect.left = Math.min(textX, nextTextX);
        clipRect.right = textX + getWidth();
        clipRect.top = textY - textBounds.height();
        clipRect.bottom = textY + 10;
    }

    private void startAnimation() {
        isAnimating = true;
        // The first step runs through the view's own message queue; after that the runnable
        // re-posts itself through DelayedTaskQueue.
        post(animationRunnable);
    }

    private void finishAnimation() {
        isAnimating = false;
        text = nextText;
        animOffset = 0.0f;
        changedPositions.clear();
        // After the swap, cells follow the width chosen for the new text.
        charWidth = nextCharWidth;
        DelayedTaskQueue.cancelLatest();
    }

    private void stepAnimation() {
        // Moves 1.28 pixels per step, so a text height of 50 takes 40 steps.
        animOffset += 1.28F;
        if (animOffset <= 0) {
            finishAnimation();
        } else if (animOffset >= textBounds.height()) {
            finishAnimation();
        }
        invalidate();
    }

    private final class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            // Once finishAnimation has cleared isAnimating, the next run stops and does not post
            // again.
            if (!isAnimating) {
                return;
            }
            stepAnimation();

            DelayedTaskQueue.postWithFrameDelay(this);
        }
    }
}
