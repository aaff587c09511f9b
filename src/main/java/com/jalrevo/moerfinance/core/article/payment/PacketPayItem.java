package com.jalrevo.moerfinance.core.article.payment;

import com.jalrevo.moerfinance.core.article.purchase.PacketPay;

/**
 * One packet pay (monthly service period) of a user's service offer, with its discount texts.
 */
public class PacketPayItem extends PacketPay {
    private String disAccountStr;
    private String fansDisAccountStr;
    private String rawPrice;

    public void setDisAccountStr(String disAccountStr) {
        this.disAccountStr = disAccountStr;
    }

    public void setFansDisAccountStr(String fansDisAccountStr) {
        this.fansDisAccountStr = fansDisAccountStr;
    }

    public void setRawPrice(String rawPrice) {
        this.rawPrice = rawPrice;
    }
}
