/*
 * Holds one commentary post as a feed shows it: author, text, pictures, links, counts, praise and
 * follow state, subject and topic. Several getters are second names over one field: getTitle reads
 * content, getCommentaryId reads id, getPictures reads images and getKeywords reads linkItems. A
 * setter on that field therefore changes what both names return. Counts are kept as strings.
 * Fields such as authorId, bullishType, forecastStatus, pagingId, matchItems and topicId have only
 * getters, so nothing in this class sets them.
 */
package com.jalrevo.moerfinance.api.commentary;

import java.util.ArrayList;
import org.json.JSONArray;
import com.jalrevo.moerfinance.core.commentary.LinkItem;
import java.util.List;

public class Commentary {
    private String authorId;

    public String getAuthorId() {
        return authorId;
    }

    private String bullishType;

    public String getBullishType() {
        return bullishType;
    }

    /**
     * Held as text like praiseCount, so a change of count means parsing it and writing it back
     * through setCommentCount.
     */
    private String commentCount;

    public String getCommentCount() {
        return commentCount;
    }

    /** The commentary's id under the name the feed's like reads (the parsers set it as id). */
    public String getCommentaryId() {
        return id;
    }

    private String content;

    public String getContent() {
        return content;
    }

    private String forecastStatus;

    public String getForecastStatus() {
        return forecastStatus;
    }

    private String id;

    public String getId() {
        return id;
    }

    /**
     * setImages stores the list it is given and does not copy it, so getImages and getPictures
     * both return the caller's own list. Later changes to that list show here.
     */
    private ArrayList<String> images;

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stored as given by setLinkItems, so getLinkItems and getKeywords return the same list
     * instance.
     */
    private List<LinkItem> linkItems;

    public List<LinkItem> getLinkItems() {
        return linkItems;
    }

    private java.util.ArrayList<com.jalrevo.moerfinance.core.matcher.KeywordGroup> matchItems;

    public java.util.ArrayList<com.jalrevo.moerfinance.core.matcher.KeywordGroup> getMatchItems() {
        return matchItems;
    }

    /**
     * Only read here: the class has no setter for it.
     */
    private String pagingId;

    public String getPagingId() {
        return pagingId;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    private String praiseCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    /**
     * Marked transient, so Java serialization leaves it out. setTextLinks and getTextLinks pass
     * the same JSONArray instance.
     */
    private transient JSONArray textLinks;

    public JSONArray getTextLinks() {
        return textLinks;
    }

    private String time;

    public String getTime() {
        return time;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    /**
     * False until setFollowed is called. Like praised, it is a plain flag that this class never
     * derives from other fields.
     */
    private boolean followed;

    public boolean isFollowed() {
        return followed;
    }

    private boolean praised;

    public boolean isPraised() {
        return praised;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
    /** The links of the text, as the cards name them (the linkItems). */
    public List<LinkItem> getKeywords() {
        return linkItems;
    }

    /** The pictures, as the cards name them (the images). */
    public ArrayList<String> getPictures() {
        return images;
    }

    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    /** The text, as the cards name it (the content). */
    public String getTitle() {
        return content;
    }

    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setTextLinks(JSONArray textLinks) {
        this.textLinks = textLinks;
    }

    private String subjectUid;

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectUid() {
        return subjectUid;
    }

    public void setSubjectUid(String subjectUid) {
        this.subjectUid = subjectUid;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setLinkItems(List<LinkItem> linkItems) {
        this.linkItems = linkItems;
    }
}
