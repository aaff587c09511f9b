/*
 * Embeds a RecommendedGoodsView in a row. The constructor builds and attaches the view and adds
 * its root to the row's content frame. bind passes the article id to the view as both category and
 * id. The content area is hidden whenever the goods list is empty, either through setGoods or
 * through the view's own empty callback.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.account.recommend.RecommendedGoodsView;
import com.jalrevo.moerfinance.core.order.RecommendedGoods;
import com.jalrevo.moerfinance.core.article.ArticleData;

import java.util.ArrayList;

public class  ArticleRecommendedGoodsViewHolder extends BaseViewHolder {

    private RecommendedGoodsView recommendedGoods;
    private final View contentArea;

    public ArticleRecommendedGoodsViewHolder(Context context, View rootView) {
        super(rootView);
        this.contentArea = rootView.findViewById(R.id.content_area);
        recommendedGoods = new RecommendedGoodsView(context);
        recommendedGoods.setEmptyListener(new RecommendedGoodsView.EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean empty) {
                // The view reports empty-state changes itself, so the area also follows updates
                // that do not go through setGoods.
                contentArea.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
        // The view is inflated without a parent and attached before its root is added to the
        // content frame.
        recommendedGoods.inflateRootView((ViewGroup) null);
        recommendedGoods.onAttach();
        ((FrameLayout) rootView.findViewById(com.jalrevo.lib.R.id.content)).addView(recommendedGoods.getRootView());
    }

    @Override
    public void bind(ArticleData article) {
        recommendedGoods.setDataCategory(article.getArticleId());
        recommendedGoods.setDataId(article.getArticleId());
        // Category and id both come from the article id; the sub id is always "1".
        recommendedGoods.setDataSubId("1");
    }

    public void setGoods(ArrayList<RecommendedGoods> goods) {
        // A null or empty list hides the area and does not pass anything to the view, so the view
        // keeps its previous goods.
        if (null == goods || goods.isEmpty()) {
            contentArea.setVisibility(View.GONE);
            return;
        }
        contentArea.setVisibility(View.VISIBLE);
        recommendedGoods.setGoods(goods);
    }
}
