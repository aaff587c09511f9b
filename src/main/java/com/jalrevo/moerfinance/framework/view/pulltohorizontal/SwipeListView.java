/*
 * Routes horizontal drags on list rows to that row's SwipeItemLayout while leaving taps and
 * vertical scrolling to ListView. onTouchEvent classifies each gesture starting from DOWN. It
 * begins idle, then becomes scrolling once vertical movement passes verticalSlop, or swiping once
 * horizontal movement passes horizontalSlop. While swiping, events go to the row and ListView
 * receives a CANCEL instead, so it neither scrolls nor clicks. One row at a time is tracked in
 * openItemLayout, with its position in pressedPosition, and a DOWN on another row closes it.
 */
package com.jalrevo.moerfinance.framework.view.pulltohorizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;

/**
 * 负责具体侧滑展开功能。
 * 优化了ListView的事件拦截和分发。将事件处理重新封装到SwipeItemLayout当中。
 */

public class SwipeListView extends ListView
{
    /**
     * 初始
     */
    private static final int STATE_IDLE         = 0;
    
    /**
     * 水平滑动中
     */
    private static final int STATE_SWIPING_MENU = 1;
    
    /**
     * 垂直滑动中
     */
    private static final int STATE_SCROLLING    = 2;
    
    /**
     * Adapter position under the last DOWN, or INVALID_POSITION. It is compared with the next DOWN
     * to spot a touch on the same open row.
     */
    private int              pressedPosition;
    
    private int              touchState;
    
    private float            downX;
    
    private float            downY;
    
    /**
     * Row receiving the current swipe or left open. Null when there is none.
     */
    private SwipeItemLayout   openItemLayout;
    
    private Interpolator     closeInterpolator;
    
    private Interpolator     openInterpolator;
    
    /**
     * Both slops start in dp and are converted in place to pixels by initialize, e.g. 5 dp becomes
     * 10 px at density 2.
     */
    private int              verticalSlop       = 5;
    
    private int              horizontalSlop     = 3;
    
    public SwipeListView(Context context)
    {
        super(context);
        initialize();
    }
    
    public SwipeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }
    
    public SwipeListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }
    
    private void initialize()
    {
        horizontalSlop = dpToPx(horizontalSlop);
        verticalSlop = dpToPx(verticalSlop);
        touchState = STATE_IDLE;
    }
    
    public Interpolator getOpenInterpolator()
    {
        return openInterpolator;
    }
    
    public void setOpenInterpolator(Interpolator openInterpolator)
    {
        this.openInterpolator = openInterpolator;
    }
    
    public Interpolator getCloseInterpolator()
    {
        return closeInterpolator;
    }
    
    public void setCloseInterpolator(Interpolator closeInterpolator)
    {
        this.closeInterpolator = closeInterpolator;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        //这里如果返回false，那么就无法拦截菜单上的滑动事件
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        //如果侧滑层都未生成（例如ListView内容不比显示屏大）则直接处理
        if (ev.getAction() != MotionEvent.ACTION_DOWN &&
            openItemLayout == null)
        {
            return super.onTouchEvent(ev);
        }
        
        MotionEventCompat.getActionMasked(ev);
        switch (ev.getAction())
        {
            // 按下及移动，依旧返回super的事件。单击事件啊
            case MotionEvent.ACTION_DOWN:
                int oldPos = pressedPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_IDLE;
                pressedPosition = pointToPosition((int) ev.getX(),
                        (int) ev.getY());
                // A DOWN on the row whose menu is still open continues as a swipe on that row, and
                // the event is kept from ListView.
                if (pressedPosition == oldPos && openItemLayout != null &&
                    openItemLayout.isOpen())
                {
                    touchState = STATE_SWIPING_MENU;
                    openItemLayout.handleTouchEvent(ev);
                    return true;
                }
                
                // pointToPosition may give INVALID_POSITION. getChildAt then returns null for the
                // out-of-range index, and no row is tracked.
                View view = getChildAt(pressedPosition - getFirstVisiblePosition());
                if (openItemLayout != null && openItemLayout.isOpen())
                {
                    // A DOWN elsewhere while a row is open closes that row. The rest of this
                    // gesture acts as normal list input, since openItemLayout is now null.
                    openItemLayout.close();
                    openItemLayout = null;
                    return super.onTouchEvent(ev);
                }
                else
                {
                    //ListView中拿到Item就应该是SwipeItemLayout
                    openItemLayout = view instanceof  SwipeItemLayout ? (SwipeItemLayout) view : null;
                }
                if (openItemLayout != null)
                {
                    openItemLayout.handleTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = Math.abs(ev.getY() - downY);
                float deltaX = Math.abs(ev.getX() - downX);
                if (touchState == STATE_SWIPING_MENU)
                {
                    if (openItemLayout != null)
                    {
                        openItemLayout.handleTouchEvent(ev);
                    }
                    // Clears the selector's pressed look. ListView then gets a CANCEL in place of
                    // the move, so it drops any pending press and does not scroll.
                    getSelector().setState(new int[] { 0 });
                    //这里，没有取消特有的UP事件，导致这里处理滑动后，手动拦截该事件。
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                else if (touchState == STATE_IDLE)
                {
                    // Vertical movement is tested first, so a diagonal move past both slops
                    // scrolls. The state then holds until the next DOWN.
                    if (Math.abs(deltaY) > verticalSlop)
                    {
                        touchState = STATE_SCROLLING;
                    }
                    else if (deltaX > horizontalSlop)
                    {
                        // This MOVE still reaches ListView. Only the later ones go to the row.
                        touchState = STATE_SWIPING_MENU;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == STATE_SWIPING_MENU)
                {
                    if (openItemLayout != null)
                    {
                        openItemLayout.handleTouchEvent(ev);
                        // If the release left the menu closed, the row and position are forgotten
                        // so the next DOWN starts fresh.
                        if (!openItemLayout.isOpen())
                        {
                            pressedPosition = ListView.INVALID_POSITION;
                            openItemLayout = null;
                        }
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
        }
        // Taps and scrolls end here, so ListView item clicks still work.
        return super.onTouchEvent(ev);
    }
    
    /**
     * 打开侧边滑动区域
     */
    public void openItem(int position)
    {
        // Rows outside the visible range have no child view, so the call does nothing for them.
        if (position < getFirstVisiblePosition() || position > getLastVisiblePosition())
        {
            return;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view instanceof  SwipeItemLayout)
        {
            pressedPosition = position;
            if (openItemLayout != null && openItemLayout.isOpen())
            {
                // Closes the previously open row first so that only one stays open.
                openItemLayout.close();
            }
            openItemLayout = (SwipeItemLayout) view;
            openItemLayout.open();
        }
    }
    
    private int dpToPx(int dp)
    {
        // The int cast truncates the result toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }
    
}
