package com.jalrevo.moerfinance.framework.view;

import android.view.View;

/**
 * Holder for a row of a type the list does not know: it shows its (empty) view as it is.
 */
public class UndefinedViewHolder extends BaseRecyclerViewViewHolder {

    public UndefinedViewHolder(View itemView) {
        super(itemView);
    }
}
