/*
 * Builds each row of the ask-and-answer notification list. getView inflates the row layout only
 * when the list has no view to recycle and caches the row's child views in an AskAnswerHolder
 * stored as the view's tag. bindView then fills those views from the NotificationItem at that
 * position. The portrait and the username both carry the item's user id as their tag and share the
 * inherited onClickListener, so one listener can read the tapped user from the view it receives.
 */
package com.jalrevo.moerfinance.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.notification.NotificationItem;
import com.jalrevo.moerfinance.core.notification.NotificationTitleMap;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

public class AskAnswerNotificationAdapter extends BaseNotificationAdapter {

    public AskAnswerNotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View contentView = view;
        AskAnswerHolder holder;
        NotificationItem item = getItemAt(position);

        // A null view means there is no row to recycle, so the layout is inflated and its children
        // are looked up once; a recycled row reuses the holder from its tag and skips
        // findViewById.
        if (contentView == null) {
            holder = new AskAnswerHolder();
            contentView = inflater.inflate(R.layout.notification_ask_and_answer_item, null);
            holder.portrait = (ImageView) contentView.findViewById(R.id.portrait);
            holder.time = ((TextView) contentView.findViewById(R.id.time));
            holder.username = (TextView) contentView.findViewById(R.id.username);
            holder.type = ((TextView) contentView.findViewById(R.id.notification_type));
            holder.content = ((TextView) contentView.findViewById(R.id.content));
            holder.status = (TextView) contentView.findViewById(R.id.status);
            contentView.setTag(holder);
        } else {
            holder = (AskAnswerHolder) contentView.getTag();
        }

        bindView(item, holder);
        return contentView;
    }

    private void bindView(NotificationItem item, AskAnswerHolder holder) {
        ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portrait);
        holder.portrait.setTag(item.getUserId());
        holder.portrait.setOnClickListener(onClickListener);
        holder.time.setText(item.getTime());
        holder.username.setText(item.getUsername());
        holder.username.setTag(item.getUserId());
        holder.username.setOnClickListener(onClickListener);
        // The type label is looked up through NotificationTitleMap from the item's type and code.
        holder.type.setText(NotificationTitleMap.getTitleResId(item.getType(), item.getCode(), ""));
        holder.content.setText(item.getArticleTitle());
        // The status view is shown only when the item's code equals "14". Both branches set
        // visibility because a recycled row could otherwise keep the status from the item it
        // showed before.
        if ("14".equals(item.getCode())) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views. getView fills the fields once when the row is inflated, and
     * bindView reads them on every bind.
     */
    class AskAnswerHolder {
        ImageView portrait;
        TextView time;
        TextView username;
        TextView type;
        TextView content;
        TextView status;

    }
}
