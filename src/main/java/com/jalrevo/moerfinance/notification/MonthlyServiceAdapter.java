/*
 * Fills monthly-service notification rows with a time, a tip text and a details label. Rows are
 * recycled through a holder in the view tag, and the text and colour of the details label depend
 * on the item's subtype.
 */
package com.jalrevo.moerfinance.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.notification.NotificationItem;

public class MonthlyServiceAdapter extends BaseNotificationAdapter {
    public MonthlyServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthlyServiceViewHolder holder;
        // With no recycled view, inflate the row and cache its three views in a new holder;
        // otherwise take the holder set by the earlier setTag.
        if (convertView == null) {
            holder = new MonthlyServiceViewHolder();
            convertView = inflater.inflate(R.layout.notification_article_monthly_service_item, null);
            holder.timeView = convertView.findViewById(com.jalrevo.lib.R.id.time);
            holder.tipsView = convertView.findViewById(com.jalrevo.lib.R.id.tips);
            holder.detailsView = convertView.findViewById(R.id.details);
            convertView.setTag(holder);
        } else {
            holder = (MonthlyServiceViewHolder) convertView.getTag();
        }
        NotificationItem item = getItemAt(position);
        holder.tipsView.setText(item.getContent());
        holder.timeView.setText(item.getTime());
        // The label depends on the subtype: "18" shows the home-page text in color3, "19" the
        // recharge text in color1, and "20" the check-details text in color3. The click routing in
        // NotificationActivity sends subtype 18 to the user page and both 19 and 20 to the service
        // dialog.
        if ("18".equals(item.getSubType())) {
            holder.detailsView.setText(com.jalrevo.pay.R.string.the_home_page);
            holder.detailsView.setTextColor(getColor(com.jalrevo.pay.R.color.color3));
        } else if ("19".equals(item.getSubType())) {
            holder.detailsView.setText(com.jalrevo.pay.R.string.immediately_recharge);
            holder.detailsView.setTextColor(getColor(com.jalrevo.pay.R.color.color1));
        } else if ("20".equals(item.getSubType())) {
            holder.detailsView.setText(com.jalrevo.pay.R.string.check_details);
            holder.detailsView.setTextColor(getColor(com.jalrevo.pay.R.color.color3));
        }
        return convertView;
    }

    /**
     * Static holder for the row's time, tip and details views, kept in the row's tag.
     */
    static class MonthlyServiceViewHolder {
        TextView timeView;
        TextView tipsView;
        /** 展示详情 */
        TextView detailsView;
    }
}
