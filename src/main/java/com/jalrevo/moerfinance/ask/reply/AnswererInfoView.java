/*
 * Shows a header with the portrait, VIP icon and nickname of the profile that UserManager
 * currently holds, plus a description passed in by the caller. Tapping the header opens
 * UserDetailActivity for that profile. onInit finds the child views, attaches the click listener
 * and binds once. bindAnswerer can be called again later to refresh the header from UserManager.
 */
package com.jalrevo.moerfinance.ask.reply;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

public class AnswererInfoView extends BaseViewGroup {
    private ImageView portraitView;
    private ImageView vipIconView;
    private TextView nicknameView;
    private TextView descriptionView;
    private UserProfile answerer;
    private String descriptionText;

    /**
     * The description is only kept here; it reaches the screen when onInit calls bindAnswerer.
     */
    public AnswererInfoView(Context context, String answererDescription){
        super(context);
        descriptionText = answererDescription;
    }

    @Override
    public void onInit() {
        portraitView = (ImageView) getRootView().findViewById(R.id.portrait);
        vipIconView = (ImageView) getRootView().findViewById(R.id.vip_type);
        nicknameView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.answerer_name);
        descriptionView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.answerer_description);
        // The listener reads the answerer field at click time, so a tap always uses the profile
        // from the most recent bind.
        getRootView().setOnClickListener(openProfileListener);
        bindAnswerer();
    }

    public void bindAnswerer(){
        // The profile is re-read on every call. When it is null, the portrait, VIP and nickname
        // views keep whatever they showed before, but the description is still set.
        this.answerer = UserManager.getInstance().getUserProfile();
        if(answerer != null){
            ImageLoadUtils.displayDefault(answerer.getPortraitUrl(),portraitView);
            LoginUtil.setVipIcon(answerer.getType(),vipIconView);
            nicknameView.setText(answerer.getNickName());
        }

        descriptionView.setText(descriptionText);
    }

    private View.OnClickListener openProfileListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            // When no profile was bound, "theId" is sent as an empty string instead of null.
            intent.putExtra("theId", answerer == null? "": answerer.getId());
            getContext().startActivity(intent);
        }
    };

}
