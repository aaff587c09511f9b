package com.jalrevo.moerfinance.core.ai.user;

import java.util.List;

/**
 * One scene guide card of the home page (unt/v510/sceneGuideList): which guide it is, its value
 * and remaining days, whether its gift was received, and its articles (scene 1) or live studios
 * (scene 2).
 */
public class GuideInfo {

    private String type;
    private String valueText;
    private String lastDays;
    private String receiveStatus;
    private List<ArticleItem> articles;
    private List<SenseGuideItem> items;

    /**
     * "1" for the old-user guide, otherwise the new-user guide; the switch shows the other one.
     */
    public String getType() {
        return type;
    }

    public String getValueText() {
        return valueText;
    }

    public String getLastDays() {
        return lastDays;
    }

    /**
     * Empty when there is nothing to receive.
     */
    public String getReceiveStatus() {
        return receiveStatus;
    }

    public List<ArticleItem> getArticles() {
        return articles;
    }

    public List<SenseGuideItem> getItems() {
        return items;
    }

    public static class ArticleItem {
        private String articleId;
        private String title;
        private String portraitUrl;
        private String userName;
        private String purchaseCount;
        private List<StockItem> stocks;

        public String getArticleId() {
            return articleId;
        }

        public String getTitle() {
            return title;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getPurchaseCount() {
            return purchaseCount;
        }

        public List<StockItem> getStocks() {
            return stocks;
        }

        public static class StockItem {
            private String stockName;
            private String yield;

            public String getStockName() {
                return stockName;
            }

            /**
             * The yield as text, e.g. "12.5%".
             */
            public String getYield() {
                return yield;
            }
        }
    }

    /**
     * A live studio shown on the live guide card.
     */
    public static class SenseGuideItem {
        private String studioId;
        private String portrait;
        private String userType;
        private String lastMessageTime;
        private String studioName;
        private String lastMessage;

        public String getStudioId() {
            return studioId;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getUserType() {
            return userType;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }

        public String getStudioName() {
            return studioName;
        }

        public String getLastMessage() {
            return lastMessage;
        }
    }
}
