/*
 * Shows the detail page of a group the user has not joined, and runs the join flow. refresh fills
 * the header, master and join-condition views from groupInfo, and the join button leads to
 * startJoin, which branches on the group's join type. Free groups are subscribed to directly over
 * HTTP. Paid and verified joins start another activity for a result. Either a free subscribe whose
 * parsed result asks for a view update, or an OK result from the pay activity, leads to
 * openGroupChat, which loads the chat session, opens the group chat and finishes the host. The
 * context must be an Activity, since it is cast for startActivityForResult and finish.
 */
package com.jalrevo.moerfinance.group.Detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.studio.ChatCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.HandleableException;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.group.GroupChatActivity;
import com.jalrevo.moerfinance.group.join.GroupJoinPayActivity;
import com.jalrevo.moerfinance.group.join.GroupJoinVerifyActivity;
import com.jalrevo.moerfinance.login.LoginUtil;

/**
 * 未订阅的群详情
 */
public class GroupUnsubscribeDetail extends GroupDetailBaseView {
    private static final String TAG = "GroupUnSubscribeDetail";
    /**
     * Request codes that onActivityResult matches to tell the verify and pay results apart.
     */
    private static final int REQUEST_CODE_VERIFY = 3001;
    private static final int REQUEST_CODE_PAY = 3002;

    /**
     * Container for member avatars, looked up once in onInit and filled on each refresh.
     */
    private LinearLayout usersArea;

    public GroupUnsubscribeDetail(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // onInit must run before refresh, because refresh reads usersArea and the looked-up views.
        usersArea = (LinearLayout) getRootView().findViewById(R.id.group_users_area);
        getRootView().findViewById(R.id.group_name_area).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.description_area).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.group_share_area).setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.group_master_area).setOnClickListener(getClickListener());
        // The join button gets its own listener rather than the shared click listener, so a join
        // always goes through startJoin.
        getRootView().findViewById(R.id.join_group).setOnClickListener(joinClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_unsubscribe_detail;
    }

    @Override
    public void refresh() {
        // groupInfo and its master are dereferenced here without null checks, so both must be set
        // before refresh runs.
        ImageLoadUtils.displayDefault(groupInfo.getPortraitUrl(), (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait));
        LoginUtil.setVipIcon(groupInfo.getMaster().getUserType(), (ImageView) getRootView().findViewById(R.id.user_type));
        ((TextView)getRootView().findViewById(com.jalrevo.pay.R.id.name)).setText(groupInfo.getName());
        ((TextView)getRootView().findViewById(R.id.group_id)).setText(groupInfo.getShortGid());
        ((TextView)getRootView().findViewById(R.id.group_name)).setText(groupInfo.getName());
        ((TextView)getRootView().findViewById(com.jalrevo.core.R.id.description)).setText(groupInfo.getDescription());
        ((TextView)getRootView().findViewById(R.id.group_master_name)).setText(groupInfo.getMaster().getNickName());
        ImageLoadUtils.displayDefault(groupInfo.getMaster().getPortraitUrl(), (ImageView) getRootView().findViewById(R.id.group_master_portrait));
        ((TextView)getRootView().findViewById(R.id.group_join_condition)).setText(getJoinConditionText());
        showMemberAvatars(usersArea);
    }

    // Text describing how the group can be joined
    private String getJoinConditionText() {
        // Type 0 is a free join, 1 a paid join and 2 needs verification, the same mapping
        // startJoin acts on. Any other type leaves the condition text empty.
        switch (groupInfo.getJoinType()) {
            case 0:
                return getContext().getString(com.jalrevo.pay.R.string.group_join_condition_free);
            case 1:
                return getContext().getString(com.jalrevo.pay.R.string.group_join_condition_pay);
            case 2:
                return getContext().getString(com.jalrevo.pay.R.string.group_join_condition_verify);
        }

        return "";
    }

    // Joins a free group directly
    private void joinFreeGroup() {
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.group_join_loading);
        // The HTTP callback is the only path for a free join, and the loading dialog shown above
        // is dismissed in every branch below.
        StudioManager.getInstance().subscribeStudio(groupInfo.getId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.result.toString());

                try {
                    // parseSubscribeResult returns whether the join changed anything. Only then is
                    // the chat opened, and a false result just closes the loading dialog.
                    boolean needUpdateViews = StudioManager.getInstance().parseSubscribeResult(groupInfo.getId(), response.result.toString());
                    LoadingUtils.dismiss(getContext());
                    if (needUpdateViews) {
                        openGroupChat();
                    }
                } catch (MoerException e) {
                    // The parse error is cast to HandleableException for the shared handler, which
                    // shows it to the user.
                    ExceptionHandler.getInstance().handle(getContext(), (HandleableException) e);
                    LoadingUtils.dismiss(getContext());
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                // A network failure is only logged and ends the loading, so the user stays on this
                // page with no message.
                Logger.exception(TAG, "onFailure: " + content, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    // Starts joining according to the group's join condition
    private void startJoin() {
        // Before group info has loaded, a tap on join does nothing.
        if (groupInfo == null) {
            return;
        }

        // Join types other than 0, 1 and 2 fall through without any action.
        switch (groupInfo.getJoinType()) {
            case 0:
                joinFreeGroup();
                break;

            case 2:{
                Intent intent = new Intent(getContext(), GroupJoinVerifyActivity.class);
                intent.putExtra("groupId", groupInfo.getId());
                // The master id extra is added only when a master is present.
                if (groupInfo.getMaster() != null) {
                    intent.putExtra("groupMasterId", groupInfo.getMaster().getId());
                }
                ((Activity)getContext()).startActivityForResult(intent, REQUEST_CODE_VERIFY);
                break;
            }

            case 1:{
                Intent intent = new Intent(getContext(), GroupJoinPayActivity.class);
                intent.putExtra("groupId", groupInfo.getId());
                intent.putExtra("groupName", groupInfo.getName());
                intent.putExtra("groupShortId", groupInfo.getShortGid());
                if (groupInfo.getMaster() != null) {
                    intent.putExtra("groupMasterName", groupInfo.getMaster().getNickName());
                }
                // Tells the pay activity that this payment is for joining the group.
                intent.putExtra("infoType", "join");
                ((Activity)getContext()).startActivityForResult(intent, REQUEST_CODE_PAY);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is acted on, and only the pay request code leads to the chat. A verify
        // result needs no step here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_PAY:
                    openGroupChat();
                    break;
            }
        }
    }

    // Loads the joined group's info, then opens its chat
    private void openGroupChat() {
        // The join has already gone through when this runs. openChat loads the session before the
        // chat screen opens.
        StudioManager.getInstance().openChat(getContext(), groupInfo.getId(), new ChatCallback() {
            @Override
            public void onSuccess(ChatSession session) {
                ToastUtils.show(com.jalrevo.pay.R.string.group_join_success);
                Intent intent = new Intent(getContext(), GroupChatActivity.class);
                intent.putExtra("groupId", groupInfo.getId());
                // Finishing the host activity takes this unsubscribed detail off the back stack
                // once the chat is open.
                getContext().startActivity(intent);
                ((Activity)getContext()).finish();
            }

            @Override
            public void onFailure(String tips, String selfInfo) {
                // The join itself went through, so the message reports success with a failed info
                // load, and the page stays open.
                ToastUtils.show(com.jalrevo.pay.R.string.group_join_success_load_info_failed);
            }
        });
    }

    /**
     * Attached only to the join button, yet it still checks the view id, so any other view given
     * this listener is ignored.
     */
    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.join_group:
                    startJoin();
                    break;
            }
        }
    };
}
