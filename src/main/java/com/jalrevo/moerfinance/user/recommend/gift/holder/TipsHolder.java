/*
 * Shows the tips row of the gift package list, hidden from construction until data arrives. Each
 * bind with data shows container and picks the left and right icon backgrounds from the item's
 * user type. It uses the new-style pair when the type equals "1" and the old pair otherwise.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

/**
 * 投顾包注解视图
 */
public class TipsHolder extends BaseRecyclerViewViewHolder {
    public TipsHolder(Context context, View itemView) {
        super(context, itemView);
        // Hidden until the first bind with data; a bind with null data leaves it as it was.
        container.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        super.bindData(context, data, position);
        if (data != null) {
            RecommendItem recommendItem = (RecommendItem) data;
            // Every bind with data inflates and adds another tips view to container. Views from
            // earlier binds are removed first.
            container.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View contentView = inflater.inflate(R.layout.investment_package_tips, null);
            container.removeAllViews();
            container.addView(contentView);
            BackgroundUtils.setBackground(getContext(), contentView.findViewById(R.id.left_icon), isNewStyle(recommendItem.getUserType()) ? R.drawable.investment_new_left_icon : R.drawable.investment_old_left_icon);
            BackgroundUtils.setBackground(getContext(), contentView.findViewById(R.id.right_icon), isNewStyle(recommendItem.getUserType()) ? R.drawable.investment_new_right_icon : R.drawable.investment_old_right_icon);
        }
    }

    /**
     * The comparison puts the constant on the left, so a null user type gives false instead of
     * throwing.
     */
    private boolean isNewStyle(String userType) {
        return "1".equals(userType);
    }

    @Override
    public void bindEmpty(Context context, int position) {

    }
}
