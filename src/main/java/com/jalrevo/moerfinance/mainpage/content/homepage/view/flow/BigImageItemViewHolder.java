/*
 * Flow row with one large image. The base constructor inflates flow_item_big_image, and the image
 * is then sized by FlowImageHelper. bind adds the image, a video icon shown only for video items,
 * and a title line cap on top of the shared binding.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

public class BigImageItemViewHolder extends AbstractItemViewHolder {

    private ImageView videoIconView;
    private ImageView bigImageView;

    public BigImageItemViewHolder(Context context, View parent) {
        super(context, parent);

        RelativeLayout layout = contentView.findViewById(R.id.image_container);
        bigImageView = contentView.findViewById(R.id.big_image);
        videoIconView = contentView.findViewById(R.id.video_icon);
        FlowImageHelper.initImageSize(bigImageView);
    }

    @Override
    public void bind(Context context, int position) {
        super.bind(context, position);
        if (newsItem != null) {
            FlowImageHelper.loadImage(newsItem.getImageUrl(), bigImageView);
            videoIconView.setVisibility(newsItem.isVideo() ? View.VISIBLE : View.GONE);
            // Available title width is the screen width minus gap_14 on each side, and the title
            // is limited to 3 lines at that width.
            int availableLayoutWidth = (DimenUtils.screenWidth - getDimenPixels(com.jalrevo.lib.R.dimen.gap_14) * 2);
            StringUtils.setMaxLinesByWidth(getTitleView(), 3, availableLayoutWidth);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.flow_item_big_image;
    }
}
