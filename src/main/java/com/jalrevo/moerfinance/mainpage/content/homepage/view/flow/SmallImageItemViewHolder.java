/*
 * Flow row with a small side image. Video items hide the plain small image and show a blur
 * container holding the original bitmap at its pixel size plus a blurred copy. Other items load
 * into the small image with options built from a 4 dp value. The first stock label appears only
 * for stock-related items, and the title is capped at 2 lines in the remaining width.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StockColorHelper;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

public class SmallImageItemViewHolder extends AbstractItemViewHolder {

    /**
     * originalImageView and blurImageView are filled only for video items, and smallImageView only
     * for other items.
     */
    private ImageView originalImageView;
    private View blurContainerView;
    private ImageView smallImageView;
    private ImageView blurImageView;

    public SmallImageItemViewHolder(Context context, View parent) {
        super(context, parent);
        RelativeLayout layout = contentView.findViewById(R.id.image_container);
        smallImageView = contentView.findViewById(R.id.small_image);
        blurImageView = contentView.findViewById(R.id.blur_image);
        originalImageView = contentView.findViewById(R.id.the_original_image);
        blurContainerView = contentView.findViewById(R.id.image_blur_container);
    }

    @Override
    public void bind(Context context, int position) {
        super.bind(context, position);
        if (newsItem != null) {
            blurContainerView.setVisibility(newsItem.isVideo() ? View.VISIBLE : View.GONE);
            smallImageView.setVisibility(newsItem.isVideo() ? View.GONE : View.VISIBLE);
            if (newsItem.isVideo()) {
                // The callback reads newsItem when it fires, not when the load was requested.
                ImageLoadUtils.loadImage(newsItem.getImageUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap response) {
                        if (response != null) {
                            // The original image view takes the bitmap's pixel size directly, so a
                            // 320×180 bitmap gives a 320×180 view.
                            originalImageView.getLayoutParams().height = response.getHeight();
                            originalImageView.getLayoutParams().width = response.getWidth();
                            originalImageView.setImageBitmap(response);
                            int radius = 20;
                            int sampling = 4;
                            ImageLoadUtils.displayWithSize(newsItem.getImageUrl(), blurImageView, radius, sampling);
                        }
                    }

                    @Override
                    public void onDrawableLoaded(Drawable error) {

                    }
                });
            } else {
                ImageLoadUtils.displayWithOptions(newsItem.getImageUrl(), smallImageView, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(4.0F)));

            }
            // This class's private setStockVisible is separate from the base one that super.bind
            // already ran, which also toggled the time view. Here false shows the stock label and
            // true hides it, so the label appears only for stock-related items with at least one
            // stock.
            if (newsItem.isStockRelated() && newsItem.getStockList() != null && newsItem.getStockList().size() > 0) {
                StockInfo info = newsItem.getStockList().get(0);
                firstStockView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.stock_name_percent), abbreviateTitle(info.getStockName()), info.getChangeRate()));
                StockColorHelper.setChangeRateColor(getContext(), firstStockView, parseChangeRate(info.getChangeRate()));
                bindStockInfo(firstStockView, info);
                setStockVisible(false);
            } else {
                setStockVisible(true);
            }
            // Title width is the screen minus gap_14 on both sides, minus gap_18 and gap_106, and
            // the title gets at most 2 lines.
            int availableLayoutWidth = (DimenUtils.screenWidth - getDimenPixels(com.jalrevo.lib.R.dimen.gap_14) * 2 - getDimenPixels(com.jalrevo.lib.R.dimen.gap_18) - getDimenPixels(com.jalrevo.lib.R.dimen.gap_106));
            StringUtils.setMaxLinesByWidth(getTitleView(), 2, availableLayoutWidth);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.flow_item_small_image;
    }

    /**
     * Hides the stock label when passed true and shows it when passed false. It never touches the
     * time view.
     */
    private void setStockVisible(boolean visible) {
        firstStockView.setVisibility(visible ? View.GONE : View.VISIBLE);

    }
}
