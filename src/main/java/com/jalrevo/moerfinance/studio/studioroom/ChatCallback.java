package com.jalrevo.moerfinance.studio.studioroom;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.core.studio.data.StudioRoomInfo;

/**
 * What the chat views of a studio room ask of the page that hosts them: whether sending is allowed,
 * the room's settings, and notices about unread counts, the private chat state and clicked messages.
 */
public interface ChatCallback {

    boolean isSendAllowed();

    StudioRoomInfo getStudioRoomInfo();

    void updateBottomState(boolean visible, boolean enabled);

    void setLastReadTime(long time);

    void clearUnreadCount();

    void onUnreadCleared();

    void onPrivateStateChanged(String chatId, boolean isPrivate);

    void onConversationUpdated(StudioMessage lastMessage);

    void onMessageClicked(String msgId);

    /** A message was sent in the given chat mode; the host scrolls the list. */
    void onMessageSent(int chatMode);

    /** How many images the photo picker may select at once. */
    int getMaxImageCount();
}
