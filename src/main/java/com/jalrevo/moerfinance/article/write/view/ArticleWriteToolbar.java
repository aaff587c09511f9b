/*
 * Wires the picture and stock icon containers of the writing toolbar so that taps on either are
 * forwarded to the click listener held by the base view group.
 */
package com.jalrevo.moerfinance.article.write.view;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 功能工具条的实现
 */
public class ArticleWriteToolbar extends BaseViewGroup {

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is looked up at click time, so a listener set after onInit still
            // receives the taps.
            getClickListener().onClick(v);
        }
    };

    public ArticleWriteToolbar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        getContentView().findViewById(R.id.picture_icon_container).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.stock_icon_container).setOnClickListener(clickListener);
    }
}
