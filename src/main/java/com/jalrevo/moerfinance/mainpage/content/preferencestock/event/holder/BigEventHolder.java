/*
 * Shows one big event in a list row: its tag, title, two stock texts, and its short-term and
 * midline figures, with the larger figure highlighted. Tapping the row opens the event's web page
 * in WebViewActivity, built from the id of the event last passed to bind.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.R;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEvent;
import com.jalrevo.moerfinance.utils.WebViewActivity;

public class BigEventHolder extends RecyclerView.ViewHolder {
    private TextView titleTagText;
    private TextView titleText;
    private TextView goodStockText;
    private TextView negativeStockText;
    private TextView shortTermText;
    private TextView midlineText;
    private BigEvent eventData;
    private Context context;
    /**
     * The context is kept for resource lookups in bind and for starting the detail activity.
     */
    public BigEventHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleText = itemView.findViewById(R.id.title);
        titleTagText = itemView.findViewById(com.caibuluo.app.R.id.title_tag);
        goodStockText = itemView.findViewById(com.caibuluo.app.R.id.good_stock);
        negativeStockText = itemView.findViewById(com.caibuluo.app.R.id.negative_stock);
        shortTermText = itemView.findViewById(com.caibuluo.app.R.id.the_short_term);
        midlineText = itemView.findViewById(com.caibuluo.app.R.id.the_midline);
        // eventData is read at tap time, so a reused row opens the event it currently shows.
        itemView.setOnClickListener(v -> {
            openDetail(context,v);
        });
    }

    private void openDetail(Context context, View v) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", "https://www.stockapp.example/bigEvent.htm?id="+eventData.getId());
        context.startActivity(intent);
    }

    public void bind(BigEvent data) {
        eventData=data;
        titleTagText.setText(data.getTitleTag());
        titleText.setText(data.getTitle());
        goodStockText.setText(data.getGoodStock());
        negativeStockText.setText(data.getNegativeStock());
        // bind reads getEventRange without a null check, so each BigEvent must carry one.
        shortTermText.setText(String.format(context.getResources().getString(com.jalrevo.pay.R.string.the_short_term), data.getEventRange().getShortTerm()));
        // Both figures go back to the default colour first because holders are reused, and a
        // highlight from an earlier row would otherwise remain.
        shortTermText.setTextColor(Color.parseColor("#ff485359"));
        midlineText.setTextColor(Color.parseColor("#ff485359"));
        // The midline line is hidden when it is empty, so a row with only a short-term figure
        // shows one line.
        if (!StringUtils.isEmpty(data.getEventRange().getMidline())) {
            midlineText.setText(String.format(context.getResources().getString(com.jalrevo.pay.R.string.the_midline), data.getEventRange().getMidline()));
            midlineText.setVisibility(View.VISIBLE);
        } else {
            midlineText.setVisibility(View.GONE);
        }
        BigEvent.EventRange eventRange=data.getEventRange();
        // With both figures empty, the short-term line shows a placeholder string instead of a
        // figure. With only one figure present, that one is highlighted.
        if (StringUtils.isEmpty(eventRange.getShortTerm()) && StringUtils.isEmpty(eventRange.getMidline())) {
            shortTermText.setText(context.getResources().getString(com.jalrevo.pay.R.string.common_info_null));
            shortTermText.setTextColor(Color.parseColor("#ff485359"));
        } else if(StringUtils.isEmpty(eventRange.getShortTerm())&&!StringUtils.isEmpty(eventRange.getMidline())){
            midlineText.setTextColor(context.getResources().getColor(com.jalrevo.lib.R.color.color_blue_light));
        }else if(!StringUtils.isEmpty(eventRange.getShortTerm())&&StringUtils.isEmpty(eventRange.getMidline())){
            shortTermText.setTextColor(context.getResources().getColor(com.jalrevo.lib.R.color.color_blue_light));
        }else {
            // With both present, the "%" is stripped and the numbers compared. For example, "3.5%"
            // against "2%" gives 3.5 ≥ 2, so the short-term figure is highlighted, and equal
            // values also favour the short-term figure. A value that is not numeric after
            // stripping makes Float.parseFloat throw.
            float shortTermValue = Float.parseFloat(eventRange.getShortTerm().replace("%", ""));
            float midlineValue = Float.parseFloat(eventRange.getMidline().replace("%", ""));
            if (shortTermValue >= midlineValue) {
                shortTermText.setTextColor(context.getResources().getColor(com.jalrevo.lib.R.color.color_blue_light));
            } else {
                midlineText.setTextColor(context.getResources().getColor(com.jalrevo.lib.R.color.color_blue_light));
            }
        }
    }
}
