package com.jalrevo.moerfinance.group.invite;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * Invites users into a group (groupId): the user ticks fans on the fans list, and the invitation
 * goes to all ticked users (InviteHelper).
 */
public class InviteEnterGroupActivity extends BaseActivity {

    private String groupId;
    private InviteMyFansFragment fansView;

    @Override
    protected boolean readIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(this);
        topBar.setRootView(getWindow().findViewById(R.id.top_bar));
        topBar.setOnClickListener(getOnClickListener());
        topBar.onAttach();
        topBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.promotions_invite, 0, 0);
        setTopBar(topBar.getRootView2());
    }

    @Override
    protected void initContent() {
        FrameLayout content = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fansView = new InviteMyFansFragment(this);
        fansView.setGroupId(groupId);
        fansView.inflateRootView(null);
        fansView.onAttach();
        layout.addView(fansView.getRootView2(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button send = new Button(this);
        send.setId(R.id.confirm);
        send.setText(R.string.promotions_invite);
        send.setOnClickListener(this);
        layout.addView(send);
        content.addView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        } else if (v.getId() == R.id.confirm) {
            InviteHelper.sendInvite(this, groupId);
        }
    }

    @Override
    protected void onDestroy() {
        if (fansView != null) {
            fansView.release();
        }
        super.onDestroy();
    }
}
