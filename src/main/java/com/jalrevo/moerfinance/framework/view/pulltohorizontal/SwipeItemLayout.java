/*
 * Lays out one list row as a content view that fills the width and a menu view parked just past
 * its right edge, and slides both left to reveal the menu. The owning list forwards touch events
 * to handleTouchEvent: moves reposition the views directly through layoutWithOffset, and the
 * release picks open() or close(), each of which starts its own scroller. computeScroll then reads
 * the scroller chosen by menuState and keeps invalidating until it finishes, so menuState must be
 * set before a scroll starts. Each state change is reported to one optional listener.
 */
package com.jalrevo.moerfinance.framework.view.pulltohorizontal;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.widget.ScrollerCompat;

/**
 * 包含正文和侧滑菜单的列表项布局
 */
public class SwipeItemLayout extends FrameLayout
{
    /**
     * 关闭状态
     */
    private static final int CLOSED = 0;
    
    /**
     * 打开状态
     */
    private static final int OPEN = 1;
    
    /**
     * 正文区域
     */
    private View          contentView        = null;
    /**
     * 滑动菜单区域
     */
    private View          menuView           = null;
    /**
     * 关闭模式下的动画
     */
    private Interpolator  closeInterpolator  = null;
    /**
     * 打开模式下的动画
     */
    private Interpolator  openInterpolator   = null;
    /**
     * 当前状态
     */
    private int           menuState          = CLOSED;
    /**
     * 关闭模式下的滑动动画
     */
    private ScrollerCompat closeScroller;
    /**
     * 打开模式下的滑动动画
     */
    private ScrollerCompat openScroller;
    /**
     * 关闭模式下，滑动的终点距离。这里不是距离左侧，而是距离原来的位置
     */
    private int           closeOffset;
    /**
     * X of the last ACTION_DOWN. MOVE and UP measure their drag from it, so a DOWN must reach
     * handleTouchEvent first.
     */
    private int           downX;
    
    /**
     * contentView supplies the context and must not be null. Either interpolator may be null,
     * which gives a scroller with the default interpolator.
     */
    public SwipeItemLayout(View contentView, View menuView,
                           Interpolator closeInterpolator,
                           Interpolator openInterpolator)
    {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        initViews();
    }
    
    /**
     * 初始化正文、菜单
     */
    private void initViews()
    {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        if (closeInterpolator != null)
        {
            closeScroller = ScrollerCompat.create(getContext(),
                    closeInterpolator);
        }
        else
        {
            closeScroller = ScrollerCompat.create(getContext());
        }
        if (openInterpolator != null)
        {
            openScroller = ScrollerCompat
                    .create(getContext(), openInterpolator);
        }
        else
        {
            openScroller = ScrollerCompat.create(getContext());
        }
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);
        // The menu's width comes from its content. Its height is forced to the row height in
        // onMeasure.
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(menuParams);
        addView(contentView);
        addView(menuView);
    }
    
    /**
     * 处理滑动事件。决定是关闭还是打开。取决于滑动的距离。
     * @return 抬起时关闭菜单返回false，其余返回true
     */
    public boolean handleTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved left. With the menu open, the full menu width is
                // added so the drag continues from the open position: with a 200 px menu that is
                // open, a finger 50 px to the right gives 150, leaving 150 px of menu shown.
                int dis = (int) (downX - ev.getX());
                if (menuState == OPEN)
                {
                    dis += menuView.getWidth();
                }
                layoutWithOffset(dis);
                break;
            case MotionEvent.ACTION_UP:
                // Opens only when the leftward drag since DOWN exceeds half the menu width, e.g.
                // more than 100 px for a 200 px menu. Here the drag is measured from DOWN alone,
                // without the width that MOVE adds.
                boolean open = (downX - ev.getX()) > (menuView.getWidth() / 2);
                if (open)
                {
                    open();
                }
                else
                {
                    close();
                    // False tells the caller the menu is now closing.
                    return false;
                }
                break;
            default:
                break;
        }
        
        return true;
    }
    
    /**
     * 查询当前菜单状态
     * @return true 表示打开，反之false
     */
    public boolean isOpen()
    {
        return menuState == OPEN;
    }
    
    /**
     * 根据滑动距离动态布局正文和菜单
     */
    private void layoutWithOffset(int offset)
    {
        // The offset is how far the content is pushed left, clamped to 0 through the menu width:
        // with a 200 px menu, 250 becomes 200 and -30 becomes 0. The menu's left edge follows the
        // content's right edge.
        if (offset > menuView.getWidth()) offset = menuView.getWidth();
        if (offset < 0) offset = 0;
        contentView.layout(-offset, contentView.getTop(),
                contentView.getWidth() - offset, getMeasuredHeight());
        menuView.layout(
                (contentView.getWidth() - offset),
                menuView.getTop(),
                contentView.getWidth() + menuView.getWidth() - offset,
                menuView.getBottom());
    }
    
    @Override
    public void computeScroll()
    {
        // Runs while the view draws. postInvalidate asks for another frame until the active
        // scroller reports it has finished.
        if (menuState == OPEN)
        {
            if (openScroller.computeScrollOffset())
            {
                layoutWithOffset(openScroller.getCurrX());
                postInvalidate();
            }
        }
        else
        {
            if (closeScroller.computeScrollOffset())
            {
                // The close scroller runs x from 0 to closeOffset, so this offset falls back to 0:
                // with closeOffset 120, currX 0 gives 120 and currX 120 gives 0.
                layoutWithOffset(closeOffset - closeScroller.getCurrX());
                postInvalidate();
            }
        }
    }
    
    public void close()
    {
        menuState = CLOSED;
        // The content's left edge is negative while it is shifted, so this is the width of menu
        // still showing.
        closeOffset = -contentView.getLeft();
        closeScroller.startScroll(0, 0, closeOffset, 0, 350);
        postInvalidate();
        notifyMenuStateChanged();
    }
    
    public void open()
    {
        menuState = OPEN;
        // Starts at the current offset and moves a full menu width, so from a partial offset it
        // overshoots and layoutWithOffset clamps it: at 80 px with a 200 px menu the scroller runs
        // from 80 to 280 and the layout stops at 200.
        openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(),
                0, 350);
        postInvalidate();
        notifyMenuStateChanged();
    }
    
    /**
     * 立即闭合菜单栏
     */
    public void closeImmediately()
    {
        // Stops a running close animation. The views snap back to 0 only if the state is still
        // OPEN.
        if (closeScroller.computeScrollOffset())
        {
            closeScroller.abortAnimation();
        }
        if (menuState == OPEN)
        {
            menuState = CLOSED;
            layoutWithOffset(0);
            notifyMenuStateChanged();
        }
    }
    
    /**
     * 立即打开菜单栏
     */
    public void openImmediately()
    {
        if (menuState == CLOSED)
        {
            menuState = OPEN;
            layoutWithOffset(menuView.getWidth());
            notifyMenuStateChanged();
        }
    }
    
    /**
     * 当菜单状态改变时，如开启动作执行结束之类的，会通知监听者。
     */
    public void notifyMenuStateChanged()
    {
        // Reached from open() and close() as their animation starts, not when it ends, and from
        // the immediate variants after relayout.
        if (menuStateListener != null)
        {
            menuStateListener.onMenuStateChanged(menuState == OPEN);
        }
    }
    
    public View getContentView()
    {
        return contentView;
    }
    
    public View getMenuView()
    {
        return menuView;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu gets its natural width (UNSPECIFIED) and exactly the row's measured height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                        MeasureSpec.EXACTLY));
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Any layout pass puts both views back at the closed positions: the content at 0 and the
        // menu starting at the measured width, outside the visible area.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() +
                menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
    
    private MenuStateChangedListener menuStateListener;
    
    public void setMenuStateChangedListener(MenuStateChangedListener l)
    {
        menuStateListener = l;
    }
    
    /**
     * Menu状态改变监听者
     */
    public interface MenuStateChangedListener
    {
        /**
         * 状态改变
         * @param open true打开，false关闭。
         */
        public void onMenuStateChanged(boolean open);
    }
    
}
