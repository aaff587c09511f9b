/*
 * Shows one group's detail screen and routes taps from its title bar and detail panel to editors,
 * chat, invitations, payment, sharing, photo capture and unsubscribing. isGroupIdValid reads the
 * group id from the launching intent and sets the subscribed flag by whether a local chat exists;
 * initTopBar and initDetailView read both fields, so it has to run before them. The detail view
 * holds the loaded GroupInfo that onClick and shareGroup read, and it sees each activity result
 * first. The more menu's last entry unsubscribes over the network, removes the local chat and
 * returns to the main page.
 */
package com.jalrevo.moerfinance.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.Detail.GroupDetailBaseView;
import com.jalrevo.moerfinance.group.Detail.GroupDetailInfoActivity;
import com.jalrevo.moerfinance.group.Detail.GroupSubscribeDetailView;
import com.jalrevo.moerfinance.group.Detail.GroupUnsubscribeDetail;
import com.jalrevo.moerfinance.group.associate.AssociateActivity;
import com.jalrevo.moerfinance.group.invite.CleanUpGroupMemberActivity;
import com.jalrevo.moerfinance.group.invite.InviteEnterGroupActivity;
import com.jalrevo.moerfinance.group.join.GroupJoinPayActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.socialshare.ShareDialog;
import com.jalrevo.moerfinance.studio.RemindedMeActivity;
import com.jalrevo.moerfinance.studio.helper.StudioHelper;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity {
    private static final String LOG_TAG = "GroupDetailActivity";

    private static final int NO_REQUEST_TYPE = 0;
    private static final int ALT_REQUEST_TYPE = 1;
    /**
     * Request code shared by every GroupDetailInfoActivity launch; its result goes through
     * onActivityResult to the detail view.
     */
    private static final int REQUEST_EDIT_INFO = 99;

    private TitleBar topBar;
    private String groupId;
    /**
     * True when StudioManager already holds a chat for this group; it is set once at startup and
     * picks the detail view and the title bar icon.
     */
    private boolean isSubscribed;
    private GroupDetailBaseView detailView;
    private PopupMenuDialog photoMenu;
    private PopupMenuDialog moreMenu;
    /**
     * Photo menu index, 0 for camera and 1 for album, kept while the storage permission request is
     * pending and replayed when code 209 is granted.
     */
    private int pendingPhotoPosition;

    @Override
    public void onClick(View v) {
        // Until the detail view has group info, any tap, the back arrow included, just closes the
        // screen.
        GroupInfo group = detailView.getGroupInfo();
        if (group == null) {
            finish();
            return;
        }
        switch (v.getId()) {
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case com.jalrevo.pay.R.id.right:
                showMoreMenu();
                break;
            case com.jalrevo.pay.R.id.portrait:
                // The photo menu is built on the first portrait tap and reused after that.
                if (photoMenu == null) {
                    initPhotoMenu();
                }
                photoMenu.show();
                break;
            case R.id.group_name_area:
                // Editor type 101 carries the group name and is editable only when the member's
                // studio role counts as a manager role.
                openGroupInfoEditor(101, group.getName(), StudioUtils.isManagerRole(group.getMemberRole().getStudioRoleEnum()));
                break;
            case R.id.group_user_area:
            case R.id.group_users_area:
                // Both member areas open type 104 with the group name, always read-only.
                openGroupInfoEditor(104, group.getName(), false);
                break;
            case R.id.group_master_area:
                // With no known group master, the tap does nothing.
                if (group.getGroupMaster() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", group.getGroupMaster().getId());
                startActivity(intent);
                break;
            case R.id.associate_area:
                Intent launchIntent = new Intent(getContext(), AssociateActivity.class);
                launchIntent.putExtra("groupId", group.getGroupId());
                launchIntent.putExtra("associateStudioId", group.getAssociateStudioId());
                startActivity(launchIntent);
                break;
            case R.id.announcement_area:
                // Announcement (102) and description (103) follow the same manager-only edit rule
                // as the name.
                openGroupInfoEditor(102, group.getAnnouncement(), StudioUtils.isManagerRole(group.getMemberRole().getStudioRoleEnum()));
                break;
            case R.id.description_area:
                openGroupInfoEditor(103, group.getDescription(), StudioUtils.isManagerRole(group.getMemberRole().getStudioRoleEnum()));
                break;
            case R.id.group_renewals://入群和续费
                Intent renewalIntent = new Intent(getContext(), GroupJoinPayActivity.class);
                renewalIntent.putExtra("groupId", group.getGroupId());
                renewalIntent.putExtra("groupName", group.getName());
                renewalIntent.putExtra("groupShortId", group.getGroupShortId());
                if (group.getGroupMaster() != null) {
                    renewalIntent.putExtra("groupMasterName", group.getGroupMaster().getNickName());
                }
                renewalIntent.putExtra("infoType","renewal");
                // The payment screen runs in "renewal" mode; its result for code 3005 reaches the
                // detail view through onActivityResult.
                startActivityForResult(renewalIntent, 3005);
                break;
            case R.id.enter_group://进入群聊
                Intent enterIntent = new Intent(getContext(), GroupChatActivity.class);
                enterIntent.putExtra("groupId", group.getGroupId());
                startActivity(enterIntent);

                break;
            case R.id.group_invite_area: //邀请团员
                Intent groupIntent = new Intent(getContext(), InviteEnterGroupActivity.class);
                if (group.getGroupMaster() != null) {
                    groupIntent.putExtra("groupMasterId", group.getGroupMaster().getId());
                }
                // The invite screen gets the id from the launching intent rather than from the
                // loaded group info.
                groupIntent.putExtra("groupId", groupId);
                startActivity(groupIntent);
                break;
            case R.id.reminded_me: //@我的
                getContext().startActivity(new Intent(getContext(), RemindedMeActivity.class).putExtra("groupId", groupId));
                break;
            case R.id.group_member_area:
                Intent memberIntent = new Intent(getContext(), CleanUpGroupMemberActivity.class);
                memberIntent.putExtra("groupId", groupId);
                getContext().startActivity(memberIntent);
                break;
            case R.id.group_share_area:
                shareGroup();
                break;
            case R.id.group_nickname_setting_area:
                // The nickname editor (105) is editable for every member and gets "" whenever
                // StringUtils.isEmpty reports the nickname empty.
                openGroupInfoEditor(105, StringUtils.isEmpty(group.getGroupNickname()) ? "" : group.getGroupNickname(), true);
                break;
        }
    }

    @Override
    protected boolean isGroupIdValid() {
        // Besides the check, this sets groupId and isSubscribed, the two fields the later init
        // steps depend on.
        groupId = getIntent().getStringExtra("groupId");
        isSubscribed = StudioManager.getInstance().findChat(groupId) != null;
        return !StringUtils.isEmpty(groupId);
    }

    @Override
    protected void initTopBar() {
        topBar = new TitleBar(getContext());
        topBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();
        // The right-hand share icon is set only for subscribed groups and 0 is passed otherwise; a
        // tap on the right button still opens the more menu.
        topBar.setBarResources(0, com.jalrevo.lib.R.drawable.back,
                com.jalrevo.pay.R.string.common_null, com.jalrevo.pay.R.string.common_null, isSubscribed ? R.drawable.ask_question_answers_share : 0);
        setTopBar(topBar.getRootView());
    }

    @Override
    protected void initDetailView() {
        // Both variants share GroupDetailBaseView, so onClick, shareGroup and onActivityResult
        // treat them alike.
        if (isSubscribed) {
            detailView = new GroupSubscribeDetailView(getContext());
        } else {
            detailView = new GroupUnsubscribeDetail(getContext());
        }
        // The view gets its title bar, group id and this activity's click listener before it
        // inflates and attaches, so the taps it reports arrive in onClick.
        detailView.setTitleBar(topBar);
        detailView.setGroupId(groupId);
        detailView.setClickListener(getClickListener());
        detailView.inflateRootView(null);
        detailView.onAttach();
        ((FrameLayout) findViewById(com.jalrevo.login.R.id.content_area)).addView(detailView.getRootView());
    }

    private void initPhotoMenu() {
        photoMenu = new PopupMenuDialog(this);
        // The entry order fixes the indices the listener switches on: 0 takes a picture, 1 opens
        // the album.
        String[] data = new String[2];
        data[0] = getString(com.jalrevo.pay.R.string.take_picture);
        data[1] = getString(com.jalrevo.pay.R.string.open_album);
        ActionListAdapter adapter = new ActionListAdapter(this, data);
        photoMenu.setAdapter(adapter);
        photoMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The storage permission is checked before both camera and album. When a request
                // has to be made, the menu stays open and the tapped action runs once it is granted.
                String[] permission_storage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Request code 209 is the one onPermissionResult matches to replay the tapped
                // entry.
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permission_storage)) {
                    pendingPhotoPosition = position;
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permission_storage, 209);
                } else {
                    switch (position) {
                        case 0:
                            CameraUtils.takePicture(GroupDetailActivity.this);
                            break;
                        case 1:
                            CameraUtils.openAlbum(GroupDetailActivity.this);
                            break;
                    }
                    photoMenu.dismiss();
                }
            }
        });
    }

    @Override
    public void onPermissionResult(boolean allow, int request_code) {
        switch (request_code) {
            // On grant, code 211 starts the camera directly, without the menu.
            case 211:
                if (allow) {
                    CameraUtils.takePicture(this);
                }
                break;
            case 209:
                // photoMenu is set here, because code 209 is only requested from inside its own
                // listener.
                if (allow) {
                    // The granted entry is tapped again: it now runs and closes the menu.
                    photoMenu.getItemClickListener().onItemClick(null, null, pendingPhotoPosition, 0);
                }
                break;
        }
    }

    /**
     * Each field editor shares one request code; infoType says which field, and isEdit says
     * whether the content may be changed.
     */
    private void openGroupInfoEditor(int infoType, String groupEditContent, boolean isEdit) {
        Intent intent = new Intent(this, GroupDetailInfoActivity.class);
        intent.putExtra("infoType", infoType);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupEditContent", groupEditContent);
        intent.putExtra("isEdit", isEdit);
        startActivityForResult(intent, REQUEST_EDIT_INFO);
    }

    private void shareGroup() {
        GroupInfo groupInfo = detailView.getGroupInfo();
        // Until group info is loaded, a toast is shown instead of the share dialog.
        if (groupInfo == null) {
            ToastUtils.showToast(com.jalrevo.pay.R.string.common_operation_fast);
        } else {
            new ShareDialog.ShareDialogBuilder(this)
                    .setTitle(groupInfo.getName())
                    .setContent(StringUtils.isEmpty(groupInfo.getDescription()) ? groupInfo.getName() : groupInfo.getDescription())
                    .setLink(StudioUtils.getGroupShareUrl(groupInfo.getGroupId()))
                    .setShareType("5")
                    .setContentId(groupInfo.getGroupId())
                    .show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail view handles each result before the base class, including edits (99) and
        // renewals (3005).
        detailView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    /**
     * No loading or refresh feedback is drawn by this activity, and no header view is supplied.
     */
    @Override
    protected void onLoadStart() {

    }

    @Override
    protected void onLoadEnd() {

    }

    @Override
    protected void onRefreshState(int refreshState) {

    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    private void showMoreMenu() {
        // The menu is built once and reused on later taps of the right title bar button.
        if (moreMenu == null) {
            moreMenu = new PopupMenuDialog((Activity) getContext());
            ArrayList<String> list = new ArrayList<>();
            // List order sets the positions: 0 share, 1 clear messages, 2 cancel subscription.
            list.add(getContext().getString(com.jalrevo.pay.R.string.studio_operate_share));
            list.add(getContext().getString(com.jalrevo.pay.R.string.studio_operate_clear_messages));
            list.add(getContext().getString(com.jalrevo.pay.R.string.group_operate_cancel_subscribe));
            ActionListAdapter adapter = new ActionListAdapter(getContext(), list);
            moreMenu.setAdapter(adapter);
            moreMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0) {
                        shareGroup();
                    } else if (pos == 1) {
                        // Besides deleting the messages, clearing turns the group's history reload off
                        // and drops any unsent draft. Both steps run even when the local delete
                        // failed.
                        clearGroupMessages();
                        StudioManager.getInstance().setReloadHistory(groupId, false);
                        StudioManager.getInstance().removeDraft(groupId);
                    } else if (pos == 2) {
                        cancelSubscription();
                    }
                    // The menu closes after any entry, even while an unsubscribe call is still in
                    // flight.
                    moreMenu.dismiss();
                }
            });
        }
        moreMenu.show();
    }

    private void clearGroupMessages() {
        String tip;
        if (StudioHelper.clearLocalMessages(groupId)) {
            // The cached messages are cleared only after the local delete succeeds; on failure the
            // cache is left as it was.
            StudioManager.getInstance().clearCache(groupId, true);
            tip = getString(com.jalrevo.pay.R.string.clear_message_success);
        } else {
            tip = getString(com.jalrevo.pay.R.string.clear_message_fail);
        }
        ToastUtils.showShort(tip);
    }

    private void cancelSubscription() {
        // The loading dialog stays up until either callback dismisses it.
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.studio_cancel_subscribe_loading);
        StudioManager.getInstance().unsubscribeGroup(groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, "cancelGroupSubscribe()" + response.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    // isUnsubscribeSuccess parses the server result and can throw MoerException,
                    // which is passed to the shared handler as an ExceptionCallback.
                    if (StudioManager.getInstance().isUnsubscribeSuccess(response.result.toString())) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.studio_cancel_subscribe);
                        // If the local chat cannot be removed, it is at least unpinned before
                        // leaving the screen.
                        if (!StudioManager.getInstance().removeChat(groupId)) {
                            StudioManager.getInstance().setChatPinned(groupId, false);
                        }
                        returnToMainPage();
                    } else {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.group_cancel_subscribe_failed);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only logs and hides the loading dialog; the user sees no toast
                // and stays on this screen.
                Logger.exception(LOG_TAG, "# cancelGroupSubscribe # onFailure " + msg, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    private void returnToMainPage() {
        Intent mainPage = new Intent(getContext(), MainPageActivity.class);
        mainPage.putExtra("messageExtra", "messageExtra");
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing main page in the task is brought forward with
        // the activities above it closed, and finish drops this screen too.
        mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainPage);
        finish();
    }
}
