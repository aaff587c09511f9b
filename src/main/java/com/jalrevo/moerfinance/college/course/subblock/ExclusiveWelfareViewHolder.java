package com.jalrevo.moerfinance.college.course.subblock;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;

/**
 * The course's exclusive-welfare row: its layout carries the welfare text, nothing is bound.
 */
public class ExclusiveWelfareViewHolder extends BaseCollegeViewHolder {

    public ExclusiveWelfareViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
