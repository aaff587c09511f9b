/*
 * Header row of the gift package list that only chooses its background from the item's user type.
 * A type of "1" selects the new header drawable; anything else, including null, selects the old
 * one.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

/**
 * 投顾包礼物头部
 */
public class HeaderHolder extends BaseRecyclerViewViewHolder {

    public HeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        super.bindData(context, data, position);
        if (data != null) {
            RecommendItem recommendItem = (RecommendItem) data;
            // The drawable is set on itemView itself, so the whole header row takes it; null data
            // leaves the previous background in place.
            BackgroundUtils.setBackground(itemView, getContext().getResources().getDrawable("1".equals(recommendItem.getUserType()) ? R.drawable.investment_new_header : R.drawable.investment_old_header));
        }
    }

    @Override
    public void bindEmpty(Context context, int position) {

    }
}
