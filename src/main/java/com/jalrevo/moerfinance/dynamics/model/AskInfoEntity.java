/*
 * A plain holder of six text fields, each with a getter and setter. Nothing checks or converts the
 * values, so any field the data leaves out stays null.
 */
package com.jalrevo.moerfinance.dynamics.model;

/**
 * A board-secretary question and answer of a stock's dynamics.
 */
public class AskInfoEntity {
    /**
     * Kept as text, not a number, so any form of id fits without parsing.
     */
    private String sourceId;
    private String question;
    private String summary;
    /**
     * Level and category are raw strings; no set of allowed values is defined or checked here.
     */
    private String level;
    private String category;
    private String boardSecretaryAnswer;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBoardSecretaryAnswer() {
        return boardSecretaryAnswer;
    }

    public void setBoardSecretaryAnswer(String boardSecretaryAnswer) {
        this.boardSecretaryAnswer = boardSecretaryAnswer;
    }
}
