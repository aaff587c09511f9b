/*
 * Carries one entry of the attention feed as a mutable bean. It holds who acted (user id, name,
 * type and portrait URL), when it happened (time and timeStamp), an action string and an
 * objId/objType pair. Beside these are separate slots for many kinds of content: an answer, an
 * article order or preview, ask info, a commentary, stock tab data, a studio message, tag info,
 * keyword groups, a service batch, a hot recommended list and a divider. Each field is read and
 * written on its own, and nothing in the class links objType to the content slot that holds data.
 * The code that fills an item therefore decides which slots are set, and readers must expect null
 * in the others.
 */
package com.jalrevo.moerfinance.core.attention;

import java.util.ArrayList;
import com.jalrevo.moerfinance.dynamics.model.HotRecommendedEntity;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.article.ArticlePreview;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;

public class AttentionItem {
    private QuestionAndAnswer answer;

    public QuestionAndAnswer getAnswer() {
        return answer;
    }

    private ArticleOrder article;

    public ArticleOrder getArticle() {
        return article;
    }

    private ArticlePreview articlePreview;

    public ArticlePreview getArticlePreview() {
        return articlePreview;
    }

    private com.jalrevo.moerfinance.dynamics.model.AskInfoEntity askInfoEntity;

    public com.jalrevo.moerfinance.dynamics.model.AskInfoEntity getAskInfoEntity() {
        return askInfoEntity;
    }

    private Commentary commentary;

    public Commentary getCommentary() {
        return commentary;
    }

    /**
     * The divider slot has both a getter and a setter, so an item can carry just a divider with
     * every content slot left null.
     */
    private com.jalrevo.moerfinance.dynamics.model.Divider divider;

    public com.jalrevo.moerfinance.dynamics.model.Divider getDivider() {
        return divider;
    }

    public void setDivider(com.jalrevo.moerfinance.dynamics.model.Divider divider) {
        this.divider = divider;
    }

    /**
     * Stored as given and returned as the same reference, so adding to the list from
     * getHotRecommendedEntities changes this item; it is null until setHotRecommendedEntities
     * runs.
     */
    private ArrayList<HotRecommendedEntity> hotRecommendedEntities;

    public ArrayList<HotRecommendedEntity> getHotRecommendedEntities() {
        return hotRecommendedEntities;
    }

    /**
     * objId and objType are free strings with no checking; setting one leaves the other and all
     * content slots unchanged.
     */
    private String objId;

    public String getObjId() {
        return objId;
    }

    private String objType;

    public String getObjType() {
        return objType;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    private StockItem stockTabData;

    public StockItem getStockTabData() {
        return stockTabData;
    }

    private com.jalrevo.moerfinance.studio.chat.message.StudioMessage studioMessage;

    public com.jalrevo.moerfinance.studio.chat.message.StudioMessage getStudioMessage() {
        return studioMessage;
    }

    /**
     * time and timeStamp are independent strings: neither setter derives or updates the other, so
     * a reader that needs both must have both set.
     */
    private String time;

    public String getTime() {
        return time;
    }

    private String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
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
     * The action string is stored exactly as given, null included.
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setArticle(ArticleOrder article) {
        this.article = article;
    }

    public void setArticlePreview(ArticlePreview articlePreview) {
        this.articlePreview = articlePreview;
    }

    public void setHotRecommendedEntities(ArrayList<HotRecommendedEntity> hotRecommendedEntities) {
        this.hotRecommendedEntities = hotRecommendedEntities;
    }

    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAnswer(QuestionAndAnswer answer) {
        this.answer = answer;
    }

    public void setAskInfoEntity(com.jalrevo.moerfinance.dynamics.model.AskInfoEntity askInfoEntity) {
        this.askInfoEntity = askInfoEntity;
    }

    public void setCommentary(Commentary commentary) {
        this.commentary = commentary;
    }

    public void setStockTabData(StockItem stockTabData) {
        this.stockTabData = stockTabData;
    }

    public void setStudioMessage(com.jalrevo.moerfinance.studio.chat.message.StudioMessage studioMessage) {
        this.studioMessage = studioMessage;
    }

    private com.jalrevo.moerfinance.core.preferencestock.TagInfo tagInfo;

    public com.jalrevo.moerfinance.core.preferencestock.TagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(com.jalrevo.moerfinance.core.preferencestock.TagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    /**
     * Keyword groups are held by reference like the hot recommended list, so changes made through
     * the list from getMoerMatcher show in this item.
     */
    private ArrayList<com.jalrevo.moerfinance.core.matcher.KeywordGroup> moerMatcher;

    public ArrayList<com.jalrevo.moerfinance.core.matcher.KeywordGroup> getMoerMatcher() {
        return moerMatcher;
    }

    public void setMoerMatcher(ArrayList<com.jalrevo.moerfinance.core.matcher.KeywordGroup> moerMatcher) {
        this.moerMatcher = moerMatcher;
    }

    private com.jalrevo.moerfinance.dynamics.model.UserServiceBatch userServiceBatch;

    public com.jalrevo.moerfinance.dynamics.model.UserServiceBatch getUserServiceBatch() {
        return userServiceBatch;
    }

    public void setUserServiceBatch(com.jalrevo.moerfinance.dynamics.model.UserServiceBatch userServiceBatch) {
        this.userServiceBatch = userServiceBatch;
    }
}
