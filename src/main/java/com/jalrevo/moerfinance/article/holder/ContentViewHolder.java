/*
 * Renders one paragraph of article content into its container and adjusts its spacing.
 * bindParagraph has HtmlContentBuilder build views for the content item at the given index, using
 * the shared image URL list and video frame. It then sets a larger top gap for the first paragraph
 * and trims the bottom of the last one. bindData does nothing here, so callers use bindParagraph.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.article.ArticleContentItem;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContentViewHolder extends BaseViewHolder {
    private LinearLayout container;

    /**
     * Passed to the builder as its loaded-images list and kept for the whole life of this holder.
     */
    private List<String> paragraphs;
    private FrameLayout frameContainer;


    public ContentViewHolder(Context context, View itemView, FrameLayout frameContainer) {
        super(context, itemView);
        paragraphs = new ArrayList<String>();
        container = (LinearLayout) itemView.findViewById(R.id.container);
        this.frameContainer = frameContainer;
    }


    @Override
    public void bindData(ArticleData data) {

    }


    /**
     * index must be valid for the article's content items. When the item list is null nothing is
     * built, but the padding below is still set from whatever children the container has.
     */
    public void bindParagraph(ArticleData article, int index, ArrayList<String> articleImgs) {
        if (article == null) return;
        List<ArticleContentItem> items = article.getContentItems();
        if (items != null) {
            HtmlContentBuilder htmlContentBuilder = new HtmlContentBuilder(getContext());

            htmlContentBuilder.setContent(items.get(index).getContent())
                    .setImageSize(items.get(index).getImageSize())
                    .setContainer(container).setImageUrls(articleImgs).setHtmlMode(true).setVideoContainer(frameContainer).setLoadedImages(paragraphs).build();
        }


        if (container.getChildCount() > 0) {
            // For example, index 0 gets a gap_25 top padding, and every later paragraph gets
            // gap_15.
            int padding = getContext().getResources().getDimensionPixelSize(index == 0 ? com.jalrevo.lib.R.dimen.gap_25 : com.jalrevo.lib.R.dimen.gap_15);
            container.setPadding(0, padding, 0, 0);
            // For the last paragraph, the final child loses its bottom padding. If it is a
            // TextView, trailing newlines are removed, so "end\n\n" becomes "end".
            if (index == article.getContentItems().size() - 1) {//去掉最后一个段落的padding
                View v = container.getChildAt(container.getChildCount() - 1);
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), 0);

                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    CharSequence text = tv.getText();
                    while (text.toString().endsWith("\n")) {
                        text = text.subSequence(0, text.length() - 1);
                    }
                    tv.setText(text);
                }

            }
        } else {
            container.setPadding(0, 0, 0, 0);
        }

    }
}
