/*
 * Shows the articles of an article type that can be read on trial. onInit finds the article
 * container and starts the request. The response sets the root's visibility, hiding it for an
 * empty list, and then rebuilds the rows. The static showArticleRows is shared with
 * LatestArticleHolder, so a change to the row layout or its click target affects both lists.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.intradayplayer.IntradayPlayerConstants;
import com.jalrevo.moerfinance.research.model.ResearchArticle;
import com.jalrevo.research.R;

import java.util.List;

/**
 * The articles of an intraday packet that can be read before buying; a tap opens the article's
 * research detail.
 */
public class TryingReadArticleView extends BaseViewGroup {

    private final String articleType;
    private LinearLayout articleContainer;

    public TryingReadArticleView(Context context, String articleType) {
        super(context);
        this.articleType = articleType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_intraday_trying_read;
    }

    @Override
    public void onInit() {
        super.onInit();
        articleContainer = getRootView().findViewById(R.id.article_container);
        loadData();
    }

    /**
     * Each call makes a new repository and a new request; a later response replaces the rows of an
     * earlier one.
     */
    public void loadData() {
        new ResearchRepository().getTrialArticles(articleType).subscribe(new ResponseSubscriber<List<ResearchArticle>>(null) {
            @Override
            public void onSuccess(List<ResearchArticle> articles) {
                showArticles(articles);
            }
        });
    }

    private void showArticles(List<ResearchArticle> articles) {
        // articles must not be null here, since isEmpty is called on it directly. An empty list
        // hides the whole block until a later non-empty result shows it again.
        getRootView().setVisibility(articles.isEmpty() ? View.GONE : View.VISIBLE);
        showArticleRows(getContext(), articleContainer, articles);
    }

    /**
     * Puts one row (title and time) for each article into articleContainer in place of the rows it
     * had; a tap on a row opens the article's research detail.
     */
    static void showArticleRows(final Context context, LinearLayout articleContainer, List<ResearchArticle> articles) {
        // Clearing first makes each call a full replace, so repeated loads never stack duplicate
        // rows.
        articleContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final ResearchArticle article : articles) {
            View item = inflater.inflate(R.layout.research_intraday_trying_read_item, articleContainer, false);
            ((TextView) item.findViewById(R.id.title)).setText(article.getTitle());
            ((TextView) item.findViewById(R.id.time)).setText(article.getTime());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is RESEARCH_DETAIL_URL with the article id appended, so an id of
                    // 42 gives that prefix followed by "42". When ContentFactory returns no
                    // intent, the tap does nothing.
                    Intent intent = ContentFactory.getUrlIntent(context, IntradayPlayerConstants.RESEARCH_DETAIL_URL + article.getArticleId());
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
            articleContainer.addView(item);
        }
    }
}
