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
        View v = getDividerView(position, convertView, parent);
        if (v == null) {
            v = createFooterView(position, convertView, parent);
        }
        return v;
    }

    /** Other name of the section footer view: a divider under a section. */
    default View getDividerView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /** Other name of the section footer view. */
    default View createFooterView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
