/*
 * Adapts a fixed list of BaseViewGroup pages to a ViewPager. Each page's existing root view is
 * reused rather than built anew: it is added to the pager when the page is instantiated and
 * removed when it is destroyed. titles[position] gives the tab text for the page.
 */
package com.jalrevo.moerfinance.search.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.List;

/**
 * Pages of a view pager made of view groups, one title per page (the tabs read the titles).
 */
public class CenterStockPageAdapter extends PagerAdapter {

    /**
     * Must have at least as many entries as pages has, or getPageTitle throws
     * ArrayIndexOutOfBoundsException for the extra pages.
     */
    private final String[] titles;
    private final List<? extends BaseViewGroup> pages;

    public CenterStockPageAdapter(String[] titles, List<? extends BaseViewGroup> pages) {
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so key and view match by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = pages.get(position).getRootView();
        // A view can have only one parent. If the root view is still attached somewhere, it is
        // detached first, because addView would otherwise throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
