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

    void show();
}
