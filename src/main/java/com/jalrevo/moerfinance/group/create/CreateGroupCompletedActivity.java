/*
 * Final screen of group creation, showing the group that InviteManager holds as current and
 * offering to invite members, share the group or open its chat. initViews first starts a chat-list
 * request whose result is synced into StudioManager independently of what is displayed. It then
 * reads the current group. If none is held, the buttons still get listeners, but each action
 * checks groupInfo before using it.
 */
package com.jalrevo.moerfinance.group.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.GroupChatActivity;
import com.jalrevo.moerfinance.group.invite.InviteEnterGroupActivity;
import com.jalrevo.moerfinance.socialshare.ShareDialog;
import com.jalrevo.pay.R;

public class CreateGroupCompletedActivity extends BaseActivity {

    private static final String TAG = "CreateGroupCompletedActivity";
    /**
     * Read once in initViews and may stay null; each click branch guards against that.
     */
    private GroupInfo groupInfo;

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.completing_group_data_title, R.string.common_null, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initViews() {
        // Runs asynchronously alongside the display code; a MoerException from syncChats is
        // ignored, so a bad chat list only goes unsynced.
        StudioManager.getInstance().requestChatList(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.body.toString());
                try {
                    StudioManager.getInstance().syncChats(response.body.toString());
                } catch (MoerException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, msg, error);
            }
        });

        groupInfo = InviteManager.getInstance().getCurrentStudio();

        ImageView groupPortrait = (ImageView) findViewById(com.caibuluo.app.R.id.group_portrait);
        TextView groupName = (TextView) findViewById(com.caibuluo.app.R.id.group_name);
        TextView groupShortId = (TextView) findViewById(com.caibuluo.app.R.id.group_short_id);

        // Listeners are attached before the null check, so the buttons respond even when there is
        // no group info.
        findViewById(com.caibuluo.app.R.id.invite_member).setOnClickListener(this);
        findViewById(com.caibuluo.app.R.id.share_group).setOnClickListener(this);
        findViewById(com.caibuluo.app.R.id.enter).setOnClickListener(this);

        // With no current group, the portrait, name and short id keep their layout defaults.
        if (groupInfo == null) {
            return;
        }
        // Each field is filled only when non-empty, so a blank value leaves the layout default
        // rather than an empty view.
        if (!TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
            ImageLoadUtils.displayDefault(groupInfo.getPortraitUrl(), groupPortrait);
        }
        if (!TextUtils.isEmpty(groupInfo.getName())) {
            groupName.setText(groupInfo.getName());
        }
        if (!TextUtils.isEmpty(groupInfo.getShortGid())) {
            // The short id is placed into the group_short_id format string.
            groupShortId.setText(String.format(getString(R.string.group_short_id), groupInfo.getShortGid()));
        }
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onLoadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.invite_member:
                // Reads groupInfo and its master; a null groupInfo opens nothing, like the share
                // branch below.
                if (groupInfo == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), InviteEnterGroupActivity.class);
                intent.putExtra("groupId", groupInfo.getGroupId());
                // Passes the group's master's id as groupMasterId alongside the group id.
                intent.putExtra("groupMasterId", groupInfo.getMaster().getId());
                startActivity(intent);
                break;
            case com.caibuluo.app.R.id.share_group:
                if (groupInfo != null) {
                    // An empty description falls back to the group name, so the share text is
                    // never left without content when a name exists.
                    String des = TextUtils.isEmpty(groupInfo.getDescription()) ? groupInfo.getName() : groupInfo.getDescription();
                    new ShareDialog.ShareDialogBuilder(this)
                            .setTitle(groupInfo.getName())
                            .setContent(des)
                            .setLink(StudioUtils.getGroupWapUrl(groupInfo.getGroupId()))
                            .setShareType("5")
                            .setContentId(groupInfo.getGroupId())
                            .showDialog();
                } else {
                    // With no group loaded, a short toast shows instead of the share dialog.
                    Toast.makeText(this, R.string.common_operation_fast, Toast.LENGTH_SHORT).show();
                }
                break;
            case com.caibuluo.app.R.id.enter:
                if (groupInfo == null) {
                    break;
                }
                // Reuses the intent variable declared in the invite branch; the chat screen gets
                // only the group id.
                intent = new Intent(getContext(), GroupChatActivity.class);
                intent.putExtra("groupId", groupInfo.getGroupId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_group_completed;
    }

    @Override
    protected View getCustomView() {
        return null;
    }
}
