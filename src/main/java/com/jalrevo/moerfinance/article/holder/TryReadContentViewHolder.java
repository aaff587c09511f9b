/*
 * Renders article content items into a LinearLayout through HtmlContentBuilder and toggles the
 * try-read tip and fade overlay. bindContents renders every item, but only when the item at the
 * given position is a try-read item; otherwise it just clears the container padding. Each rendered
 * item overwrites the tip and fade state, so the last item decides what remains visible. On the
 * last item, its trailing newlines and bottom padding are removed.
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

public class TryReadContentViewHolder extends BaseViewHolder {
    private FrameLayout parentContainer;
    private LinearLayout container;
    private final View tryReadTip;
    private TextView tipText;
    private View fadeView;
    /**
     * The same list instance is passed to every HtmlContentBuilder this holder creates, across all
     * calls.
     */
    private List<String> contentList = new ArrayList<>();

    public TryReadContentViewHolder(Context context, View rootView, FrameLayout parentContainer) {
        super(context, rootView);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        tryReadTip = rootView.findViewById(com.caibuluo.app.R.id.try_read_tip);
        tipText = rootView.findViewById(com.jalrevo.lib.R.id.tip_text);
        fadeView = rootView.findViewById(com.caibuluo.app.R.id.article_detail_fade);
        this.parentContainer = parentContainer;
    }

    /**
     * position must be a valid index into the content list, or get throws. A null list only resets
     * the padding.
     */
    public void bindContents(ArticleData articleData, int position, ArrayList<String> imageUrls) {
        if (articleData == null) {
            return;
        }

        List<ArticleContentItem> itemList = articleData.getContentItemList();
        if(itemList != null && itemList.get(position).isTryReadItem()) {
            // Example: with three items and a try-read item at position 1, items 0, 1 and 2 are
            // all rendered in order into the same container.
            for (int id = 0; id < itemList.size(); id++) {
                bindContentItem(articleData, id, imageUrls, itemList);
            }
        }else{
            container.setPadding(0,0,0,0);
        }

    }

    private void bindContentItem(ArticleData article, int index, ArrayList<String> imageUrls, List<ArticleContentItem> itemList) {
        new HtmlContentBuilder(getContext())
                .setContent(itemList.get(index).getContent())
                .setImageSize(itemList.get(index).getImageSize())
                .setContainer(container)
                .setImageUrls(imageUrls)
                .setHtmlMode(true)
                .setCustomMovement(false)
                .setVideoContainer(parentContainer)
                .setLoadedImages(contentList)
                .build();
        // The tip shows only for article type "3", but the fade overlay shows for every try-read
        // item.
        if(itemList.get(index).isTryReadItem()) {
            tryReadTip.setVisibility("3".equals(article.getArticleType()) ? View.VISIBLE : View.GONE);
            tipText.setText(formatTryContent(article.getTipCount()));
            fadeView.setVisibility(View.VISIBLE);
        }else{
            tryReadTip.setVisibility(View.GONE);
            fadeView.setVisibility(View.GONE);
        }
        // gap_25 top padding is applied once the container has any child, and is reapplied for
        // each later item.
        if (container.getChildCount() > 0) {
            container.setPadding(0,getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_25),0,0);
            // Only for the final item, the last child view loses its bottom padding.
            if (index == article.getContentItemList().size()-1) {
                View lastView = container.getChildAt(container.getChildCount() - 1);
                lastView.setPadding(lastView.getPaddingLeft(), lastView.getPaddingTop(), lastView.getPaddingRight(), 0);
                if (lastView instanceof TextView) {
                    TextView textView = (TextView) lastView;
                    CharSequence s = textView.getText();

                    // Example: "abc\n\n" is trimmed to "abc".
                    while (s.toString().endsWith("\n")) {
                        s = s.subSequence(0, s.length() - 1);
                    }
                    textView.setText(s);
                }
            }
        }
    }
    /**
     * 格式化试读内容
     */
    private String formatTryContent(String ratio) {
        // Uses the pay module's try_read_tip string, filled with the tip count.
        return String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.try_read_tip)
                , ratio);
    }

    /**
     * Empty because content arrives through bindContents.
     */
    @Override
    public void bind(ArticleData article) {

    }
}
