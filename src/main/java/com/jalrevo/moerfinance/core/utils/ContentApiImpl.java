/*
 * Implements the content API. getContentImage fills a frame with one horizontal row of square
 * thumbnails that open a full-screen viewer. getHtmlContentBuilder returns a Builder that forwards
 * text settings to HtmlContentBuilder at once but holds padding, margin, line limit and click
 * handling until build. build applies those held values to the container and the wrapped builder
 * and then calls its build, so it must end the chain. Padding and margin only take effect when
 * setContainer was called.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;

/**
 * The content module's {@link IContentApi}: HTML content is laid out by {@link HtmlContentBuilder},
 * images are loaded with {@link ImageLoadUtils} and open in {@link ImageDetailsActivity}.
 */
public class ContentApiImpl implements IContentApi {

    private static final int IMAGE_SIZE_DP = 100;

    private static final int IMAGE_GAP_DP = 5;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isHtmlContentEnabled() {
        // Follows isAvailable, which here returns true.
        return isAvailable();
    }

    @Override
    public com.jalrevo.moerfinance.api.HtmlContentBuilder getHtmlContentBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public void getContentImage(FrameLayout container, final ArrayList<String> imageUrls) {
        // Clearing first lets the same frame be refilled on each bind without stacking rows.
        container.removeAllViews();
        final Context context = container.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = DimenUtils.dpToPx(IMAGE_SIZE_DP);
        // Every image is IMAGE_SIZE_DP square and each one after the first gets an IMAGE_GAP_DP
        // left gap, so three images take 100+5+100+5+100 = 310 dp in a single row that does not
        // wrap.
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = DimenUtils.dpToPx(IMAGE_GAP_DP);
            }
            row.addView(imageView, params);
            ImageLoadUtils.displayDefaultRect(imageUrls.get(i), imageView);
            // Copied into a final local so each listener keeps its own position; the viewer
            // receives that index as "currentItem" and the whole url list as "images".
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageDetailsActivity.class);
                    intent.putExtra("currentItem", index);
                    intent.putStringArrayListExtra("images", imageUrls);
                    context.startActivity(intent);
                }
            });
        }
        container.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hands the chained settings to {@link HtmlContentBuilder}; padding, margin and the click
     * event are applied to the container and its click listener.
     */
    static class Builder implements com.jalrevo.moerfinance.api.HtmlContentBuilder {

        private final Context context;
        private final HtmlContentBuilder builder;
        private LinearLayout container;
        private View.OnClickListener clickListener;
        private String clickEvent;
        /**
         * -1 means not set; build only touches the container's padding for values of 0 or more.
         */
        private int paddingTop = -1;
        private int padding = -1;
        /**
         * A dimension resource id; 0 leaves the container's margins unchanged.
         */
        private int marginDimen;
        private boolean maxLinesEnabled = true;
        /**
         * 0 means no limit: build passes it on only when it is positive and the limit is enabled.
         */
        private int maxLines;

        Builder(Context context) {
            this.context = context;
            this.builder = new HtmlContentBuilder(context);
        }

        @Override
        public Builder setContainer(LinearLayout container) {
            this.container = container;
            builder.setContainer(container);
            return this;
        }

        @Override
        public Builder setContent(String content) {
            builder.setContent(content);
            return this;
        }

        @Override
        public Builder setTextColor(int colorRes) {
            builder.setTextColor(colorRes);
            return this;
        }

        @Override
        public Builder setTextSize(int textSize) {
            builder.setTextSize(textSize);
            return this;
        }

        @Override
        public Builder setFontSize(int textSize) {
            return setTextSize(textSize);
        }

        @Override
        public Builder setLineSpacing(int dimen) {
            // Only a resource id can be resolved; a plain value keeps the builder's default gap.
            if ((dimen >>> 24) != 0) {
                // A resource id such as 0x7f070001 shifted right by 24 gives 0x7f and is passed
                // on, while a raw 12 gives 0 and is dropped.
                builder.setLineSpacing(dimen);
            }
            return this;
        }

        @Override
        public Builder setHtmlEnabled(boolean htmlEnabled) {
            builder.setHtmlMode(htmlEnabled);
            return this;
        }

        @Override
        public Builder setAutoLinkEnabled(boolean autoLinkEnabled) {
            // setAutoLinkEnabled, setLinksClickable, setClickable and setSelectable all feed the
            // same setCustomMovement call, so their effects overlap; setSelectable sends the
            // inverse of its argument.
            builder.setCustomMovement(autoLinkEnabled);
            return this;
        }

        @Override
        public Builder setLinksClickable(boolean linksClickable) {
            builder.setCustomMovement(linksClickable);
            return this;
        }

        @Override
        public Builder setClickable(boolean clickable) {
            builder.setCustomMovement(clickable);
            return this;
        }

        @Override
        public Builder setSelectable(boolean selectable) {
            builder.setCustomMovement(!selectable);
            return this;
        }

        @Override
        public Builder setTag(Object tag) {
            builder.setTag(tag);
            return this;
        }

        @Override
        public Builder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        @Override
        public Builder setClickEvent(String eventId) {
            this.clickEvent = eventId;
            return this;
        }

        @Override
        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        @Override
        public Builder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        @Override
        public Builder setMarginDimen(int marginDimen) {
            this.marginDimen = marginDimen;
            return this;
        }

        @Override
        public Builder setEllipsize(boolean ellipsize) {
            // Shares the flag with setMaxLinesEnabled; false drops any maxLines at build.
            this.maxLinesEnabled = ellipsize;
            return this;
        }

        @Override
        public Builder setMaxLinesEnabled(boolean maxLinesEnabled) {
            this.maxLinesEnabled = maxLinesEnabled;
            return this;
        }

        @Override
        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        @Override
        public Builder setMaxWidth(int maxWidth) {
            // setMaxWidth and setWidth both set the same layout width.
            builder.setLayoutWidth(maxWidth);
            return this;
        }

        @Override
        public Builder setWidth(int width) {
            builder.setLayoutWidth(width);
            return this;
        }

        @Override
        public Builder setImageSpan(ImageSpan imageSpan) {
            builder.setImageSpan(imageSpan);
            return this;
        }

        @Override
        public void build() {
            if (maxLinesEnabled && maxLines > 0) {
                builder.setMaxLines(maxLines);
            }
            if (clickListener != null || clickEvent != null) {
                // Copied at build time, so setters called after build do not change the listener
                // already installed; the event is logged before the caller's listener runs.
                final View.OnClickListener listener = clickListener;
                final String event = clickEvent;
                builder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (event != null) {
                            EventTracker.onEvent(context, event);
                        }
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }
            if (container != null) {
                // Padding is applied before paddingTop so a later top value overrides it: padding
                // 10 with paddingTop 0 gives 0 on top and 10 on the other sides.
                if (padding >= 0) {
                    container.setPadding(padding, padding, padding, padding);
                }
                if (paddingTop >= 0) {
                    container.setPadding(container.getPaddingLeft(), paddingTop, container.getPaddingRight(), container.getPaddingBottom());
                }
                // Margins need MarginLayoutParams, so a container with no layout params yet, or
                // with plain ones, keeps its margins.
                if (marginDimen != 0 && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    Resources resources = context.getResources();
                    // getDimensionPixelSize turns the resource into whole pixels, used for all
                    // four sides.
                    int margin = resources.getDimensionPixelSize(marginDimen);
                    ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(margin, margin, margin, margin);
                }
            }
            // The wrapped builder is built only after the line limit and click listener have been
            // set on it.
            builder.build();
        }
    }
}
