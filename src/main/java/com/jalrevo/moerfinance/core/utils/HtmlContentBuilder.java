/*
 * Turns an HTML-like content string into a column of views inside a LinearLayout: text blocks
 * become HtmlTextView instances, image tags become image views filled by async bitmap loads, and
 * media tags become a web view or an ArticleVideoView. Callers chain the setters to store options
 * in fields, then call build, which clears the container when replaceContent is on and picks one
 * of two splitting routes depending on htmlMode. Both routes cut the content into blocks and pass
 * each one to addContentBlock, which decides the view type. The container, imageUrls and
 * loadedImages are shared state that image callbacks still touch after build returns.
 */
package com.jalrevo.moerfinance.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.api.HtmlContentBuilderApi;
import com.jalrevo.moerfinance.article.ArticleVideoEvent;
import com.jalrevo.moerfinance.article.ArticleVideoView;
import com.jalrevo.moerfinance.article.ArticleWebContainer;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.htmlParser.HtmlPatterns;
import com.jalrevo.moerfinance.article.htmlParser.HtmlTextView;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端展示HTML文本创建
 *
 */
public class HtmlContentBuilder implements HtmlContentBuilderApi {

    /**
     * Target for every created view; it must be set before build runs on non-empty content,
     * because refreshContent and every add path use it without a check.
     */
    private LinearLayout container;
    private String content;
    /**
     * URLs handed to the image viewer on tap. In non-HTML mode each displayed image URL is moved
     * to the end of this list, so its order follows display order.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    private Context context;
    private boolean htmlMode;
    /**
     * Resolved color value; 0 means unset, and text views then keep their own color.
     */
    private int textColor;
    private int linkColor;
    private int lineSpacing;
    /**
     * Pixel width passed to ImageUtils.setBitmapFitWidth, converted from dp in the constructor and
     * in setImageSize.
     */
    private int imageSize;
    private int textSize = 16;
    private boolean spacingEnabled = true;
    private boolean replaceContent = true;
    /**
     * URLs already placed in HTML mode; a second bitmap for the same URL is dropped, so a repeated
     * image appears once. It is cleared together with the container when replaceContent is on.
     */
    private List<String> loadedImages = new ArrayList<>();
    private Object tag;
    private View.OnClickListener clickListener;
    /**
     * -1 selects the plain HtmlTextView constructor; any other value is passed on as a style.
     */
    private int viewStyle = -1;
    private ImageSpan imageSpan;
    private int layoutWidth;
    private String hrefClickKey;
    /**
     * 0 means no line limit and no ellipsis.
     */
    private int maxLines;
    private boolean fakeBold;
    private boolean customMovement;
    private FrameLayout videoContainer;
    /**
     * Applies to every text view this builder creates, not to a single block.
     */
    private boolean quoteTextEnabled;

    // 客户端文本默认颜色
    private static final int defaultColor = R.color.color3;
    // 默认文本大小
    private static final int defaultTextSize = 16;
    // 默认文本行间距
    private static final int defaultGapDimen = com.jalrevo.lib.R.dimen.gap_9;
    // 默认图片尺寸
    private static final int defaultImageSizeDp = 24;

    /**
     * Defaults: link color from color3, line spacing from gap_9 in pixels, and an image width of
     * 24dp in pixels. textColor stays 0, so text keeps its default color until setTextColor is
     * called.
     */
    public HtmlContentBuilder(Context context) {
        this.context = context;
        linkColor = context.getResources().getColor(defaultColor);
        lineSpacing = context.getResources().getDimensionPixelSize(defaultGapDimen);
        imageSize = DimenUtils.dpToPx(defaultImageSizeDp);
    }

    // 设置模板容器
    @Override
    public HtmlContentBuilder setContainer(LinearLayout container) {
        this.container = container;
        return this;
    }

    // 设置需要展示的内容
    @Override
    public HtmlContentBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    // 设置内容中的图片链接集合
    @Override
    public HtmlContentBuilder setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    // 设置是否是Html模式
    @Override
    public HtmlContentBuilder setHtmlMode(boolean htmlMode) {
        this.htmlMode = htmlMode;
        return this;
    }

    // 设置文本颜色
    @Override
    public HtmlContentBuilder setTextColor(int colorRes) {
        // Takes a color resource id, not a color value, and resolves it immediately.
        textColor = context.getResources().getColor(colorRes);
        return this;
    }

    // 设置链接文本颜色
    @Override
    public HtmlContentBuilder setLinkColor(int colorRes) {
        linkColor = context.getResources().getColor(colorRes);
        return this;
    }

    // 设置文本大小
    @Override
    public HtmlContentBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    // 设置文本行间距
    @Override
    public HtmlContentBuilder setLineSpacing(int dimen) {
        // Takes a dimension resource id; the stored value is in whole pixels and is later added as
        // extra spacing between lines.
        lineSpacing = context.getResources().getDimensionPixelSize(dimen);
        return this;
    }

    // 设置图片大小 dp
    @Override
    public HtmlContentBuilder setImageSize(int imageSizeDp) {
        imageSize = DimenUtils.dpToPx(imageSizeDp);
        return this;
    }

    // 设置是否需要文本间距
    @Override
    public HtmlContentBuilder setSpacingEnabled(boolean spacingEnabled) {
        this.spacingEnabled = spacingEnabled;
        return this;
    }

    // 设置是否需要清空已设置的文本内容
    @Override
    public HtmlContentBuilderApi setReplaceContent(boolean replaceContent) {
        this.replaceContent = replaceContent;
        return this;
    }

    @Override
    public HtmlContentBuilder setCalculateSpacing(boolean isCalculateSpacing) {
        return this;
    }

    // 设置Tag
    @Override
    public HtmlContentBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    // 设置点击事件监听
    @Override
    public HtmlContentBuilder setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    // 设置字体加粗
    @Override
    public HtmlContentBuilder setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
        return this;
    }

    // 设置链接直接跳转处理
    @Override
    public HtmlContentBuilder setCustomMovement(boolean customMovement) {
        this.customMovement = customMovement;
        return this;
    }

    // 设置视频播放模板容器
    @Override
    public HtmlContentBuilder setVideoContainer(FrameLayout videoContainer) {
        this.videoContainer = videoContainer;
        return this;
    }

    // 设置已加载图片的集合
    @Override
    public HtmlContentBuilder setLoadedImages(List<String> loadedImages) {
        // The list is stored as given, so clearing and adding here also change the caller's list;
        // builders given the same list skip URLs the others have already placed.
        this.loadedImages = loadedImages;
        return this;
    }

    // 设置当前已拼接的正文文本是否为引用样式
    @Override
    public HtmlContentBuilder setQuoteTextEnabled(boolean quoteTextEnabled) {
        this.quoteTextEnabled = quoteTextEnabled;
        return this;
    }

    @Override
    public void build() {
        // Nothing is built for a destroyed Activity, so no views, image loads or players are
        // created for a screen that is gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()){
            return;
        }
        refreshContent();
    }

    @Override
    public HtmlContentBuilderApi setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
        return this;
    }

    @Override
    public HtmlContentBuilderApi setImageSpan(ImageSpan imageSpan) {
        // Passed to each text view through setImageSpanAfterContent.
        this.imageSpan = imageSpan;
        return this;
    }

    @Override
    public HtmlContentBuilderApi setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    @Override
    public HtmlContentBuilderApi setHrefClickKey(String hrefClickKey) {
        this.hrefClickKey = hrefClickKey;
        return this;
    }

    @Override
    public HtmlContentBuilderApi setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    //更新内容
    private void refreshContent() {
        // Empty or null content returns before the container is cleared, so old views stay even
        // when replaceContent is on.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (replaceContent) {
            container.removeAllViews();
            loadedImages.clear();
        }
        // htmlMode decides both the splitting route and whether images go into views created once
        // the bitmap arrives or into frames created up front.
        if (htmlMode) {
            addHtmlSegments();
        } else {
            addParsedSegments();
        }
    }

    //根据块级标签添加分段
    private void addHtmlSegments() {
        // Without the block tag, the whole content becomes one block; with it, the content is cut
        // at SPLIT_MARKER, which split treats as a regex, and each piece is handled in order.
        if (content.contains("<" + HtmlPatterns.TAG_NAME + ">")) {
            String[] blocks = content.split(HtmlPatterns.SPLIT_MARKER);
            for (String block : blocks) {
                addContentBlock(block);
            }
        } else {
            addContentBlock(content);
        }
    }

    //根据块级标签添加分段
    private void addParsedSegments() {
        // Normalizes the custom open and close tags to TAG_NAME tags, then puts CLOSE_TAG_PREFIX
        // plus SPLIT_MARKER before each image tag; all three first arguments are regexes. The
        // split on CLOSE_TAG_PREFIX below then starts a new segment at each image, and segments
        // that hold the block tag are cut further at SPLIT_MARKER, so an image never shares a
        // block with the text before it.
        String newContent = content.replaceAll(HtmlPatterns.OPEN_TAG_PREFIX + HtmlPatterns.OPEN_TAG_SUFFIX, "<" + HtmlPatterns.TAG_NAME)
                .replaceAll(HtmlPatterns.CLOSE_TAG_PREFIX + HtmlPatterns.CLOSE_TAG_SUFFIX, "</" + HtmlPatterns.TAG_NAME + ">")
                .replaceAll(HtmlPatterns.IMAGE_TAG, HtmlPatterns.CLOSE_TAG_PREFIX + HtmlPatterns.SPLIT_MARKER + HtmlPatterns.IMAGE_TAG);
        String[] segment = newContent.split(HtmlPatterns.CLOSE_TAG_PREFIX);
        for (String seg : segment) {
            if (seg.contains("<" + HtmlPatterns.TAG_NAME + ">")) {
                String[] blocks = seg.split(HtmlPatterns.SPLIT_MARKER);
                for (String block : blocks) {
                    addContentBlock(block);
                }
            } else {
                addContentBlock(seg);
            }
        }
    }

    //添加媒体数据块
    private void addMediaBlock(String mediaUrl) {
        // URLs containing this literal string are shown in a web view, and all others go to
        // ArticleVideoView. Only the web view path posts an ArticleVideoEvent on the default
        // EventBus before it builds its view.
        if (mediaUrl.contains("youku")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ArticleVideoEvent(1, true));
            ArticleWebContainer articleContainer = new ArticleWebContainer(context, videoContainer);
            WebView videoWebView = articleContainer.webView;
            // The height is 9/16 of the screen width in integer pixels; for example, a width of
            // 1080 gives 9720 / 16 = 607.
            videoWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.screenWidth * 9 / 16));
            container.addView(videoWebView);
            articleContainer.loadUrl(mediaUrl);
        } else {
            ArticleVideoView articleVideoView = new ArticleVideoView(context);
            articleVideoView.onViewAttached(null);
            articleVideoView.onAttach();
            articleVideoView.loadContent(mediaUrl, true);
            container.addView(articleVideoView.getRootView());
        }
    }

    //添加内容数据块
    private void addContentBlock(final String block) {
        // Empty pieces, and pieces that are only the marker left over from splitting, add nothing.
        if (!TextUtils.isEmpty(block) && !block.equals(HtmlPatterns.SPLIT_MARKER)) {
            // This is the child count before anything is added for this block. The image loads
            // asynchronously, so by the time it arrives later blocks may already be in the
            // container. Inserting at this index keeps the image where it was in reading order.
            final int index = container.getChildCount();
            if (block.contains(HtmlPatterns.IMAGE_TAG)) {
                // Only the first image source in the block is shown; any text after that image is
                // handled below.
                final String imageUrl = ContentFactory.getFirstImageSrc(block);
                if (htmlMode) {
                    // In HTML mode the view is created only when the bitmap arrives, and it is
                    // inserted at the index saved above.
                    ImageLoadUtils.loadBitmapAsync(context, imageUrl, new ImageLoader.BitmapListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap response) {
                            if (!loadedImages.contains(imageUrl)) {
                                loadedImages.add(imageUrl);
                                ArrayList<Bitmap> bitmaps = null;
                                // 过高的图片切分成多张显示
                                if (response != null && response.getHeight() > DimenUtils.maxBitmapHeight) {
                                    bitmaps = ImageUtils.splitIntoSegments(response);
                                }
                                // If the bitmap needed no split, or the split gave nothing back, a
                                // single view is added. A null response still gets a view here.
                                // Split pieces are inserted one after another from index, so
                                // tall images also keep their place in reading order.
                                int insertAt = Math.min(index, container.getChildCount());
                                if (bitmaps == null || bitmaps.size() == 0) {
                                    container.addView(createImageView(response, block, imageUrl), insertAt);
                                } else {
                                    for (Bitmap bitmap : bitmaps) {
                                        container.addView(createImageView(bitmap, block, imageUrl), insertAt++);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDrawableLoaded(Drawable response) {
                        }
                    });
                } else {
                    // Outside HTML mode the frame is added now and its bitmap fills in later; the
                    // remove then add moves the URL to the end of imageUrls without duplicating
                    // it.
                    container.addView(createNetworkImageView(block, imageUrl));
                    imageUrls.remove(imageUrl);
                    imageUrls.add(imageUrl);
                }

                String textAfterImage = ContentFactory.getTextAfterFirstMedia(block);
                // The text is added only if something remains after Html.fromHtml strips the tags,
                // so leftover markup alone adds no view. It always gets line spacing, whatever
                // spacingEnabled is set to.
                if (!TextUtils.isEmpty(textAfterImage) && !TextUtils.isEmpty(Html.fromHtml(textAfterImage).toString())) {
                    addTextView(textAfterImage, true);
                }
            } else if (block.contains(HtmlPatterns.MEDIA_START)) {
                // Surrounds each media element with SPLIT_MARKER so the split below isolates it.
                // replaceAll treats MEDIA_START as a regex, while replace treats MEDIA_END
                // literally. Pieces with a src become media views; every other piece becomes text.
                String markedBlock = block.replaceAll(HtmlPatterns.MEDIA_START, HtmlPatterns.SPLIT_MARKER + HtmlPatterns.MEDIA_START)
                        .replace(HtmlPatterns.MEDIA_END, HtmlPatterns.MEDIA_END + HtmlPatterns.SPLIT_MARKER);
                String[] blocks = markedBlock.split(HtmlPatterns.SPLIT_MARKER);
                for (String seg : blocks) {
                    String mediaUrl = ContentFactory.getFirstImageSrc(seg);
                    if (!TextUtils.isEmpty(mediaUrl)) {
                        addMediaBlock(mediaUrl);
                    } else {
                        addTextView(seg, spacingEnabled);
                    }
                }
            } else {
                addTextView(block, spacingEnabled);
            }
        }
    }

    //创建本地图片
    private View createImageView(Bitmap bitmap, String block, final String imageUrl) {
        // Inflated without a parent, so the root gets default layout params when it is added to
        // the container.
        View blockQuoteImage = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.block_quote_image, null);
        ImageView imageView = (ImageView) blockQuoteImage.findViewById(com.jalrevo.lib.R.id.image);
        // Blocks containing PARAGRAPH_MARK show the quote bar beside the image.
        if (block.contains(HtmlPatterns.PARAGRAPH_MARK)) {
            blockQuoteImage.findViewById(com.caibuluo.app.R.id.block_quote).setVisibility(View.VISIBLE);
        }
        imageView.setImageBitmap(bitmap);
        ImageUtils.setBitmapFitWidth(imageView, bitmap, imageSize);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null list, which setImageUrls allows, makes the tap do nothing.
                if (imageUrls == null) {
                    return;
                }

                // The viewer opens at this URL's position in imageUrls; indexOf gives -1 when the
                // URL is not in the list, which can happen in HTML mode, where the list is only
                // filled through setImageUrls.
                Intent i = new Intent(context, ImageDetailsActivity.class);
                i.putExtra("currentItem", imageUrls.indexOf(imageUrl));
                i.putStringArrayListExtra("images", imageUrls);
                context.startActivity(i);
            }
        });
        return blockQuoteImage;
    }

    //创建网络图片
    private View createNetworkImageView(String block, final String imageUrl) {
        View blockQuoteImage = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.block_quote_image, null);
        final ImageView imageView = (ImageView) blockQuoteImage.findViewById(com.jalrevo.lib.R.id.image);
        if (block.contains(HtmlPatterns.PARAGRAPH_MARK)) {
            blockQuoteImage.findViewById(com.caibuluo.app.R.id.block_quote).setVisibility(View.VISIBLE);
        }
        // The frame is returned at once and the bitmap is set when it arrives; a null result
        // leaves the image empty.
        ImageLoadUtils.loadBitmapAsync(context, imageUrl, new ImageLoader.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap response) {
                if (response != null) {
                    imageView.setImageBitmap(response);
                    ImageUtils.setBitmapFitWidth(imageView, response, imageSize);
                }
            }

            @Override
            public void onDrawableLoaded(Drawable placeholder) {
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageUrls == null) {
                    return;
                }

                Intent i = new Intent(context, ImageDetailsActivity.class);
                i.putExtra("currentItem", imageUrls.indexOf(imageUrl));
                i.putStringArrayListExtra("images", imageUrls);
                context.startActivity(i);
            }
        });
        return blockQuoteImage;
    }

    //添加文本并使能文本点击跳转处理
    private void addTextView(String block, boolean isCalculateSpacing) {
        HtmlTextView textView;
        if (viewStyle == -1) {
            textView = new HtmlTextView(context);
        } else {
            textView = new HtmlTextView(context, viewStyle);
        }
        // With quote text on, the text view sits inside the quote layout with its bar shown and
        // the layout's own text container hidden, and the wrapper, not the text view, goes into
        // the container.
        if (!TextUtils.isEmpty(block) && quoteTextEnabled) {
            View htmlText = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.block_quote_text, null);
            LinearLayout htmlTextContainer = (LinearLayout) htmlText.findViewById(com.caibuluo.app.R.id.html_text_view_container);
            LinearLayout textContainer = (LinearLayout) htmlText.findViewById(com.caibuluo.app.R.id.text_view_container);
            htmlText.findViewById(com.caibuluo.app.R.id.block_quote).setVisibility(View.VISIBLE);
            htmlTextContainer.addView(textView);
            textContainer.setVisibility(View.GONE);
            container.addView(htmlText);
        } else {
            container.addView(textView);
        }

        // Adds lineSpacing pixels between lines, with a multiplier of 1.
        if (isCalculateSpacing) {
            textView.setLineSpacing(lineSpacing, 1);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        // The size is in sp, the TextView default unit, and is 16 unless changed.
        textView.setTextSize(textSize);
        textView.setLinkTextColor(linkColor);
        textView.setImageSpanAfterContent(imageSpan);
        textView.setLayoutWidth(layoutWidth);
        textView.setHrefClickEventKey(hrefClickKey);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(fakeBold);
        // Must run before setHtmlText; a line break right before a closing customLabel tag is
        // replaced by a period.
        block = block.replace("<br/></customLabel>", ".</customLabel>");
        if (maxLines != 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setHtmlText(block);
        // With customMovement, SpanUtil sets up the link clicks; otherwise
        // PressableLinkMovementWithParent handles touches on links.
        if (customMovement) {
            SpanUtil.setupClickableSpans(textView);
        } else {
            textView.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        }
        // The tag and the click listener are applied only when they are non-null.
        if (tag != null) {
            textView.setTag(tag);
        }
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
    }
}
