/*
 * Renders one dynamic update entry of an article: an optional time label, a divider, and HTML
 * content. bindDynamicItem takes the item at the given index from the article's detail. It shows
 * the time only when the item asks for it and the divider only for try-read items. It then passes
 * the content to HtmlContentBuilder with the shared contentList and the parent FrameLayout as
 * video container. bind is empty.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleContentItem;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleDetail;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;

import java.util.ArrayList;
import java.util.List;

public class UpdateContentViewHolder extends BaseViewHolder {
    private TextView timeView;
    private LinearLayout contentContainer;
    private View dividerView;
    private FrameLayout parentContainer;
    /**
     * The same list instance is passed to every builder this holder creates.
     */
    private List<String> contentList = new ArrayList<>();

    public UpdateContentViewHolder(Context context, View rootView, FrameLayout parentContainer) {
        super(context, rootView);
        timeView = (TextView) rootView.findViewById(R.id.article_dynamic_time);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.article_dynamic_content);
        rootView.findViewById(R.id.root);
        dividerView = rootView.findViewById(R.id.divider_list);
        this.parentContainer = parentContainer;
    }

    public void bindDynamicItem(ArticleData articleData, int index, ArrayList<String> imageIds) {
        ArticleDetail articleDetail = articleData.getDetail();
        // Only the detail and its detail info are checked. getItems() must still be non-null, and
        // index must be within it.
        if (articleDetail == null || articleDetail.getDetailInfo() == null) {
            return;
        }
        ArticleContentItem articleContentItem = articleDetail.getItems().get(index);
        timeView.setVisibility(articleContentItem.isTimeVisible()?View.VISIBLE:View.GONE);
        dividerView.setVisibility(articleContentItem.isTryReadItem()?View.VISIBLE:View.GONE);
        // The time text is set even when the label is hidden.
        timeView.setText(articleContentItem.getTime());
        new HtmlContentBuilder(getContext())
                .setContent(articleContentItem.getContent())
                .setImageSize(articleContentItem.getImageSize())
                .setContainer(contentContainer)
                .setImageUrls(imageIds)
                .setHtmlMode(true)
                .setVideoContainer(parentContainer)
                .setLoadedImages(contentList)
                .build();
    }
    /**
     * Empty because this holder is filled only through bindDynamicItem.
     */
    @Override
    public void bind(ArticleData article) {

    }
}
