package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseViewHolder;

/**
 * The end-of-list row under a stock list; it shows static content and binds no item.
 */
public class FooterHolder extends BaseViewHolder {

    public FooterHolder(View itemView) {
        super(itemView);
    }
}
