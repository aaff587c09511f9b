package com.jalrevo.moerfinance.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.cache.ChatDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.event.group.ClearChatEvent;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.Detail.OneToOneDetail;
import com.jalrevo.moerfinance.studio.helper.ChatHistoryHelper;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天详情
 */
public class OneToOneChatDetailActivity extends BaseActivity {

    private static final String LOG_TAG = "OneToOneChatDetailActivity";

    private String groupId;
    private OneToOneDetail chatDetailView;
    private RoomChatSession chat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_to_one_detail;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void handleRequest(int id) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == com.jalrevo.pay.R.id.left) {
            finish();
        } else if (viewId == R.id.user_info && chat != null) {
            Intent i = new Intent(getContext(), UserDetailActivity.class);
            i.putExtra("theId", chat.getId());
            startActivity(i);
        } else if (viewId == R.id.clear_chat_logs && chat != null) {
            clearChatLogs();
            StudioManager.getInstance().setHasMessages(chat.getId(), false);
            StudioManager.getInstance().clearSession(chat.getId());
        }
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.group_chat_detail_title, 0, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void initContentView() {
        chatDetailView = new OneToOneDetail(getContext());
        chatDetailView.setClickListener(getClickListener());
        chatDetailView.setGroupId(groupId);
        chatDetailView.setParentView(null);
        chatDetailView.onAttach();
        FrameLayout content = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        content.addView(chatDetailView.getView());
    }

    @Override
    protected boolean initParams() {
        groupId = getIntent().getStringExtra("groupId");
        ChatSession session = StudioManager.getInstance().findChat(groupId);
        chat = session instanceof RoomChatSession ? (RoomChatSession) session : null;
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected void loadData() {
        InviteManager.getInstance().fetchDetail(groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, "onSuccess:" + response.result.toString());
                try {
                    chat = InviteManager.getInstance().loadInfo(response.result.toString(), chat);
                    chatDetailView.setUserInfo(chat);
                    chatDetailView.refreshViews();
                    if (chat.isPrivateChat()) {
                        ChatDataManager.getInstance().addChat(ChatDataManager.getInstance().createChat(chat));
                    } else {
                        StudioManager.getInstance().cacheChat(chat);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException serverException, String response) {
                Logger.debug(LOG_TAG, "onFailure:" + response, serverException);
            }
        });
    }

    private void clearChatLogs() {
        EventBus.getDefault().post(new ClearChatEvent(chat.getId()));
        String info;
        if (ChatHistoryHelper.clear(chat.getId())) {
            StudioManager.getInstance().clearCache(chat.getId(), true);
            info = getString(com.jalrevo.pay.R.string.clear_message_success);
        } else {
            info = getString(com.jalrevo.pay.R.string.clear_message_fail);
        }
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
}
