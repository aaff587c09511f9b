/*
 * Builds each row of the praise notification list. getView inflates the row layout only when there
 * is no recycled view and keeps the child views in a PraiseHolder tag. It then looks up the
 * NotificationItem for the position and hands both to bindView. bindView sets the portrait, time,
 * username, article title and two strings from NotificationTitleMap. The portrait and the username
 * are tagged with the user id for the inherited click listener.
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

public class PraiseNotificationAdapter extends BaseNotificationAdapter {

    public PraiseNotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View contentView = view;
        PraiseHolder holder;
        // The layout is inflated only for a new row. A recycled row gets its cached holder back
        // from the tag, so findViewById runs once per row view.
        if (contentView == null) {
            holder = new PraiseHolder();
            contentView = inflater.inflate(R.layout.notification_praise_item, null);
            holder.portrait = (ImageView) contentView.findViewById(R.id.portrait);
            holder.time = ((TextView) contentView.findViewById(R.id.time));
            holder.username = ((TextView) contentView.findViewById(R.id.username));
            holder.articleTitle = ((TextView) contentView.findViewById(R.id.article_title));
            holder.type = ((TextView) contentView.findViewById(R.id.notification_type));
            holder.answerTitle = ((TextView) contentView.findViewById(R.id.answer_title));
            contentView.setTag(holder);
        } else {
            holder = (PraiseHolder) contentView.getTag();
        }

        NotificationItem item = getItemAt(position);
        bindView(item, holder);
        return contentView;
    }

    /**
     * Every holder view is reset here, so a recycled row shows only the current item's data.
     */
    private void bindView(NotificationItem item, PraiseHolder holder) {
        ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portrait);
        holder.portrait.setTag(item.getUserId());
        holder.portrait.setOnClickListener(onClickListener);
        holder.time.setText(item.getTime());
        holder.username.setText(item.getUsername());
        holder.username.setTag(item.getUserId());
        holder.username.setOnClickListener(onClickListener);
        holder.articleTitle.setText(item.getArticleTitle());
        // The type label and the answer title use the same type and code and differ only in the
        // third argument given to NotificationTitleMap.
        holder.type.setText(NotificationTitleMap.getTitleResId(item.getType(),item.getCode(), ""));
        holder.answerTitle.setText(NotificationTitleMap.getTitleResId(item.getType(),item.getCode(), "1"));
    }

    /**
     * Caches the six child views of a praise row, filled once in getView.
     */
    class PraiseHolder {
        ImageView portrait;
        TextView time;
        TextView username;
        TextView articleTitle;
        TextView type;
        TextView answerTitle;
    }
}
