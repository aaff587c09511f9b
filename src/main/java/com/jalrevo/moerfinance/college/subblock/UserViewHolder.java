/*
 * Binds an article's header card: title, course time and play count, the author's portrait, name,
 * fan count and description, a price block with an optional discount, a follow button, and a
 * studio entry with an animated icon. The base constructor looks up every view and wires one
 * shared click listener; the other constructors then hide the price block or the time and play
 * area. bindData stores the article so later taps and follow toggles can read its user id, and
 * followed holds the server's follow state until a follow request succeeds. The studio animation
 * runs while the row is attached to a window and stops when it detaches.
 */
package com.jalrevo.moerfinance.college.subblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.core.course.ArticleInfo;
import com.jalrevo.moerfinance.core.course.StudioInfo;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

public class UserViewHolder extends BaseCollegeViewHolder{

    private TextView titleView;
    private TextView courseTimeView;
    private TextView playCountView;
    private LinearLayout timePlayArea;
    private TextView userNameView;
    private TextView fansCountView;
    private TextView attentionView;
    private TextView userDescView;
    private boolean followed;
    private ArticleInfo data;
    private LinearLayout userCard;
    /**
     * Besides showing the price block, this makes bindData show course time and play count as raw
     * values instead of formatted strings.
     */
    private boolean showPrice;
    private View priceContainer;
    private TextView priceView;
    private TextView discountView;
    private TextView discountPriceView;
    private ImageView userTypeIcon;
    private ImageView portraitView;
    private View divider;
    private ImageView studioAnimIcon;
    private View articleStudioView;
    private TextView numberView;
    private TextView joinNowView;

    public UserViewHolder(Context context, View itemView) {
        super(context, itemView);
        // titleView is always null in a new holder, so the lookups and listener wiring run once
        // per holder.
        if (titleView == null) {
            titleView = itemView.findViewById(R.id.title);
            courseTimeView = itemView.findViewById(com.caibuluo.app.R.id.course_time);
            playCountView = itemView.findViewById(com.caibuluo.app.R.id.play_count);
            timePlayArea = itemView.findViewById(com.caibuluo.app.R.id.time_play_area);
            userNameView = itemView.findViewById(com.caibuluo.app.R.id.user_name);
            fansCountView = itemView.findViewById(com.caibuluo.app.R.id.fans_count);
            attentionView = itemView.findViewById(com.caibuluo.app.R.id.attention);
            userDescView = itemView.findViewById(com.caibuluo.app.R.id.user_desc);
            userCard = itemView.findViewById(com.caibuluo.app.R.id.user_card);
            portraitView = itemView.findViewById(com.jalrevo.pay.R.id.portrait);
            priceContainer = itemView.findViewById(com.caibuluo.app.R.id.price_container);
            priceView = itemView.findViewById(com.caibuluo.app.R.id.price);
            discountView = itemView.findViewById(com.caibuluo.app.R.id.discount);
            discountPriceView = itemView.findViewById(com.caibuluo.app.R.id.discount_price);
            userTypeIcon = itemView.findViewById(com.caibuluo.app.R.id.user_type);
            divider = itemView.findViewById(com.jalrevo.pay.R.id.divider);
            studioAnimIcon =  itemView.findViewById(com.caibuluo.app.R.id.studio_anim_icon);
            numberView = itemView.findViewById(com.caibuluo.app.R.id.number);
            articleStudioView =  itemView.findViewById(com.caibuluo.app.R.id.article_studio);
            joinNowView = itemView.findViewById(com.caibuluo.app.R.id.join_now);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A join tap reads the studio id that bindData stored in the tag. Profile taps
                    // do nothing until an article is bound.
                    switch (view.getId()){
                        //关注
                        case com.caibuluo.app.R.id.attention:
                            toggleFollow();
                            break;
                        case com.caibuluo.app.R.id.join_now:
                            StudioRoomFetchStudioActivity.start(getContext(),(String) view.getTag());
                            break;
                        case com.jalrevo.pay.R.id.portrait:
                        case com.caibuluo.app.R.id.user_name:
                        case com.caibuluo.app.R.id.user_card:
                            //弹出用户详情
                            if(data!=null){
                                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                                intent.putExtra("theId", data.getUserId());
                                getContext().startActivity(intent);
                            }
                            break;
                    }
                }
            };

            portraitView.setOnClickListener(clickListener);
            userNameView.setOnClickListener(clickListener);
            attentionView.setOnClickListener(clickListener);
            joinNowView.setOnClickListener(clickListener);
            userCard.setOnClickListener(clickListener);

            // Ties the animation to attachment, so a row that is scrolled off or removed stops
            // animating and drops the drawable.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //启动动画
                    startStudioAnim();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    //结束动画
                    stopStudioAnim();
                }
            });
        }
    }

    public UserViewHolder(Context context, View itemView, boolean showPrice){
        this(context,itemView);
        this.showPrice = showPrice;
        // Price visibility is set only here; bindData never changes the container's visibility.
        priceContainer.setVisibility(showPrice ? View.VISIBLE : View.GONE);
    }

    public UserViewHolder(Context context, View itemView,String itemType) {
        this(context, itemView);
        // itemType must be non-null. Type "2" hides duration and play count.
        if(itemType.equals("2")) {
            //隐藏时长和播放数
            timePlayArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(ArticleInfo data) {
        // Stored even when null, so taps always see the latest binding. A null article leaves the
        // views as they were.
        this.data = data;
        if (data != null) {
            titleView.setText(data.getTitle());
            // With showPrice the raw value is shown; otherwise it is formatted into a resource
            // string.
            courseTimeView.setText(showPrice ? data.getCourseTimes() : String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.all_course_times), data.getCourseTimes()));
            ImageLoadUtils.displayLargePortrait(data.getPortraitUrl(), portraitView);
            userNameView.setText(data.getUserName());
            fansCountView.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.course_fans_count), data.getFansCount()));
            playCountView.setText(showPrice ? data.getPlayCount() : String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.play_count), data.getPlayCount()));
            followed = data.isFollowed();
            // The follow button is hidden on the current user's own article.
            attentionView.setVisibility(LoginUtil.isCurrentUser(data.getUserId()) ? View.GONE : View.VISIBLE);
            updateFollowButton();
            userDescView.setText(data.getDesc());
            // With a discount, the main price shows the discounted price and the struck-through
            // view shows the original price. With no discount, the main price shows the original
            // price and the discount views and divider are hidden.
            priceView.setText(StringUtils.isEmpty(data.getDiscount()) ? data.getPrice() : data.getDiscountPrice());
            discountView.setVisibility(StringUtils.isEmpty(data.getDiscount()) ? View.GONE : View.VISIBLE);
            discountView.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.salon_fold), data.getDiscount()));
            divider.setVisibility(StringUtils.isEmpty(data.getDiscount()) ? View.GONE : View.VISIBLE);
            discountPriceView.setVisibility(StringUtils.isEmpty(data.getDiscount()) ? View.GONE : View.VISIBLE);
            discountPriceView.setText(data.getPrice());
            // Strikes through the original price shown next to the discounted one.
            discountPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            LoginUtil.setVipIcon(data.getVipType(), userTypeIcon);

            StudioInfo studioInfo = data.getStudioInfo();
            // The studio row shows only when studio info exists and its id is not empty. When info
            // exists, the tag and count are set even if the row stays hidden.
            if(studioInfo != null){
                joinNowView.setTag(studioInfo.getStudioId());
                numberView.setText(getContext().getString(com.jalrevo.pay.R.string.attention_studio_count, studioInfo.getAttentionCount()));
                articleStudioView.setVisibility(StringUtils.isEmpty(studioInfo.getStudioId()) ? View.GONE : View.VISIBLE);
            }else{
                articleStudioView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When not followed, a plus icon is given explicit bounds, because setCompoundDrawables draws
     * with the bounds already set. When followed, the icon is null, which removes it.
     */
    private void updateFollowButton() {
        Drawable icon = null;
        if (!followed) {//未关注状态
            icon = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.add_icon_33px);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        }
        attentionView.setText(followed ? com.jalrevo.pay.R.string.followed : com.jalrevo.pay.R.string.attention);
        attentionView.setTextColor(followed ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color8) : getContext().getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
        attentionView.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * 切换关注
     */
    private void toggleFollow() {
        // The follow request is sent only when the login check passes.
        if (LoginUtil.checkLogin(getContext())) {
            // The current followed state is passed so the request knows which way to toggle. The
            // local state flips only when the request succeeds.
            AttentionUtil.sendFollowRequest(getContext(), false, data.getUserId(), data.getUserName(), followed, new AttentionUtil.FollowCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        return;
                    }
                    followed = !followed;
                    updateFollowButton();
                }
            });
        }
    }

    /**
     * Clears the drawable after stopping it, so the next attach loads a fresh one.
     */
    private void stopStudioAnim() {
        Drawable drawable = studioAnimIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            studioAnimIcon.setImageDrawable(null);
        }
    }

    private void startStudioAnim() {
        // Loads the drawable again on every attach, and starts it only if it is an
        // AnimationDrawable that is not already running.
        studioAnimIcon.setImageDrawable(getContext().getResources().getDrawable(com.jalrevo.lib.R.drawable.author_studio_gif));
        Drawable drawable = studioAnimIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            if (!animDrawable.isRunning()) {
                animDrawable.start();
            }
        }
    }
}
