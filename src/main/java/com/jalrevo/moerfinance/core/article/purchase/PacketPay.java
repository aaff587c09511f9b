package com.jalrevo.moerfinance.core.article.purchase;

/**
 * A package (monthly service period) of a writer's service offer, as the server lists it; it is the
 * PurchaseRequest the dialogs show and pay: the package is the goods paid for, its period type the
 * service type, the writer the product.
 */
public class PacketPay extends com.jalrevo.moerfinance.core.callback.PurchaseRequest {
    private String authorName;

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
        this.userName = authorName;
    }

    private String buyLabelWords;

    public void setBuyLabelWords(String buyLabelWords) {
        this.buyLabelWords = buyLabelWords;
        this.label = buyLabelWords;
    }

    private String costPrice;

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    private String createUserId;

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
        this.productId = createUserId;
    }

    private String discountText;

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    private String packetPayId;

    public void setPacketPayId(String packetPayId) {
        this.packetPayId = packetPayId;
        this.productType = packetPayId;
        this.priceId = packetPayId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String qaWelfare;

    public void setQaWelfare(String qaWelfare) {
        this.qaWelfare = qaWelfare;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
        this.serviceType = type;
    }
}
