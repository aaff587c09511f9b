package com.jalrevo.moerfinance.core.article;

import android.content.Context;

import com.jalrevo.moerfinance.api.IPayApi;
import com.jalrevo.moerfinance.article.holder.BuyArticleHelper;

/**
 * The pay module's {@link IPayApi}: a paid research product is bought like a paid article
 * (order, then payment) by {@link BuyArticleHelper}.
 */
public class BuyArticleApiImpl implements IPayApi {

    @Override
    public void buyArticle(Context context, String priceInfo, String productId, String key) {
        ArticleData article = new ArticleData();
        article.setArticleId(productId);
        article.setArticlePrice(priceInfo);
        new BuyArticleHelper(context, article).setSourceId(key).buy();
    }
}
