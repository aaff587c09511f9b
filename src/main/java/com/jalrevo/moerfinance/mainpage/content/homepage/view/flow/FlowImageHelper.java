package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * The wide images of the home feed rows (advertisement, big image, topic): they span the screen
 * width at 16:9 and are cropped to fill it.
 */
class FlowImageHelper {

    static void initImageSize(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = DimenUtils.screenWidth;
        if (params != null && width > 0) {
            params.height = width * 9 / 16;
            imageView.setLayoutParams(params);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    static void loadImage(String url, ImageView imageView) {
        ImageLoadUtils.displayDefaultRect(url, imageView);
    }
}
