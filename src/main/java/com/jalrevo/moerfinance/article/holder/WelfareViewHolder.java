/*
 * Shows a welfare section for an article. The first bind fetches the welfare list by article id,
 * and on success it draws entry 0 into the fixed single-offer area and entry 1 into a newly
 * inflated period block. Tapping the period title or its arrow starts a purchase through
 * BuyArticleHelper for the most recently bound article.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.WelfareInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleRepository;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

import java.util.List;

/**
 * Shows welfare entries for the article. Entry 0 is the single offer and entry 1, if
 * present, is the period package. The list is fetched once per holder.
 */
public class WelfareViewHolder extends BaseViewHolder {
    private FrameLayout periodContainer;
    private FrameLayout singleWelfareContainer;
    private View divider;
    private LinearLayout welfareContainer;
    private TextView titleView;
    private List<WelfareInfo> welfareList;
    /**
     * Updated on every bind, even when nothing is redrawn, so a click always buys the latest bound
     * article.
     */
    private ArticleData article;

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (article != null) {
                new BuyArticleHelper(getContext(), article).buy();
            }
        }
    };


    private ArticleRepository articleService = new ArticleRepository();
    private LayoutInflater inflater = LayoutInflater.from(getContext());


    public WelfareViewHolder(Context context, View v) {
        super(context, v);
        periodContainer = v.findViewById(R.id.package_period_content);
        singleWelfareContainer = v.findViewById(R.id.single_welfare);
        divider = v.findViewById(R.id.divider);
        welfareContainer = v.findViewById(R.id.welfare_container);
        titleView = v.findViewById(R.id.title);
    }

    @Override
    public void bind(ArticleData articleData) {
        article = articleData;
        // Once the list has loaded, later binds redraw nothing. A failed or null response leaves
        // the list null, so the next bind retries.
        if (welfareList == null) {
            loadWelfare(articleData);
        }
    }

    private View createItemView(WelfareInfo.Item item) {
        View v = inflater.inflate(R.layout.article_detail_welfare_item, null);
        ImageLoadUtils.displayDefaultRect(item.getIconUrl(), (ImageView) v.findViewById(R.id.welfare_icon));
        ((TextView) v.findViewById(R.id.welfare_desc)).setText(item.getDescription());
        ((TextView) v.findViewById(R.id.welfare_title)).setText(item.getTitle());
        return v;
    }

    private void showSingleWelfare() {
        // An empty list leaves the single-offer area as it was, and a null entry 0 hides it.
        if (welfareList.size() > 0) {
            WelfareInfo info = welfareList.get(0);
            if (info != null) {
                singleWelfareContainer.setVisibility(View.VISIBLE);
                titleView.setText(info.getTitle());
                fillWelfareItems(info, welfareContainer);
            } else {
                singleWelfareContainer.setVisibility(View.GONE);
            }
        }
    }

    private void fillWelfareItems(WelfareInfo info, LinearLayout container) {
        // Clearing first lets the same container be refilled without duplicate rows; a null item
        // list leaves it empty.
        container.removeAllViews();
        List<WelfareInfo.Item> items = info.getItems();
        if (items != null) {
            for (WelfareInfo.Item item : items) {
                container.addView(createItemView(item));
            }
        }
    }

    private void showPeriodWelfare() {
        // Each call inflates a new period layout that replaces the old one. For a list with one
        // entry, or a null entry 1, the period block and the divider are hidden.
        periodContainer.removeAllViews();
        View v = inflater.inflate(R.layout.article_detail_welfare, null);
        if (welfareList.size() > 1 && welfareList.get(1) != null) {
            periodContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            periodContainer.addView(v);
            // Like entry 0, a null entry 1 is treated as absent.
            WelfareInfo info = welfareList.get(1);
            ((TextView) v.findViewById(R.id.title)).setText(info.getTitle());
            v.findViewById(R.id.black_arrow_right).setVisibility(View.VISIBLE);
            fillWelfareItems(welfareList.get(1), (LinearLayout) v.findViewById(R.id.welfare_container));
            // The arrow and the title both start a purchase of the current article.
            v.findViewById(R.id.black_arrow_right).setOnClickListener(detailClickListener);
            v.findViewById(R.id.title).setOnClickListener(detailClickListener);
        } else {
            periodContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    private void loadWelfare(ArticleData articleData) {
        articleService.loadWelfareInfo(articleData.getArticleId())
                .subscribe(new ResponseSubscriber<List<WelfareInfo>>(null) {
                    @Override
                    public void onSuccess(List<WelfareInfo> data) {
                        welfareList = data;
                        if (welfareList != null) {
                            showSingleWelfare();
                            showPeriodWelfare();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Errors only reach ExceptionHandler, and the section keeps whatever it
                        // showed before.
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                });
    }
}
