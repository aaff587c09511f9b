/*
 * Builds a list row of a question with fromJson from an org.json object, storing every value as a
 * string, including price, amount and counts, and the stock names as a list. A few setters let
 * callers overwrite the question text, id, price and stock list afterwards. Several getters are
 * aliases that read the same field.
 */
package com.jalrevo.moerfinance.core.ask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A question with its answer summary, as shown in lists (hot questions, recommended answer,
 * question dynamics).
 */
public class QuestionAndAnswer {

    private String questionId;
    private String title;
    private String content;
    private String answererName;
    private String time;
    private String priceState;
    private String price;
    private String amount;
    private String answerCount;
    private String answerTotal;
    private String placeholder;
    private String skipText;
    /**
     * Starts as an empty list, so getStocks never returns null unless setStockNames is given null.
     */
    private ArrayList<String> stockNames = new ArrayList<>();

    public static QuestionAndAnswer fromJson(JSONObject json) {
        // json must not be null; each absent key becomes an empty string.
        QuestionAndAnswer item = new QuestionAndAnswer();
        item.questionId = json.optString("questionId");
        item.title = json.optString("title");
        // content defaults to the title when the content key is absent; e.g. {"title":"Buy?"}
        // gives both title and content "Buy?".
        item.content = json.optString("content", item.title);
        item.answererName = json.optString("answererName");
        item.time = json.optString("time");
        item.priceState = json.optString("priceState");
        item.price = json.optString("price");
        item.amount = json.optString("amount");
        item.answerCount = json.optString("answerCount");
        item.answerTotal = json.optString("answerTotal");
        item.placeholder = json.optString("placeholder");
        item.skipText = json.optString("skipText");
        JSONArray stocks = json.optJSONArray("stocks");
        if (stocks != null) {
            for (int i = 0; i < stocks.length(); i++) {
                // Entries are added in array order, each as text.
                item.stockNames.add(stocks.optString(i));
            }
        }
        return item;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestionTitle() {
        return title;
    }

    /**
     * Sets title and content together, keeping them equal as fromJson does when content is absent.
     */
    public void setQuestion(String question) {
        this.title = question;
        this.content = question;
    }

    public String getContent() {
        return content;
    }

    public String getAnswererName() {
        return answererName;
    }

    public String getTime() {
        return time;
    }

    public String getPriceState() {
        return priceState;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public String getAnswerTotal() {
        return answerTotal;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSkipText() {
        return skipText;
    }

    /**
     * getStocks and getStockNames hand out the same internal list, not a copy, so changes through
     * either reach this object.
     */
    public List<String> getStocks() {
        return stockNames;
    }

    public ArrayList<String> getStockNames() {
        return stockNames;
    }

    public void setStockNames(ArrayList<String> stockNames) {
        this.stockNames = stockNames;
    }
}
