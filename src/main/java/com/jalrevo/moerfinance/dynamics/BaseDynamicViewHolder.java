/*
 * Common RecyclerView row holder for feed items. It looks up the shared header, title, label and
 * action views once in the constructor, then fills them from an AttentionItem in bind. bind also
 * stores the row position in the root and title tags, which the adapter's shared click listener
 * reads. Its own onClick serves the portrait and subject views and is attached only through
 * setPortraitClickable.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.preferencestock.TagInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.MoerMatcherTextView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

public class BaseDynamicViewHolder<T extends AttentionItem> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected Context context;
    protected View rootView;
    protected ImageView portraitView;
    protected ImageView userTypeView;
    protected TextView userNameView;
    protected TextView actionView;
    protected TextView timeView;
    protected TextView payView;
    protected MoerMatcherTextView titleView;
    protected TextView commentCountView;
    protected TextView praiseCountView;
    protected ImageView commentIconView;
    protected LinearLayout commentView;
    protected ImageView praiseIconView;
    protected LinearLayout praiseView;
    protected TextView labelView;
    protected TextView leftLabelView;
    /**
     * Highlight target given to the title view in each bind; it is set by the adapter right after
     * construction.
     */
    protected String keyword;
    /**
     * The most recently bound item, which onClick uses to find the user or subject id.
     */
    protected T item;

    /**
     * Leaves context and all views null, so bind and the click handling cannot be used on a holder
     * built this way.
     */
    public BaseDynamicViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * findViewById returns null for ids a layout lacks. bind dereferences the user name, time,
     * pay, title and label views, so a layout used with this bind must contain them.
     */
    public BaseDynamicViewHolder(Context context, View itemView, View.OnClickListener listener) {
        super(itemView);

        this.context = context;
        this.rootView = itemView;
        portraitView = (ImageView) itemView.findViewById(R.id.portrait);
        userTypeView = (ImageView) itemView.findViewById(com.caibuluo.app.R.id.user_type);
        userNameView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.user_name);
        actionView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.action);
        timeView = (TextView) itemView.findViewById(com.jalrevo.lib.R.id.time);
        payView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.pay);
        labelView = (TextView) itemView.findViewById(R.id.label);
        leftLabelView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.left_label);
        titleView = (MoerMatcherTextView) itemView.findViewById(androidx.room.R.id.title);
        commentCountView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.comment_count);
        praiseCountView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.praise_count);
        commentIconView = (ImageView) itemView.findViewById(com.caibuluo.app.R.id.comment_icon);
        commentView = (LinearLayout) itemView.findViewById(com.caibuluo.app.R.id.comment);
        praiseIconView = (ImageView) itemView.findViewById(com.caibuluo.app.R.id.praise_icon);
        praiseView = (LinearLayout) itemView.findViewById(com.caibuluo.app.R.id.praise);

        // Taps on the row root go to the adapter's shared listener, which reads the position tag
        // set in bind.
        itemView.setOnClickListener(listener);
    }

    public void bind(T item, int position) {
        this.item = item;
        loadPortrait(item);
        userNameView.setText(item.getUserName());
        timeView.setText("·  " + item.getTime());
        // The price string is parsed with Double.valueOf, and a missing article or price counts as
        // 0. For example, "0" hides the pay view and "9.9" shows it; a non-numeric price throws
        // NumberFormatException.
        payView.setVisibility((item.getArticle() != null && item.getArticle().getPrice() != null ? Double.valueOf(item.getArticle().getPrice()) : 0) == 0 ? View.GONE : View.VISIBLE);
        titleView.setClickTarget(keyword);
        titleView.setTag(position);
        // This tag is how the adapter's listener maps a tap back to a list position, so it must be
        // refreshed on every bind because holders are reused.
        rootView.setTag(position);

        TagInfo tagInfo = item.getTagInfo();
        // A missing tag or one with empty text hides the label. The label is hidden explicitly
        // because a reused holder may still show the previous item's tag.
        if (tagInfo == null || StringUtils.isEmpty(tagInfo.getText())) {
            labelView.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(tagInfo.getBackgroundColor())) {
                BackgroundUtils.setBackground(labelView, context.getResources().getDrawable(com.caibuluo.app.R.drawable.stock_article_item_label));
            } else {
                // mutate() gives this label its own drawable state, so setting the color does not
                // change other views that share the tag_shape drawable.
                BackgroundUtils.setBackground(labelView, context.getResources().getDrawable(com.caibuluo.app.R.drawable.tag_shape).mutate());
                ((GradientDrawable) labelView.getBackground()).setColor(Color.parseColor(tagInfo.getBackgroundColor()));
            }
            // Without a text color the label keeps its own; a given one must be a format
            // Color.parseColor accepts.
            if (!StringUtils.isEmpty(tagInfo.getTextColor())) {
                labelView.setTextColor(Color.parseColor(tagInfo.getTextColor()));
            }
            labelView.setText(tagInfo.getText());
            labelView.setVisibility(View.VISIBLE);

        }
    }

    public void loadPortrait(T item) {
        ImageLoadUtils.displaySmallPortrait(item.getPortraitUrl(), portraitView);
    }

    protected int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Handles portrait taps by opening the user's detail page. A subject_name tap opens the topic
     * for the article's subject, which requires getArticle() to be non-null.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.portrait:
                intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("theId", item.getUserId());
                context.startActivity(intent);
                break;
            case com.caibuluo.app.R.id.subject_name:
                FlutterRouter.openTopicDetail(context, item.getArticle().getSubjectId());
                break;
        }
    }

    /**
     * Only adds the listener, never removes one. Passing false works only because every holder
     * starts without a portrait listener.
     */
    public void setPortraitClickable(boolean portraitClickable) {
        if (portraitClickable && portraitView != null) {
            portraitView.setOnClickListener(this);
        }
    }
}
