package com.jalrevo.moerfinance.notification;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.jalrevo.moerfinance.core.notification.NotificationItem;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the notification list adapters: keeps the loaded notifications and opens the sender's
 * page when a portrait or name (tagged with the user id) is tapped.
 */
public abstract class BaseNotificationAdapter extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<NotificationItem> items = new ArrayList<>();

    protected final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object userId = v.getTag();
            if (userId != null) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("theId", userId.toString());
                context.startActivity(intent);
            }
        }
    };

    protected final View.OnClickListener userClickListener = onClickListener;

    public BaseNotificationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Page 1 answers replace the list through the caller clearing it; the given list is shown as is.
     */
    public void setItems(List<NotificationItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public NotificationItem getItemAt(int position) {
        return items.get(position);
    }

    protected int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
