package com.jalrevo.moerfinance.college.subblock;

import android.view.View;

/**
 * An empty row for a view type the college list does not know.
 */
public class UndefinedViewHolder extends BaseCollegeViewHolder {
    public UndefinedViewHolder(View itemView) {
        super(itemView.getContext(), itemView);
    }
}
