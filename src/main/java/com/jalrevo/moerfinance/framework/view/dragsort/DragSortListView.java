package com.jalrevo.moerfinance.framework.view.dragsort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place (reported to the DropListener as the
 * adapter positions before and after) and flung away (reported to the RemoveListener). The touch
 * handling lives in DragSortController; the FloatViewManager lifts and restores the dragged row.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int position);
    }

    public interface FloatViewManager {
        /** Gives the view that stands for the row while it is dragged (null: nothing lifted). */
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;

    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private View floatView;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if (!dragEnabled) {
            stopDrag(false);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    /**
     * Starts dragging the row at the given adapter position (header rows are not counted).
     */
    public boolean startDrag(int position) {
        if (!dragEnabled || isDragging() || getAdapter() == null || position < 0 || position >= getAdapter().getCount()) {
            return false;
        }
        dragFrom = position;
        dragTo = position;
        if (floatViewManager != null) {
            floatView = floatViewManager.onCreateFloatView(position);
        }
        return true;
    }

    /**
     * Moves the drag to the row under the given y (in this view's coordinates).
     */
    public void dragTo(int y) {
        if (!isDragging()) {
            return;
        }
        int listPosition = pointToPosition(getWidth() / 2, y);
        if (listPosition == INVALID_POSITION) {
            listPosition = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int position = listPosition - getHeaderViewsCount();
        if (getAdapter() != null && position >= 0 && position < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            dragTo = position;
        }
    }

    /**
     * Ends the drag: a drop reports the move, a removal reports the dragged row.
     */
    public void stopDrag(boolean remove) {
        if (!isDragging()) {
            return;
        }
        int from = dragFrom;
        int to = dragTo;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        if (floatViewManager != null && floatView != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        if (remove) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
        } else if (dropListener != null) {
            dropListener.drop(from, to);
        }
        invalidateViews();
    }
}
