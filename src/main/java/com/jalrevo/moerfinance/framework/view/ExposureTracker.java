package com.jalrevo.moerfinance.framework.view;

import android.graphics.Rect;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Notes which rows of a list have been seen on screen while the page is showing (between start
 * and stop). Rows register under their key when their holder is made.
 */
public class ExposureTracker {

    private final SparseArray<RecyclerView.ViewHolder> holders = new SparseArray<>();
    private final Set<Integer> exposedKeys = new HashSet<>();
    private boolean tracking;

    public void register(int key, RecyclerView.ViewHolder holder) {
        holders.put(key, holder);
        if (tracking) {
            checkExposure(key, holder);
        }
    }

    /**
     * The page shows: the rows on screen now count as seen.
     */
    public void start() {
        tracking = true;
        for (int i = 0; i < holders.size(); i++) {
            checkExposure(holders.keyAt(i), holders.valueAt(i));
        }
    }

    /**
     * The page is hidden: the next start counts the rows seen again.
     */
    public void stop() {
        tracking = false;
        exposedKeys.clear();
    }

    private void checkExposure(int key, RecyclerView.ViewHolder holder) {
        if (holder.itemView.isShown() && holder.itemView.getGlobalVisibleRect(new Rect())) {
            exposedKeys.add(key);
        }
    }
}
