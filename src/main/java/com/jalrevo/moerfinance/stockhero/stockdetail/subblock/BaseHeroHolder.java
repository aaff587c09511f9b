/*
 * Base row holder for the stock detail list. It finds the row's container view and keeps a
 * context, and offers bind, onShow and onHide hooks that do nothing until a subclass overrides
 * them.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.subblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.StockDetailData;

public class BaseHeroHolder extends RecyclerView.ViewHolder {
    /**
     * Subclasses add their own content into this view, which is found by R.id.container in the
     * item layout.
     */
    public ViewGroup container;
    private Context context;

    public BaseHeroHolder(Context context, View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    //绑定数据
    public void bind(StockDetailData data, int position) {

    }

    //出现在视域中
    public void onShow() {

    }

    //移出视域
    public void onHide() {

    }
}
