/*
 * Shows the author, time, forecast status, highlighted text, pictures and link card of one
 * commentary at the top of its detail page, and lets the reader follow or unfollow the author.
 * onInit finds the views and routes clicks on the portrait, name and follow button to the base
 * click listener; setData stores the commentary, and refreshView then draws everything from it.
 * toggleFollow sends a follow request and, only when it succeeds, flips the followed flag on the
 * same Commentary object and swaps the button drawable.
 */
package com.jalrevo.moerfinance.commentary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.commentary.card.CommentaryCardFactory;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerMatcherTextView;

/**
 * 文章详情的头部
 */
public class CommentaryHeaderView extends BaseViewGroup {

    private Commentary commentaryData;
    private ImageView portraitView;
    private TextView nameView;
    private ImageView followButton;
    private TextView timeView;
    private ImageView statusIcon;
    private MoerMatcherTextView contentView;
    private FrameLayout imageContainer;
    private FrameLayout linkContainer;
    private LinearLayout itemView;

    public CommentaryHeaderView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        itemView = (LinearLayout) getRootView().findViewById(R.id.commentary_item_view);
        portraitView = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        nameView = (TextView) getRootView().findViewById(com.jalrevo.pay.R.id.name);
        followButton = (ImageView) getRootView().findViewById(R.id.add_concern);
        timeView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        statusIcon = (ImageView) getRootView().findViewById(R.id.forecast_status);
        contentView = (MoerMatcherTextView) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        imageContainer = (FrameLayout) getRootView().findViewById(R.id.image_container);
        linkContainer = (FrameLayout) getRootView().findViewById(R.id.link_container);

        portraitView.setOnClickListener(getClickListener());
        nameView.setOnClickListener(getClickListener());
        followButton.setOnClickListener(getClickListener());
    }

    @Override
    public int getLayoutId() {
        return R.layout.commentary_detail_header;
    }

    public void setData(Commentary data) {
        commentaryData = data;
        refreshView();
    }

    private void refreshView() {
        ImageLoadUtils.displayPortrait(commentaryData.getPortraitUrl(), portraitView);
        nameView.setText(commentaryData.getUserName());
        // The drawable is chosen from isFollowed; toggleFollow later switches between the same two
        // drawables.
        followButton.setBackgroundResource(commentaryData.isFollowed() ? R.drawable.follow_pressed : R.drawable.follow_normal_blue);

        // Forecast status "1" and "2" each get their own icon, background colour and a tip dot
        // after the time; any other value, including null, hides the icon and drops the dot.
        if ("1".equals(commentaryData.getForecastStatus())) {//看涨
            statusIcon.setBackgroundResource(R.drawable.kanzhang);
            statusIcon.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(com.jalrevo.lib.R.color.color29);
            bindTime(commentaryData, true);
        } else if ("2".equals(commentaryData.getForecastStatus())) {//看跌
            statusIcon.setBackgroundResource(R.drawable.kandie);
            statusIcon.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(com.jalrevo.lib.R.color.color31);
            bindTime(commentaryData, true);
        } else {
            statusIcon.setVisibility(View.GONE);
            bindTime(commentaryData, false);
        }

        // The content goes through the matcher view's chained setters, with applyHighlights last,
        // after the keywords, link items and span conversion are set.
        contentView.setRawText(commentaryData.getContent())
                .setKeywordGroups(commentaryData.getMatchItems()).setLinkItems(commentaryData.getLinkItems()).setConvertSpans(true)
                .applyHighlights();

        // The link container is hidden first, and a link card is requested only when the image
        // list is null or empty, so a commentary with pictures shows no link card.
        linkContainer.setVisibility(View.GONE);
        //图片直接设置
        if (commentaryData.getImages() == null || commentaryData.getImages().size() == 0) {
            CommentaryCardFactory.addCard(getContext(), commentaryData.getLinkItems(), linkContainer);
        }
        CommentaryUtils.showPictures(imageContainer, commentaryData.getImages());
    }

    private void bindTime(Commentary data, boolean openTag) {
        timeView.setText(data.getTime());
        if (openTag) {
            Drawable tipsIcon = getContext().getResources().getDrawable(R.drawable.tips_grey_point);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size here; with no bounds set it would be drawn at zero size.
            tipsIcon.setBounds(0, 0, tipsIcon.getMinimumWidth(), tipsIcon.getMinimumHeight());
            timeView.setCompoundDrawables(null, null, tipsIcon, null);
        } else {
            // Removes any tip dot left over from an earlier bind.
            timeView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void toggleFollow() {
        // The current isFollowed value is passed so the request can either follow or unfollow; the
        // flag and drawable change only when onResult reports success, so on failure the button
        // stays as it was.
        AttentionUtil.sendFollowRequest(getContext(), false, commentaryData.getUserId(), commentaryData.getUserName(),
                commentaryData.isFollowed(),
                new AttentionUtil.FollowCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            commentaryData.setFollowed(!commentaryData.isFollowed());
                            if (commentaryData.isFollowed()) {
                                followButton.setBackgroundResource(R.drawable.follow_pressed);
                            } else {
                                followButton.setBackgroundResource(R.drawable.follow_normal_blue);
                            }
                        }
                    }
                });
    }
}
