package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder;

import java.util.List;

/**
 * What the stock page shows of a stock's last month: the article with the top yield, the one with
 * the top next-day yield and the big Vs who mentioned the stock. As a card of the yield cards it
 * holds one of them, and stockYieldType says which (0 top yield, 1 big Vs, 2 next day).
 */
public class StockYieldInfo {
    private int stockYieldType;
    private TopYield topYield;
    private MentionStockBigV mentionStockBigV;
    private NextDayTopYield nextDayTopYield;

    public int getStockYieldType() {
        return stockYieldType;
    }

    public void setStockYieldType(int stockYieldType) {
        this.stockYieldType = stockYieldType;
    }

    public TopYield getTopYield() {
        return topYield;
    }

    public void setTopYield(TopYield topYield) {
        this.topYield = topYield;
    }

    public MentionStockBigV getMentionStockBigV() {
        return mentionStockBigV;
    }

    public void setMentionStockBigV(MentionStockBigV mentionStockBigV) {
        this.mentionStockBigV = mentionStockBigV;
    }

    public NextDayTopYield getNextDayTopYield() {
        return nextDayTopYield;
    }

    public void setNextDayTopYield(NextDayTopYield nextDayTopYield) {
        this.nextDayTopYield = nextDayTopYield;
    }

    /** An article of the month about the stock, with its author. */
    public static class YieldArticle {
        private String articleId;
        private String stockName;
        private String content;
        private String time;
        private String userName;
        private String portraitUrl;
        private String userType;

        public String getArticleId() {
            return articleId;
        }

        public String getStockName() {
            return stockName;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getUserName() {
            return userName;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getUserType() {
            return userType;
        }
    }

    /** The article of the month with the top yield. */
    public static class TopYield extends YieldArticle {
    }

    /** The article of the month with the top next-day yield. */
    public static class NextDayTopYield extends YieldArticle {
    }

    /** How often big Vs mentioned the stock, and who. */
    public static class MentionStockBigV {
        private String mentionCount;
        private List<BigVUser> users;

        public String getMentionCount() {
            return mentionCount;
        }

        public List<BigVUser> getUsers() {
            return users;
        }
    }

    public static class BigVUser {
        private String userName;
        private String portraitUrl;
        private String userType;

        public String getUserName() {
            return userName;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getUserType() {
            return userType;
        }
    }
}
