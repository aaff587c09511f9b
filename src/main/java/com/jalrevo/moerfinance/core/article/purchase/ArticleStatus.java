package com.jalrevo.moerfinance.core.article.purchase;

import java.util.List;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.i.callback.WelfareItem;

public class ArticleStatus extends com.jalrevo.moerfinance.core.callback.ArticleInfo {
    private String dealName;

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    private String discountContent;

    public void setDiscountContent(String discountContent) {
        this.discountContent = discountContent;
    }

    private boolean packetPayFlag;

    public void setPacketPayFlag(boolean packetPayFlag) {
        this.packetPayFlag = packetPayFlag;
    }

    private List<PurchaseRequest> packetPayList;

    public void setPacketPayList(List<PurchaseRequest> packetPayList) {
        this.packetPayList = packetPayList;
    }

    private String productName;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    private boolean renew;

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    private String serviceBelong;

    public void setServiceBelong(String serviceBelong) {
        this.serviceBelong = serviceBelong;
    }

    private String serviceName;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private List<WelfareItem> welfareCoupons;

    public void setWelfareCoupons(List<WelfareItem> welfareCoupons) {
        this.welfareCoupons = welfareCoupons;
    }

    private String welfareName;

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }
}
