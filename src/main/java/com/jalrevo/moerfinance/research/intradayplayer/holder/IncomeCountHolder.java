/*
 * Wraps an IncomeCountView in a list row, building and attaching it once in the constructor with
 * the given articleType. onBind and bindData are both empty, so the row ignores the bound player
 * and position.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;

public class IncomeCountHolder extends BaseRecyclerViewViewHolder {

    IncomeCountView incomeCountView;

    public IncomeCountHolder(Context context, View itemView, String articleType) {
        super(context, itemView);
        incomeCountView = new IncomeCountView(getContext(), articleType);
        incomeCountView.inflateRootView(null);
        incomeCountView.onAttach();
        container.addView(incomeCountView.getRootView());
    }

    @Override
    public void onBind(Context context, int position) {

    }

    @Override
    public void bindData(Context context, Object data, int position) {

    }
}
