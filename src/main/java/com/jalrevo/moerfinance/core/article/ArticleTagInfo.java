package com.jalrevo.moerfinance.core.article;

public class ArticleTagInfo {
    private String chargeType;

    public String getChargeType() {
        return chargeType;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    private boolean freeAfterThreeMonth;

    public boolean isFreeAfterThreeMonth() {
        return freeAfterThreeMonth;
    }

    private boolean freeThreeHundred;

    public boolean isFreeThreeHundred() {
        return freeThreeHundred;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setFreeAfterThreeMonth(boolean freeAfterThreeMonth) {
        this.freeAfterThreeMonth = freeAfterThreeMonth;
    }

    public void setFreeThreeHundred(boolean freeThreeHundred) {
        this.freeThreeHundred = freeThreeHundred;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String relatedStatement;

    public String getRelatedStatement() {
        return relatedStatement;
    }

    public void setRelatedStatement(String relatedStatement) {
        this.relatedStatement = relatedStatement;
    }
}
