package com.jalrevo.moerfinance.core.article.purchase;

import java.util.List;
import com.jalrevo.moerfinance.i.callback.WelfareItem;

/**
 * The purchase types of an article (its packet pays, welfare and service names, set through
 * ArticleInfo) with the welfare coupons the buyer may use.
 */
public class ArticleStatus extends com.jalrevo.moerfinance.core.callback.ArticleInfo {
    private List<WelfareItem> welfareCoupons;

    public void setWelfareCoupons(List<WelfareItem> welfareCoupons) {
        this.welfareCoupons = welfareCoupons;
    }
}
