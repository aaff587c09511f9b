package com.jalrevo.moerfinance.core.ask;

import com.jalrevo.moerfinance.core.sp.impl.BaseUserData;

/**
 * An answerer who hands out free question cards. The status of the last card claim:
 * 0 can ask, 1 and 2 limit full, 3 rushed, 4 the user's own card.
 */
public class LimitFreeAnswerer {

    private String answererId;
    private Answerer answerer;
    private int availableCount;
    private int status;
    private int answerCount;

    public String getAnswererId() {
        return answererId;
    }

    public void setAnswererId(String answererId) {
        this.answererId = answererId;
    }

    public Answerer getAnswerer() {
        return answerer;
    }

    public void setAnswerer(Answerer answerer) {
        this.answerer = answerer;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }

    public int getRemainderCount() {
        return availableCount;
    }

    public int getRemainingCount() {
        return availableCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    /**
     * The answerer as a user, for the nick name in the card dialogs; null without an answerer.
     */
    public BaseUserData getUserInfo() {
        if (answerer == null) {
            return null;
        }
        BaseUserData user = new BaseUserData();
        user.setId(answerer.getAnswererId());
        user.setNickName(answerer.getNickname());
        user.setPortraitUrl(answerer.getAvatarUrl());
        return user;
    }
}
