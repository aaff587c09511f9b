/*
 * Detail screen for a group the user belongs to, built on GroupDetailBaseView. onInit binds the
 * views and sends every tappable area to the shared click listener. refresh runs each time the
 * base sets a non-null GroupInfo: it fills in texts and portraits, shows owner-only or member-only
 * areas, rebuilds both switches and writes the group back to the store. onActivityResult handles
 * two kinds of result. Field edits patch the model, views and store and then reload through
 * runTask; a camera photo is uploaded and then set as the group portrait.
 */
package com.jalrevo.moerfinance.group.Detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.CheckSwitchButton;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 用户已订阅
 */
public class GroupSubscribeDetailView extends GroupDetailBaseView {
    private static final String TAG = "GroupSubscribeDetail";

    private ImageView groupPortrait;

    private TextView nameText;

    private TextView groupNameText;

    private ImageView masterPortrait;

    private ImageView userType;

    private LinearLayout usersArea;
    /**
     * 关联
     */
    private View associateArea;
    /**组成员*/
    private View memberArea;
    /**分割线*/
    private View dividerView;

    /**
     * Set in refresh from the user's role in the group. updateMemberArea reads it, so it is only
     * meaningful after refresh has set it.
     */
    private boolean isOwner;

    @Override
    public void onInit() {
        View view = getRootView();
        groupPortrait = (ImageView) view.findViewById(R.id.portrait);
        nameText = (TextView) view.findViewById(R.id.name);
        groupNameText = (TextView) view.findViewById(com.caibuluo.app.R.id.group_name);
        usersArea = (LinearLayout) view.findViewById(com.caibuluo.app.R.id.group_users_area);
        masterPortrait = (ImageView) view.findViewById(com.caibuluo.app.R.id.group_master_portrait);
        userType = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_type);
        associateArea = view.findViewById(com.caibuluo.app.R.id.associate_area);
        memberArea = view.findViewById(com.caibuluo.app.R.id.group_member_area);
        dividerView = view.findViewById(com.caibuluo.app.R.id.divider3);

        // All areas share one click listener, so that listener has to tell them apart by view id.
        view.findViewById(com.caibuluo.app.R.id.announcement_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_name_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.description_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_share_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_invite_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_member_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_nickname_setting_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.enter_group).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_master_area).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_renewals).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.reminded_me).setOnClickListener(getClickListener());
        view.findViewById(com.caibuluo.app.R.id.group_user_area).setOnClickListener(getClickListener());
        associateArea.setOnClickListener(getClickListener());
    }

    @Override
    public void refresh() {
        // Owner status comes from the role enum through StudioUtils.isSpecialType, not from
        // comparing user ids.
        isOwner = StudioUtils.isSpecialType(groupInfo.getConfig().getStudioRoleEnum());
        ImageLoadUtils.displayDefault(groupInfo.getPortrait(), groupPortrait);
        View view = getRootView();
        // Owners get the invite area and a tappable portrait with its operate marker; others get
        // the share area instead.
        if (isOwner) {
            // 如果是组主，可以生成邀请码
            view.findViewById(com.caibuluo.app.R.id.group_share_area).setVisibility(View.GONE);
            view.findViewById(com.caibuluo.app.R.id.group_invite_area).setVisibility(View.VISIBLE);
            view.findViewById(com.caibuluo.app.R.id.portrait_operate).setVisibility(View.VISIBLE);
            groupPortrait.setOnClickListener(getClickListener());
        } else {
            view.findViewById(com.caibuluo.app.R.id.portrait_operate).setVisibility(View.GONE);
            view.findViewById(com.caibuluo.app.R.id.group_share_area).setVisibility(View.VISIBLE);
            view.findViewById(com.caibuluo.app.R.id.group_invite_area).setVisibility(View.GONE);
        }
        showGroupName();
        ((TextView) view.findViewById(com.caibuluo.app.R.id.group_id)).setText(groupInfo.getShortGid());
        ((TextView) view.findViewById(com.jalrevo.core.R.id.description)).setText(groupInfo.getDescription());
        ((TextView) view.findViewById(com.caibuluo.app.R.id.announcement)).setText(groupInfo.getAnnouncement());
        ((TextView) view.findViewById(com.caibuluo.app.R.id.group_master_name)).setText(groupInfo.getMaster().getNickName());
        ((TextView) view.findViewById(com.caibuluo.app.R.id.group_nickname)).setText(StringUtils.isEmpty(groupInfo.getNickname())?"":groupInfo.getNickname());

        ImageLoadUtils.displayDefault(groupInfo.getMaster().getPortraitUrl(), masterPortrait);
        LoginUtil.setVipIcon(groupInfo.getMaster().getUserType(), userType);
        // The base class sizes the row by usersArea's measured width, so an unmeasured layout
        // shows no avatars.
        showMemberAvatars(usersArea);
        // Both switches are rebuilt from the current config on every refresh.
        setupNotDisturbSwitch(groupInfo.getConfig().isNotDisturb());
        setupTopSwitch(groupInfo.getConfig().isTop());
        // The associate area is shown only when the group master's id equals the logged-in user's
        // profile id.
        associateArea.setVisibility(groupInfo.getMaster().getId().equals(UserManager.getInstance().getUserProfile().getId()) ? View.VISIBLE : View.GONE);

// 当后台给了空值回来，不要显示即将到期那一项
        boolean isNoData = groupInfo.isFree() || StringUtils.isEmpty(groupInfo.getConfig().getExpireTime()) || "null".equals(groupInfo.getConfig().getExpireTime());
        // The expiry row is hidden for free groups and when the expiry is empty or the literal
        // text "null". Otherwise the row shows the remaining time, and the renew area gets the
        // click listener again.
        if (!isNoData) {
            ((TextView) view.findViewById(com.caibuluo.app.R.id.group_effective_spare_time)).setText(formatRemainingTime(groupInfo.getConfig().getExpireTime()));
            view.findViewById(com.caibuluo.app.R.id.group_effective_spare_area).setVisibility(View.VISIBLE);
            view.findViewById(com.caibuluo.app.R.id.group_renewals).setOnClickListener(getClickListener());
        } else {
            view.findViewById(com.caibuluo.app.R.id.group_effective_spare_area).setVisibility(View.GONE);
        }
        // Must follow the isOwner assignment above.
        updateMemberArea();
        // Every refresh writes the group to the store. This includes refreshes drawn from the
        // cached copy and groups the store did not hold before.
        StudioManager.getInstance().cacheChat(groupInfo);
    }

    /**
     * Parses the expiry as yyyy-MM-dd HH:mm:ss in the device time zone and subtracts the current
     * time. Time already past gives the expired message. Under 24 hours gives whole hours, rounded
     * down: 5.5 hours left gives 5小时, and 20 minutes or exactly 0 ms gives 0小时. Otherwise it gives
     * whole days, so 30 hours gives 1天. The count is then put into the studio_effective_spare_time
     * format.
     */
    private String formatRemainingTime(String lastStudioDay) {
        if(!StringUtils.isEmpty(lastStudioDay)){
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(lastStudioDay);
                Calendar last = Calendar.getInstance();
                last.setTime(date);

                long remainTime =  last.getTimeInMillis() - System.currentTimeMillis();
                if (remainTime < 0) {
                    return getContext().getString(R.string.subscription_expires_notification);
                }
                String remainTimeStr;
                if (remainTime < 24 * 60 * 60 * 1000) {
                    remainTimeStr = remainTime / (60 * 60 * 1000) + "小时";
                } else {
                    remainTimeStr = remainTime / (24 * 60 * 60 * 1000) + "天";
                }
                return String.format(getContext().getString(R.string.studio_effective_spare_time), remainTimeStr);
            } catch (ParseException e) {
                // Text that fails to parse gives an empty string, the same as empty input.
                return "";
            }
        }else {
            return  "";
        }
    }

    /**
     * The name appears in two text views; both are kept in step here and after a name edit.
     */
    private void showGroupName() {
        nameText.setText(groupInfo.getName());
        groupNameText.setText(groupInfo.getName());
    }

    private void updateMemberArea() {
        // The member area and its divider show only for an owner of a group whose members can be
        // managed.
        if (isOwner && groupInfo.isMemberManageable()) {
            memberArea.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            memberArea.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks the route. REQUEST_EDIT with RESULT_OK reloads, and 100, 200 and
        // 300 go to CameraUtils. Any other result that carries data is read as a field edit whose
        // result code names the field.
        if (REQUEST_EDIT == requestCode && resultCode == Activity.RESULT_OK) {
            reloadGroup();
        } else if (100 == requestCode || 200 == requestCode || 300 == requestCode) {
            // photoCallback receives the path of the selected photo.
            CameraUtils.handleResult((Activity) getContext(), requestCode, resultCode, data, groupPortrait, photoCallback);
        }else if(data != null){
            handleEditResult(resultCode, data);
        }
    }

    /**
     * The result code is the infoType of the edited field (101 to 105). Type 104 only triggers the
     * reload.
     */
    private void handleEditResult(int resultCode,Intent data){
        String editResult = data.getStringExtra("groupEditContent");
        switch (resultCode){
            // A name edit updates the model, both name views and the stored chat name.
            case 101:{
                getGroupInfo().setName(editResult);
                showGroupName();
                StudioManager.getInstance().updateGroupName(getGroupInfo().getId(), editResult);
            }break;
            case 102:{
                getGroupInfo().setAnnouncement(editResult);
                StudioManager.getInstance().updateCachedAnnouncement(getGroupInfo().getId(), editResult);
                ((TextView) getRootView().findViewById(com.caibuluo.app.R.id.announcement)).setText(groupInfo.getAnnouncement());
            }break;
            case 103:{
                getGroupInfo().setDescription(editResult);
                StudioManager.getInstance().updateCachedDescription(getGroupInfo().getId(), editResult);
                ((TextView) getRootView().findViewById(com.jalrevo.core.R.id.description)).setText(groupInfo.getDescription());
            }break;
            // A nickname edit updates only the model and its text view; no store call is made.
            case 105:{
                getGroupInfo().setNickname(editResult);
                ((TextView) getRootView().findViewById(com.caibuluo.app.R.id.group_nickname)).setText(groupInfo.getNickname());
            }
        }
        // Every edit result ends with a full reload from the server. On success that sets the
        // merged reply in place of the locally patched GroupInfo.
        runTask(269942785);
    }

    private void reloadGroup() {
        runTask(269942785);
    }

    /**
     * Runs once a photo is picked: it uploads the file, then passes the returned URL to
     * updatePortrait. On upload success the loading dialog stays open until updatePortrait's
     * callback closes it. The success toast appears as soon as the upload succeeds, before the
     * portrait update returns.
     */
    private final CameraUtils.PhotoCallback photoCallback = new CameraUtils.PhotoCallback() {
        @Override
        public void onPhotoSelected(String path) {
            LoadingUtils.show(getContext(), R.string.uploading_photo);
            UserManager.getInstance().uploadImage(path, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(TAG,response.result.toString());
                    try {
                        if (UserManager.getInstance().isUploadSuccess(response.result.toString())) {
                            String portraitUrl = UserManager.getInstance().parseImageUrl(response.result.toString());
                            updatePortrait(portraitUrl);
                            Toast.makeText(getContext(), R.string.upload_photo_succeed, Toast.LENGTH_SHORT).show();
                        } else {
                            // The upload was rejected, so updatePortrait will not run and the
                            // dialog is closed here.
                            LoadingUtils.dismiss(getContext());
                            Toast.makeText(getContext(), R.string.upload_photo_failure, Toast.LENGTH_SHORT).show();
                        }
                    } catch (MoerException e) {
                        LoadingUtils.dismiss(getContext());
                        ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String errorMsg) {
                    Logger.exception(TAG, "onFailure: " + errorMsg, e);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    };

    /**
     * Sends the uploaded image URL as the new group portrait. Only a success response updates
     * groupInfo and the store.
     */
    private void updatePortrait(final String portraitUrl) {
        InviteManager.getInstance().updateGroupPortrait(portraitUrl, getGroupId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                try {
                    if (InviteManager.getInstance().isResponseSuccess(response.result.toString())) {
                        groupInfo.setImage(portraitUrl);
                        StudioManager.getInstance().updateGroupPortrait(groupInfo.getId(), portraitUrl);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
                // Runs after both the success path and the rejected path, so the ImageView is
                // redrawn from groupInfo's portrait either way.
                ImageLoadUtils.displayDefault(groupInfo.getPortrait(), groupPortrait);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                Logger.exception(TAG, "onFailure: " + errorMsg, e);
                // On a network failure only the dialog is closed; the ImageView is not redrawn.
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.group_subscribe_detail;
    }

    public GroupSubscribeDetailView(Context context) {
        super(context);
    }

    /**设置置顶开关*/
    private void setupTopSwitch(boolean isTop) {
        // A new switch is built with the current state each time. The frame is cleared first, so
        // repeated refreshes do not stack switches.
        final CheckSwitchButton checkSwitchButton = new CheckSwitchButton(getContext(),isTop);
        checkSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends the new pin state to StudioManager as 1 or 0.
                StudioManager.getInstance().setTop(groupInfo.getId(),isChecked?1:0);
            }
        });
        // For the group master the switch is set on and disabled, so it cannot be turned off. For
        // everyone else it stays enabled.
        if(groupInfo!=null && groupInfo.getMaster()!=null && UserDataManager.getInstance().getUserData().getUserId().equals(groupInfo.getMaster().getId())) {
            checkSwitchButton.setEnabled(false);
            checkSwitchButton.setChecked(true);
        }else
        checkSwitchButton.setEnabled(true);
        FrameLayout frameLayout = (FrameLayout)getRootView().findViewById(com.caibuluo.app.R.id.group_top_switcher);
        frameLayout.removeAllViews();
        frameLayout.addView(checkSwitchButton);
    }

    /**
     * 设置勿打扰提醒
     */
    private void setupNotDisturbSwitch(boolean isChecked) {
        // Built the same way as the pin switch, with no special case for the master.
        final CheckSwitchButton checkSwitchButton = new CheckSwitchButton(getContext(),isChecked);
        checkSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the group id, the new state and the switch itself to
                // StudioUtils.setGroupSwitch.
                StudioUtils.setGroupSwitch(getContext(),groupInfo.getId(),isChecked,checkSwitchButton);
            }
        });
        FrameLayout frameLayout = (FrameLayout)getRootView().findViewById(com.caibuluo.app.R.id.group_message_not_disturb);
        frameLayout.removeAllViews();
        frameLayout.addView(checkSwitchButton);
    }
}
