/*
 * Holds one page of answered questions as parsed from the payload: the total count and the items.
 * Each item carries the question text, answer time, the answerer's id, name and portrait, counts,
 * price fields and the stocks it mentions. The fields are filled by reflection, so they have no
 * setters, and neither list getter returns null.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist.mvp;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of answered questions, read with Gson from the payload
 * {@code {"total": n, "list": [QuestionItem…]}}.
 */
public class QuestionListResult {

    private int total;
    /**
     * Starts empty, so a payload without "list" still gives an empty page.
     */
    private List<QuestionItem> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<QuestionItem> getList() {
        // A payload with "list": null leaves the field null; an empty list is returned instead, so
        // callers such as the presenter's addAll need no null check.
        return list == null ? new ArrayList<QuestionItem>() : list;
    }

    public static class QuestionItem {

        private long id;
        private String content;
        private String answerTime;
        private String answererId;
        private String answererName;
        private String portraitUrl;
        private int userType;
        private int answerCount;
        private int pictureCount;
        private int priceType;
        private String price;
        /**
         * Starts empty for items without stocks; getStocks also covers an explicit null.
         */
        private List<StockItem> stocks = new ArrayList<>();

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public String getAnswererId() {
            return answererId;
        }

        public String getAnswererName() {
            return answererName;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public int getUserType() {
            return userType;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getPictureCount() {
            return pictureCount;
        }

        public int getPriceType() {
            return priceType;
        }

        public String getPrice() {
            return price;
        }

        public List<StockItem> getStocks() {
            return stocks == null ? new ArrayList<StockItem>() : stocks;
        }

        public static class StockItem {

            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
