package com.jalrevo.moerfinance.ask.freequestioncard.model;

import java.util.List;

/**
 * The free question cards on offer, read with Gson from the payload {@code {"cards": [CardItem…]}}.
 */
public class FreeQuestionCardInfo {

    private List<CardItem> cards;

    public List<CardItem> getCards() {
        return cards;
    }

    /**
     * The card of one answerer: who, how many are left and whether this user has one already.
     */
    public static class CardItem {

        private String answererId;
        private String nickname;
        private int userType;
        private String title;
        private int questionCount;
        private int likeCount;
        private String portraitUrl;
        private String area;
        private String region;
        private boolean received;
        private int availableCount;

        public String getAnswererId() {
            return answererId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUserType() {
            return userType;
        }

        public String getTitle() {
            return title;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getArea() {
            return area;
        }

        public String getRegion() {
            return region;
        }

        public boolean isReceived() {
            return received;
        }

        public int getAvailableCount() {
            return availableCount;
        }
    }
}
