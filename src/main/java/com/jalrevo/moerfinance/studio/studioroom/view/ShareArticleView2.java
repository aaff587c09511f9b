/*
 * Chat card for a shared article or a related item, built from a JSON object whose "share_type"
 * chooses the source line, summary format, icon and tap target. onAttach finds the views and puts
 * clickListener on the root view. bindArticle stores the JSON and derives the stock fields, and
 * renderArticle fills the views and stores the item id as the root view's tag. clickListener later
 * reads that tag and share_type, so bindArticle must follow onAttach and come before any tap.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.router.PageRouter;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;

import org.json.JSONObject;

public class ShareArticleView2 extends BaseViewGroup {
    private JSONObject articleData;
    /**
     * stockLabel has the form "name(code)": stock_name "X" with stock_code "1" gives "X(1)".
     * Missing fields give "()" because optString returns "".
     */
    private String stockCode, stockName, stockLabel;

    private TextView titleText;
    private TextView sourceText;
    private TextView timeText;
    private TextView abstractText;
    private ImageView portraitImage;

    public ShareArticleView2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_share_article_and_news;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        titleText = (TextView) getRootView().findViewById(R.id.article_name);
        sourceText = (TextView) getRootView().findViewById(R.id.article_source);
        timeText = (TextView) getRootView().findViewById(R.id.article_time);
        abstractText = (TextView) getRootView().findViewById(R.id.article_abstract);
        portraitImage = (ImageView) getRootView().findViewById(R.id.article_portrait);

        getRootView().setOnClickListener(clickListener);
    }

    public void bindArticle(JSONObject articleData) {
        this.articleData = articleData;
        stockCode = articleData.optString("stock_code");
        stockName = articleData.optString("stock_name");
        stockLabel = stockName + "(" + stockCode + ")";
        renderArticle();
    }

    private void renderArticle() {
        // The title is "article_title" when non-empty, otherwise "title". The "price" value is
        // appended as a tag span.
        new TitleTagSpanBuilder(getContext())
                .setTextView(titleText)
                .setText(StringUtils.isEmpty(articleData.optString("article_title")) ? articleData.optString("title") : articleData.optString("article_title"))
                .addTag(articleData.optString("price"))
                .applyToView();

        String source;
        // Source priority: type "14" shows "media". Other types show "article_src", falling back
        // to stockLabel when that is empty.
        if ("14".equals(articleData.optString("share_type"))) {
            source = articleData.optString("media");
        } else if (StringUtils.isEmpty(articleData.optString("article_src"))) {
            source = stockLabel;
        } else {
            source = articleData.optString("article_src");
        }
        sourceText.setText(source);

        timeText.setText(articleData.optString("pub_time"));

        String summary = articleData.optString("summary");
        if (!StringUtils.isEmpty(summary)) {
            // The summary is cut to 100 characters before whitespace is stripped, so the shown
            // text can be shorter. For example, 150 characters with 10 spaces in the first 100
            // leave 90.
            summary = summary.substring(0, Math.min(100, summary.length())).replaceAll("\\s*|\t|\r|\n", "");
        }
        String shareType = articleData.optString("share_type");
        // Special types show "article_summary" or the trimmed summary as is. All other types wrap
        // the chosen text in the article_abstract format string.
        if (isSpecialShareType(shareType)) {
            summary = StringUtils.isEmpty(articleData.optString("article_summary")) ? summary : articleData.optString("article_summary");
        } else {
            summary = String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.article_abstract),
                    StringUtils.isEmpty(articleData.optString("article_summary")) ? summary : articleData.optString("article_summary"));
        }
        abstractText.setText(summary);

        // The tag is "article_id", or "id" when that is empty. clickListener reads the tag back as
        // the news id or as the input to PageRouter.
        getRootView().setTag(StringUtils.isEmpty(articleData.optString("article_id")) ? articleData.optString("id") : articleData.optString("article_id"));
        portraitImage.setImageResource(getIconResource(shareType));
        // Special types hide the source line.
        sourceText.setVisibility(isSpecialShareType(shareType) ? View.GONE : View.VISIBLE);
    }

    /**
     * Types "20" to "23" share the raw-summary, no-source layout, and on tap they open product
     * screens rather than building an intent.
     */
    private boolean isSpecialShareType(String shareType) {
        return "20".equals(shareType) || "21".equals(shareType) || "22".equals(shareType) || "23".equals(shareType);
    }


    /**
     * Any type not listed, an empty one included, gets the plain article icon.
     */
    private int getIconResource(String shareType) {
        if ("12".equals(shareType)) {
            return R.drawable.share_course_icon;
        } else if ("13".equals(shareType)) {
            return R.drawable.share_salong_icon;
        } else if ("20".equals(shareType)) {
            // 大数据
            return R.drawable.share_big_data;
        } else if ("21".equals(shareType)) {
            // 商品监控
            return R.drawable.share_commodity_monitoring;
        } else if ("22".equals(shareType)) {
            // 板块秘书
            return R.drawable.share_board_secretary;
        } else if ("23".equals(shareType)) {
            return com.jalrevo.lib.R.drawable.share_income_statistics_icon;
        } else {
            return R.drawable.share_article_icon;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap with an empty share type does nothing. Types "3", "14", "16" and "15" open
            // NewsDetailActivity with newsType 0, 1, 2 and 3. Types "20" to "23" call
            // ProductRecommendManager directly. Any other type passes the tag to
            // PageRouter.buildIntent.
            final String shareType = articleData.optString("share_type");
            String articleId = (String) v.getTag();
            if (StringUtils.isEmpty(shareType)) return;
            Intent intent = null;
            if ("3".equals(shareType)) {
                intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("newsId", articleId);
                intent.putExtra("newsType", 0);
            } else if ("14".equals(shareType)) {
                intent = buildDetailIntent(articleId);
                intent.putExtra("newsType", 1);
                intent.putExtra("newsSourceCode", articleData.optString("src_crawl"));
            } else if ("16".equals(shareType)) {
                intent = buildDetailIntent(articleId);
                intent.putExtra("newsType", 2);
            } else if ("15".equals(shareType)) {
                intent = buildDetailIntent(articleId);
                intent.putExtra("newsType", 3);
            } else if ("20".equals(shareType)) {
                //大数据框
                ProductRecommendManager.getInstance().openBigData(getContext());
            } else if ("21".equals(shareType)) {
                //商品框
                ProductRecommendManager.getInstance().openCommodityMonitoring(getContext());
            } else if ("22".equals(shareType)) {
                //板块框
                ProductRecommendManager.getInstance().openBoardSecretary(getContext());
            } else if ("23".equals(shareType)) {
                //收益统计
                ProductRecommendManager.getInstance().openIncomeStatistics(getContext());
            } else {
                intent = PageRouter.buildIntent(getContext(), (String) v.getTag());
            }
            // An intent is started only when a branch built one; the "20" to "23" branches never
            // do.
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };

    /**
     * Used by types "14", "15" and "16". It adds the stock code and name as stockId and newsTitle,
     * which type "3" does not send.
     */
    private Intent buildDetailIntent(String articleId) {
        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        intent.putExtra("newsId", articleId);
        intent.putExtra("stockId", stockCode);
        intent.putExtra("newsTitle", stockName);
        return intent;
    }

}
