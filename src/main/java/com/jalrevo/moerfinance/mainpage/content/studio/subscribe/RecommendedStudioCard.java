/*
 * Renders one StudioRecommend as a card for the subscription page. onInit looks up the views and
 * attaches the click listener set by the host to the item area, the close icon and the subscribe
 * icon, so the host tells clicks apart by view id. bind stores the recommendation and fills the
 * title, portrait, name and action icon. The getters read the stored recommendation and return
 * null, or false, before the first bind.
 */
package com.jalrevo.moerfinance.mainpage.content.studio.subscribe;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.core.studio.data.StudioRecommend;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;

/**
 * 推荐关注的圈子
 */

public class RecommendedStudioCard extends BaseViewGroup {

    private TextView titleText;
    private ImageView portrait;
    private TextView studioNameText;
    private ImageView subscribeIcon;

    private StudioRecommend studio;

    public RecommendedStudioCard(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();

        titleText = (TextView) getRootView().findViewById(R.id.title);
        portrait = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        studioNameText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.studio_name);
        subscribeIcon = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.subscribe);
        ImageView closeIcon = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.close);

        getRootView().findViewById(com.caibuluo.app.R.id.item).setOnClickListener(getClickListener());
        closeIcon.setOnClickListener(getClickListener());
        subscribeIcon.setOnClickListener(getClickListener());
    }

    public void bind(StudioRecommend studio) {
        this.studio = studio;

        showTitle(studio);
        ImageLoadUtils.displayLargePortrait(studio.getImage(), portrait);
        studioNameText.setText(studio.getUserName());
        // A live studio shows the "show now" icon, otherwise the subscribe icon; the host's
        // subscribe click branches on the same isLive test.
        subscribeIcon.setImageResource(isLive() ? com.caibuluo.app.R.drawable.studio_recommend_show_now
                : com.caibuluo.app.R.drawable.studio_recommend_subscribe);
    }

    public void showTitle(StudioRecommend studio) {
        // Status "2" picks the "is beginning" icon; any other status picks "will begin".
        int playIcon = "2".equals(studio.getStatus()) ? com.caibuluo.app.R.drawable.studio_recommend_is_beginning
                : com.caibuluo.app.R.drawable.studio_recommend_will_begin;
        // The leading "%" is a one-character placeholder that the DrawableSpan over [0, 1)
        // replaces with the icon. For example, the title "Morning" becomes "% Morning" with the
        // icon drawn in place of "%".
        SpannableStringBuilder title = new SpannableStringBuilder("% " + studio.getTitle());
        title.setSpan(new DrawableSpan(getContext(), playIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(title);
    }

    public String getSource() {
        // The recommendation's type serves as its source; the host compares it with "1" and "2"
        // for event tracking.
        return studio == null ? null : studio.getType();
    }

    public boolean isLive() {
        // Only status "2" counts as live; before the first bind this is false.
        return studio != null && "2".equals(studio.getStatus());
    }

    public String getName() {
        return studio == null ? null : studio.getUserName();
    }

    public String getStudioId() {
        return studio == null ? null : studio.getGid();
    }

    public String getCover() {
        return studio == null ? null : studio.getImage();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_recommended_not_subscribed;
    }
}
