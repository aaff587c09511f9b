/*
 * Holds one lesson, or one related course, as plain fields with getters and setters and no logic
 * of its own. Every value except the playing flag and the details list is a string kept exactly as
 * set, so lengths, counts, prices and flags are not parsed or checked here. Some fields fit a
 * lesson in a course and others a course shown in a list, so a given object may use only part of
 * them.
 */
package com.jalrevo.moerfinance.core.college;

import java.util.List;

/**
 * One lesson (video) of a course, also used for a related course in a list.
 */
public class Lesson {
    /**
     * Kept separate from courseId; the two are set independently and nothing here makes them
     * agree.
     */
    private String id;
    private String courseId;
    private String title;
    private String coverUrl;
    private String videoUrl;
    private String videoLength;
    /**
     * A string, not a boolean: whatever value is set is stored and returned unchanged, so callers
     * compare it to the value they expect.
     */
    private String freeFlag;
    /**
     * The only boolean field; it starts false and changes only through setPlaying, independent of
     * the video URL.
     */
    private boolean playing;
    private String indexLabel;
    private String name;
    /**
     * Null until setDetails is called; the list given is stored and returned itself, not copied.
     */
    private List<String> details;
    private String type;
    private String status;
    private String stateText;
    private String area;
    private String followerCount;
    private String userName;
    private String courseTime;
    private String digest;
    private String periodId;
    /**
     * Price, discount and discounted price are three separate strings; none is worked out from the
     * others here.
     */
    private String price;
    private String discount;
    private String discountPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Nothing here clears the flag on other lessons, so keeping at most one lesson marked as
     * playing is left to the caller.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getIndexLabel() {
        return indexLabel;
    }

    /**
     * A string kept as set; it is not derived from the lesson's position in any list.
     */
    public void setIndexLabel(String indexLabel) {
        this.indexLabel = indexLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }
}
