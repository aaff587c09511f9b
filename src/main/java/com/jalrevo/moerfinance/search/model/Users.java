package com.jalrevo.moerfinance.search.model;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class Users {

    public static class ListBean {
        private String userId;
        private String userDes;
        private String userImg;
        private String userLevel;
        private String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserDes() {
            return userDes;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public String getUserName() {
            return userName;
        }
    }
}
