/*
 * Text-only flow row that inflates flow_item_no_image and, after the shared binding, caps the
 * title at 3 lines.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.view.View;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

public class NoImageItemViewHolder extends AbstractItemViewHolder {

    public NoImageItemViewHolder(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public void bind(Context context, int position) {
        super.bind(context, position);
        if (newsItem != null) {
            // Available width is the screen minus gap_14 on both sides, the same margin the
            // big-image row uses, and the title may wrap to 3 lines within it.
            int availableLayoutWidth = (DimenUtils.screenWidth - getDimenPixels(R.dimen.gap_14) * 2);
            StringUtils.setMaxLinesByWidth(getTitleView(), 3, availableLayoutWidth);
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.flow_item_no_image;
    }

}
