/*
 * Builds the header row by inflating the header layout into the holder's container, keeping its
 * name and period text views, and routing the share icon's clicks to the listener passed in.
 * bindData fills both texts from an IntradayPlayer and leaves them as they are when given null.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;
import com.jalrevo.research.R;

/**
 * Head row of an intraday packet: its name, its service period and the share button (whose click
 * goes to the screen's listener).
 */
public class HeaderHolder extends BaseRecyclerViewViewHolder {

    private final TextView serviceNameView;
    private final TextView serviceTimeView;

    public HeaderHolder(Context context, View itemView, View.OnClickListener clickListener) {
        super(context, itemView);
        // Inflated with attachToRoot false so the layout params come from container, then added by
        // hand below; without that addView the row stays empty.
        View header = LayoutInflater.from(context).inflate(R.layout.research_intraday_header, container, false);
        serviceNameView = header.findViewById(R.id.service_name);
        serviceTimeView = header.findViewById(R.id.service_time);
        header.findViewById(R.id.research_share_icon).setOnClickListener(clickListener);
        container.addView(header);
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        // Any non-null data must be an IntradayPlayer, since it is cast without a check.
        if (data != null) {
            IntradayPlayer player = (IntradayPlayer) data;
            serviceNameView.setText(player.getServiceName());
            serviceTimeView.setText(player.getServiceTime());
        }
    }
}
