/*
 * Renders the author card for an article. On the first bind it fetches an ArticleSnapshot for the
 * article's detail id and caches it, and every later bind redraws from that cache. bindUserInfo
 * fills in names, counts and messages, hides each area whose text is empty, and tags the clickable
 * views with user or studio ids for the shared click listener. When the article is marked
 * official, it also starts a looping shine across the official-original badge. The follow button
 * keeps its own attended flag, which toggleAttention flips only after a successful request and
 * then broadcasts on EventBus.
 */
package com.jalrevo.moerfinance.article.holder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.article.event.ArticleAttentionEvent;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSnapshot;
import com.jalrevo.moerfinance.core.article.cache.ArticleRepository;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.greenrobot.eventbus.EventBus;

public class UserViewHolder extends BaseViewHolder {
    private View rootView;
    private ImageView officialOriginalIcon;
    private ImageView flashIcon;
    private ImageView portraitView;
    private ImageView userTypeIcon;
    private TextView userNameView;
    private ImageView attentionIcon;
    private ImageView studioMessageIcon;
    private TextView studioMessageView;
    private TextView praiseCountView;
    private TextView honorMessageView;
    private TextView userMessageView;
    private TextView fansCountView;
    private View praiseArea;
    private View studioMessageArea;
    private View userArea;
    private View honorArea;

    /**
     * Null until the author-card request succeeds with data; while it is null, each bind starts a
     * new request.
     */
    private ArticleSnapshot userInfo;
    private boolean showOfficial = false;
    private ArticleData article;
    private ArticleRepository articleService;
    /**
     * Each target view carries an id in its tag, set in bindUserInfo. Root, portrait, name and
     * follow icon carry the user id, and the studio message carries the studio id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userId = (String) v.getTag();
            switch (v.getId()) {
                case R.id.root_view:
                case R.id.portrait:
                case R.id.user_name:
                    Intent intent = new Intent(getContext(), UserDetailActivity.class);
                    intent.putExtra("theId", userId);
                    getContext().startActivity(intent);
                    break;
                case R.id.studio_message:
                    StudioUtils.openStudio(getContext(), userId);
                    break;
                case R.id.attention_icon:
                    toggleAttention();
                    break;
            }
        }
    };


    public UserViewHolder(Context context, View v) {
        super(context, v);
        rootView = v.findViewById(R.id.root_view);
        officialOriginalIcon = v.findViewById(R.id.official_original);
        flashIcon = v.findViewById(R.id.flash_icon);
        portraitView = v.findViewById(R.id.portrait);
        userTypeIcon = v.findViewById(R.id.user_type);
        userNameView = v.findViewById(R.id.user_name);
        attentionIcon = v.findViewById(R.id.attention_icon);
        praiseCountView = v.findViewById(R.id.praise_count);
        honorMessageView = v.findViewById(R.id.honor_message);
        studioMessageView = v.findViewById(R.id.studio_message);
        userMessageView = v.findViewById(R.id.user_message);
        studioMessageIcon = v.findViewById(R.id.studio_message_icon);
        praiseArea = v.findViewById(R.id.praise_area);
        fansCountView = v.findViewById(R.id.fans_count);

        studioMessageArea = v.findViewById(R.id.studio_message_area);
        userArea = v.findViewById(R.id.user_area);
        honorArea = v.findViewById(R.id.honor_area);

        studioMessageView.setOnClickListener(clickListener);
        portraitView.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        attentionIcon.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public void bind(ArticleData articleData) {
        // A null article hides the whole card; the previous article and snapshot are kept.
        if (articleData == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        article = articleData;
        if (articleService == null) {
            articleService = new ArticleRepository();
        }
        // The snapshot is fetched once per holder. After that, binding a different article reuses
        // the same author data, and only the fields read from the article change: the official
        // flag, user type and attention status.
        if (userInfo == null) {
            loadUserInfo(articleData);
        } else {
            bindUserInfo(articleData);
        }
    }

    private void bindUserInfo(ArticleData articleData) {
        // Only an official-original value of exactly "1" shows the badge and the shine.
        showOfficial = "1".equals(articleData.getOfficialOriginal()) ? true : false;
        updateOfficialIcon();
        ImageLoadUtils.displayDefault(userInfo.getPortraitUrl(), portraitView);
        LoginUtil.setVipIcon(articleData.getUserType(), userTypeIcon);
        userNameView.setText(userInfo.getUserName());
        fansCountView.setText(userInfo.getFansCount());
        // This selection, taken from the snapshot, is replaced further down by the article's
        // attention status.
        attentionIcon.setSelected("1".equals(userInfo.getAttentionFlag()));
        praiseCountView.setText(userInfo.getPraiseCount());
        honorMessageView.setText(userInfo.getHonorMessage());
        studioMessageView.setText(String.format(getContext().getResources().getString(R.string.liveing), userInfo.getStudioMessage()));
        userMessageView.setText(userInfo.getUserMessage());

        // Each optional area is hidden when its text is empty, so an author with no studio message
        // shows no studio row.
        praiseArea.setVisibility(StringUtils.isEmpty(userInfo.getPraiseCount()) ? View.GONE : View.VISIBLE);
        honorArea.setVisibility(StringUtils.isEmpty(userInfo.getHonorMessage()) ? View.GONE : View.VISIBLE);
        studioMessageArea.setVisibility(StringUtils.isEmpty(userInfo.getStudioMessage()) ? View.GONE : View.VISIBLE);
        userArea.setVisibility(StringUtils.isEmpty(userInfo.getUserMessage()) ? View.GONE : View.VISIBLE);
        // The studio icon's frame animation starts only when there is a studio message and the
        // drawable is an AnimationDrawable.
        if(!StringUtils.isEmpty(userInfo.getStudioMessage())){
            Drawable drawable = studioMessageIcon.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }

        userNameView.setTag(userInfo.getUserId());
        portraitView.setTag(userInfo.getUserId());
        studioMessageView.setTag(userInfo.getStudioId());
        attentionIcon.setTag(userInfo.getUserId());
        rootView.setTag(userInfo.getUserId());

        // Any attention status other than exactly "N", including null, counts as followed. The
        // follow state is shown through the pressed state, which refreshAttentionState sets.
        attended = !"N".equals(articleData.getAttentionStatus());
        attentionIcon.setSelected(attended);
        refreshAttentionState();
    }

    private void updateOfficialIcon() {
        if (showOfficial) {
            showOfficialIcons();
        } else {
            hideOfficialIcons();
        }
    }

    private void hideOfficialIcons() {
        if (officialOriginalIcon.getVisibility() == View.VISIBLE) {
            officialOriginalIcon.setVisibility(View.GONE);
            flashIcon.setVisibility(View.GONE);
        }
    }

    private void showOfficialIcons() {
        if (officialOriginalIcon.getVisibility() != View.VISIBLE) {
            officialOriginalIcon.setVisibility(View.VISIBLE);
            flashIcon.setVisibility(View.VISIBLE);
        }
        // Runs on every show, even when the icons were already visible, so each rebind restarts
        // the single flash animator on the same view.
        startFlashAnimation();
    }

    /**
     * 开启闪动效果
     */
    public void startFlashAnimation() {
        // Measuring with UNSPECIFIED specs gives the badge's natural width even before layout, so
        // the shine's end point is known on the first show.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        officialOriginalIcon.measure(w, h);
        // The shine slides from 70 pixels left of its resting position to the badge's measured
        // width and restarts every 2000 ms forever.
        ObjectAnimator oa = ObjectAnimator.ofFloat(flashIcon, "translationX", -70, officialOriginalIcon.getMeasuredWidth());
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setDuration(2000);
        // 5.0之前不支持贝塞尔曲线
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            oa.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            // The path runs through (0.6, 0), (0.73, 0.45), (0.85, 0.55) and (1, 1). In each 2000
            // ms cycle the shine holds still until 1200 ms, reaches 45% of the distance at 1460
            // ms, only 55% at 1700 ms, and covers the rest by 2000 ms.
            Path path = new Path();
            path.lineTo(.6f, 0);
            path.lineTo(.73f, .45f);
            path.lineTo(.85f, .55f);
            path.lineTo(1, 1);
            oa.setInterpolator(new PathInterpolator(path));
        }
        // Cancelling the previous animator stops repeated shows from stacking several infinite
        // animations on the same view.
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        flashAnimator = oa;
        oa.start();
    }

    /**
     * The one flash animation currently running, kept so the next start can cancel it.
     */
    private ObjectAnimator flashAnimator;
    private boolean attended;

    private void refreshAttentionState() {
        // The follow state is shown with the pressed state, not the selected state.
        attentionIcon.setPressed(attended);
    }

    /**
     * Updates the displayed follow state without sending any request.
     */
    public void setAttended(boolean attended) {
        this.attended = attended;
        refreshAttentionState();
    }

    private void toggleAttention() {
        // Nothing happens unless LoginUtil.checkLogin passes; the current attended value is sent
        // with the request.
        if (LoginUtil.checkLogin(getContext())) {
            // The callback flips the state only when the request succeeds. Listeners get the
            // new value through the posted event.
            AttentionUtil.sendFollowRequest(getContext(), false, article.getUserId(), article.hasStock(), attended, new AttentionUtil.FollowCallback() {
                @Override
                public void onResult(boolean successful) {
                    if (!successful) {
                        return;
                    }
                    attended = !attended;
                    refreshAttentionState();
                    EventBus.getDefault().post(new ArticleAttentionEvent(attended));
                }
            });
        }
    }

    private void loadUserInfo(final ArticleData articleData) {

        // A null snapshot and a failure both hide the card and leave userInfo null, so the next
        // bind requests it again. Failures are also passed to ExceptionHandler.
        articleService.observeAuthorCard(articleData.getDetailId())
                .subscribe(new ResponseSubscriber<ArticleSnapshot>(null) {
                    @Override
                    public void onSuccess(ArticleSnapshot data) {
                        userInfo = data;
                        if (userInfo != null) {
                            bindUserInfo(articleData);
                            rootView.setVisibility(View.VISIBLE);
                        }else{
                            rootView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        rootView.setVisibility(View.GONE);
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                });
    }
}
