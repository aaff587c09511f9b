/*
 * Fills notification rows that show a portrait, user name, time, article title and two type
 * labels, reusing recycled rows through a holder kept in each row's tag. getView inflates the row
 * and caches its child views only when no recycled view is passed in, then hands the item at that
 * position to bindData. The portrait and the name both carry the user id as their tag and share
 * userClickListener from the base adapter, so one listener can tell which user was tapped.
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

public class ArticleUpdateAdapter extends BaseNotificationAdapter {

    public ArticleUpdateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleUpdateViewHolder holder;
        // A null convertView means there is no recycled row, so inflate one and look up its views
        // once; otherwise the holder stored by setTag below is reused, and the cast there depends
        // on that tag being set.
        if (convertView == null) {
            holder = new ArticleUpdateViewHolder();
            convertView = inflater.inflate(R.layout.notification_article_update_item, null);
            holder.portrait = convertView.findViewById(com.jalrevo.pay.R.id.portrait);
            holder.time = convertView.findViewById(com.jalrevo.lib.R.id.time);
            holder.username = convertView.findViewById(R.id.username);
            holder.articleTitle = convertView.findViewById(R.id.article_title);
            holder.notificationTypeView = convertView.findViewById(R.id.notification_type);
            holder.answerTitle = convertView.findViewById(R.id.answer_title);
            convertView.setTag(holder);
        } else {
            holder = (ArticleUpdateViewHolder) convertView.getTag();
        }
        bindData(getItemAt(position), holder);
        return convertView;
    }

    private void bindData(NotificationItem item, ArticleUpdateViewHolder holder) {
        ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portrait);
        // The user id goes into the tag because userClickListener is shared by every row and needs
        // to know which user was tapped.
        holder.portrait.setTag(item.getUserId());
        holder.portrait.setOnClickListener(userClickListener);


        holder.time.setText(item.getTime());


        holder.username.setText(item.getUserName());
        holder.username.setTag(item.getUserId());
        holder.username.setOnClickListener(userClickListener);

        holder.articleTitle.setText(item.getContent());

        // The type label and the answer title get the same string, looked up from the item's type
        // and subtype with an empty-string third argument.
        holder.notificationTypeView.setText(NotificationTitleMap.getTitleResId(item.getType(), item.getSubType(), ""));

        holder.answerTitle.setText(NotificationTitleMap.getTitleResId(item.getType(), item.getSubType(), ""));
    }

    /**
     * One instance lives in each row's tag and holds that row's child views, so rebinding a
     * recycled row skips findViewById.
     */
    class ArticleUpdateViewHolder {
        /** 头像 */
        ImageView portrait;
        /** 名字 */
        TextView username;
        /** 时间 */
        TextView time;
        /** 文章名字 */
        TextView articleTitle;
        /** 通知类型 */
        TextView notificationTypeView;
        /** 回答 */
        TextView answerTitle;

    }
}
