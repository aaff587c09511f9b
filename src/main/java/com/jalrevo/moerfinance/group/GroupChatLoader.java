package com.jalrevo.moerfinance.group;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.cache.ChatDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class GroupChatLoader extends BaseViewGroup {
    private String groupId;

    public GroupChatLoader(Context context) {
        super(context);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(269484064, 0));
        return items;
    }

    @Override
    public void runTask(int id) {
        // request id of the chat info task added in getTasks()
        if(id == 269484064) {
            StudioManager.getInstance().requestChatInfo(groupId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> requestResult) {
                    Logger.info("StudioManager", requestResult.result.toString());
                    try {
                        RoomChatSession roomChatSession = StudioManager.getInstance().getChatInfo(requestResult.result.toString());
                        ChatSession oldRoomChatSession = StudioManager.getInstance().findChat(roomChatSession.getId());
                        if(oldRoomChatSession != null && oldRoomChatSession.getChatData() != null) {
                            roomChatSession.getChatData().setMessages(oldRoomChatSession.getChatData().getMessages());
                        }
                        if(roomChatSession.isPrivateChat() && (oldRoomChatSession == null
                                || (oldRoomChatSession instanceof  RoomChatSession && ((RoomChatSession) oldRoomChatSession).isPrivateChat()))) {
                            ChatDataManager.getInstance().addChat(ChatDataManager.getInstance().createChat(roomChatSession));
                        } else {
                            StudioManager.getInstance().cacheChat(roomChatSession);
                        }
                        if(listener != null) {
                            listener.onChatLoaded(roomChatSession);
                        }
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException serverException, String response) {
                    Logger.debug("StudioManager", "onFailure: " + response, serverException);

                }
            });
        }
    }

    @Override
    public void onViewDetached(View rootView) {
        StudioManager.getInstance().releaseChat(groupId);
        super.onViewDetached(rootView);
    }

    public void setListener(OnChatLoadedListener listener) {
        this.listener = listener;
    }

    private OnChatLoadedListener listener;

    interface OnChatLoadedListener {
        void onChatLoaded(ChatSession chatSession);
    }
}
