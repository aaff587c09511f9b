package com.jalrevo.moerfinance.framework.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text without underline, in the link colour, with a light background while pressed.
 */
public abstract class ActionClickSpan extends ClickableSpan implements Highlightable {

    private static final int PRESSED_BACKGROUND = 0x33598BE6;

    private boolean pressed;

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
        ds.bgColor = pressed ? PRESSED_BACKGROUND : 0;
    }
}
