/*
 * Shows the article section of a recommendation list item: a title, the number "03", up to three
 * article rows and an unfold control that appends the rest. The constructor inflates one moreView
 * that holds the row area and the unfold control. bindData fills it once per holder and places it
 * in the base class's contentArea. The articles list is shared by bindData and the click listener,
 * and appendItems reads it for both the preview rows and the unfolded ones.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

/**
 * 专业投顾文章视图
 */
public class ArticleHolder extends BaseInvestmentHolder {
    /**
     * Created once in the constructor, along with the fields below, and reused by every bind; rows
     * go into itemArea, which sits inside moreView.
     */
    private LayoutInflater inflater;
    private View moreView;
    private LinearLayout itemArea;
    private TextView unfoldText;
    /**
     * 最大预览文章数
     */
    private static final int MAX_PREVIEW_COUNT = 3;

    /**
     * Null until bindData finds an article section; the unfold listener does nothing while it is
     * null.
     */
    private List<RecommendItem.ArticleSection.ArticleItem> articles;

    public ArticleHolder(Context context, View itemView) {
        super(context, itemView);
        inflater = LayoutInflater.from(context);
        moreView = inflater.inflate(R.layout.investment_package_more_item, null);
        itemArea = (LinearLayout) moreView.findViewById(R.id.studio_item_area);
        unfoldText = (TextView) moreView.findViewById(R.id.unfold_more_text);
        moreView.findViewById(R.id.unfold_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articles == null) {
                    return;
                }
                unfoldText.setVisibility(View.GONE);
                // Appends rows from the preview cutoff to the end. With 5 articles that is indices
                // 3 and 4, and the last one has no divider. With 3 or fewer articles, start equals
                // end and nothing is added.
                appendItems(Math.min(MAX_PREVIEW_COUNT, articles.size()), articles.size(), false);
            }
        });
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        // Must run first, because it sets isNew, which the colors and arrow below read.
        super.bindData(context, data, position);
        if (data != null) {
            RecommendItem recommendItem = (RecommendItem) data;
            RecommendItem.ArticleSection articleSection = recommendItem.getArticleSection();
            if (articleSection == null) {
                return;
            }
            // Once moreView is in contentArea the section is already built, so later binds of this
            // holder keep the first bind's rows and only refresh the base theme.
            if (contentArea.getChildCount() > 0) {
                return;
            }
            container.setVisibility(View.VISIBLE);
            title.setText(articleSection.getTitle());
            circleNumber.setText("03");
            articles = articleSection.getArticles();
            contentArea.removeAllViews();
            contentArea.addView(moreView);
            contentArea.setPadding(DimenUtils.dpToPx(0), 0, DimenUtils.dpToPx(0), 0);
            unfoldText.setTextColor(Color.parseColor(isNew ? "#ff3a98c4" : "#ff2e78d7"));
            unfoldText.setCompoundDrawables(null, null, getArrowDrawable(), null);
            if (articles != null) {
                // Preview rows are indices 0 to min(3, size) - 1, and each keeps its divider.
                appendItems(0, Math.min(MAX_PREVIEW_COUNT, articles.size()), true);
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size here; without that the arrow would not show.
     */
    private Drawable getArrowDrawable() {
        Drawable drawable = getContext().getResources().getDrawable(isNew ? R.drawable.investment_new_studio_arrow_packup : R.drawable.investment_old_studio_arrow_packup);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Adds rows for indices start to end - 1. With hideMoreBtn true every row keeps its divider;
     * otherwise only the row at end - 1 hides it. articles must not be null when this is called.
     */
    private void appendItems(int start, int end, boolean hideMoreBtn) {
        if (articles.size() > 0) {
            for (int i = start; i < end; i++) {
                itemArea.addView(createArticleView(articles.get(i), hideMoreBtn ? false : i == end - 1));
            }
        }
    }

    private View createArticleView(RecommendItem.ArticleSection.ArticleItem articleItem, boolean lastItem) {
        View articleView = inflater.inflate(R.layout.investment_package_article_item, null);
        //头像
        ImageLoadUtils.displayLargePortrait(articleItem.getPortrait(), (ImageView) articleView.findViewById(R.id.portrait));
        //标题
        TextView title = (TextView) articleView.findViewById(R.id.title);
        title.setText(articleItem.getTitle());
        //作者名
        TextView userName = (TextView) articleView.findViewById(R.id.name);
        userName.setText(articleItem.getUserName());
        //购买数
        TextView articleReadCount = (TextView) articleView.findViewById(R.id.article_bought_count);
        articleReadCount.setText(String.format(getContext().getResources().getString(R.string.article_bought_count), articleItem.getBoughtCount()));
        //观点相关股票
        LinearLayout stockArea = (LinearLayout) articleView.findViewById(R.id.stock_area);
        List<RecommendItem.ArticleSection.ArticleItem.StockItem> stockItems = articleItem.getStocks();
        if (stockItems != null && stockItems.size() > 0) {
            stockArea.setVisibility(View.VISIBLE);
            String displayName;
            // A single stock shows its full name. With two or more, the names are abbreviated and
            // only the first two stocks are shown.
            if (stockItems.size() == 1) {
                displayName = stockItems.get(0).getStockName();
            } else {
                displayName = abbreviateStockName(stockItems.get(0));
            }
            TextView stockOne = (TextView) articleView.findViewById(R.id.stock_one);
            stockOne.setText(String.format(getContext().getString(R.string.studio_title_tips), displayName, stockItems.get(0).getStockCode()));

            if (stockItems.size() > 1) {
                TextView stockTwo = (TextView) articleView.findViewById(R.id.stock_two);
                stockTwo.setText(String.format(getContext().getString(R.string.studio_title_tips), abbreviateStockName(stockItems.get(1)), stockItems.get(1).getStockCode()));
            }
        } else {
            stockArea.setVisibility(View.GONE);
        }
        //分割线
        View divider = articleView.findViewById(R.id.divider);
        divider.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        return articleView;
    }

    /**
     * Names longer than five characters become their first four characters plus "...", so a
     * six-character name gives four characters and "...". Names of five characters or fewer pass
     * unchanged.
     */
    private String abbreviateStockName(RecommendItem.ArticleSection.ArticleItem.StockItem stockItem) {
        String displayName;
        if (stockItem.getStockName().length() > 5) {
            displayName = stockItem.getStockName().substring(0, 4) + "...";
        } else {
            displayName = stockItem.getStockName();
        }
        return displayName;
    }
}
