/*
 * Lists the products related to one stock, each row showing the product name, its ratio and a
 * signed price change. getTasks registers one message id, and runTask calls loadCommodities for
 * that id. loadCommodities asks ResearchRepository for the stock's items, rebuilds the rows in
 * container, and hides the whole view when the list is null or empty. A single click listener
 * serves both the rows, which carry their CommodityInfo as a tag, and the "more" link. onInit must
 * run first, because it finds container.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.CommodityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock-detail panel of related commodity products, refreshed each time its task runs.
 */
public class CommodityView extends BaseViewGroup {

    private LinearLayout container;
    private TextView nameView;
    private TextView changeView;
    private TextView increaseView;
    /**
     * Each view owns its own repository instance, and every load goes through it.
     */
    private ResearchRepository commodityService = new ResearchRepository();
    private String stockCode;

    public CommodityView(Context context, String stockCode) {
        super(context);
        this.stockCode = stockCode;
    }

    @Override
    public void onInit() {
        nameView = (TextView) getRootView().findViewById(R.id.name_of_commodity);
        changeView = (TextView) getRootView().findViewById(R.id.bellwether_daily_increases);
        increaseView = (TextView) getRootView().findViewById(R.id.daily_increases);

        nameView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.related_products));
        increaseView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.company_revenues_accounted_for));
        // The number 5 is filled into the product_daily_increases format string for the header.
        changeView.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.product_daily_increases), 5));

        container = (LinearLayout) getRootView().findViewById(R.id.commodity_data_container);
        // clickListener is a field initialiser, so it is already set when onInit runs.
        getRootView().findViewById(R.id.more).setOnClickListener(clickListener);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // The id must match the one runTask checks, or no load is ever triggered.
        items.add(new RequestTask(268501032, 0));
        return items;
    }

    @Override
    public void runTask(int msgId) {
        if(msgId == 268501032){
            loadCommodities();
        }
    }

    private View createItemView(CommodityInfo commodityInfo) {
        // Each row is inflated with no parent, then returned to the caller, which adds it to
        // container.
        View commodityItemView = LayoutInflater.from(getContext()).inflate(R.layout.commodity_stock_item, null);

        TextView name = (TextView) commodityItemView.findViewById(R.id.name_of_commodity);
        name.setText(commodityInfo.getProductName());

        TextView commodityProductRatio = (TextView) commodityItemView.findViewById(R.id.commodity_change);
        commodityProductRatio.setText(commodityInfo.getProductRatio());

        TextView priceRatio = (TextView) commodityItemView.findViewById(R.id.five_day_stock_change);
        // The sign and percent formatting of the price change are left to TextColorUtil.
        TextColorUtil.setSignedPercentChange(priceRatio, commodityInfo.getPriceRatio(), false);

        commodityItemView.setOnClickListener(clickListener);
        // The tag lets the shared click listener recover this row's product.
        commodityItemView.setTag(commodityInfo);

        return commodityItemView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_commodity_view;
    }

    private void loadCommodities() {
        commodityService.getCommodities(stockCode).subscribe(new ResponseSubscriber<List<CommodityInfo>>(null) {
            @Override
            public void onSuccess(List<CommodityInfo> items) {
                // A null or empty result hides the whole panel instead of showing an empty list.
                if (items == null || items.size() == 0) {
                    getRootView().setVisibility(View.GONE);
                    return;
                }
                getRootView().setVisibility(View.VISIBLE);
                // Old rows are removed first, so repeated loads do not stack duplicates.
                container.removeAllViews();
                for (CommodityInfo commodityInfo : items) {
                    // Null entries are skipped, so the row count can be smaller than the list
                    // size.
                    if (commodityInfo != null) {
                        container.addView(createItemView(commodityInfo));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure, the existing rows and visibility stay as they were.
                ExceptionHandler.getInstance().handle(getContext(), throwable);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A row is recognised by its view id, commodity_price_item, and it needs its
                // CommodityInfo tag; the "more" view carries no tag.
                case R.id.commodity_price_item:
                    ProductRecommendManager.getInstance().openProduct(getContext(), ((CommodityInfo) v.getTag()).getProductName(), ((CommodityInfo) v.getTag()).getProductCode());
                    break;
                case R.id.more:
                    // The "more" link ignores the stock code and only passes the context.
                    ProductRecommendManager.getInstance().showMore(getContext());
                    break;
            }
        }
    };

}
