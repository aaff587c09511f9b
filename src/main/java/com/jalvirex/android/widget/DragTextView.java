/*
 * Moves the view by the distance the finger has travelled since the press began, clamped inside
 * the parent, and treats a press that never passes the touch slop as a tap. On release after a
 * drag it snaps to x 0 or to the parent's right edge, whichever half its centre is in, and reports
 * that side. The listener also hears the side once at the first layout and on every move.
 */
package com.jalvirex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A floating button the user can drag around its parent; on release it settles against the nearer
 * side edge. The listener hears which half it is in, and plain taps.
 */
public class DragTextView extends TextView {

    public interface onDragViewClickListener {
        void onDragViewInit(boolean isLeftHalf);

        void onDragViewsScrolling(boolean isLeftHalf);

        void onDragViewsEnd(boolean isLeftHalf);

        void onDragViewClick();
    }

    private onDragViewClickListener listener;
    private final int touchSlop;
    /**
     * Raw screen coordinates of the press and the view's position at that moment; each move is an
     * offset from these, so the view keeps the point where the finger took hold of it.
     */
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;
    private boolean initialised;

    public DragTextView(Context context) {
        this(context, null);
    }

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragViewClickListener(onDragViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The starting side is reported once, on the first layout that has a parent, when sizes
        // are known; a listener set after that layout never hears it.
        if (!initialised && getParent() != null) {
            initialised = true;
            if (listener != null) {
                listener.onDragViewInit(isLeftHalf());
            }
        }
    }

    private boolean isLeftHalf() {
        View parent = (View) getParent();
        if (parent == null) {
            return true;
        }
        // Example: x 100 and width 200 in a parent 1080 wide give a centre of 200, under 540, so
        // the left half; a centre of exactly 540 counts as the right half.
        float centre = getX() + getWidth() / 2f;
        return centre < parent.getWidth() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Until the finger has moved the slop along either axis, the touch stays a
                // possible tap and the view does not move.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                float x = startX + dx;
                float y = startY + dy;
                if (parent != null) {
                    // Example: parent 1080 wide, view 200 wide, dragged to x 950: x is clamped to
                    // 880, so the view stays wholly inside the parent.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                if (listener != null) {
                    listener.onDragViewsScrolling(isLeftHalf());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (listener != null) {
                        listener.onDragViewClick();
                    }
                    performClick();
                    return true;
                }
                boolean left = isLeftHalf();
                if (parent != null) {
                    // Only x snaps; y stays where the view was dropped.
                    setX(left ? 0 : parent.getWidth() - getWidth());
                }
                if (listener != null) {
                    listener.onDragViewsEnd(left);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the view where it is, with no snap and no call to the
                // listener.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
