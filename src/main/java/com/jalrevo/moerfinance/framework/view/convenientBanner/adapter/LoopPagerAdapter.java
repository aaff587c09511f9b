package com.jalrevo.moerfinance.framework.view.convenientBanner.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over getRealCount() pages that, when looping, repeats them many times so the
 * pager can turn on past the last page. Page views are recycled per view type.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** How many times the real pages are repeated when looping. */
    public static final int MULTIPLE = 300;

    private boolean canLoop = true;
    private final SparseArray<List<View>> recycled = new SparseArray<>();

    public abstract int getRealCount();

    /** The view of the real page position, made new or refilled from convertView. */
    public abstract View getView(int position, View convertView);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public int toRealPosition(int position) {
        int real = getRealCount();
        return real == 0 ? 0 : position % real;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return canLoop && real > 1 ? real * MULTIPLE : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int real = toRealPosition(position);
        int type = getItemViewType(real);
        List<View> pool = recycled.get(type);
        View convert = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
        View view = getView(real, convert);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setTag(com.caibuluo.app.R.id.loop_pager_item_type, type);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Object type = view.getTag(com.caibuluo.app.R.id.loop_pager_item_type);
        int t = type instanceof Integer ? (Integer) type : 0;
        List<View> pool = recycled.get(t);
        if (pool == null) {
            pool = new ArrayList<>();
            recycled.put(t, pool);
        }
        pool.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
