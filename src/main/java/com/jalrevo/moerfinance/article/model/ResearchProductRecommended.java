package com.jalrevo.moerfinance.article.model;

import java.util.List;

/**
 * A research product recommended under an article: its name and its promotions (image and link each).
 */
public class ResearchProductRecommended {

    private String moPromotionName;

    private List<MoPromotionInfoEntity> moPromotionInfo;

    public String getMoPromotionName() {
        return moPromotionName;
    }

    public List<MoPromotionInfoEntity> getMoPromotionInfo() {
        return moPromotionInfo;
    }

    public static class MoPromotionInfoEntity {

        private String moPromotionImg;

        private String moPromotionUrl;

        public String getMoPromotionImg() {
            return moPromotionImg;
        }

        public String getMoPromotionUrl() {
            return moPromotionUrl;
        }
    }
}
