/*
 * Builds an answer from an org.json object with fromJson, then exposes its fields through getters;
 * only praised and praiseCount can change afterwards, so the shown praise state can be updated in
 * place. Missing keys become empty strings, 0 or false rather than errors.
 */
package com.jalrevo.moerfinance.core.ask;

import org.json.JSONObject;

/**
 * The answer part of a question detail.
 */
public class AnswerEntity {

    private String id;
    private String answerId;
    private String content;
    private String answerTime;
    private int seeCount;
    private boolean praised;
    private int praiseCount;
    private int textLength;
    private int pictureCount;

    public static AnswerEntity fromJson(JSONObject json) {
        // A null object gives a null answer, so callers reading a detail with no answer must check
        // for null.
        if (json == null) {
            return null;
        }
        AnswerEntity entity = new AnswerEntity();
        entity.answerId = json.optString("answerId");
        // id falls back to answerId when the id key is absent; e.g. {"answerId":"7"} yields id "7"
        // and answerId "7".
        entity.id = json.optString("id", entity.answerId);
        entity.content = json.optString("content");
        entity.answerTime = json.optString("answerTime");
        entity.seeCount = json.optInt("seeCount");
        entity.praised = json.optBoolean("praised");
        entity.praiseCount = json.optInt("praiseCount");
        entity.textLength = json.optInt("textLength");
        entity.pictureCount = json.optInt("pictureCount");
        return entity;
    }

    public String getId() {
        return id;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public int getSeeCount() {
        return seeCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getTextLength() {
        return textLength;
    }

    public int getPictureCount() {
        return pictureCount;
    }
}
