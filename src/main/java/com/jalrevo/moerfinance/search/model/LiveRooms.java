/*
 * Holds one live-room search-result row as a Gson bean. Syntheses reuses ListBean for its live
 * list.
 */
package com.jalrevo.moerfinance.search.model;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class LiveRooms {

    public static class ListBean {
        private String id;
        private String authorImg;
        /**
         * The int fields chatType and liveType default to 0 when their key is absent, which cannot
         * be told apart from a 0 the server sent.
         */
        private int chatType;
        private String createTime;
        private String liveRoomId;
        private String liveRoomName;
        private String messageId;
        private String topic;
        private String userLevel;
        private int liveType;
        /**
         * synthesisView has a setter but no getter in this class, so code outside this class can
         * only write it, never read it back.
         */
        private boolean synthesisView;

        public String getId() {
            return id;
        }

        public String getAuthorImg() {
            return authorImg;
        }

        public int getChatType() {
            return chatType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLiveRoomId() {
            return liveRoomId;
        }

        public String getLiveRoomName() {
            return liveRoomName;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getTopic() {
            return topic;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public int getLiveType() {
            return liveType;
        }

        /**
         * Overwrites the value Gson parsed. Syntheses carries one top-level liveType for a whole
         * answer, and nothing in these classes copies it into the rows.
         */
        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public void setSynthesisView(boolean synthesisView) {
            this.synthesisView = synthesisView;
        }
    }
}
