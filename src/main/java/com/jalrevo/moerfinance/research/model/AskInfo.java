/*
 * One question-and-answer entry about a stock: sourceId, the stock's name and number, a category
 * and level, the question, the answer, a summary and a time. All fields are strings that Gson
 * fills and that only getters expose. A key missing from the JSON leaves its field null.
 */
package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class AskInfo {

    private String sourceId;
    private String stockName;
    private String stockNo;
    private String category;
    private String level;
    private String question;
    private String answer;
    private String summary;
    private String time;

    public String getSourceId() {
        return sourceId;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockNo() {
        return stockNo;
    }

    public String getCategory() {
        return category;
    }

    public String getLevel() {
        return level;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }
}
