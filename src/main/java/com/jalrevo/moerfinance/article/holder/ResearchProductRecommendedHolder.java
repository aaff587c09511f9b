/*
 * Shows product recommendations under a research article and opens them on tap. bind does nothing;
 * data arrives through bindRecommended. For a null or empty list it hides the title, scroll view
 * and divider. Otherwise it rebuilds the container with one item view per promotion entry, grouped
 * by product, and shows the product name only on each group's first item. A single listener serves
 * the all-products button and every item image, branching on view id, and image taps read the
 * target URL from the image's tag.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.model.ResearchProductRecommended;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.List;

/**
 * 研究文章的产品推荐
 */
public class ResearchProductRecommendedHolder extends BaseViewHolder {
    /**
     * 每一个推荐条目的点击事件
     */
    private View.OnClickListener itemClickListener = this::onItemClick;

    /**
     * 标题的容器
     */
    private ViewGroup titleContainer;

    /**
     * 产品推荐列表的滚动视图
     */
    private View scrollView;

    /**
     * 一个包裹各个推荐条目的容器，动态添加推荐列表的条目
     */
    private ViewGroup recommendedContainer;

    /**
     * 头部的分割线
     */
    private View dividerView;

    private boolean enabled = true;

    /**
     * Field initialisers run after super() and before this body, so itemClickListener is already
     * set when it is attached to the all-products button.
     */
    public ResearchProductRecommendedHolder(Context context, View rootView) {
        super(context, rootView);
        titleContainer = (ViewGroup)rootView.findViewById(R.id.title_container);
        scrollView = rootView.findViewById(R.id.recommended_scroll);
        recommendedContainer = rootView.findViewById(R.id.recommended_container);
        rootView.findViewById(R.id.all_product).setOnClickListener(itemClickListener);
        dividerView = rootView.findViewById(com.jalrevo.pay.R.id.divider);
    }

    /**
     * Empty because this holder is filled only through bindRecommended.
     */
    @Override
    public void bind(ArticleData article) {
    }

    public void bindRecommended(List<ResearchProductRecommended> recommendedList) {
        if (recommendedList == null || recommendedList.isEmpty()) {
            titleContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // The container is cleared only in this branch. For an empty list, earlier items stay
            // in it but are hidden together with the scroll view.
            recommendedContainer.removeAllViews();

            for (ResearchProductRecommended productRecommended : recommendedList) {
                List<ResearchProductRecommended. MoPromotionInfoEntity> infoEntities = productRecommended.getMoPromotionInfo();
                // A product with no entries adds no item views, so the container can end up empty
                // for a non-empty list; the child-count check below allows for that.
                if (infoEntities == null || infoEntities.isEmpty()) {
                    continue;
                }

                for (int i = 0; i < infoEntities.size(); i++) {
                    ResearchProductRecommended.MoPromotionInfoEntity infoEntity = infoEntities.get(i);
                    // 列表中每一个item都用这个layout，然后只有第一个item显示左侧的类型和标题，其余所有的隐藏
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.article_detail_research_product_recommended_item, recommendedContainer, false);
                    // The title area, name, icon, image and line are looked up inside the freshly
                    // inflated item. The item is inflated against recommendedContainer with attach
                    // false, so its XML layout params apply.
                    RelativeLayout titleRelativeLayout = itemView.findViewById(R.id.sticky_able);
                    TextView titleTextView = itemView.findViewById(R.id.title);
                    ImageView titleImageView = itemView.findViewById(R.id.round);
                    ImageView recommendedImageView = itemView.findViewById(R.id.image);
                    FrameLayout lineFrameLayout = itemView.findViewById(R.id.line);
                    // onItemClick casts this tag back to String to build the target intent.
                    recommendedImageView.setTag(infoEntity.getMoPromotionUrl());
                    recommendedImageView.setOnClickListener(itemClickListener);
                    // Example: a product with three entries gives three items. Only the first
                    // shows the product name and gets the tag string. The other two set the title
                    // INVISIBLE rather than GONE, so it still takes up space and the images stay
                    // aligned.
                    if (i == 0) {
                        titleRelativeLayout.setVisibility(View.VISIBLE);
                        titleTextView.setText(productRecommended.getMoPromotionName());
                        titleRelativeLayout.setTag("sticky-hastransparancy-alphatransparancy");
                    } else {
                        titleRelativeLayout.setVisibility(View.INVISIBLE);
                    }
                    // Images use corner options sized from 3dp, with the same default drawable as
                    // both placeholder and error image.
                    ImageLoadUtils.displayWithOptions(infoEntity.getMoPromotionImg(), recommendedImageView, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(3.0F)).setQuality(1).placeholder(R.drawable.default_icon_corner).error(R.drawable.default_icon_corner));
                    recommendedContainer.addView(itemView);
                }
            }
            // 调整分割线：第一条左侧留出间距，最后一条加宽相同的间距
            if (recommendedContainer.getChildCount() > 0) {
                // The first item's line gets left padding of gap_12, and the last item's line is
                // widened by gap_12. With a single item, both changes apply to the same line. The
                // cast requires the line's parent in the item layout to be a RelativeLayout.
                int gap = getContext().getResources().getDimensionPixelSize(com.jalrevo.pay.R.dimen.gap_12);
                FrameLayout startFrameLayout = recommendedContainer.getChildAt(0).findViewById(R.id.line);
                startFrameLayout.setPadding(gap, 0, 0, 0);

                FrameLayout endFrameLayout = recommendedContainer.getChildAt(recommendedContainer.getChildCount() - 1).findViewById(R.id.line);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) endFrameLayout.getLayoutParams();
                layoutParams.width += gap;
            }
        }

    }
    /**
     * Dispatches on view id. An image tap does nothing when ContentFactory returns no intent, and
     * the event is tracked only when an activity is actually started.
     */
    private void onItemClick(View view) {
        int id = view.getId();
        if(id == R.id.all_product) {
            // 查看所有产品
            ProductRecommendManager.getInstance().showAllProducts(getContext());
        } else if(id == R.id.image) {
            // 推荐列表中ImageView的点击事件
            Intent intent = ContentFactory.getUrlIntent(getContext(), (String) view.getTag());
            if(intent != null) {
                EventTracker.onEvent(getContext(), EventIds.RESEARCH_PRODUCT_CLICK);
                getContext().startActivity(intent);
            }
        }
    }
}
