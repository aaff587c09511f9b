package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.util.SparseArray;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;

/**
 * The holders the home page list made, one per view type (the latest of each type), and the
 * scrolling state of the list: while the list flings, image loading is paused.
 */
public class ViewHolderCache {

    private final SparseArray<BaseViewHolder> holders = new SparseArray<>();
    private boolean scrolling;

    public void put(int viewType, BaseViewHolder holder) {
        holders.put(viewType, holder);
    }

    public void setScrolling(boolean scrolling) {
        if (this.scrolling == scrolling) {
            return;
        }
        this.scrolling = scrolling;
        if (scrolling) {
            ImageLoadUtils.pauseLoading();
        } else {
            ImageLoadUtils.resumeLoading();
        }
    }
}
