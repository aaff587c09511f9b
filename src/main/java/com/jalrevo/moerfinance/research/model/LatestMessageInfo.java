/*
 * The latest messages of a service: a collect flag, the last update time and a list of dated news
 * items.
 */
package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class LatestMessageInfo {

    private boolean collectFlag;
    private String lastTime;
    /**
     * The underscore stays because Gson matches the field name to the JSON key; renaming the field
     * would leave the list null.
     */
    private List<MessageListBean> message_list;

    public boolean isCollectFlag() {
        return collectFlag;
    }

    public String getLastTime() {
        return lastTime;
    }

    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    public void setMessage_list(List<MessageListBean> message_list) {
        this.message_list = message_list;
    }

    public static class MessageListBean {
        private String dateWeek;
        private String newsContent;
        private String newsTime;
        /**
         * Marked transient, so Gson neither reads nor writes it. It only records in the client
         * whether the item is expanded, and it starts false.
         */
        private transient boolean expendInList;

        public String getDateWeek() {
            return dateWeek;
        }

        public String getNewsContent() {
            return newsContent;
        }

        public String getNewsTime() {
            return newsTime;
        }

        public boolean isExpendInList() {
            return expendInList;
        }

        public void setExpendInList(boolean expendInList) {
            this.expendInList = expendInList;
        }
    }
}
