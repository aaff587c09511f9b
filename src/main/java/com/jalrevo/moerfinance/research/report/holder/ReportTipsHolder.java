package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.research.R;

/**
 * Row explaining how the big-data report picks its stocks (shown before the report is bought).
 */
public class ReportTipsHolder extends BaseRecyclerViewViewHolder {

    public ReportTipsHolder(Context context, View view) {
        super(context, view);
        container.addView(LayoutInflater.from(context).inflate(R.layout.research_report_tips, container, false));
    }
}
