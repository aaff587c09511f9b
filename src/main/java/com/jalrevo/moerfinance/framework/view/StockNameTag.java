/*
 * Small view group that shows one stock name with a delete icon. The constructor inflates the
 * layout and calls onAttach itself, so the name is set and setDeleteListener works straight after
 * construction.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 股票名称标签
 */
public class StockNameTag extends BaseViewGroup {

    private final String stockName;
    private ImageView deleteIcon;

    public StockNameTag(Context context, String stockName) {
        super(context);
        this.stockName = stockName;
        inflateRootView((ViewGroup) null);
        // stockName is assigned before this call because onAttach writes it into the name view.
        onAttach();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_name_tag;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        TextView nameText = (TextView) getRootView().findViewById(R.id.stock_name);
        deleteIcon = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.delete);
        nameText.setText(stockName);
    }

    /**
     * Only the delete icon gets the listener; taps elsewhere on the tag do not reach it.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        deleteIcon.setOnClickListener(listener);
    }
}
