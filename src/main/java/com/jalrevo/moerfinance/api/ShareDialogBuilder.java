/*
 * Declares a chainable share-sheet builder. The with-methods carry the share data, and default
 * set-methods map other names onto the same with-methods. Three set-methods keep nothing and hand
 * back the builder unchanged. show ends the chain.
 */
package com.jalrevo.moerfinance.api;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Builds and shows the share sheet (implemented by socialshare.ShareDialog.ShareDialogBuilder).
 */
public interface ShareDialogBuilder {

    ShareDialogBuilder withTitle(String title);

    ShareDialogBuilder withMiniProgramUserName(String miniProgramUserName);

    ShareDialogBuilder withContent(String content);

    ShareDialogBuilder withLink(String link);

    ShareDialogBuilder withImageUrl(String imageUrl);

    ShareDialogBuilder withShareType(String shareType);

    ShareDialogBuilder withCode(String code);

    ShareDialogBuilder withSourceType(int sourceType);

    ShareDialogBuilder withContentId(String contentId);

    ShareDialogBuilder withDefaultImageRes(int defaultImageRes);

    ShareDialogBuilder withMiniProgram(boolean miniProgram);

    ShareDialogBuilder withExtraActionListener(View.OnClickListener extraActionListener);

    ShareDialogBuilder withRuleView(boolean withRule);

    ShareDialogBuilder withMiniProgramPath(String miniProgramPath);

    ShareDialogBuilder withImage(Bitmap bitmap);

    ShareDialogBuilder withImageAndThumb(Bitmap shareImage, Bitmap thumbImage);

    ShareDialogBuilder withMiniThumb(Bitmap placeholderBitmap);

    ShareDialogBuilder withThumbImageUrl(String thumbImageUrl);

    ShareDialogBuilder withAllChannels(boolean allChannels);

    ShareDialogBuilder withSource(String source);

    // The setter names the research and newsflash screens chain; each lands on the with-method
    // that holds the same value.

    default ShareDialogBuilder setTitle(String title) {
        // The title goes through withTitle, so both names set the same value.
        return withTitle(title);
    }

    default ShareDialogBuilder setContent(String content) {
        return withContent(content);
    }

    default ShareDialogBuilder setUrl(String url) {
        // The URL is kept as the share link through withLink.
        return withLink(url);
    }

    /**
     * The builder already holds the activity it was made for.
     */
    default ShareDialogBuilder setHost(android.app.Activity host) {
        // The activity passed in is not stored; the builder is returned unchanged.
        return this;
    }

    /**
     * The share sheet can always be dismissed.
     */
    default ShareDialogBuilder setCancelable(boolean cancelable) {
        // The flag passed in is ignored, and the builder is returned unchanged.
        return this;
    }

    /**
     * The mini program card shows the share title.
     */
    default ShareDialogBuilder setMiniProgramTitle(String title) {
        // The title passed in is ignored, and the builder is returned as is.
        return this;
    }

    default ShareDialogBuilder setMiniProgramPath(String path) {
        return withMiniProgramPath(path);
    }

    default ShareDialogBuilder setSource(String source) {
        return withSource(source);
    }

    default ShareDialogBuilder setShareType(String shareType) {
        return withShareType(shareType);
    }

    default ShareDialogBuilder setImage(Bitmap bitmap) {
        return withImage(bitmap);
    }

    default ShareDialogBuilder setImage(Bitmap shareImage, Bitmap thumbImage) {
        // With two bitmaps, the first is the shared image and the second its thumbnail.
        return withImageAndThumb(shareImage, thumbImage);
    }

    /**
     * Unlike the set-methods above, this one has no default, so every implementation must supply
     * it.
     */
    ShareDialogBuilder setShareListener(com.jalrevo.moerfinance.i.share.ShareListener listener);

    /**
     * Ends the chain; call it only after all settings are made.
     */
    void show();
}
