/*
 * Shows the details of a one-to-one chat: the other user's profile plus switches for pinning to
 * top, do-not-disturb and blacklisting. onInit binds the views, builds the three switches in code,
 * adds them to their layout slots and attaches listeners that send each change for groupId.
 * setUserInfo must come before refreshViews, which copies the stored profile and settings into the
 * views and switches. addSwitchViews reads groupId, so hiding the pin-to-top row depends on
 * groupId being set by the time onInit runs.
 */
package com.jalrevo.moerfinance.group.Detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.BlackListUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.CheckSwitchButton;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

/**
 * 1对1聊天内容详情
 */
public class OneToOneDetail extends BaseViewGroup {
    /**
     * Null until setUserInfo is called. refreshViews dereferences it directly, while the blacklist
     * listener checks for null.
     */
    private RoomChatSession userInfo;

    private ImageView portraitView;
    private ImageView userTypeView;
    private TextView userNameView;
    private TextView userDescView;

    private LinearLayout detailArea;
    private LinearLayout topSwitcherArea;

    /**
     * Used both to hide the pin-to-top row and as the key of the pin-to-top and do-not-disturb
     * requests.
     */
    private String groupId;

    public OneToOneDetail(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        portraitView = (ImageView) getRootView().findViewById(R.id.portrait);
        userTypeView = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.user_type);
        userNameView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.user_name);
        userDescView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.user_desc);

        detailArea = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.detail_area);
        topSwitcherArea = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.top_switcher_area);

        getRootView().findViewById(com.caibuluo.app.R.id.user_info).setOnClickListener(getClickListener());
        getRootView().findViewById(com.caibuluo.app.R.id.clear_chat_logs).setOnClickListener(getClickListener());
        // The switches must be created before they are added to the layout and wired, and that is
        // the order these three calls follow.
        createSwitches();
        addSwitchViews();
        setSwitchListeners();
    }

    public void setUserInfo(RoomChatSession roomChatSession) {
        userInfo = roomChatSession;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.group_one_to_one_detail;
    }

    public void refreshViews() {
        ImageLoadUtils.displayDefault(userInfo.getPortraitUrl(), portraitView);
        LoginUtil.setVipIcon(userInfo.getType(), userTypeView);
        userNameView.setText(userInfo.getName());
        // An empty or null description shows the placeholder string instead.
        userDescView.setText(TextUtils.isEmpty(userInfo.getDescription()) ? getContext().getString(R.string.no_individual_resume) : userInfo.getDescription());
        blacklistSwitch.setCheckedQuietly(userInfo.isInBlack());
        // The detail area is shown only here, once there is user data to display.
        detailArea.setVisibility(View.VISIBLE);
        // The pin and do-not-disturb states come from the session's config, which must be
        // non-null.
        topSwitcher.setCheckedQuietly(userInfo.getConfig().isTop());
        notDisturbSwitch.setCheckedQuietly(userInfo.getConfig().isNotDisturb());
    }

    /**
     * The switches are built in code and placed into FrameLayout slots, not declared in the
     * layout.
     */
    private CheckSwitchButton topSwitcher;
    private CheckSwitchButton notDisturbSwitch;
    private CheckSwitchButton blacklistSwitch;

    private void createSwitches() {
        topSwitcher = new CheckSwitchButton(getContext(), false);
        notDisturbSwitch = new CheckSwitchButton(getContext(), false);
        blacklistSwitch = new CheckSwitchButton(getContext(), false);
    }

    private void addSwitchViews() {
        // This group gets no pin-to-top switch
        if ("100115326".equals(groupId)) {
            // The whole row is hidden, and topSwitcher still gets a listener even though it is
            // never added to the view tree.
            topSwitcherArea.setVisibility(View.GONE);
        } else {
            ((FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.group_top_switcher)).addView(topSwitcher);
        }

        ((FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.group_message_not_disturb)).addView(notDisturbSwitch);
        ((FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.group_add_to_blacklist)).addView(blacklistSwitch);
    }

    // Wires the switches to their settings
    private void setSwitchListeners() {
        topSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state goes to the server as 1 for pinned and 0 for not pinned.
                StudioManager.getInstance().setTop(groupId, isChecked ? 1 : 0);
            }
        });

        notDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // StudioUtils receives the switch itself along with the new state.
                StudioUtils.setGroupSwitch(getContext(), groupId, isChecked, notDisturbSwitch);
            }
        });

        blacklistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips a change that already matches the stored state. So setting the switch to
                // the stored value, as refreshViews does, never sends a request.
                if (userInfo == null || isChecked == userInfo.isInBlack()) {
                    return;
                }

                // The current blacklist state is sent, not the new isChecked value, so the request
                // toggles the user. The local flag is flipped only when the server reports
                // success. On failure the switch goes back to the stored state.
                BlackListUtil.sendBlacklistRequest(getContext(), false, userInfo.getId(), userInfo.isInBlack(), new BlackListUtil.BlackListCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            // The flag is flipped rather than set to isChecked because the request
                            // toggled it. The updated session is then cached by StudioManager.
                            userInfo.setInBlack(!userInfo.isInBlack());
                            StudioManager.getInstance().cacheChat(userInfo);
                        } else {
                            // On failure the switch is set back to the stored state without a
                            // second request, because the guard above sees no change.
                            blacklistSwitch.setCheckedQuietly(userInfo.isInBlack());
                        }
                    }
                });
            }
        });
    }
}
