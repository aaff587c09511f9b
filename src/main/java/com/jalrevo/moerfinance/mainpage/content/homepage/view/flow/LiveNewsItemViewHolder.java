/*
 * Flow row with no image that inflates flow_item_no_image and leaves all binding, tag styling and
 * click routing to AbstractItemViewHolder, since bind adds nothing.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;

public class LiveNewsItemViewHolder extends AbstractItemViewHolder {

    public LiveNewsItemViewHolder(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public void bind(Context context, int position) {
        super.bind(context, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.flow_item_no_image;
    }
}
