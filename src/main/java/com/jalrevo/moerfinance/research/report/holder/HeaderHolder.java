/*
 * Shows the header row of a research report list. The constructor inflates
 * research_commodity_header into the container that BaseRecyclerViewViewHolder provides and keeps
 * its title, time and image views. The three-argument bind then fills those views from a
 * ReportInfo.
 */
package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.ReportInfo;
import com.jalrevo.research.R;

public class HeaderHolder extends BaseRecyclerViewViewHolder {
    private TextView primaryTitle;
    private TextView secondaryTitle;
    private TextView updateTime;
    private ImageView headerBg;

    public HeaderHolder(Context context, View view) {
        super(context, view);
        // Inflated without a parent and then added to the inherited container, so the header sits
        // inside the holder's own view.
        View header = LayoutInflater.from(context).inflate(R.layout.research_commodity_header, null);
        primaryTitle = header.findViewById(R.id.primary_title);
        secondaryTitle = header.findViewById(R.id.secondary_title);
        updateTime = header.findViewById(R.id.update_time);
        headerBg = header.findViewById(R.id.header_bg);
        container.addView(header);
    }

    @Override
    public void bind(Context context, int position) {
        // no op
    }

    @Override
    public void bind(Context context, Object data, int position) {
        // Null data leaves the previous content in place; any other value must be a ReportInfo, or
        // the cast throws ClassCastException.
        if (data != null) {
            ReportInfo info = (ReportInfo) data;
            primaryTitle.setText(info.getServiceName());
            secondaryTitle.setText(info.getIntroduce());
            // The statistics-days value is the text shown in the update-time view.
            updateTime.setText(info.getStatisticsDays());
            ImageLoadUtils.displayBanner(info.getHeaderImage(), headerBg);
        }
    }
}
