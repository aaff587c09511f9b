/*
 * Entry screen of group creation, open to VIP users only, which shows quota details and starts the
 * naming step. The create button starts with no listener. For VIP users it gets one only after the
 * quota request succeeds and parses to a non-null GroupQuota, so a failed or empty quota keeps
 * creation out of reach. When the screens further down return 999, this screen finishes and opens
 * the completed screen instead of passing the code up.
 */
package com.jalrevo.moerfinance.group.create;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.group.GroupQuota;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

public class CreateGroupEnterActivity extends BaseCreateGroupActivity {

    private static final String TAG = "CreateGroupEnterActivity";
    public TextView memberSizeTip;
    private Button createButton;

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.create_group, R.string.common_null, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initViews() {
        memberSizeTip = (TextView) findViewById(com.caibuluo.app.R.id.group_member_size_tip);
        TextView moreInfo = (TextView) findViewById(com.caibuluo.app.R.id.more_info);
        moreInfo.setOnClickListener(this);

        createButton = (Button) findViewById(com.caibuluo.app.R.id.create);
        // The button starts inert; only a successful quota load attaches the click listener.
        createButton.setOnClickListener(null);
        createButton.setClickable(false);

        if (LoginUtil.isVipUser()) {
            memberSizeTip.setVisibility(View.VISIBLE);
            // Shows the format string unfilled until the quota arrives.
            createButton.setText(getString(R.string.number_of_create_group));
            loadGroupQuota();
        } else {
            memberSizeTip.setVisibility(View.GONE);
            // Non-VIP users get an explanatory label and the button never gets a listener.
            createButton.setText(getString(R.string.can_not_create_group_tip));
        }
    }

    private void loadGroupQuota() {
        InviteManager.getInstance().fetchQuota(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.body.toString());
                try {
                    GroupQuota groupQuota = InviteManager.getInstance().parseQuota(response.body.toString());
                    if (groupQuota != null) {
                        // The button label shows the created count from the quota.
                        createButton.setText(String.format(getString(R.string.number_of_create_group), groupQuota.getCreatedCount()));
                        createButton.setOnClickListener(getClickListener());
                        // The tip shows the member limit from the quota.
                        memberSizeTip.setText(String.format(getString(R.string.group_member_size_tip), groupQuota.getMemberLimit()));
                    }
                } catch (MoerException e) {
                    // A parse error goes to ExceptionHandler, and the button stays without a
                    // listener.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onLoadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is handled before super so that this screen does not pass it up as the base class
        // would; it opens the completed screen instead.
        if (resultCode == 999) {
            finish();
            startActivity(new Intent(this, CreateGroupCompletedActivity.class));
        } else {
            // Other results go to the base class, which takes back the child's Bundle.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // Plain finish with no Bundle returned, since this screen begins the chain.
                finish();
                break;
            case com.caibuluo.app.R.id.more_info:
                // The info screen gets the shared Bundle as well, and the Bundle returns here when
                // it closes.
                startActivityWithBundle(new Intent(this, UnderstandGroupActivity.class));
                break;
            case com.caibuluo.app.R.id.create:
                startActivityWithBundle(new Intent(this, CreateGroupNameActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_group_enter;
    }

    @Override
    protected View getCustomView() {
        return null;
    }
}
