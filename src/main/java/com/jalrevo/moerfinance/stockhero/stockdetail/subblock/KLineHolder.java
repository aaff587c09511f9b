/*
 * Hosts a KLineView row for one stock code. The view is built, given its code and attached once in
 * the constructor. Its root is then placed in the container at a fixed height.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.subblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.salesdata.KLineView;

public class KLineHolder extends BaseHeroHolder {

    public KLineHolder(Context context, View itemView, String stockCode) {
        super(context, itemView);
        KLineView kLineView = new KLineView(getContext());
        kLineView.inflateRootView(null);
        kLineView.setStockCode(stockCode);
        // The stock code is set before onAttach, so it is already in place when the view attaches.
        kLineView.onAttach();
        // Full width with a fixed gap_200 height; these params replace the container's own.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.gap_200));
        container.setLayoutParams(lp);
        container.addView(kLineView.getRootView());
    }

}
