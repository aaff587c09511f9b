/*
 * Image span that reports the text's own font metrics as the line height and draws the drawable
 * centred vertically on the middle of the text.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in a line of text, centred on the text's height.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (fm != null) {
            // Copying the paint's metrics keeps a tall icon from making the line taller.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        // The drawable's right bound is used as the span's width.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ascent is negative. With baseline y=100, ascent -40 and descent 10, the centre is 85, so
        // a 30 px icon is drawn from 70 to 100.
        int textCenter = y + (fm.descent + fm.ascent) / 2;
        int transY = textCenter - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
