package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a {@link StickyListHeadersListView}: rows with the same header id form one section,
 * shown under that section's header view. Adapters name the header view under one of the names
 * below; {@link #getHeaderView} is the one the list asks for.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    long getHeaderId(int position);

    default View getHeaderView(int position, View convertView, ViewGroup parent) {
        View v = getStickyHeaderView(position, convertView, parent);
        if (v == null) {
            v = getPinnedHeaderView(position, convertView, parent);
        }
        if (v == null) {
            v = getSubHeaderView(position, convertView, parent);
        }
        return v;
    }

    default View getStickyHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    default View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    default View getSubHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    default View getFooterView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
