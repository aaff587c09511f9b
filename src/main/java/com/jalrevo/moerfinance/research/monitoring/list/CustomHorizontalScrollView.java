/*
 * Horizontal scroll view that makes its own interception choice during a move and reports every
 * scroll position change to one optional listener.
 */
package com.jalrevo.moerfinance.research.monitoring.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView{

    private float touchStartX,touchStartY;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base result is computed first so the base class still sees every event; it is
        // returned unchanged only for down events and actions the switch does not handle.
        boolean result = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveDistanceX = Math.abs(ev.getX() - touchStartX);
                float moveDistanceY = Math.abs(ev.getY() - touchStartY);
                // Claims the gesture once either axis has moved more than 50 pixels and the
                // horizontal distance is at least the vertical one: dx 60, dy 30 intercepts, while
                // dx 30, dy 60 or dx 40, dy 45 does not.
                if((moveDistanceX > 50 || moveDistanceY > 50) && (moveDistanceX >= moveDistanceY)) {
                    // 禁止父View拦截事件
                    requestDisallowInterceptTouchEvent(true);
                    result =  true;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 设置滚动接口
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private ScrollViewListener scrollViewListener = null;

    /**
     * 滚动的回调接口
     */
    public interface ScrollViewListener {
        /**
         * 滚动位置变化时回调
         */
        public void onScrollChanged(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Only one listener is held; setScrollViewListener replaces it, and passing null turns
        // reporting off.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
