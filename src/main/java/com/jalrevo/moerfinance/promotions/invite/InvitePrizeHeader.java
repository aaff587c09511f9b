/*
 * Header view for the invite page. Once initialised, it shows the signed-in user's nickname and
 * portrait from UserManager. After setInvite, it also fills a title text and an HTML description
 * built by ContentFactory. The operate button is wired to the click listener set on this view
 * group, so the owning screen handles its taps.
 */
package com.jalrevo.moerfinance.promotions.invite;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.constant.model.InviteInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class InvitePrizeHeader extends BaseViewGroup {


    public InvitePrizeHeader(Context context) {
        super(context);
    }


    private TextView titleView;
    private LinearLayout descriptionContent;

    private InviteInfo invite;

    /**
     * Stores the invite and redraws at once. Call it only after onInit has run, because
     * updateContent writes into the views found there.
     */
    public void setInvite(InviteInfo invite) {
        this.invite = invite;
        updateContent();
    }

    @Override
    public void onInit() {
        ImageView imageView = (ImageView) getRootView().findViewById(R.id.portrait);
        TextView nickName = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.nick_name);
        titleView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.invite_prize_content);
        getRootView().findViewById(com.caibuluo.app.R.id.invite_prize_operate).setOnClickListener(getClickListener());
        descriptionContent = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.promotions_description_content);

        nickName.setText(UserManager.getInstance().getUserProfile().getNickName());
        ImageLoadUtils.displayDefault(UserManager.getInstance().getUserProfile().getPortraitUrl(), imageView);

    }


    /**
     * A null invite leaves the title and description as they were.
     */
    private void updateContent() {
        if (invite != null) {
            titleView.setText(invite.getTitle());
            ContentFactory.addHtmlContentViews(getContext(), descriptionContent, invite.getDescription(), new ArrayList<String>());
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.promotions_invite_header;
    }
}
