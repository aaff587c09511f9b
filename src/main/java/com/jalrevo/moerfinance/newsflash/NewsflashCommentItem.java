/*
 * Renders one newsflash comment row and turns its tappable parts into click targets that carry
 * data. onInit looks up the child views once and attaches the listener from getClickListener to
 * the row, portrait area, name, praise, share and reply views. bindComment then fills the text and
 * icons and puts on each target what a click should carry: the whole comment, the commenter's id,
 * or, for share, both the newsflash and the comment. bindComment reads the newsflash field when it
 * runs, so setNewsflash must be called first for the share tags to hold the current newsflash.
 */
package com.jalrevo.moerfinance.newsflash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.newsflash.R;

public class NewsflashCommentItem extends BaseViewGroup {

    private ImageView portraitView;
    private ImageView userTypeView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView praiseView;
    private TextView shareView;
    private View itemView;
    private TextView replyView;
    private View portraitArea;
    private ImageView commentIcon;
    private Newsflash newsflash;

    public NewsflashCommentItem(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();

        portraitView = getRootView().findViewById(R.id.portrait);
        userTypeView = getRootView().findViewById(R.id.user_type);
        portraitArea = getRootView().findViewById(R.id.portrait_area);
        commentIcon = getRootView().findViewById(R.id.comment_icon);
        nameView = getRootView().findViewById(R.id.name);
        contentView = getRootView().findViewById(R.id.comment_content);
        timeView = getRootView().findViewById(R.id.time);
        praiseView = getRootView().findViewById(R.id.praise);
        shareView = getRootView().findViewById(R.id.share_comment);
        replyView = getRootView().findViewById(R.id.reply);
        itemView = getRootView().findViewById(R.id.newsflash_comment_item);
        // The row itself is a click target, and the tag set in bindComment hands the whole comment
        // to the listener.
        itemView.setOnClickListener(getClickListener());

        portraitArea.setOnClickListener(getClickListener());
        nameView.setOnClickListener(getClickListener());
        praiseView.setOnClickListener(getClickListener());
        shareView.setOnClickListener(getClickListener());
        replyView.setOnClickListener(getClickListener());
    }

    public void bindComment(Newsflash.NewsflashComment comment) {
        ImageLoadUtils.displayLargePortrait(comment.getUserPortraitUrl(), portraitView);
        LoginUtil.setVipIcon(comment.getUserLevel(),userTypeView);
        itemView.setTag(comment);
        // The portrait area and the name carry only the user id, not the whole comment.
        portraitArea.setTag(comment.getUserId());
        nameView.setTag(comment.getUserId());
        nameView.setText(comment.getUserName());
        // A non-empty reply user id marks a reply, so the content starts with a prefix naming the
        // replied-to user and the comment icon is hidden. For example, a reply to user A gives
        // "回复A: " followed by the appended comment content.
        if (!TextUtils.isEmpty(comment.getCommentReplyUserId())) {
            contentView.setText(String.format("回复%s: ", comment.getCommentReplyUser()));
            commentIcon.setVisibility(View.GONE);
        } else {
            // The content is appended next, so the text is cleared first; otherwise text from an
            // earlier bind would remain.
            contentView.setText("");
            // For a comment that is not a reply, the icon is hidden only when the user level is
            // the string "1".
            commentIcon.setVisibility("1".equals(comment.getUserLevel()) ? View.GONE : View.VISIBLE);
        }
        contentView.append(comment.getCommentContent());
        timeView.setText(comment.getCommentCreateTime());

        // Only a count of exactly "0" shows the plain praise label. Any other string goes into a
        // count format, and which format is used depends on whether the current user has already
        // praised.
        if ("0".equals(comment.getCommentPraiseCount())) {
            praiseView.setText(R.string.praise_bottom);
        } else {
            praiseView.setText(getContext().getString(comment.getIsPraise() ? R.string.newsflash_commented_praise_count : R.string.newsflash_comment_praise_count, comment.getCommentPraiseCount()));
        }

        // The text colour follows isPraise alone, whatever the count is.
        praiseView.setTextColor(getContext().getResources().getColor(comment.getIsPraise() ? R.color.new_function_orange_text : R.color.tutorial_bottom_count_color));

        replyView.setTag(comment);
        // Share needs both the newsflash and the comment, so the two are stored under separate tag
        // keys.
        shareView.setTag(R.id.tag_first, newsflash);
        shareView.setTag(R.id.tag_second, comment);
        praiseView.setTag(comment);
    }

    public void setNewsflash(Newsflash newsflash) {
        this.newsflash=newsflash;
    }
}
