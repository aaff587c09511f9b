/*
 * Shows a research article's institution introduction as a column of paragraphs. The constructor
 * inflates the introduction layout into the root FrameLayout once. Each bind clears the inner
 * LinearLayout and adds one styled TextView per string. When the list is null or empty, bind
 * instead hides both the container and the header divider.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.article.ArticleData;

import java.util.List;

/**
 * 研究文章的机构简介
 */
public class ResearchIntroduceHolder  extends BaseViewHolder {
    /**
     * 机构简介视图的容器
     */
    private FrameLayout container;

    /**
     * 包裹每一个介绍文字的容器
     */
    private LinearLayout introduceContainer;

    /**
     * 头部的分割线
     */
    private View divider;

    /**
     * Inflating with a null parent means the layout's own root layout_ attributes are ignored, so
     * addView gives the content default FrameLayout params.
     */
    public ResearchIntroduceHolder(Context context, View rootView) {
        super(context, rootView);
        container = (FrameLayout)rootView.findViewById(R.id.container);
        View contentView = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.article_detail_research_introduce, null);
        container.addView(contentView);
        introduceContainer = (LinearLayout)contentView.findViewById(com.caibuluo.app.R.id.introduce_container);
        // The divider is looked up in the root view, not the inflated content, so it stays outside
        // the container that bind hides.
        divider = rootView.findViewById(com.jalrevo.pay.R.id.divider);
    }

    @Override
    public void bind(ArticleData article) {
        // Cleared on every bind so that rebinding replaces the rows instead of appending
        // duplicates.
        introduceContainer.removeAllViews();
        // One params object is shared by every row: full width, with height wrapping the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<String> introduceList = article.getIntroduceList();
        if (introduceList == null || introduceList.size() == 0) {
            container.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            for (String introduce : introduceList) {
                TextView textView = new TextView(getContext());
                textView.setText(introduce);
                // setTextSize with a bare number uses scaled pixels (sp). The line spacing that
                // follows adds gap_9 pixels with a multiplier of 1, and the 40 bottom padding is
                // in raw pixels.
                textView.setTextSize(13);
                textView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color7));
                textView.setLineSpacing(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_9),1);
                textView.setPadding(0,0,0,40);
                introduceContainer.addView(textView, params);
            }
        }
    }
}
