package com.jalrevo.moerfinance.core.article.purchase;

public class PacketPay extends com.jalrevo.moerfinance.core.callback.PurchaseRequest {
    private String authorName;

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    private String buyLabelWords;

    public void setBuyLabelWords(String buyLabelWords) {
        this.buyLabelWords = buyLabelWords;
    }

    private String costPrice;

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    private String createUserId;

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    private String discountText;

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    private String packetPayId;

    public void setPacketPayId(String packetPayId) {
        this.packetPayId = packetPayId;
    }

    private String price;

    public void setPrice(String price) {
        this.price = price;
    }

    private String qaWelfare;

    public void setQaWelfare(String qaWelfare) {
        this.qaWelfare = qaWelfare;
    }

    private boolean renew;

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
