/*
 * Shows a login prompt in place of followed dynamics for a signed-out user. onInit wires the login
 * text to open the login page, or hides it when no BaseView callback was supplied. The whole root
 * view serves as the scrollable container for the header pager.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.login2.LoginAgency;

public class UnloginFollowDynamicView extends BaseMyFollowDynamic implements View.OnClickListener,
        HeaderScrollHelper.ScrollableContainer {

    private final String TAG = "UnLoginFollowDynamic";
    private BaseView callback;

    public UnloginFollowDynamicView(Context context, BaseView baseView) {
        super(context);
        this.callback = baseView;
    }

    @Override
    public void onInit() {
        TextView login = (TextView) getRootView().findViewById(R.id.login);
        // A null callback hides the prompt, but the click listener below is still attached to the
        // hidden view.
        if (callback == null) {
            login.setVisibility(View.GONE);
        }
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                LoginAgency.getInstance().openLoginPage(getContext());
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return getRootView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.unlogin_follow_dynamic;
    }
}
