/*
 * Holds one chat message: its body, ids, sender and receiver, timestamp, status flags, a numeric
 * show type and an optional JSON array of extra objects. It moves between Android components as a
 * Parcelable, where writeToParcel and readFromParcel must keep the same field order. It goes out
 * to a server as the string map from buildExtraMap. Two messages are equal when their message ids
 * or original ids match, and they sort by timestamp. The message's kind is worked out from the
 * runtime class of its body, and that kind drives the type codes and the display text.
 */
package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话消息实体类
 */
public class StudioMessage implements Parcelable, Comparable {

    public enum Direct {SEND, RECEIVE}

    /**
     * isOperable treats a null status the same as SUCCESS.
     */
    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum Type {
        TXT,
        IMAGE,
        VIDEO,
        LOCATION,
        VOICE,
        FILE,
        CMD
    }

    public enum ChatType {
        Chat,
        GroupChat,
        ChatRoom
    }

    @Override
    public int compareTo(Object object) {
        // The argument is cast, so comparing with anything other than a StudioMessage throws
        // ClassCastException. A null argument gives 0 through compareByTimestamp, so a sorted list
        // runs oldest first.
        return compareByTimestamp((StudioMessage) object);
    }

    /**
     * 消息体
     */
    private MessageBody body;
    /**
     * 消息ID
     */
    private String msgId = "";
    /**
     * 创建时间戳或者收到消息时的服务器时间戳
     */
    private long timestamp;
    /**
     * 发送者
     */
    private String sender = "";
    /**
     * 接收者
     */
    private String receiver = "";
    /**
     * 聊天类型
     */
    private ChatType chatType;
    /**
     * 发送状态
     */
    private Status deliveryStatus;
    /**
     * 消息方向
     */
    private Direct direction;
    /**
     * 已读
     */
    private boolean read;
    /**
     * 是否播放（针对语音消息）
     */
    private boolean played;
    /**
     * 是否已下载（针对语音和图片消息）
     */
    private boolean downloaded;
    /**
     * 该会话未读消息数量
     */
    private int unreadCount;
    /**
     * 是否显示此条消息
     */
    private boolean visible = true;
    /**
     * <p/>
     * 展示类型:
     * 1	普通的一对一聊天消息，在聊天中展示
     * 2	群组聊天消息，在群组聊天中展示
     * 3	系统消息，在消息列表中展示、增加未读消息个数
     * 4	用户订阅消息，在消息列表中展示、增加未读消息个数
     * 5	语音聊天通话结束消息--语音通话结束时发送(通话结束时间,通话时长,消息状态),该消息仅供下载中心使用
     * 6	用户在语音通话结束时发送文字的一条消息，在消息列表中展示`
     * 7	用来将发送语音通话的人的音视频信息还原，不新增消息，发送cmd的消息类型（c)
     * 8	一对多广播消息，在消息列表中展示
     * 9	工作室/群组终止消息，在消息列表中展示
     * 500	添加私信消息（常用病历）
     **/
    private int showType;

    /**
     * 复杂对象列表消息
     */
    private JSONArray extObjects;


    /**
     * 原始ID
     */
    private String originalId = "";


    /**
     * Leaves chatType, deliveryStatus and direction null. All three must be set before
     * writeToParcel, because it writes their names.
     */
    public StudioMessage() {
    }

    private StudioMessage(Parcel in) {
        // Used only by CREATOR; it fills every field from the parcel in the order it was written.
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the parcel format: readFromParcel reads the same fields in the
        // same sequence, so adding or moving a field means changing both methods.
        dest.writeParcelable(body, flags);
        dest.writeString(getMsgId());
        dest.writeLong(getTimestamp());
        dest.writeString(getSender());
        dest.writeString(getReceiver());
        // name() is called on each enum, so a null chat type, delivery status or direction throws
        // NullPointerException here.
        dest.writeString(getChatType().name());
        dest.writeString(getDeliveryStatus().name());
        dest.writeString(getDirection().name());
        dest.writeByte((byte) (isRead() ? 1 : 0));
        dest.writeByte((byte) (isPlayed() ? 1 : 0));
        dest.writeByte((byte) (isDownloaded() ? 1 : 0));
        dest.writeByte((byte) (isVisible() ? 1 : 0));
        dest.writeInt(unreadCount);
        dest.writeInt(showType);
        dest.writeString(originalId);
        // The JSON array travels as its string form. A null string marks its absence, so the
        // reader can tell and skip parsing.
        if (extObjects != null) {
            dest.writeString(extObjects.toString());
        } else {
            dest.writeString(null);
        }


    }

    public void readFromParcel(Parcel source) {
        // The class loader of MessageBody lets the parcel rebuild whichever body subclass was
        // written.
        body = source.readParcelable(MessageBody.class.getClassLoader());
        setMsgId(source.readString());
        setTimestamp(source.readLong());
        setSender(source.readString());
        setReceiver(source.readString());
        // valueOf reverses name(); a name that is not one of the constants throws
        // IllegalArgumentException.
        setChatType(ChatType.valueOf(source.readString()));
        setDeliveryStatus(Status.valueOf(source.readString()));
        setDirection(Direct.valueOf(source.readString()));
        setRead(source.readByte() != 0);
        setPlayed(source.readByte() != 0);
        setDownloaded(source.readByte() != 0);
        setVisible(source.readByte() != 0);
        unreadCount = source.readInt();
        showType = source.readInt();
        originalId = source.readString();

        //初始化复杂对象消息实例
        String objStr = source.readString();
        // If the string is null or empty, or fails to parse (the exception is only printed),
        // extObjects keeps its current value, which is null on a freshly built message.
        if (!TextUtils.isEmpty(objStr)) {
            try {
                extObjects = new JSONArray(objStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowType1() {
        return getShowType() == 1;
    }

    public boolean isShowType2() {
        return getShowType() == 2;
    }

    public boolean isShowType3() {
        return getShowType() == 3;
    }

    public boolean isShowType4() {
        return getShowType() == 4;
    }

    public boolean isShowType500() {
        return getShowType() == 500;
    }

    public boolean isShowType8() {
        return getShowType() == 8;
    }

    public boolean isShowType9() {
        return getShowType() == 9;
    }


    /**
     * The combined checks only OR together the single-value tests. For example, show type 500
     * passes isShowType1Or2Or500 and isShowType1Or2Or500Or8 but not isShowType1Or2Or8.
     */
    public boolean isShowType1Or2() {
        return isShowType1() || isShowType2();
    }

    public boolean isShowType1Or2Or500() {
        return isShowType1() || isShowType2() || isShowType500();
    }

    public boolean isShowType1Or2Or8() {
        return isShowType1() || isShowType2() || isShowType8();
    }

    public boolean isShowType1Or2Or500Or8() {
        return isShowType1() || isShowType2() || isShowType500() || isShowType8();
    }

    /**
     * 是否为有效的展示类型
     *
     * @return
     */
    public boolean hasValidShowType() {
        // Delegates to isValidShowType, so a show type that was never set (0) counts as invalid.
        return isValidShowType(getShowType());
    }

    /**
     * 是否为3和4类型的消息
     *
     * @return
     */
    public boolean isShowType3Or4() {
        return isShowType3() || isShowType4();
    }

    /**
     * 是否为3和9类型的消息
     *
     * @return
     */
    public boolean isShowType3Or9() {
        return isShowType3() || isShowType9();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows isSameMessage, not the timestamp that compareTo uses, so two equal
        // messages can still sort apart.
        if (o != null && o instanceof StudioMessage) {
            return isSameMessage((StudioMessage) o);
        }

        return false;
    }

    /**
     * 判断消息是否相同，同时比较msgId和原始ID
     *
     * @param other
     * @return
     */
    public boolean isSameMessage(StudioMessage other) {
        // Ids are compared ignoring case, and an empty or null original id takes no part. For
        // example, a message with id "a1" and no original id matches one with id "b2" and original
        // id "a1" through the third branch. The second and third branches mirror each other, so
        // the result does not depend on which message is the caller.
        if (TextUtils.isEmpty(other.getOriginalId()) && TextUtils.isEmpty(getOriginalId())) {
            {
                return getMsgId().equalsIgnoreCase(other.getMsgId());
            }
        } else if (TextUtils.isEmpty(other.getOriginalId())) {
            {
                return getMsgId().equalsIgnoreCase(other.getMsgId())
                        || getOriginalId().equalsIgnoreCase(other.getMsgId());
            }
        } else if (TextUtils.isEmpty(getOriginalId())) {
            {
                return getMsgId().equalsIgnoreCase(other.getMsgId())
                        || getMsgId().equalsIgnoreCase(other.getOriginalId());
            }
        } else {
            return getMsgId().equalsIgnoreCase(other.getMsgId())
                    || getMsgId().equalsIgnoreCase(other.getOriginalId())
                    || getOriginalId().equalsIgnoreCase(other.getMsgId())
                    || getOriginalId().equalsIgnoreCase(other.getOriginalId());
        }
    }

    /**
     * 消息内容文字
     *
     * @return
     */
    public String getTextContent() {
        // A text body resolves its text against the extra objects, and a command body gives its
        // display text. Any other body, or a null body, yields null.
        if (body instanceof TextMessageBody) {
            return ((TextMessageBody) body).getText(getExtObjects());
        } else if (body instanceof CmdMessageBody) {
            return ((CmdMessageBody) body).getDisplayText();
        }
        return null;
    }

    /**
     * 消息内容文字（包含语音文图片文字）
     *
     * @return
     */
    public String getDisplayContent() {
        // Works like getTextContent, but adds fixed placeholder labels for voice and image bodies.
        // Bodies that match none of these checks still give null.
        if (body instanceof TextMessageBody) {
            return ((TextMessageBody) body).getText(getExtObjects());
        } else if (body instanceof CmdMessageBody) {
            return ((CmdMessageBody) body).getDisplayText();
        } else if (body instanceof VoiceMessageBody) {
            return "[语音]";
        } else if (body instanceof ImageMessageBody) {
            return "[图片]";
        }
        return null;
    }

    /**
     * 生成扩展信息Map
     *
     * @return
     */
    public Map<String, String> buildExtraMap() {
        // body must be non-null, because its content is read directly. msg_type is null for file
        // and location messages, since getMsgTypeCode has no code for them.
        Map<String, String> extra = new HashMap<>();
        extra.put("recv", getReceiver());
        extra.put("msg_type", getMsgTypeCode());
        extra.put("msg", body.getMsgContent());
        extra.put("chat_type", String.valueOf(getChatTypeCode()));
        extra.put("show_type", String.valueOf(getShowType()));

        // The extp value is a JSON object string holding time_stamp, show_type, original_id and,
        // only when present, objects. A JSONException while filling it is printed, and the partly
        // filled object is still put in the map.
        JSONObject extObjp = new JSONObject();
        try {
            if (getExtObjects() != null) {
                extObjp.put("objects", getExtObjects());
            }
            extObjp.put("time_stamp", getTimestamp());
            extObjp.put("show_type", getShowType());
            extObjp.put("original_id", getOriginalId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        extra.put("extp", extObjp.toString());
        return extra;
    }

    /**
     * 是否为现在支持的消息类型
     *
     * @return
     */
    public boolean isSupportedType() {
        // Only text and command messages count. That includes a message with no body, because
        // getMessageType reports TXT for it.
        return getMessageType() == Type.TXT
                || getMessageType() == Type.CMD;
    }

    /**
     * 根据Timestamp比较消息
     *
     * @param another
     * @return 0相等，1大于（新），-1小于（老）
     */
    public int compareByTimestamp(StudioMessage another) {
        // A null argument compares as equal. Otherwise the result comes from Long.compareTo; for
        // example, 1000 against 2000 gives -1, so the older message comes first.
        if (another == null) {
            return 0;
        }
        return getTimestamp().compareTo(another.getTimestamp());
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Boxes the primitive field. setTimestamp unboxes, so passing it null throws
     * NullPointerException.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Status getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(Status deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public int getChatTypeCode() {
        // Group chats and chat rooms share code 2. A null chatType makes the switch throw
        // NullPointerException.
        switch (chatType) {
            case Chat:
                return 1;
            case GroupChat:
            case ChatRoom:
                return 2;
            default:
                return 2;
        }
    }

    public static ChatType chatTypeFromCode(int chatTypeCode){
        // Code 2 and any unknown code map to ChatRoom. A GroupChat message turned into code 2 by
        // getChatTypeCode therefore comes back as ChatRoom, not GroupChat.
        switch (chatTypeCode){
            case 1:
                return ChatType.Chat;

            case 2:
                return ChatType.ChatRoom;
            default:
                return ChatType.ChatRoom;
        }
    }

    public String getMsgTypeCode() {
        Type type = getMessageType();
        // FILE and LOCATION have no code and give null, which buildExtraMap puts into the map as
        // it is.
        switch (type) {
            case TXT:
                return "1";
            case IMAGE:
                return "2";
            case VOICE:
                return "3";
            case VIDEO:
                return "4";
            case CMD:
                return "5";
            default:
                return null;
        }
    }

    public Direct getDirection() {
        return direction;
    }

    public void setDirection(Direct direction) {
        this.direction = direction;
    }

    public Type getMessageType() {
        // A missing body counts as text, and so does a body that matches none of the checks below.
        // The checks run in order, so a body that is an instance of several of these classes gets
        // the first match.
        if (body == null) {
            return Type.TXT;
        }

        if (body instanceof TextMessageBody) {
            return Type.TXT;
        } else if (body instanceof CmdMessageBody) {
            return Type.CMD;
        } else if (body instanceof VideoMessageBody) {
            return Type.VIDEO;
        } else if (body instanceof ImageMessageBody) {
            return Type.IMAGE;
        } else if (body instanceof VoiceMessageBody) {
            return Type.VOICE;
        } else if (body instanceof NormalFileMessageBody) {
            return Type.FILE;
        } else if (body instanceof LocationMessageBody) {
            return Type.LOCATION;
        }
        return Type.TXT;
    }

    /** Sets the read flag to the opposite of unread. */
    public void setUnread(boolean unread) {
        setRead(!unread);
    }

    /** The time a studio list shows for the last message; empty when it has none. */
    public String getTime() {
        // Both the guard and the formatting use getMsgTime, so an unset timestamp of 0 shows as
        // empty text.
        return getMsgTime() <= 0 ? "" : com.jalrevo.moerfinance.core.utils.DateFormatter.formatTime(new java.util.Date(getMsgTime()));
    }

    /**
     * The kind of a message the app makes locally (e.g. "DividerMessage", "BannedMessage",
     * "OpenAccountMessage"); null for a chat message. It is not sent or parcelled.
     */
    private String messageKind;

    public String getMessageKind() {
        return messageKind;
    }

    public void setMessageKind(String kind) {
        this.messageKind = kind;
    }

    /** A chat message that has been delivered can be replied to; local kinds and pending or failed sends can't. */
    public boolean isOperable() {
        return messageKind == null && (getDeliveryStatus() == null || getDeliveryStatus() == Status.SUCCESS);
    }

    /** The message's time (ms); 0 when it has none. */
    public long getMsgTime() {
        return timestamp;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public JSONArray getExtObjects() {
        return extObjects;
    }

    public void setExtObjects(JSONArray extObjects) {
        this.extObjects = extObjects;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getConversationId() {
        // In a one-to-one chat, the other party is the sender of a received message and the
        // receiver of a sent one. For group chats and rooms, the receiver is returned whatever the
        // direction. For example, a received Chat message from u1 to u2 belongs to conversation
        // u1.
        if (getChatType() == ChatType.Chat && getDirection() == Direct.RECEIVE) {
            return getSender();
        }
        return getReceiver();
    }

    public static boolean isValidShowType(int showType) {
        // Accepts 1 to 9 and 500, the values listed in the showType field comment; 0 and every
        // other value are rejected.
        return showType ==1 || showType == 2 || showType == 3 || showType ==4 ||
                showType == 5 || showType == 6 || showType == 7 ||
                showType == 8 || showType == 9 || showType == 500;
    }

    // Creator
    public static final Parcelable.Creator<StudioMessage> CREATOR = new Creator<StudioMessage>() {
        @Override
        public StudioMessage createFromParcel(Parcel parcel) {
            // Parcelable requires this creator; it builds each message through the private parcel
            // constructor.
            return new StudioMessage(parcel);
        }

        @Override
        public StudioMessage[] newArray(int i) {
            return new StudioMessage[i];
        }
    };
}
