package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.intradayplayer.IntradayPlayerConstants;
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
        loadArticles();
    }

    @Override
    public void bindData(Context context, Object data, int position) {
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
        articleContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ResearchArticle article : articles) {
            View item = inflater.inflate(R.layout.research_intraday_trying_read_item, articleContainer, false);
            ((TextView) item.findViewById(R.id.title)).setText(article.getTitle());
            ((TextView) item.findViewById(R.id.time)).setText(article.getTime());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ContentFactory.getUrlIntent(getContext(), IntradayPlayerConstants.RESEARCH_DETAIL_URL + article.getArticleId());
                    if (intent != null) {
                        getContext().startActivity(intent);
                    }
                }
            });
            articleContainer.addView(item);
        }
    }
}
