/*
 * Pull-to-refresh container around a MoerRecyclerView, built on PullToRefreshBase. It inflates the
 * list from a layout and gives it a vertical LinearLayoutManager in initRefreshableView. It
 * answers the base class's readiness checks: pulling from the start needs the first item at the
 * top, and pulling from the end needs the last item's bottom, plus the recorded decoration height,
 * inside the list. The remaining methods are helpers for the adapter, loading colors, empty view
 * and decorations.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;

public class PullToRefreshRecyclerView extends PullToRefreshBase<MoerRecyclerView>
{
    /**
     * Created in initRefreshableView. It is null before that, which isReadyForPullEnd treats as
     * not ready.
     */
    private LinearLayoutManager layoutManager;
    
    @Override
    protected MoerRecyclerView createRefreshableView(Context context, AttributeSet attrs)
    {
        return createRecyclerView(context, attrs);
    }
    
    public PullToRefreshRecyclerView(Context context)
    {
        super(context);
    }
    
    public PullToRefreshRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
    }
    
    @Override
    public void initRefreshableView()
    {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshableView.setLayoutManager(layoutManager);
        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading old and new views.
        RecyclerView.ItemAnimator itemAnimator = refreshableView.getItemAnimator();
        if (itemAnimator instanceof  SimpleItemAnimator)
        {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
    }
    
    @Override
    public void onReset()
    {
        super.onReset();
        
        switch (getCurrentMode())
        {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                // In these two modes the list scrolls by the container's scroll Y minus 10 px,
                // e.g. a scroll Y of 150 scrolls the list 140 px further along.
                refreshableView.smoothScrollBy(0, getScrollY() - 10);
                break;
            default:
                break;
        }
    }
    
    @Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }
    
    protected MoerRecyclerView createRecyclerView(Context context, AttributeSet attrs)
    {
        // Inflated with no parent, then given the fixed id scrollview in place of any id from the
        // layout. The cast fails if the layout root is not a MoerRecyclerView.
        MoerRecyclerView moerRecyclerView = (MoerRecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview, null);
        moerRecyclerView.setId(R.id.scrollview);
        return moerRecyclerView;
    }
    
    @Override
    protected boolean isReadyForPullStart()
    {
        return isAtTop();
    }
    
    private boolean isAtTop()
    {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) refreshableView.getLayoutManager();
        boolean result = false;
        // A missing layout manager or an empty list counts as at the top, so pulling from the
        // start is allowed on an empty list.
        if (linearLayoutManager == null || linearLayoutManager.getItemCount() == 0)
        {
            result = true;
        }
        else
        {
            int pos = linearLayoutManager.findFirstVisibleItemPosition();
            // The first visible position may be 0 or 1. The decision then rests on child 0's top
            // compared with the list's own top.
            if (pos <= 1)
            {
                //已经到了最上面
                final View firstVisibleChild = refreshableView.getChildAt(0);
                if (firstVisibleChild != null)
                {
                    result = firstVisibleChild.getTop() >= refreshableView.getTop();
                }
            }
        }
        return result;
    }

    /**
     * Set only by addItemDecoration, and 0 until it is called. A later call overwrites it.
     */
    private int decorationHeight;

    @Override
    protected boolean isReadyForPullEnd()
    {
        boolean result = false;
        if (layoutManager == null || layoutManager.getItemCount() == 0)
        {
            // Unlike the top check, an empty list or missing manager is never ready to pull from
            // the end.
            result = false;
        }
        else
        {
            int lastItemIndex = layoutManager.getItemCount() - 1;
            int pos = layoutManager.findLastVisibleItemPosition();
            if (pos >= lastItemIndex)
            {
                //已经到了最下面
                final int lastVisibleChildIndex = pos - layoutManager.findFirstVisibleItemPosition();
                final View lastVisibleChild = refreshableView.getChildAt(lastVisibleChildIndex);
                if (lastVisibleChild != null)
                {
                    final int childBottom = lastVisibleChild.getBottom() + decorationHeight;
                    final int parentBottom = refreshableView.getBottom();
                    // For example, a child bottom of 800 plus a decoration of 2 gives 802, which
                    // is ready when the list's bottom is 810.
                    result = childBottom <= parentBottom;
                }
            }
        }
        return result;
    }
    
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        refreshableView.setAdapter(adapter);
    }
    
    public void setLoadingHeaderColor(int color)
    {
        this.getHeaderLayout().setBackgroundColor(color);
    }
    
    public void setLoadingFooterColor(int color)
    {
        this.getFooterLayout().setBackgroundColor(color);
    }
    
    public void setLoadingColors(int headerColor, int footerColor)
    {
        this.setLoadingHeaderColor(headerColor);
        this.setLoadingFooterColor(footerColor);
    }
    
    public void setLoadingBackgroundColor(int backgroundColor)
    {
        this.setLoadingHeaderColor(backgroundColor);
        this.setLoadingFooterColor(backgroundColor);
    }
    
    /**
     * Sets the View to display if there is no data.  Calling this results in
     * the MoerRecyclerView executing the method of the same name.
     */
    public final void setEmptyView(View emptyView)
    {
        FrameLayout frame = this.getRefreshableViewWrapper();
        if (null != emptyView)
        {
            // The empty view is made clickable so touches on it are consumed there.
            emptyView.setClickable(true);
            ViewParent newEmptyViewParent = emptyView.getParent();
            if (null != newEmptyViewParent)
            {
                if (newEmptyViewParent instanceof  ViewGroup)
                {
                    ((ViewGroup) newEmptyViewParent).removeView(emptyView);
                }
            }
            frame.addView(emptyView);
            refreshableView.setEmptyView(emptyView);
            // The empty view starts hidden. A null emptyView changes nothing.
            emptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 添加分割线，并记录其高度用于判断是否滑到底部
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration)
    {
        Rect rect = new Rect();
        // Offsets are measured once, against the first child (null on an empty list) and a null
        // state, so the decoration must accept both. Only the top plus bottom is kept, e.g.
        // offsets of 0 and 2 give 2.
        decoration.getItemOffsets(rect, getRecyclerView().getChildAt(0),getRecyclerView(),null);
        decorationHeight = rect.height();
        getRecyclerView().addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) refreshableView;
    }

    public LinearLayoutManager getLayoutManager() {
        // Null until initRefreshableView has run.
        return layoutManager;
    }
}
