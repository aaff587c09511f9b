package com.jalrevo.moerfinance.studio.chat.conversation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.helper.ImageMessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class StudioConversation implements Parcelable {

    private String conversationId;

    private List<StudioMessage> messages;
    private List<StudioMessage> historyMessages;
    private List<StudioMessage> chatRoomMessages;
    // 收集期间新到的历史消息，未收集时为 null
    private List<StudioMessage> pendingMessages;

    private long messageCount;
    private long historyCount;
    private int unreadCount;
    private int historyUnreadCount;
    private boolean changed;

    private long lastRefreshTime;


    public StudioConversation(String conversationId) {
        this.conversationId = conversationId;
        this.setMessages(new ArrayList());
        this.setHistoryMessages(new ArrayList());
        this.setChatRoomMessages(new ArrayList());
    }

    private StudioConversation(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<StudioConversation> CREATOR = new Parcelable.Creator<StudioConversation>() {
        @Override
        public StudioConversation createFromParcel(Parcel source) {
            return create(source);
        }

        public StudioConversation create(Parcel in) {
            return new StudioConversation(in);
        }

        @Override
        public StudioConversation[] newArray(int size) {
            return createArray(size);
        }

        public StudioConversation[] createArray(int size) {
            return new StudioConversation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeList(this.messages);
        dest.writeList(this.historyMessages);
        dest.writeList(this.chatRoomMessages);
        dest.writeByte((byte) (this.changed ? 1 : 0));
        dest.writeLong(this.messageCount);
        dest.writeLong(this.historyCount);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.historyUnreadCount);
    }

    public void readFromParcel(Parcel src) {
        this.conversationId = src.readString();
        this.setMessages(new ArrayList());
        src.readList(this.messages, StudioMessage.class.getClassLoader());
        this.setHistoryMessages(new ArrayList());
        src.readList(this.historyMessages, StudioMessage.class.getClassLoader());
        this.setChatRoomMessages(new ArrayList());
        src.readList(this.chatRoomMessages, StudioMessage.class.getClassLoader());
        this.changed = src.readByte() != 0;
        this.messageCount = src.readLong();
        this.historyCount = src.readLong();
        this.unreadCount = src.readInt();
        this.historyUnreadCount = src.readInt();
    }

    public boolean addMessage(StudioMessage msg) {
        return this.addMessage(msg, true, false);
    }

    public boolean containsMessage(String id, String sender) {
        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.messages.get(i);
                if (msg.getSender().equals(sender)) {
                    return msg.getMsgId().equals(id);
                }
            }
            return false;
        }
    }

    /**
     * True for a chat message (one with no local kind) whose sender has a message in this
     * conversation.
     */
    public boolean isSenderMatched(String kind, String sender) {
        if (kind != null || sender == null) {
            return false;
        }
        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                if (sender.equals(this.messages.get(i).getSender())) {
                    return true;
                }
            }
            return false;
        }
    }

    public List<String> getImagePaths() {
        synchronized (this.messages) {
            ArrayList paths = new ArrayList();

            for (StudioMessage message : messages) {
                if (message.isShowType8()
                        && !StudioManager.getInstance().canShowPrivateMessage(getConversationId(), message.getTimestamp())) {
                    continue;
                }
                if (message.getMessageType() == StudioMessage.Type.IMAGE) {
                    paths.add(ImageMessageUtils.getImageDisplayUri(message));
                }
            }
            return paths;
        }
    }

    public List<String> getHistoryImagePaths() {
        StudioManager.getInstance().findChat(getConversationId());
        synchronized (this.historyMessages) {
            ArrayList paths = new ArrayList();

            for (StudioMessage message : historyMessages) {
                if (message.isShowType8()
                        && !StudioManager.getInstance().canShowPrivateMessage(getConversationId(), message.getTimestamp())) {
                    continue;
                }
                if (message.getMessageType() == StudioMessage.Type.IMAGE) {
                    paths.add(ImageMessageUtils.getImageDisplayUri(message));
                }
            }
            return paths;
        }
    }

    public List<String> getChatRoomImagePaths() {
        synchronized (this.chatRoomMessages) {
            ArrayList paths = new ArrayList();

            for (StudioMessage message : chatRoomMessages) {
                if (message.getMessageType() == StudioMessage.Type.IMAGE) {
                    paths.add(ImageMessageUtils.getImageDisplayUri(message));
                }
            }
            return paths;
        }
    }

    public boolean addMessage(StudioMessage msg, boolean direct, boolean fromMISSED) {
        boolean marked;
        if (msg == null) {
            marked = false;
        } else {
            if (msg.getChatType() == StudioMessage.ChatType.ChatRoom) {
                marked = true;
                this.changed = marked;
            }

            if (msg.isShowType8()) {
                marked = this.addToMessages(msg, direct);
                return this.addToChatRoomMessages(msg, direct);
            } else if (msg.isShowType1Or2Or500()) {
                return this.addToMessages(msg, direct);
            } else {
                return msg.hasValidShowType() && !msg.isShowType1Or2Or500Or8() ? this.addToHistoryMessages(msg, direct, fromMISSED) : false;
            }
        }
        return marked;
    }

    // 把消息加入到以ShowType分类的消息列表中
    public boolean addToMessages(StudioMessage msg, boolean direct) {
        boolean flag;
        if (msg == null) {
            flag = false;
        } else {
            this.changed = true;

            if (msg.isShowType1Or2Or500Or8()) {
                if (!this.containsInList(this.messages, msg)) {
                    this.messages.add(msg);
                    this.messageCount = this.messageCount + 1;

                    if (msg.getDirection() == StudioMessage.Direct.RECEIVE &&
                            msg.isVisible() &&
                            direct) {
                        this.unreadCount = this.unreadCount + 1;
                    }
                    flag = true;
                    return true;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public boolean addToChatRoomMessages(StudioMessage msg, boolean direct) {
        boolean flag;
        if (msg == null) {
            flag = false;
        } else {
            this.changed = true;

            if (msg.isShowType8()) {
                if (!this.containsInList(this.chatRoomMessages, msg)) {
                    this.chatRoomMessages.add(msg);
                    flag = true;
                    return true;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public boolean addToHistoryMessages(StudioMessage msg, boolean direct, boolean fromMISSED) {
        boolean flag;
        if (msg == null) {
            flag = false;
        } else {
            this.changed = true;
            if (!msg.isShowType1Or2Or500Or8() &&
                    msg.hasValidShowType() &&
                    !this.containsInList(this.historyMessages, msg)) {
                this.historyMessages.add(msg);

                if (this.pendingMessages != null &&
                        fromMISSED &&
                        msg.isShowType3Or9() &&
                        msg.getTimestamp() > this.lastRefreshTime) {
                    this.pendingMessages.add(msg);
                }

                this.historyCount = this.historyCount + 1;
                if (msg.getDirection() == StudioMessage.Direct.RECEIVE &&
                        msg.isVisible() &&
                        direct) {
                    this.historyUnreadCount = this.historyUnreadCount + 1;
                }
                flag = true;
                return true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    private boolean containsInList(List<StudioMessage> list, StudioMessage message) {
        if (list.size() > 0 && message.equals(list.get(list.size() - 1))) {
            return true;
        } else if (list.contains(message)) {
            return true;
        } else {
            return false;
        }
    }

    public void upsertMessage(StudioMessage message) {
        if (message.isShowType1Or2Or500()) {
            this.replaceInMessages(message);
        } else if (message.isShowType8()) {
            this.replaceInMessages(message);
            this.replaceInChatRoomMessages(message);
        } else {
            this.replaceInHistoryMessages(message);
        }
    }

    public void replaceInMessages(StudioMessage message) {
        synchronized (this.messages) {
            ListIterator iterator = this.messages.listIterator();
            while (iterator.hasNext()) {
                StudioMessage existing = (StudioMessage) iterator.next();
                if (existing.isSameMessage(message)) {
                    iterator.set(message);
                    return;
                }
            }
        }

        this.addToMessages(message, true);
    }

    public void replaceInChatRoomMessages(StudioMessage message) {
        synchronized (this.chatRoomMessages) {
            ListIterator iterator = this.chatRoomMessages.listIterator();

            while (iterator.hasNext()) {
                StudioMessage existing = (StudioMessage) iterator.next();
                if (existing.isSameMessage(message)) {
                    iterator.set(message);
                    return;
                }
            }
        }

        this.addToChatRoomMessages(message, true);
    }

    public void replaceInHistoryMessages(StudioMessage message) {
        synchronized (this.historyMessages) {
            ListIterator iterator = this.historyMessages.listIterator();

            while (iterator.hasNext()) {
                StudioMessage existing = (StudioMessage) iterator.next();
                if (existing.isSameMessage(message)) {
                    iterator.set(message);
                    return;
                }
            }

            this.addToHistoryMessages(message, true, false);
        }
    }

    public int getTotalUnreadCount() {
        return this.getUnreadCount() + this.getHistoryUnreadCount();
    }

    public int getUnreadCount() {
        if (this.unreadCount < 0) {
            this.unreadCount = 0;
        }
        return this.unreadCount;
    }

    public int getHistoryUnreadCount() {
        if (this.historyUnreadCount < 0) {
            this.historyUnreadCount = 0;
        }
        return this.historyUnreadCount;
    }

    /** Starts loading the gift time list the barrage of this studio plays. */
    public void prepareBarrage() {
        StudioManager.getInstance().loadGiftTimeList(getConversationId());
    }

    public void clearUnreadCounts() {
        this.clearMessagesUnread();
        this.clearHistoryUnread();
    }

    public void clearMessagesUnread() {
        synchronized (this.messages) {
            Iterator iterator = this.messages.iterator();

            while (iterator.hasNext()) {
                StudioMessage message = (StudioMessage) iterator.next();
                if (message.isVisible()) {
                    message.setVisible(false);
                }
            }

            this.unreadCount = 0;
        }
    }

    public void clearHistoryUnread() {
        synchronized (this.historyMessages) {
            Iterator iterator = this.historyMessages.iterator();

            while (iterator.hasNext()) {
                StudioMessage message = (StudioMessage) iterator.next();
                if (message.isVisible()) {
                    message.setVisible(false);
                }
            }

            this.historyUnreadCount = 0;
        }
    }

    public int getHistoryMessageCount() {
        return this.historyMessages.size();
    }

    public long getTotalMessageCount() {
        return this.messageCount + this.historyCount;
    }

    public StudioMessage findMessage(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        } else {
            return this.findMessage(msgId, true);
        }
    }

    public StudioMessage findMessage(String msgId, boolean unvisible) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        } else {
            StudioMessage message = this.findInMessages(msgId, unvisible);
            if (message == null) {
                message = this.findInHistoryMessages(msgId, unvisible);
            }
            return message;
        }
    }

    public StudioMessage findInMessages(String msgId, boolean autoUnvisible) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }

        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                StudioMessage message = this.messages.get(i);
                if (message.getMsgId().equals(msgId)) {
                    if (autoUnvisible && message.isVisible()) {
                        message.setVisible(false);
                        if (this.unreadCount > 0) {
                            this.unreadCount = this.unreadCount - 1;
                        }
                    }
                    return message;
                }
            }
            return null;
        }
    }

    public StudioMessage findInHistoryMessages(String msgId, boolean autoUnvisible) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        synchronized (this.historyMessages) {
            for (int i = this.historyMessages.size() - 1; i >= 0; --i) {
                StudioMessage message = this.historyMessages.get(i);
                if (message.getMsgId().equals(msgId)) {
                    if (autoUnvisible && message.isVisible()) {
                        message.setVisible(false);
                        if (this.historyUnreadCount > 0) {
                            this.historyUnreadCount = this.historyUnreadCount - 1;
                        }
                    }
                    return message;
                }
            }
            return null;
        }
    }

    public List<StudioMessage> getAllMessages() {
        List msgs = new ArrayList();
        msgs.addAll(this.getMessages());
        msgs.addAll(this.getHistoryMessages());
        List synCollection = Collections.synchronizedList(msgs);
        synchronized (synCollection) {
            Collections.sort(synCollection);
            return synCollection;
        }
    }

    /**
     * The newest message of the conversation, or null when it has none.
     */
    public StudioMessage getSummary() {
        List<StudioMessage> all = getAllMessages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public String getConversationKey() {
        return this.conversationId;
    }

    public void removeMessage(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        this.removeMessageByUuid(msgId);
    }

    public void removeMessageByUuid(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        this.removeFromMessagesByUuid(msgId);
        this.removeFromHistoryByUuid(msgId);
        this.removeFromChatRoomByUuid(msgId);
    }

    public void removeMessagesBySender(String sender) {
        if (TextUtils.isEmpty(sender)) {
            return;
        }
        this.removeFromMessagesBySender(sender);
        this.removeFromHistoryBySender(sender);
        this.removeFromChatRoomBySender(sender);
    }

    /** Removes the local messages of one kind (e.g. "DividerMessage") from the chat and history lists. */
    public void removeMessagesByType(String kind) {
        if (TextUtils.isEmpty(kind)) {
            return;
        }
        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.messages.get(i);
                if (kind.equals(msg.getMessageKind())) {
                    this.removeFromMessages(msg);
                }
            }
        }
        synchronized (this.historyMessages) {
            for (int i = this.historyMessages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.historyMessages.get(i);
                if (kind.equals(msg.getMessageKind())) {
                    this.removeFromHistoryMessages(msg);
                }
            }
        }
    }

    public void removeMessagesNewerThan(long timestamp) {
        if (timestamp == 0L) {
            return;
        }

        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.messages.get(i);
                if (timestamp < msg.getTimestamp()) {
                    this.removeFromMessages(msg);
                }
            }
        }

        synchronized (this.historyMessages) {
            for (int i = this.historyMessages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.historyMessages.get(i);
                if (timestamp < msg.getTimestamp()) {
                    this.removeFromHistoryMessages(msg);
                }
            }
        }
    }

    private boolean removeFromMessages(StudioMessage msg) {
        boolean flag;
        if (msg == null) {
            flag = false;
        } else {
            if (msg.isVisible()) {
                msg.setVisible(false);
                if (this.unreadCount > 0) {
                    --this.unreadCount;
                }
            }

            if (this.messages.remove(msg)) {
                if (this.messageCount > 0L) {
                    --this.messageCount;
                }
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    private boolean removeFromHistoryMessages(StudioMessage msg) {
        boolean flag;
        if (msg == null) {
            flag = false;
        } else {
            if (msg.isVisible()) {
                msg.setVisible(false);
                if (this.historyUnreadCount > 0) {
                    --this.historyUnreadCount;
                }
            }

            if (this.historyMessages.remove(msg)) {
                if (this.historyCount > 0L) {
                    --this.historyCount;
                }
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    private boolean removeFromChatRoomMessages(StudioMessage msg) {
        if (msg == null) {
            return false;
        } else {
            if (msg.isVisible()) {
                msg.setVisible(false);
            }

            return this.chatRoomMessages.remove(msg);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void removeFromMessagesByUuid(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.messages.get(i);
                if (msgId.equals(msg.getMsgId()) && this.removeFromMessages(msg)) {
                    break;
                }
            }
        }
    }

    public void removeFromHistoryByUuid(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        synchronized (this.historyMessages) {
            for (int i = this.historyMessages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.historyMessages.get(i);
                if (msgId.equals(msg.getMsgId()) && this.removeFromHistoryMessages(msg)) {
                    break;
                }
            }
        }

    }

    public void removeFromChatRoomByUuid(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        synchronized (this.chatRoomMessages) {
            for (int i = this.chatRoomMessages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.chatRoomMessages.get(i);
                if (msgId.equals(msg.getMsgId()) && this.removeFromChatRoomMessages(msg)) {
                    break;
                }
            }
        }

    }

    public void removeFromMessagesBySender(String sender) {
        if (TextUtils.isEmpty(sender)) {
            return;
        }
        synchronized (this.messages) {
            for (int i = this.messages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.messages.get(i);
                if (sender.equals(msg.getSender())) {
                    this.removeFromMessages(msg);
                }
            }
        }
    }

    public void removeFromHistoryBySender(String sender) {
        if (TextUtils.isEmpty(sender)) {
            return;
        }
        synchronized (this.historyMessages) {
            for (int i = this.historyMessages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.historyMessages.get(i);
                if (sender.equals(msg.getSender())) {
                    this.removeFromHistoryMessages(msg);
                }
            }
        }
    }

    public void removeFromChatRoomBySender(String sender) {
        if (TextUtils.isEmpty(sender)) {
            return;
        }
        synchronized (this.chatRoomMessages) {
            for (int i = this.chatRoomMessages.size() - 1; i >= 0; --i) {
                StudioMessage msg = this.chatRoomMessages.get(i);
                if (sender.equals(msg.getSender())) {
                    this.removeFromChatRoomMessages(msg);
                }
            }
        }
    }

    public StudioMessage getLastMessage() {
        return this.messages.size() == 0 ? null : this.messages.get(this.messages.size() - 1);
    }

    public StudioMessage getLastHistoryMessage() {
        return this.historyMessages.size() == 0 ? null : this.historyMessages.get(this.historyMessages.size() - 1);
    }

    public void clearAll() {
        this.clearMessages();
        this.clearHistory();
        this.clearChatRoom();
    }

    public void clearMessages() {
        this.messages.clear();
        this.messageCount = 0L;
        this.unreadCount = 0;
    }

    public void clearHistory() {
        this.historyMessages.clear();
        this.historyCount = 0L;
        this.historyUnreadCount = 0;
    }

    public void clearChatRoom() {
        this.chatRoomMessages.clear();
    }

    public int countUnread(List<StudioMessage> messages) {
        synchronized (messages) {
            int count = 0;
            Iterator iterator = messages.iterator();

            while (iterator.hasNext()) {
                StudioMessage message = (StudioMessage) iterator.next();
                if (message.isVisible()) {
                    ++count;
                }
            }

            return count;
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public List<StudioMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<StudioMessage> messages) {
        this.messages = Collections.synchronizedList(messages);
        this.messageCount = (long) messages.size();
        this.unreadCount = this.countUnread(messages);
    }

    public List<StudioMessage> getHistoryMessages() {
        return historyMessages;
    }

    public void setHistoryMessages(List<StudioMessage> historyMessages) {
        this.historyMessages = Collections.synchronizedList(historyMessages);
        this.historyCount = (long) historyMessages.size();
        this.historyUnreadCount = this.countUnread(historyMessages);
    }

    public List<StudioMessage> getPendingMessages() {
        return pendingMessages;
    }

    public void setPendingMessages(List<StudioMessage> messages) {
        this.pendingMessages = Collections.synchronizedList(messages);
    }

    public List<StudioMessage> getChatRoomMessages() {
        return chatRoomMessages;
    }

    public void setChatRoomMessages(List<StudioMessage> chatRoomMessages) {
        this.chatRoomMessages = Collections.synchronizedList(chatRoomMessages);
    }

    public void startPendingCollection() {
        this.setPendingMessages(new ArrayList());
        this.lastRefreshTime = System.currentTimeMillis() - 10000L;
    }

    public void stopPendingCollection() {
        if (this.pendingMessages != null) {
            this.pendingMessages = null;
        }
        this.lastRefreshTime = 0L;
    }
}
