/*
 * Fills the summary text and the try-read tip. bind shows the abstract when present. Otherwise it
 * shows the summary formatted through the article_abstract string, or collapses the TextView to
 * zero height when both are empty. It then shows the tip container only for article type "4" and
 * always sets the tip text from the try-read ratio.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.utils.StringUtils;

/**
 * 摘要的ViewHolder
 */
public class SummaryViewHolder extends BaseViewHolder {
    /**
     * 摘要的TextView
     */
    private TextView summary;

    /**
     * 当类型为“试读”时显示的提示
     */
    private FrameLayout tryReadContainer;
    /**
     * Text inside the try-read tip, looked up by an id from the shared lib module.
     */
    private TextView tipText;

    public SummaryViewHolder(Context context, View rootView) {
        super(context, rootView);
        summary = (TextView)rootView.findViewById(R.id.summary);
        tryReadContainer = (FrameLayout) rootView.findViewById(R.id.try_read_tip_container);
        tipText = rootView.findViewById(com.jalrevo.lib.R.id.tip_text);
    }

    /**
     * Getters are used without null checks, so the summary and abstract text must be
     * non-null.
     */
    @Override
    public void bind(ArticleData article) {
        // 这里的逻辑是如果同时为空，就隐藏掉TextView，否则读取并显示不为空的部分。
        if(article.getSummary().isEmpty() && article.getAbstractText().isEmpty()) {
            // Collapses through layout params rather than visibility; the TextView's text is left
            // untouched.
            summary.getLayoutParams().height = 0;
        } else if(article.getAbstractText().isEmpty()) {
            // Here the abstract is empty, and the first branch already ruled out both being empty,
            // so the summary is non-empty.
            if(!StringUtils.isEmpty(article.getSummary()))
                summary.setText(String.format(getContext().getResources().getString(R.string.article_abstract), article.getSummary()));
        } else {
            summary.setText(article.getAbstractText());
        }

        // 只有在试读的时候才显示试读的提示
        tryReadContainer.setVisibility(("4".equals(article.getArticleType()))?View.VISIBLE:View.GONE);
        // Set even when the container is hidden, so the text is ready whenever the type is "4".
        tipText.setText(formatTryContent(article.getTryReadRatio()));
    }

    /**
     * 格式化试读内容
     */
    private String formatTryContent(String ratio) {
        return String.format(getContext().getResources().getString(R.string.try_read_tip)
                , ratio);
    }

}
