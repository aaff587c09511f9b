/*
 * Drives the custom top bar of the article detail screen: it shows the article's tip, the author's
 * portrait and nickname, an official badge with a sweeping flash, and a follow button. Scroll
 * callbacks crossfade from the title to the author row, using the flags set by setEntranceState to
 * decide whether the follow button or the right extra button appears. bindArticle fills the views
 * and starts the 5 s tip, which a handler message later hides. Follow taps go through
 * AttentionUtil and are reported to the ConcernCallback. The views looked up in onInit must exist
 * before any other method runs.
 */
package com.jalrevo.moerfinance.article;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.callback.ConcernCallback;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 文章详情：自定义顶栏
 */
public class ArticleTopBar extends BaseViewGroup implements View.OnClickListener {
    private ImageView rightExtraImage;
    private ImageView concernImage;

    private LinearLayout userDetailLayout;
    private TextView tipText;
    /**
     * Set by bindArticle; openAuthorPage and toggleConcern read it, so both need a bound article.
     */
    private ArticleData article;
    private TextView titleText;

    private ImageView portrait;
    private TextView nickName;

    /**
     * Handler message id that bindArticle posts and handleMessage maps to hideTip.
     */
    private final int tipMessageWhat = 2001;
    /**
     * While true, onContentScrolled returns at once, so the bar's alphas stay fixed for the whole
     * time the tip is shown.
     */
    private boolean tipShowing = false;

    private StatusListener topBarListener;
    private ConcernCallback concernCallback;

    /**
     * Current follow state; it picks the button drawable and is flipped only after a successful
     * follow request.
     */
    private boolean concerned;
    private boolean official = false;
    private ImageView officialIcon;
    private ImageView flashIcon;
    /**
     * Stored so that scroll updates can restore the follow button's visibility after the first
     * band has hidden it.
     */
    private boolean showConcern;
    /** 为 true 时不显示关注按钮，只显示右侧附加按钮 */
    private boolean suppressConcern;
    /** 是否显示小助手入口 */
    private boolean showAssistant;
    private String status;
    public ArticleTopBar(Context context, ConcernCallback concernCallback) {
        super(context);
        this.concernCallback = concernCallback;
    }

    /**
     * Splits scrollY into three bands at 45 dp and 90 dp. Below 45 dp the author row is hidden and
     * the title side fades; from 45 to 90 dp the author row fades in; past 90 dp everything is
     * fully opaque. A negative dy (scrolling back) reverses each fade.
     */
    public void onContentScrolled(int dy, int scrollY) {
        if (tipShowing) {
            return;
        }
        // 根据滚动位置在标题与用户信息之间做透明度过渡
        if (scrollY < DimenUtils.dpToPx(45f)) {
            // Each step fades from the title's current alpha by dy * 0.01, clamped to [0, 1]. For
            // example, alpha 1 with dy 20 gives 0.8, and dy 100 takes it straight to 0.
            float alpha = Math.min(Math.max(0, titleText.getAlpha()), 1);
            // In this band the author row and the follow button are hidden whatever the entrance
            // flags say.
            userDetailLayout.setVisibility(View.GONE);
            concernImage.setVisibility(View.GONE);
            rightExtraImage.setAlpha(Math.min(Math.max(0, alpha -dy * 0.01f), 1));
            concernImage.setAlpha(Math.min(Math.max(0, alpha -dy * 0.01f), 1));
            titleText.setAlpha(Math.min(Math.max(0, alpha -dy* 0.01f), 1));
            officialIcon.setAlpha(Math.min(Math.max(0, alpha -dy* 0.01f), 1));
            flashIcon.setAlpha(Math.min(Math.max(0, alpha -dy* 0.01f), 0.7f));
            // Restores the official badge for official articles, since the two higher bands hide
            // it.
            updateOfficialIcon();
        } else if (scrollY >= DimenUtils.dpToPx(45f) && scrollY < DimenUtils.dpToPx(90f)) {
            // The fade-in steps from the author row's own alpha, not the title's: for example,
            // alpha 0.3 with dy 20 gives 0.5 for the row, the extra button and the follow button.
            float alpha = Math.min(Math.max(0, userDetailLayout.getAlpha()), 1);
            userDetailLayout.setVisibility(View.VISIBLE);
            userDetailLayout.setAlpha(Math.min(Math.max(0, (alpha + dy* 0.01f)), 1));
            rightExtraImage.setAlpha(Math.min(Math.max(0, (alpha + dy* 0.01f)), 1));
            concernImage.setAlpha(Math.min(Math.max(0, (alpha + dy* 0.01f)), 1));
            // Visibility comes back only according to suppressConcern and showConcern.
            updateConcernVisibility();
            hideOfficialIcon();
        }else{
            userDetailLayout.setVisibility(View.VISIBLE);
            userDetailLayout.setAlpha(1f);
            rightExtraImage.setAlpha(1f);
            concernImage.setAlpha(1f);
            updateConcernVisibility();
            hideOfficialIcon();
        }
    }

    /**
     * Looks up every child view and wires the clicks. Title, author row and follow button go to
     * onClick here, while the right extra, right and left views use the listener from
     * getClickListener(). The flash animation starts last because it measures officialIcon.
     */
    @Override
    public void onInit() {
        tipText = (TextView) getRootView().findViewById(R.id.tip);
        titleText = (TextView) getRootView().findViewById(R.id.title);
        userDetailLayout = (LinearLayout)getRootView().findViewById(R.id.user_detail_layout);
        rightExtraImage = (ImageView)getRootView().findViewById(R.id.right_extra_action);
        concernImage = (ImageView)getRootView().findViewById(R.id.add_concern_image);
        officialIcon = (ImageView)getRootView().findViewById(R.id.official_original);
        flashIcon = (ImageView)getRootView().findViewById(R.id.flash_icon);
        portrait = getRootView().findViewById(R.id.portrait);
        nickName = getRootView().findViewById(R.id.nick_name);
        rightExtraImage.setOnClickListener(getClickListener());
        userDetailLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        getRootView().findViewById(R.id.right).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.left).setOnClickListener(getClickListener());
        concernImage.setOnClickListener(this);
        applyStatusBarTo(getRootView().findViewById(R.id.top_bar));
        startFlashAnimation();
    }

    public boolean isRightExtraVisible(){
        // True only when the extra button is visible and it is serving as the assistant entrance.
        return rightExtraImage.getVisibility() == View.VISIBLE && showAssistant;
    }

    /**
     * The options are checked in priority order: suppressConcern, then showConcern, then
     * showAssistant. For example, suppress and showConcern both true hide the follow button and
     * show the extra button. When all three are false, only the extra button is hidden and the
     * follow button keeps its visibility.
     */
    public void setEntranceState(boolean suppressConcern, boolean showConcern, boolean showAssistant) {
        this.showAssistant = showAssistant;
        this.showConcern = showConcern;
        this.suppressConcern = suppressConcern;
        if (suppressConcern) {
            setConcernVisible(false);
        } else if (showConcern) {
            setConcernVisible(true);
        } else if (showAssistant) {
            setConcernVisible(false);
            rightExtraImage.setImageResource(R.drawable.moer_assistant_entrance_top_bar);
        }else{
            rightExtraImage.setVisibility(View.GONE);
        }
    }

    private void setConcernVisible(boolean visible) {
        // The follow button and the extra button are kept mutually exclusive.
        concernImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightExtraImage.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * 绑定数据
     * @param article 文章数据
     */
    public void bindArticle(ArticleData article) {
        // An empty tip leaves tipShowing and the tip view untouched; a non-empty one freezes the
        // scroll fades until hideTip runs.
        String tempTipText = article.getTipText();
        this.article = article;
        if (!TextUtils.isEmpty(tempTipText)) {
            tipShowing = true;
            getRootView().setAlpha(1);
            tipText.setText(tempTipText);
            tipText.setVisibility(View.VISIBLE);
            tipText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.article_tip_from_top_in));
            getHandler().sendEmptyMessageDelayed(tipMessageWhat, 5000);
        }
        String portraitUrl = article.getPortraitUrl();
        String nickName = article.getNickName();
        // An empty portrait URL or nickname keeps whatever the views showed before.
        if (!TextUtils.isEmpty(portraitUrl)) {
            ImageLoadUtils.displayLargePortrait(portraitUrl,portrait);
        }
        if (!TextUtils.isEmpty(nickName)) {
            this.nickName.setText(nickName);
        }
        // Only the exact string "1" marks the article as official.
        official = "1".equals(article.isOfficial());
        updateOfficialIcon();
        // Any attention status other than "N", including null, counts as already concerned, so the
        // button starts in the remove state.
        this.concerned = !"N".equals(article.getAttentionStatus());
        updateConcernImage();
    }

    private void updateOfficialIcon() {
        if (official) {
            showOfficialIcon();
        } else {
            hideOfficialIcon();
        }
    }

    /**
     * Sets the state and drawable from outside without calling concernCallback, unlike a
     * successful tap.
     */
    public void setConcerned(boolean isConcerned) {
        this.concerned = isConcerned;
        if (isConcerned) {
            concernImage.setBackgroundResource(R.drawable.article_detail_delete_concern);
        } else {
            concernImage.setBackgroundResource(R.drawable.article_detail_add_concern);
        }
    }

    public void hideTip() {
        // Clearing the flag lets scroll fades resume. The view is set to GONE straight after the
        // exit animation starts.
        tipShowing = false;
        tipText.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.article_tip_to_top_out));
        tipText.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, including ids other than tipMessageWhat.
        switch (msg.what){
            case tipMessageWhat:
                hideTip();
                break;
        }
        return true;
    }

    /** The option the reader picked last (ArticleEvent), e.g. opening or closing comments. */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopBarListener(StatusListener listener) {
        this.topBarListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_detail_topbar;
    }

    private void openAuthorPage() {
        // The extra carries article.getDetailId(), while the follow request uses
        // article.getUserId().
        Intent user = new Intent(getContext(), UserDetailActivity.class);
        // The author's page is keyed by his user id under the "theId" extra.
        user.putExtra("theId", article.getDetailId());
        getContext().startActivity(user);
    }

    private void toggleConcern() {
        EventTracker.onEvent(getContext(), EventIds.ARTICLE_CONCERN_CLICK);
        // Nothing happens unless checkLogin passes. The current concerned value is sent with the
        // request, and the button changes only in the success callback, so a failed request leaves
        // it as it was.
        if (LoginUtil.checkLogin(getContext())) {
            AttentionUtil.sendFollowRequest(getContext(), false, article.getUserId(), article.getNickName(), concerned, new AttentionUtil.FollowCallback() {
                @Override
                public void onResult(boolean success) {
                    // On success the callback flips the local state, redraws the button and then
                    // informs the owner of the new value.
                    if (!success) {
                        return;
                    }
                    concerned = !concerned;
                    updateConcernImage();
                    concernCallback.onConcernChanged(concerned);
                }
            });
        }
    }

    private void updateConcernImage() {
        if (concerned) {
            concernImage.setBackgroundResource(R.drawable.article_detail_delete_concern);
        } else {
            concernImage.setBackgroundResource(R.drawable.article_detail_add_concern);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title:
                // A title tap forwards to onRefresh only when a listener has been set; otherwise
                // it is ignored.
                if (topBarListener != null) {
                    topBarListener.onRefresh();
                }
                break;
            case R.id.add_concern_image:
                toggleConcern();
                break;
            case R.id.user_detail_layout:
                openAuthorPage();
                break;
        }
    }

    private void hideOfficialIcon() {
        // The flash overlay always follows the badge's visibility; the guard skips calls that
        // would change nothing.
        if (officialIcon.getVisibility() == View.VISIBLE) {
            officialIcon.setVisibility(View.GONE);
            flashIcon.setVisibility(View.GONE);
        }
    }

    private void showOfficialIcon() {
        if (officialIcon.getVisibility() != View.VISIBLE) {
            officialIcon.setVisibility(View.VISIBLE);
            flashIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateConcernVisibility() {
        // When suppressConcern is set, the follow button is left as setEntranceState put it.
        if (!suppressConcern) {
            concernImage.setVisibility(showConcern ? View.VISIBLE : View.GONE);
        }
    }

    private void updateRightExtraVisibility(boolean show) {
        // The extra button is shown only if asked to and the follow button is not visible. Nothing
        // changes unless showAssistant is set.
        if (showAssistant) {
            rightExtraImage.setVisibility(show && concernImage.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    public void startFlashAnimation() {
        // Measuring with UNSPECIFIED gives the badge's natural width even before layout, so the
        // sweep can end at the badge's right edge.
        int x = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int y = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        officialIcon.measure(x, y);
        // Slides the flash from -70 px to the badge width every 2000 ms, restarting from the left
        // without end.
        ObjectAnimator sweep = ObjectAnimator.ofFloat(flashIcon, "translationX", -70, officialIcon.getMeasuredWidth());
        sweep.setRepeatMode(ObjectAnimator.RESTART);
        sweep.setRepeatCount(ObjectAnimator.INFINITE);
        sweep.setDuration(2000);
        //移动首尾加速，中间减速
        if(Build.VERSION.SDK_INT < 21){
            sweep.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            // The path runs from (0,0) to (1,1). It holds at 0 until 60% of the time (1200 ms),
            // rises steeply to 45% of the distance by 0.73, crawls to 55% by 0.85, then rushes to
            // the end.
            Path path = new Path();
            path.lineTo(0.6f, 0);
            path.lineTo(0.73f, 0.45f);
            path.lineTo(0.85f, 0.55f);
            path.lineTo(1f, 1f);
            sweep.setInterpolator(new PathInterpolator(path));
        }
        sweep.start();
    }

    /**
     * Setting the author row's alpha to 0 makes the next 45 to 90 dp fade-in start from fully
     * transparent.
     */
    public void showTitleOnly() {
        userDetailLayout.setVisibility(View.GONE);
        titleText.setAlpha(1);
        userDetailLayout.setAlpha(0);
    }
}
