/*
 * Renders an article's price row and, unless the author id is "2" and the article is followed, a
 * holdings panel under it. bind clears the price container and stops early when the price string
 * is "0". Otherwise it inflates one of three price layouts, chosen first by the hasStock flag and
 * then by article type. It then puts a lazily created ArticleStocksNotPurchasedView into the yield
 * container. That panel is built once per holder and reused, so later binds only re-add its root
 * view and reload it.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.article.ArticleStocksNotPurchasedView;
import com.jalrevo.moerfinance.core.article.ArticleData;

public class HaveBuyViewHolder extends BaseViewHolder {
    private LinearLayout container;
    private FrameLayout yieldContainer;
    private ArticleStocksNotPurchasedView contentView;
    /**
     * Article from the latest bind. The show*Price helpers read it instead of taking a parameter,
     * so it must be assigned before they run.
     */
    private ArticleData article;

    public HaveBuyViewHolder(final Context context, View rootView) {
        super(context, rootView);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        yieldContainer = (FrameLayout) rootView.findViewById(com.caibuluo.app.R.id.user_yield);
    }


    @Override
    public void bind(ArticleData article) {
        this.article = article;
        // The price container is cleared before the early return, so a "0"-priced article shows no
        // price view left over from an earlier bind.
        container.removeAllViews();

        if ("0".equals(article.getPrice())) {
            return;
        }

        // hasStock takes priority over type. For example, hasStock false with type "1" gives the
        // purchased layout with its flag left as inflated, and any other type gives the same
        // layout with the flag hidden.
        if (article.isHasStock()) {
            showSpecialPrice();
        } else {
            if ("1".equals(article.getArticleType())) {
                showPurchasedPrice();
            } else {
                showNormalPrice();
            }
        }
        // The panel is shown when the author id differs from "2" or the article is not followed;
        // only both holding together skips it.
        if(!"2".equals(article.getAuthorId()) || !article.isFollowedFlag()) {
            // The panel is created only on first need. setArticle, inflateRootView and onAttach
            // run once, in that order, and later binds reuse the same instance.
            if (contentView == null) {
                contentView = new ArticleStocksNotPurchasedView(getContext());
                contentView.setArticle(article);
                contentView.inflateRootView(null);
                contentView.onAttach();
            }

            // The yield container is emptied before adding, because Android throws when a view
            // that already has a parent is added again.
            yieldContainer.removeAllViews();
            yieldContainer.addView(contentView.getRootView());
            contentView.reload();
        }
    }

    /**
     * Uses the same layout as showPurchasedPrice but hides the purchased flag, so the two cases
     * differ only in that flag.
     */
    private void showNormalPrice() {
        View priceView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.article_detail_price_purchased, null);
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.purchased_article_price)).setText(article.getPrice());
        priceView.findViewById(com.caibuluo.app.R.id.purchased_flag).setVisibility(View.GONE);
        container.addView(priceView);
    }

    private void showPurchasedPrice() {
        View priceView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.article_detail_price_purchased, null);
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.purchased_article_price)).setText(article.getPrice());
        container.addView(priceView);
    }

    /**
     * Shows the discount through a string resource, the special price as the main price, and the
     * original price struck through. setFlags replaces every paint flag with strike-through, so
     * anti-aliasing is switched back on afterwards. The purchased flag follows followedFlag.
     */
    private void showSpecialPrice() {
        View priceView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.article_detail_special_price_purchased, null);
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.article_discount)).setText(getContext().getString(com.jalrevo.pay.R.string.article_discount,article.getDiscount()));
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.purchased_article_price)).setText(article.getSpecialPrice());
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.original_price)).setText(article.getPrice());
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) priceView.findViewById(com.caibuluo.app.R.id.original_price)).getPaint().setAntiAlias(true);
        priceView.findViewById(com.caibuluo.app.R.id.purchased_flag).setVisibility(article.isFollowedFlag()? View.VISIBLE : View.GONE);
        container.addView(priceView);
    }

}
