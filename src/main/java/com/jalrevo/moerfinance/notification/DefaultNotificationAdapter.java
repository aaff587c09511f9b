/*
 * Renders each notification as a row that shows its content and its time. It reuses a recycled row
 * when the list passes one, and reads the item from the base adapter's list.
 */
package com.jalrevo.moerfinance.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.notification.NotificationItem;

/**
 * Rows of the notification lists without a layout of their own: the text and the time.
 */
public class DefaultNotificationAdapter extends BaseNotificationAdapter {

    public DefaultNotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; a reused row just gets its
        // two texts overwritten.
        if (convertView == null) {
            // With a null parent, no parent layout params are applied to the row's root.
            convertView = inflater.inflate(R.layout.notification_article_monthly_service_item, null);
        }
        NotificationItem item = getItemAt(position);
        ((TextView) convertView.findViewById(com.jalrevo.lib.R.id.tips)).setText(item.getContent());
        ((TextView) convertView.findViewById(com.jalrevo.lib.R.id.time)).setText(item.getTime());
        return convertView;
    }
}
