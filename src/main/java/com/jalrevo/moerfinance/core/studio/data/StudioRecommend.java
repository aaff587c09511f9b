/*
 * Holds one recommendation as a mutable bean. Every field has a plain getter and setter with no
 * checks, so unset strings stay null and unset times and flags stay 0 and false.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * The recommended entry shown on the studio tab: image, type, time span, status and target room.
 */
public class StudioRecommend {

    private boolean subscribed;
    private String image;
    private String type;
    /**
     * Stored exactly as given. Nothing here ties startTime to endTime or checks that the span is
     * ordered.
     */
    private long startTime;
    private long endTime;
    private String status;
    private String gid;
    private String userName;
    private String title;
    /**
     * Kept as a plain string with its own getter and setter. Nothing in this class relates it to
     * gid or title.
     */
    private String recommendId;

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The server asks not to show the recommendation. */
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

}
