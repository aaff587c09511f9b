package com.jalrevo.moerfinance.interfaces.tutorial;

import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.course.StudioInfo;
import com.jalrevo.moerfinance.interfaces.comment.Comment;

import java.util.ArrayList;

/**
 * A tutorial camp: its introduction, price, author, lessons and comments.
 */
public interface TutorialCamp {
    void setId(String id);

    void setTitle(String title);

    void setAuthor(AuthorInfo author);

    void setIntroduce(String introduce);

    void setPrice(String price);

    void setDiscount(String discount);

    void setDiscountLimit(String discountLimit);

    void setCount(String count);

    void setSold(boolean sold);

    void setShareable(boolean shareable);

    void setCouponMessage(String couponMessage);

    void setRedPacketActivity(boolean redPacketActivity);

    void setTitleImage(String titleImage);

    void setAuthorImage(String authorImage);

    void setStudioInfo(StudioInfo studioInfo);

    void setAttention(boolean attention);

    void setArticles(ArrayList<TutorialArticle> articles);

    void setComments(ArrayList<Comment> comments);

    void setIntroItems(ArrayList<CampIntroItem> introItems);

    void setCourseType(String courseType);

    String getId();

    String getTitle();

    AuthorInfo getAuthor();

    AuthorInfo getWriter();

    /** Camp introduction ("campIntroduce"). */
    String getDescription();

    /** Price before discount ("price"). */
    String getOriginalPrice();

    /** The price to pay: the discount price when there is one. */
    String getPrice();

    String getDiscount();

    /** How long the discount lasts ("discountLimit"). */
    String getPromotionTime();

    String getCount();

    boolean isPurchased();

    /** "shareFlag" 1: sharing the camp earns a coupon. */
    boolean isShareRewardEnabled();

    /** A coupon already received shows as its note ("coupon_msg"). */
    boolean isShareRewardReceived();

    String getRedEnvelopeNote();

    boolean hasRedEnvelope();

    boolean isRedEnvelopeUsed();

    String getCoverUrl();

    String getAuthorImage();

    StudioInfo getStudio();

    boolean isFollowed();

    ArrayList<TutorialArticle> getArticles();

    ArrayList<Comment> getComments();

    ArrayList<CampIntroItem> getIntroItems();

    String getCourseType();
}
