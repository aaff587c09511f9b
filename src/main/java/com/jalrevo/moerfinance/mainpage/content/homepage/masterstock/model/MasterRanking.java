/*
 * Holds the data of one master ranking row and the article and live room nested in it. Every field
 * has only a getter, except followed, which can also be set.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.model;

/**
 * The master rankings of the master and stock page (popularity, fans, weekly and monthly income).
 */
public class MasterRanking {

    /**
     * One master of a ranking: who it is, whether the user follows it, its figures, its newest
     * article and the live room it is talking in.
     */
    public static class RankingItem {
        /**
         * Ids, counts and figures are all kept as strings, so fansCount, income and popularity
         * stay as given with no number parsing here.
         */
        private String userId;
        private String userName;
        private String userType;
        private String portraitUrl;
        private String description;
        /**
         * The only mutable field, so a follow or unfollow can update the row in place without
         * reloading the ranking.
         */
        private boolean followed;
        private String fansCount;
        private String income;
        private String popularity;
        /** "1" rising, "2" falling. */
        private String popularityTrend;
        private NewestArticle newestArticle;
        private LiveRoom liveRoom;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserType() {
            return userType;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getDescription() {
            return description;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public String getFansCount() {
            return fansCount;
        }

        public String getIncome() {
            return income;
        }

        public String getPopularity() {
            return popularity;
        }

        /**
         * Values other than "1" and "2" are passed through unchanged.
         */
        public String getPopularityTrend() {
            return popularityTrend;
        }

        public NewestArticle getNewestArticle() {
            return newestArticle;
        }

        public LiveRoom getLiveRoom() {
            return liveRoom;
        }

        /**
         * The newest article is kept to its id and title.
         */
        public static class NewestArticle {
            private String articleId;
            private String title;

            public String getArticleId() {
                return articleId;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * The live room is kept to its studio id and its content text.
         */
        public static class LiveRoom {
            private String studioId;
            private String content;

            public String getStudioId() {
                return studioId;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
