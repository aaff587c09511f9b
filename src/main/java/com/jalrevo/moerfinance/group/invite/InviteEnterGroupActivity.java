package com.jalrevo.moerfinance.group.invite;

import android.widget.LinearLayout;

import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.BaseGroupPageActivity;
import com.jalrevo.pay.R;

/**
 * Invites users into a group (groupId): the user ticks fans on the fans list, and the invitation
 * goes to all ticked users (InviteHelper).
 */
public class InviteEnterGroupActivity extends BaseGroupPageActivity {

    private InviteMyFansFragment fansView;

    @Override
    protected void setTopBarItems(TitleBar topBar) {
        topBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.promotions_invite, 0, 0);
    }

    @Override
    protected void initContent() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fansView = new InviteMyFansFragment(this);
        fansView.setGroupId(groupId);
        fansView.inflateRootView(null);
        fansView.onAttach();
        layout.addView(fansView.getRootView2(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        addConfirmButton(layout, R.string.promotions_invite);
        getContentFrame().addView(layout);
    }

    @Override
    protected void onConfirm() {
        InviteHelper.sendInvite(this, groupId);
    }

    @Override
    protected void onDestroy() {
        if (fansView != null) {
            fansView.release();
        }
        super.onDestroy();
    }
}
