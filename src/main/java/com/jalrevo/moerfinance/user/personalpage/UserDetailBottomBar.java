package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.LoginUtil;

/**
 * Bottom bar of a user's page: leave a message and ask a question. Taps go to the page's click
 * listener.
 */
public class UserDetailBottomBar extends BaseViewGroup {

    private String targetId;
    private View leaveMessageView;
    private View questionView;

    public UserDetailBottomBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_detail_bottom_bar;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void initView() {
        leaveMessageView = getRootView().findViewById(R.id.leave_message);
        questionView = getRootView().findViewById(R.id.question);
        leaveMessageView.setOnClickListener(getClickListener());
        questionView.setOnClickListener(getClickListener());
    }

    /** Nobody leaves a message for or asks a question of themselves. */
    public void setUser(UserInfo user) {
        int visibility = LoginUtil.isCurrentUser(targetId) ? View.GONE : View.VISIBLE;
        leaveMessageView.setVisibility(visibility);
        questionView.setVisibility(visibility);
    }
}
