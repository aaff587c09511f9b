/*
 * Shows one page view at a time inside a FrameLayout and reports the switch through ViewPager's
 * change callbacks. The page list and listener must be set before showPage is called.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.List;

public class PageHolderView extends BaseViewGroup {

    private List<View> pages;

    private FrameLayout contentFrame;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public PageHolderView(Context context) {
        super(context);
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void onInit() {
        contentFrame = (FrameLayout) getRootView().findViewById(R.id.content);
    }

    /**
     * Replaces the frame's content with the page at pageIndex, then reports it as selected and
     * fully settled (zero offset), so listeners written for a ViewPager update as if a pager had
     * landed there. pageIndex must be within the page list.
     */
    public void showPage(int pageIndex, boolean isCenter) {
        contentFrame.removeAllViews();
        contentFrame.addView(pages.get(pageIndex));
        pageChangeListener.onPageSelected(pageIndex);
        pageChangeListener.onPageScrolled(pageIndex, 0, 0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.empty_frame_layout;
    }
}
