/*
 * Mutable TutorialCamp, filled through its setters and read through getters that often use other
 * names than the fields they return. Several getters derive their result: getPrice prefers the
 * discount, and two reward checks both test whether couponMessage is non-empty. Lists are stored
 * and returned by reference, so callers share the same ArrayList instances with this object.
 * Nothing is validated; unset strings and lists read as null and unset flags as false.
 */
package com.jalrevo.moerfinance.core.camp;

import android.text.TextUtils;

import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.course.StudioInfo;
import com.jalrevo.moerfinance.interfaces.comment.Comment;

import com.jalrevo.moerfinance.interfaces.tutorial.CampIntroItem;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;

import java.util.ArrayList;

public class TutorialCampImpl implements TutorialCamp {
    private String id;
    private String title;
    private AuthorInfo author;
    private String introduce;
    private String price;
    private String discount;
    private String discountLimit;
    private String count;
    private boolean sold;
    private boolean shareable;
    private String couponMessage;
    private boolean redPacketActivity;
    private String titleImage;
    private String authorImage;
    private StudioInfo studioInfo;
    private boolean attention;
    /**
     * articles, comments and introItems stay null until their setters run; the getters do not
     * create empty lists.
     */
    private ArrayList<TutorialArticle> articles;
    private ArrayList<Comment> comments;
    private ArrayList<CampIntroItem> introItems;
    private String courseType;

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    @Override
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    @Override
    public void setDiscountLimit(String discountLimit) {
        this.discountLimit = discountLimit;
    }

    @Override
    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public void setSold(boolean sold) {
        this.sold = sold;
    }

    @Override
    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    @Override
    public void setCouponMessage(String couponMessage) {
        this.couponMessage = couponMessage;
    }

    @Override
    public void setRedPacketActivity(boolean redPacketActivity) {
        this.redPacketActivity = redPacketActivity;
    }

    @Override
    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    @Override
    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    @Override
    public void setStudioInfo(StudioInfo studioInfo) {
        this.studioInfo = studioInfo;
    }

    @Override
    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show through getArticles.
     */
    @Override
    public void setArticles(ArrayList<TutorialArticle> articles) {
        this.articles = articles;
    }

    @Override
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public void setIntroItems(ArrayList<CampIntroItem> introItems) {
        this.introItems = introItems;
    }

    @Override
    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public AuthorInfo getAuthor() {
        return author;
    }

    /**
     * getWriter and getAuthor return the same AuthorInfo, so setAuthor changes both.
     */
    @Override
    public AuthorInfo getWriter() {
        return author;
    }

    /**
     * getDescription reads the text stored by setIntroduce.
     */
    @Override
    public String getDescription() {
        return introduce;
    }

    /**
     * getOriginalPrice always returns the undiscounted price field, unlike getPrice.
     */
    @Override
    public String getOriginalPrice() {
        return price;
    }

    /**
     * Effective price is the discount when it is set and non-empty, else the original price. For
     * example, price "99" with discount "49" gives "49", and discount "" or null gives "99".
     */
    @Override
    public String getPrice() {
        return TextUtils.isEmpty(discount) ? price : discount;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    /**
     * getPromotionTime reads the value stored by setDiscountLimit.
     */
    @Override
    public String getPromotionTime() {
        return discountLimit;
    }

    @Override
    public String getCount() {
        return count;
    }

    @Override
    public boolean isPurchased() {
        return sold;
    }

    @Override
    public boolean isShareRewardEnabled() {
        return shareable;
    }

    /**
     * A share reward counts as received once couponMessage holds any non-empty text.
     * isRedEnvelopeUsed applies the same test, so both are true or false together.
     */
    @Override
    public boolean isShareRewardReceived() {
        return !TextUtils.isEmpty(couponMessage);
    }

    @Override
    public String getRedEnvelopeNote() {
        return couponMessage;
    }

    /**
     * hasRedEnvelope reflects only the flag from setRedPacketActivity, independent of
     * couponMessage.
     */
    @Override
    public boolean hasRedEnvelope() {
        return redPacketActivity;
    }

    @Override
    public boolean isRedEnvelopeUsed() {
        return !TextUtils.isEmpty(couponMessage);
    }

    /**
     * getCoverUrl reads the value set by setTitleImage.
     */
    @Override
    public String getCoverUrl() {
        return titleImage;
    }

    @Override
    public String getAuthorImage() {
        return authorImage;
    }

    @Override
    public StudioInfo getStudio() {
        return studioInfo;
    }

    @Override
    public boolean isFollowed() {
        return attention;
    }

    /**
     * Returns the stored list itself, so edits by a caller change this camp.
     */
    @Override
    public ArrayList<TutorialArticle> getArticles() {
        return articles;
    }

    @Override
    public ArrayList<Comment> getComments() {
        return comments;
    }

    @Override
    public ArrayList<CampIntroItem> getIntroItems() {
        return introItems;
    }

    @Override
    public String getCourseType() {
        return courseType;
    }
}
