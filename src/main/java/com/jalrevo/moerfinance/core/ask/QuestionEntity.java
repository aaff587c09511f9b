/*
 * Builds the question side of a detail from an org.json object: fromJson copies the ids, names,
 * prices, date, text and the follow flag, and turns each entry of the stocks array into a
 * StockInQuestion. After that the object is read through getters, and only the follow flag can be
 * changed, so the detail can reflect a follow or unfollow without reloading.
 */
package com.jalrevo.moerfinance.core.ask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The question part of a question detail: who asked whom, the price and the stocks named.
 */
public class QuestionEntity {

    private String questionId;
    private String questionType;
    private String answererId;
    private String answererName;
    private String answererPortrait;
    private String answererVipType;
    private String answererDescription;
    private boolean answererFollowed;
    private String questionerId;
    private String questionerName;
    private String portraitUrl;
    private String price;
    private String originalPrice;
    private String date;
    private String content;
    private String investmentScale;
    /**
     * Starts empty, so getStocks returns an empty list, never null, when the stocks key is absent.
     */
    private List<StockInQuestion> stocks = new ArrayList<>();

    public static QuestionEntity fromJson(JSONObject json) {
        if (json == null) {
            // A null object yields null, letting QuestionAndAnswerDetail hold no question.
            return null;
        }
        QuestionEntity entity = new QuestionEntity();
        entity.questionId = json.optString("questionId");
        entity.questionType = json.optString("questionType");
        entity.answererId = json.optString("answererId");
        entity.answererName = json.optString("answererName");
        entity.answererPortrait = json.optString("answererPortrait");
        entity.answererVipType = json.optString("answererVipType");
        entity.answererDescription = json.optString("answererDescription");
        // optBoolean gives false when the key is absent, so an unknown follow state reads as not
        // followed.
        entity.answererFollowed = json.optBoolean("answererFollowed");
        entity.questionerId = json.optString("questionerId");
        entity.questionerName = json.optString("questionerName");
        entity.portraitUrl = json.optString("portraitUrl");
        // Prices stay strings; originalPrice is read from its own key, not derived from price.
        entity.price = json.optString("price");
        entity.originalPrice = json.optString("originalPrice");
        entity.date = json.optString("date");
        entity.content = json.optString("content");
        entity.investmentScale = json.optString("investmentScale");
        JSONArray array = json.optJSONArray("stocks");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry gives null from optJSONObject, which StockInQuestion.fromJson
                // turns into a stock with all fields null, so the list keeps one item per array
                // element.
                entity.stocks.add(StockInQuestion.fromJson(array.optJSONObject(i)));
            }
        }
        return entity;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getAnswererId() {
        return answererId;
    }

    public String getAnswererName() {
        return answererName;
    }

    public String getAnswererPortrait() {
        return answererPortrait;
    }

    public String getAnswererVipType() {
        return answererVipType;
    }

    public String getAnswererDescription() {
        return answererDescription;
    }

    public boolean isAnswererFollowed() {
        return answererFollowed;
    }

    public void setAnswererFollowed(boolean answererFollowed) {
        this.answererFollowed = answererFollowed;
    }

    public String getQuestionerId() {
        return questionerId;
    }

    public String getQuestionerName() {
        return questionerName;
    }

    /**
     * Returns the questioner's name, the same value as getQuestionerName, not the answerer's.
     */
    public String getUserName() {
        return questionerName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getInvestmentScale() {
        return investmentScale;
    }

    /**
     * Returns the internal list itself, so edits by callers change this entity.
     */
    public List<StockInQuestion> getStocks() {
        return stocks;
    }
}
