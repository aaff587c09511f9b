package com.jalrevo.moerfinance.mainpage.content.homepage.view;

import android.content.Context;
import android.view.View;

/**
 * Holder of a row type the home page does not know: an empty view that binds nothing.
 */
public class UndefinedViewHolder extends BaseViewHolder {

    public UndefinedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, int pos) {
    }
}
