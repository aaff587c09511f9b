/*
 * Screen that hosts the invite list and turns a tap on the header's operate button into a share
 * dialog. Login is checked first. initViews builds the list view group, passes this activity's
 * click listener into it and mounts its root in the content frame. onClick reads the invite data
 * the list has loaded, takes the share text from that data or from local strings, and opens the
 * dialog with a link carrying the user's id.
 */
package com.jalrevo.moerfinance.promotions.invite;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.constant.model.InviteInfo;
import com.jalrevo.moerfinance.core.constant.model.InviteShareInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

public class PromotionsInviteActivity extends BaseActivity {


    private PromotionsInviteList inviteList;

    /**
     * A user who is not logged in gets the login page opened and false returned. A logged-in user
     * gets true with no side effect.
     */
    @Override
    protected boolean requireLogin() {
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        if (!loggedIn) {
            LoginAgency.getInstance().openLoginPage(getActivity());
        }
        return loggedIn;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        // The back icon and coupon text set here are answered in onClick under the left and right
        // ids.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.promotions_invite), getString(R.string.promotions_invite_coupon), 0);
        addTitleBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        inviteList = new PromotionsInviteList(getActivity());
        // Passing this activity's listener down to the list, which hands it on to its header, is
        // how the header's operate button reaches onClick below.
        inviteList.setClickListener(getClickListener());
        inviteList.inflateRootView(null);
        inviteList.onAttach();
        ((FrameLayout) findViewById(com.jalrevo.lib.R.id.content)).addView(inviteList.getRootView());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            startActivity(new Intent(getActivity(), CouponCardListActivity.class));
        } else if (id == com.caibuluo.app.R.id.invite_prize_operate) {
            InviteInfo inviteInfo = inviteList.getInviteInfo();
            EventTracker.trackEvent(getActivity(), EventIds.INVITE_OPERATE);
            // Null means no invite request has succeeded yet, or the parse returned null, so a
            // short toast is shown instead of a dialog.
            if (inviteInfo == null) {
                Toast.makeText(getActivity(), R.string.common_operation_fast, Toast.LENGTH_SHORT).show();
                return;
            }
            String title;
            String brief;
            String imageUrl = null;
            InviteShareInfo shareInfo = inviteInfo.getShareInfo();
            // Without server share data, the text falls back to local strings chosen by whether
            // the profile type counts as VIP. imageUrl stays null, leaving the default image
            // resource set below for the dialog.
            if (shareInfo == null) {
                String type = UserManager.getInstance().getUserProfile().getType();
                boolean admin = LoginUtil.isVipType(type);
                if (admin) {
                    title = getString(R.string.promotions_invite_share_vip_user_title);
                    brief = getString(R.string.promotions_invite_share_vip_user_brief);
                } else {
                    title = getString(R.string.promotions_invite_share_normal_user_title);
                    brief = getString(R.string.promotions_invite_share_normal_user_brief);
                }
            } else {
                title = shareInfo.getTitle();
                brief = shareInfo.getBrief();
                imageUrl = shareInfo.getImageUrl();
            }
            // The link appends the current profile id as the uid query value, and the share type
            // is fixed to invite.
            new ShareDialogBuilder(this)
                    .setTitle(title)
                    .setContent(brief)
                    .setLink("https://www.share.example/invitation.htm?uid=" + UserManager.getInstance().getUserProfile().getId())
                    .setImageUrl(imageUrl)
                    .setShareType("invite")
                    .setDefaultImageRes(com.caibuluo.app.R.drawable.promotions_invite_share).show();
        }
    }


    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_promotions_invite;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void onActivityResume() {

    }

    @Override
    protected void onActivityPause() {

    }

    @Override
    protected void onStatusChanged(int statusBarHeight) {

    }

}
