package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.fans.FansActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.attention.AttentionActivity;

/**
 * Header of a user's page: portrait, name, introduction, follow and fans counts, studio and the
 * follow button. Taps go to the page's click listener; the page asks it to open the fans and
 * follow lists.
 */
public class UserDetailHeaderView extends BaseViewGroup {

    /** Told the header's height each time it is laid out. */
    public interface HeightListener {
        void onHeightMeasured(int height);
    }

    private String targetId;
    private HeightListener heightListener;
    private ImageView portraitView;
    private TextView nameView;
    private TextView introduceView;
    private View introduceArea;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView followButton;
    private View studioView;

    public UserDetailHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_detail_header;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    public void initView() {
        View root = getRootView();
        portraitView = root.findViewById(com.jalrevo.pay.R.id.portrait);
        nameView = root.findViewById(R.id.user_name);
        introduceView = root.findViewById(R.id.introduce);
        introduceArea = root.findViewById(R.id.more);
        followCountView = root.findViewById(R.id.follow_count);
        fansCountView = root.findViewById(R.id.fans_count);
        followButton = root.findViewById(R.id.follow);
        studioView = root.findViewById(R.id.studio);
        portraitView.setOnClickListener(getClickListener());
        introduceView.setOnClickListener(getClickListener());
        introduceArea.setOnClickListener(getClickListener());
        followCountView.setOnClickListener(getClickListener());
        root.findViewById(R.id.follow_content).setOnClickListener(getClickListener());
        fansCountView.setOnClickListener(getClickListener());
        root.findViewById(R.id.fans_content).setOnClickListener(getClickListener());
        followButton.setOnClickListener(getClickListener());
        studioView.setOnClickListener(getClickListener());
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (heightListener != null) {
                    heightListener.onHeightMeasured(getRootView().getHeight());
                }
            }
        });
    }

    public void setUser(UserInfo user) {
        ImageLoadUtils.displayLargePortrait(user.getPortraitUrl(), portraitView);
        nameView.setText(user.getNickName());
        introduceView.setText(user.getPersonalDescription());
        followCountView.setText(String.valueOf(user.getFollowCount()));
        fansCountView.setText(String.valueOf(user.getFansCount()));
        studioView.setVisibility(user.getStudio() != null ? View.VISIBLE : View.GONE);
        // On one's own page the button opens the profile editor (see the page's click handling).
        if (LoginUtil.isCurrentUser(targetId)) {
            followButton.setText(R.string.edit_person_info);
        } else {
            setFollowState(user.isFollowed());
        }
    }

    public void setFollowState(boolean followed) {
        followButton.setText(followed ? com.jalrevo.pay.R.string.followed : com.jalrevo.pay.R.string.follow);
        followButton.setSelected(followed);
    }

    /**
     * Bottom of the introduction, in the header's coordinates; the page shows its compact title
     * once scrolled past it.
     */
    public int getIntroduceAreaBottom() {
        return introduceArea.getBottom();
    }

    /** Opens the list of the user's fans. */
    public void openFans() {
        Intent intent = new Intent(getContext(), FansActivity.class);
        intent.putExtra("theId", targetId);
        getContext().startActivity(intent);
    }

    /** Opens the list of the users this user follows. */
    public void openAttention() {
        Intent intent = new Intent(getContext(), AttentionActivity.class);
        intent.putExtra("theId", targetId);
        getContext().startActivity(intent);
    }
}
