package com.jalrevo.moerfinance.core.article;

/**
 * The tag settings of an article being written (label, related statement, charge type, price and
 * the two free options); all but "free after three months" are read and written on the article's
 * own fields, the ones its draft and publish requests send: the label as the first-level label,
 * the charge type as the free flag and "free for 300 readers" as the free flag string.
 */
public class ArticleTagInfo {
    private final ArticleData article;

    public ArticleTagInfo(ArticleData article) {
        this.article = article;
    }

    public String getChargeType() {
        return article.getAuthorId();
    }

    public void setChargeType(String chargeType) {
        article.setAuthorId(chargeType);
    }

    public String getPrice() {
        return article.getPrice();
    }

    public void setPrice(String price) {
        article.setPrice(price);
    }

    private boolean freeAfterThreeMonth;

    public boolean isFreeAfterThreeMonth() {
        return freeAfterThreeMonth;
    }

    public void setFreeAfterThreeMonth(boolean freeAfterThreeMonth) {
        this.freeAfterThreeMonth = freeAfterThreeMonth;
    }

    public boolean isFreeThreeHundred() {
        return "1".equals(article.getFreeFlagString());
    }

    public void setFreeThreeHundred(boolean freeThreeHundred) {
        article.setFreeFlagString(freeThreeHundred ? "1" : "0");
    }

    public String getLabel() {
        return article.getFirstLevelLabel();
    }

    public void setLabel(String label) {
        article.setFirstLevelLabel(label);
    }

    public String getRelatedStatement() {
        return article.getRelatedStatement();
    }

    public void setRelatedStatement(String relatedStatement) {
        article.setRelatedStatement(relatedStatement);
    }
}
