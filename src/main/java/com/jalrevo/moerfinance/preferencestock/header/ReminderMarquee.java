/*
 * Turns each reminder string into a marquee item view by inflating the reminder layout and putting
 * the string into its reminder text view.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;

/**
 * 提醒消息跑马灯工厂
 */

public class ReminderMarquee extends MarqueeFactory<View, String> {

    public ReminderMarquee(Context mContext) {
        super(mContext);
    }

    /**
     * Every call inflates a fresh view; no view is reused.
     */
    @Override
    public View createItemView(String data) {
        View v = LayoutInflater.from(context).inflate(R.layout.stock_hero_reminder_info, null);
        TextView reminder = (TextView) v.findViewById(R.id.reminder);
        reminder.setText(data);
        return v;
    }

}
