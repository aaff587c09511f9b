/*
 * Lists the newest articles of the packet's article type inside a recycler row. The constructor
 * inflates the content into the holder's container and starts the first request at once. bindData
 * requests again only when the bound IntradayPlayer has its refresh flag set. Each response
 * replaces the rows through TryingReadArticleView.showArticleRows.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;
import com.jalrevo.moerfinance.research.model.ResearchArticle;
import com.jalrevo.research.R;

import java.util.List;

/**
 * The newest articles of the packet type; loaded when the row is made and again when the player
 * is refreshed. A tap opens the article's research detail.
 */
public class LatestArticleHolder extends BaseRecyclerViewViewHolder {

    private final String articleType;
    private final LinearLayout articleContainer;

    public LatestArticleHolder(Context context, View itemView, String articleType) {
        super(context, itemView);
        this.articleType = articleType;
        View content = LayoutInflater.from(context).inflate(R.layout.research_intraday_latest_article, container, false);
        articleContainer = content.findViewById(R.id.article_container);
        container.addView(content);
        // The first load runs from the constructor, before any bindData, so the row fills even
        // when the player data is not marked for refresh.
        loadArticles();
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        // A null item, or a player with refresh false, keeps the current rows, so rebinding the
        // row on scroll does not fetch again.
        if (data != null && ((IntradayPlayer) data).isRefresh()) {
            loadArticles();
        }
    }

    private void loadArticles() {
        new ResearchRepository().getLatestArticles(articleType).subscribe(new ResponseSubscriber<List<ResearchArticle>>(null) {
            @Override
            public void onSuccess(List<ResearchArticle> articles) {
                showArticles(articles);
            }
        });
    }

    private void showArticles(List<ResearchArticle> articles) {
        TryingReadArticleView.showArticleRows(getContext(), articleContainer, articles);
    }
}
