/*
 * Same pressed-span handling as PressableLinkMovement, except for two cases. An UP that touches no
 * span and is not handled by LinkMovementMethod is passed on as a click of the text view's parent,
 * so a row holding the text can react to taps outside its links. Non-consumed DOWN and MOVE events
 * also go to LinkMovementMethod instead of returning false.
 */
package com.jalrevo.moerfinance.framework.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public final class PressableLinkMovementWithParent extends LinkMovementMethod {

    private Highlightable pressedSpan;

    private static volatile PressableLinkMovementWithParent instance;

    private PressableLinkMovementWithParent() {
    }

    public static PressableLinkMovementWithParent getInstance() {
        if (instance == null) {
            synchronized (PressableLinkMovementWithParent.class) {
                if (instance == null) {
                    instance = new PressableLinkMovementWithParent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            Highlightable span = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
                return true;
            }
        } else {
            // The selection is cleared before any branch returns, so it never outlives the
            // gesture.
            Selection.removeSelection(buffer);

            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                // With a pressed span, the superclass gets the event, and the method reports it as
                // consumed whatever the superclass returns.
                super.onTouchEvent(widget, buffer, event);
                return true;
            }
            boolean handled = super.onTouchEvent(widget, buffer, event);
            if (!handled) {
                // Only an UP reaches the parent; any other action that lands here just returns the
                // superclass result.
                if ((MotionEvent.ACTION_UP == event.getAction())) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        // The parent's performClick result becomes the return value; if the parent
                        // is not a ViewGroup, the method returns false.
                        return ((ViewGroup) parent).performClick();
                    }
                }
            }
            return handled;
        }

        // For a non-consumed DOWN or MOVE, the superclass handles the event.
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Maps the touch to a text offset by subtracting padding, adding scroll, then finding the line
     * for y and the offset for x on that line.
     */
    private Highlightable findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        Highlightable[] spans = buffer.getSpans(off, off, Highlightable.class);
        // Picks the last matching span, or null when the touched offset has none.
        return spans.length > 0 ? spans[spans.length - 1] : null;
    }
}
