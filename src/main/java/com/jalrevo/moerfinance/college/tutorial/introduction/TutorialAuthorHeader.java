/*
 * Builds the author header of a tutorial introduction: cover image, author name, portrait,
 * description and fan count, a follow button, and an optional studio entry. The caller hands in
 * the tutorial via setDetail before initialization, because onInit reads it right away while it
 * finds the views, fills them and wires the clicks. The follow button's look comes from the
 * followed flag, which refreshAttentionButton renders and toggleAttention flips after a successful
 * request. The studio icon's frame animation is started on attach and stopped on detach.
 */
package com.jalrevo.moerfinance.college.tutorial.introduction;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.core.course.StudioInfo;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

public class TutorialAuthorHeader extends BaseViewGroup {

    /**
     * The tutorial being shown; setDetail must be called before onInit runs, because onInit reads
     * the author and studio from it directly.
     */
    private TutorialCamp detail;

    /**
     * Follow state drawn by the button, copied from detail in onInit and flipped only when a
     * follow request succeeds; detail itself is not updated here.
     */
    private boolean followed;

    private LinearLayout userInfoArea;

    private TextView attentionButton;

    private ImageView studioAnimIcon;

    public TutorialAuthorHeader(final Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        ImageView title = (ImageView) getRootView().findViewById(R.id.title);
        TextView nameText = (TextView) getRootView().findViewById(com.jalrevo.pay.R.id.name);
        TextView professorText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.writer_introduce);
        ImageView headIcon = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        userInfoArea = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.user_info_area);
        TextView fansCount = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.fans_count);
        attentionButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.attention);
        // A user cannot follow themselves, so the button is hidden when the author's ID is the
        // logged-in user's.
        attentionButton.setVisibility(LoginUtil.isCurrentUser(detail.getAuthor().getId()) ? View.GONE : View.VISIBLE);
        followed = detail.isFollowed();
        refreshAttentionButton();

        ImageLoadUtils.displayWithPlaceholder(detail.getCoverUrl(), title, com.caibuluo.app.R.drawable.tutorial_introduction_header_bg);
        nameText.setText(detail.getAuthor().getNickName());
        fansCount.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.course_fans_count), String.valueOf(detail.getAuthor().getFansCount())));
        professorText.setText(detail.getAuthor().getPersonalDescription());

        ImageLoadUtils.displayDefault(detail.getAuthor().getPortraitUrl(), headIcon);

        // Portrait and name reuse the click listener handed in from outside, so the owner decides
        // what tapping the author does.
        headIcon.setOnClickListener(getClickListener());
        nameText.setOnClickListener(getClickListener());
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleAttention();
            }
        });

        TextView studioNumber = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.number);
        TextView joinNowView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.join_now);
        View articleStudio = getRootView().findViewById(com.caibuluo.app.R.id.article_studio);
        studioAnimIcon = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.studio_anim_icon);
        final StudioInfo studio = detail.getStudio();
        // Without studio info the whole studio entry is hidden; with it, the entry shows only when
        // the studio ID is non-empty, and join now opens that studio's room.
        if (studio != null) {
            studioNumber.setText(getContext().getString(com.jalrevo.pay.R.string.attention_studio_count, studio.getAttentionCount()));
            articleStudio.setVisibility(StringUtils.isEmpty(studio.getStudioId()) ? View.GONE : View.VISIBLE);
            joinNowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudioRoomFetchStudioActivity.start(getContext(), studio.getStudioId());
                }
            });
        }else{
            articleStudio.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.tutorial_introduction_header;
    }

    public void setDetail(final TutorialCamp detail) {
        this.detail = detail;
    }

    /**
     * userInfoArea is looked up in onInit, so this works only after the header has been
     * initialized.
     */
    public void setUserInfoVisibility(final int visibility) {
        userInfoArea.setVisibility(visibility);
    }


    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        Drawable drawable = studioAnimIcon.getDrawable();
        // Only an AnimationDrawable can be run; the running check avoids restarting it when the
        // view is attached again.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        Drawable drawable = studioAnimIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    private void refreshAttentionButton() {
        Drawable drawable = null;
        // Only the unfollowed state gets the leading plus icon; the followed state passes null,
        // which clears any icon left from before.
        if (!followed) {
            drawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.add_icon_33px);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set to its minimum size first or nothing would show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        attentionButton.setText(followed ? com.jalrevo.pay.R.string.followed : com.jalrevo.pay.R.string.attention);
        attentionButton.setTextColor(followed ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color8) :
                getContext().getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
        attentionButton.setCompoundDrawables(drawable, null, null, null);
    }

    private void toggleAttention() {
        // Nothing happens unless the user is logged in. The current followed value goes with the
        // request, and the flag and button change only when the callback reports success, so a
        // failed request leaves them as they were.
        if (LoginUtil.checkLogin(getContext())) {
            AttentionUtil.sendFollowRequest(getContext(), false, detail.getAuthor().getId(), detail.getAuthor().getNickName(), followed, new AttentionUtil.FollowCallback() {
                @Override
                public void onResult(final boolean success) {
                    if (success) {
                        followed = !followed;
                        refreshAttentionButton();
                    }
                }
            });
        }
    }

}
