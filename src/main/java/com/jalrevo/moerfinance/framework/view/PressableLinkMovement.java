/*
 * Link movement method that shows a pressed state on Highlightable spans while they are touched.
 * On DOWN it finds the span under the finger, marks it pressed and selects its text; moving off
 * that span cancels the press. On any other action it clears the press and, only when a span was
 * still pressed, passes the event to LinkMovementMethod. One lazily created instance is shared,
 * and its pressedSpan field holds the span of the touch in progress.
 */
package com.jalrevo.moerfinance.framework.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public final class PressableLinkMovement extends LinkMovementMethod {

    private Highlightable pressedSpan;

    private static volatile PressableLinkMovement instance;

    private PressableLinkMovement() {
    }

    public static PressableLinkMovement getInstance() {
        // Double-checked locking on a volatile field creates the instance once, even with
        // concurrent callers.
        if (instance == null) {
            synchronized (PressableLinkMovement.class) {
                if (instance == null) {
                    instance = new PressableLinkMovement();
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
                // Consuming DOWN on a span keeps the following MOVE and UP events coming to this
                // method.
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
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Returns false for everything it does not consume, including a DOWN outside any span.
        return false;
    }

    private Highlightable findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts the touch point to layout coordinates by removing padding and adding scroll;
        // x=50 with 10 px left padding and no scroll gives 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        Highlightable[] spans = buffer.getSpans(off, off, Highlightable.class);
        // When spans overlap at the offset, the last one returned by getSpans is used; an empty
        // array means no span was touched.
        return spans.length > 0 ? spans[spans.length - 1] : null;
    }
}
