/*
 * Holds the data of one college item as plain fields behind getters and setters, and serves it
 * through the article interface it implements. getTitle and getUrl return their own fields,
 * getAuthor returns the user name, and getId returns the article id unless a subclass such as
 * Course overrides it. Only two members do more than store a value: the lesson list is never left
 * null by its setter, and comments can grow page by page through appendComments. Counts, prices
 * and the course type are kept as the strings they were set with, and nothing parses or checks
 * them.
 */
package com.jalrevo.moerfinance.core.college;

import com.jalrevo.moerfinance.core.article.ArticleComment;

import java.util.ArrayList;
import java.util.List;

/**
 * What every college item (course, salon, article of a course) carries: title, author, counts,
 * share data, price and its lessons. The college holders bind it.
 */
public class CollegeInfo implements com.jalrevo.moerfinance.core.info.ArticleInfo {
    /**
     * Returned by getId as well as getArticleId. Course overrides getId with its course id, so
     * code that needs the article id whatever the subtype should call getArticleId.
     */
    private String articleId;
    private String contentId;
    private String title;
    private String content;
    private String introduction;
    private String url;
    private String userId;
    private String authorId;
    /**
     * Doubles as the author: getAuthor returns this field, not authorId or userId, so setting only
     * authorId leaves getAuthor null.
     */
    private String userName;
    private String thumbUrl;
    private String miniProgramPath;
    private String miniProgramUserName;
    /**
     * Price, discount and discounted price are stored as the strings given; nothing here checks
     * that they agree or computes one from the others.
     */
    private String price;
    private String discount;
    private String discountPrice;
    private String periodId;
    private String courseType;
    private String courseTimes;
    private String portraitUrl;
    private String fansCount;
    private String playCount;
    private boolean followed;
    private String desc;
    private String vipType;
    private com.jalrevo.moerfinance.core.course.StudioInfo studioInfo;
    private String commentCount;
    private String detailInfo;
    private String bottomText;
    /**
     * Checked, collected and praised start false and change only through their setters; nothing
     * here ties them to the counts.
     */
    private boolean checked;
    private boolean collected;
    private boolean praised;
    /**
     * Holds whatever index is set, zero by default; it is not checked against the size of lessons.
     */
    private int currentIndex;
    /**
     * Starts as an empty list, and setLessons swaps null for a new empty list, so getLessons never
     * returns null.
     */
    private List<Lesson> lessons = new ArrayList<>();
    /**
     * Unlike lessons, this starts null and stays null until setComments or appendComments receives
     * a non-null list; readers of getComments must handle null.
     */
    private ArrayList<ArticleComment> comments;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /** The id of the item; the article id. */
    public String getId() {
        return articleId;
    }

    public ArrayList<ArticleComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<ArticleComment> comments) {
        this.comments = comments;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getAuthor() {
        // Returns userName, so the author shown through the article interface is whatever name was
        // set with setUserName.
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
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

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns the held list itself, so adding to or clearing the result changes this item's
     * lessons.
     */
    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<Lesson> lessons) {
        // Null becomes a fresh empty list. A non-null list is kept as is, not copied, so later
        // changes by the caller show through.
        this.lessons = lessons == null ? new ArrayList<Lesson>() : lessons;
    }

    /**
     * Adds one more page of comments after the kept ones. Duplicates are not filtered, so
     * appending the same page twice lists it twice.
     */
    public void appendComments(List<ArticleComment> more) {
        // A null page is ignored and leaves comments as they were, even when that is still null.
        if (more != null) {
            if (comments == null) {
                // Created only when the first non-null page arrives, so even an empty page turns a
                // null list into an empty one.
                comments = new ArrayList<>();
            }
            comments.addAll(more);
        }
    }

    public String getCourseTimes() {
        return courseTimes;
    }

    public void setCourseTimes(String courseTimes) {
        this.courseTimes = courseTimes;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public com.jalrevo.moerfinance.core.course.StudioInfo getStudioInfo() {
        return studioInfo;
    }

    public void setStudioInfo(com.jalrevo.moerfinance.core.course.StudioInfo studioInfo) {
        this.studioInfo = studioInfo;
    }
}
