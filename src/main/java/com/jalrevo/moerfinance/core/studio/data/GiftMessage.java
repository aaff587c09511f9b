/*
 * Carries one sent gift as plain fields: the sender's uid, name, portrait and level, the gift's
 * id, title, image and price, a count and the received time. Several alias accessors map onto the
 * same fields. For example, getGiftName, setGiftName and getTitle all share title, so writing
 * through one name changes what the others return.
 */
package com.jalrevo.moerfinance.core.studio.data;


/**
 * A gift sent in a studio room: who sent which gift, its price and when (gift lists, gift history and the gift barrage).
 */
public class GiftMessage {

    /**
     * id and messageId are independent fields; setting one leaves the other as it was.
     */
    private String id;
    private String messageId;
    private String gid;
    private String uid;
    private String giftId;
    private String title;
    private String image;
    private String price;
    private String extra;
    private String userName;
    private String userImage;
    /**
     * Kept as text; getTime returns it unchanged, with no parsing of its format.
     */
    private String recvTime;
    private String senderText;
    /**
     * count and userLevel are ints, so a message built without them reports 0, not null.
     */
    private int count;
    private int userLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(String recvTime) {
        this.recvTime = recvTime;
    }

    public String getSenderText() {
        return senderText;
    }

    public void setSenderText(String senderText) {
        this.senderText = senderText;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getGiftName() {
        return title;
    }

    public void setGiftName(String giftName) {
        this.title = giftName;
    }

    /**
     * getGiftImage, setGiftImage and getGiftIcon all use image, so a new gift image also shows
     * through getImage and getGiftIcon.
     */
    public String getGiftImage() {
        return image;
    }

    public void setGiftImage(String giftImage) {
        this.image = giftImage;
    }

    public String getGiftIcon() {
        return image;
    }

    /**
     * getUserPortrait, setUserPortrait and getPortrait all go through userImage.
     */
    public String getUserPortrait() {
        return userImage;
    }

    public void setUserPortrait(String userPortrait) {
        this.userImage = userPortrait;
    }

    public String getPortrait() {
        return userImage;
    }

    /**
     * The sender id is uid; there is no setter under this name, so set it with setUid.
     */
    public String getSenderId() {
        return uid;
    }

    /**
     * Returns recvTime as is; there is no setTime, so set it with setRecvTime.
     */
    public String getTime() {
        return recvTime;
    }
}
