package com.jalrevo.moerfinance.framework.view.dragsort;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Turns touches on a DragSortListView into drags: a drag starts on the row's drag handle (the
 * view with the handle id, or the whole row when none is set) at touch down (ON_DOWN), once the
 * finger moves (ON_DRAG) or after a long press (ON_LONG_PRESS). In FLING_REMOVE mode a sideways
 * swipe of more than half the row's width removes the row instead of moving it.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;

    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView listView;
    private final int touchSlop;

    private boolean sortEnabled = true;
    private int dragInitMode = ON_DOWN;
    private int removeMode = -1;
    private int dragHandleId;

    private int downPosition = AdapterView.INVALID_POSITION;
    private float downX;
    private float downY;
    private long downTime;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setDragInitMode(int dragInitMode) {
        this.dragInitMode = dragInitMode;
    }

    public void setRemoveMode(int removeMode) {
        this.removeMode = removeMode;
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!listView.isDragEnabled() || !sortEnabled && removeMode != FLING_REMOVE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                downPosition = findHandlePosition((int) downX, (int) downY);
                if (downPosition != AdapterView.INVALID_POSITION && dragInitMode == ON_DOWN && sortEnabled) {
                    return listView.startDrag(downPosition);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!listView.isDragging() && downPosition != AdapterView.INVALID_POSITION && sortEnabled
                        && Math.abs(event.getY() - downY) > touchSlop) {
                    boolean longPressed = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    if (dragInitMode == ON_DRAG || dragInitMode == ON_LONG_PRESS && longPressed) {
                        listView.startDrag(downPosition);
                    }
                }
                if (listView.isDragging()) {
                    listView.dragTo((int) event.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (downPosition != AdapterView.INVALID_POSITION && removeMode == FLING_REMOVE
                        && Math.abs(event.getX() - downX) > listView.getWidth() / 2f
                        && Math.abs(event.getY() - downY) < touchSlop * 2) {
                    if (!listView.isDragging()) {
                        listView.startDrag(downPosition);
                    }
                    listView.stopDrag(true);
                    downPosition = AdapterView.INVALID_POSITION;
                    return true;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                downPosition = AdapterView.INVALID_POSITION;
                if (listView.isDragging()) {
                    listView.stopDrag(false);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The adapter position of the row whose drag handle is under the point, or INVALID_POSITION.
     */
    private int findHandlePosition(int x, int y) {
        int listPosition = listView.pointToPosition(x, y);
        if (listPosition == AdapterView.INVALID_POSITION) {
            return AdapterView.INVALID_POSITION;
        }
        int position = listPosition - listView.getHeaderViewsCount();
        View row = listView.getChildAt(listPosition - listView.getFirstVisiblePosition());
        if (row == null || position < 0) {
            return AdapterView.INVALID_POSITION;
        }
        if (dragHandleId == 0) {
            return position;
        }
        View handle = row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return AdapterView.INVALID_POSITION;
        }
        int[] listLocation = new int[2];
        int[] handleLocation = new int[2];
        listView.getLocationOnScreen(listLocation);
        handle.getLocationOnScreen(handleLocation);
        int left = handleLocation[0] - listLocation[0];
        int top = handleLocation[1] - listLocation[1];
        boolean inside = x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
        return inside ? position : AdapterView.INVALID_POSITION;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row != null) {
            row.setAlpha(0.5f);
        }
        return row;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        floatView.setAlpha(1f);
    }
}
