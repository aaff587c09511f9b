/*
 * Builds one recycler row that shows the report's usage guide: the constructor inflates its layout
 * with the container as parent for layout params, then adds it to that container itself.
 */
package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.research.R;

/**
 * Row with the guide to using the big-data report.
 */
public class UseGuideHolder extends BaseRecyclerViewViewHolder {

    public UseGuideHolder(Context context, View view) {
        super(context, view);
        container.addView(LayoutInflater.from(context).inflate(R.layout.research_report_use_guide, container, false));
    }
}
