/*
 * Shows a clickable bar with a count of new messages. It starts at zero in onInit and is rewritten
 * by updateMessageCount. Clicks go to the listener supplied by the base class.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class NewMessageTip extends BaseViewGroup {

    private TextView notificationText;

    public NewMessageTip(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        View messageBar = getRootView().findViewById(R.id.notification_message_bar);
        notificationText = (TextView) getRootView().findViewById(R.id.notification_message);
        // The string resource is a format pattern that takes the count as a string argument.
        notificationText.setText(String.format(getContext().getResources().getString
                (com.jalrevo.pay.R.string.new_message_notification), String.valueOf(0)));
        messageBar.setOnClickListener(getClickListener());
    }

    /**
     * Needs onInit to have run first, since notificationText is only set there.
     */
    public void updateMessageCount(int newMessageCount) {
        notificationText.setText(String.format(getContext().getResources().getString
                (com.jalrevo.pay.R.string.new_message_notification), String.valueOf(newMessageCount)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_new_notification_item;
    }
}
