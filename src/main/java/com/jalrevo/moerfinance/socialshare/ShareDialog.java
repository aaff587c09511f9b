/*
 * Bottom-anchored share panel that the nested builder configures, fills with default images and
 * then constructs. Each channel view is tagged with its index, and one click listener dispatches
 * on the tag: 0 opens the chat-room contact picker, 6 copies the link, and 1 to 5 share through
 * the social helper to shareMedias[tag - 1]. An extra-action panel and a rule view are added below
 * the channels when enabled. The caller's ShareListener fires at most once, right after a
 * third-party share starts, and is dropped on dismiss unless a share was started.
 */
package com.jalrevo.moerfinance.socialshare;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.info.ArticleInfo;
import com.jalrevo.moerfinance.core.social.ExtraActionProvider;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.i.share.ShareListener;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.share.AnalyticsManager;
import com.jalrevo.moerfinance.studio.contacts.StudioContactsActivity;
import com.jalrevo.moerfinance.util.EventIds;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

/**
 * 以对话框形式显示的分享面板
 */

public class ShareDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    private static final String TAG = "ShareDialog";

    /**
     * Parallel to channelIcons: both are indexed by the tag stored on each channel view, so they
     * must keep the same length and order.
     */
    private final String[] channelNames = new String[]{"星河聊天室", "微信朋友", "QQ好友", "微信朋友圈", "QQ空间", "新浪微博", "复制链接"};

    private final int[] channelIcons = new int[]{R.drawable.social_studio_icon, R.drawable.social_weixin_icon, R.drawable.social_qq_icon, R.drawable.social_weixin_circle_icon,
            R.drawable.social_qzone_icon, R.drawable.social_sina_icon, R.drawable.social_link_icon};

    // 开放的分享渠道
    private final SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    private final Activity activity;

    private LinearLayout channelContainer;

    private FrameLayout extraContainer;

    private String title;

    private String content;

    private String link;

    private String shareType;

    private String code;

    /**
     * The builder default 4096 makes showExtraActions return early; other values select the
     * actions ExtraActionProvider offers.
     */
    private int sourceType;

    private String contentId;

    private ArticleData article;

    private ArticleInfo articleInfo;

    private UMImage shareImage;

    // 是否显示所有分享渠道
    private boolean showAllChannels;

    /**
     * Nulled right after its first onShareSuccess call, and on dismiss when nothing was shared.
     */
    private ShareListener shareCallback;

    private View.OnClickListener extraActionListener;

    private boolean withRule;

    private String miniProgramPath;

    private String footerText;

    private String miniProgramUserName;

    private UMImage miniProgramThumb;

    /**
     * Set when a chat-room or third-party share was started; onDismiss keeps the callback only
     * when it is true, while copying the link leaves it false.
     */
    private boolean shared;

    private String shareSource;

    private ShareDialog(Activity activity, ShareDialogBuilder builder) {
        super(activity, true);
        this.activity = activity;
        this.title = builder.title;
        this.content = builder.content;
        this.link = builder.link;
        this.shareType = builder.shareType;
        this.code = builder.code;
        this.sourceType = builder.sourceType;
        this.contentId = builder.contentId;
        this.article = builder.article;
        this.articleInfo = builder.articleInfo;
        this.shareImage = builder.image;
        // The channel-visibility flag comes from the builder's miniProgram field, which
        // createDialog forces true when both shareType and contentId are non-empty.
        this.showAllChannels = builder.miniProgram;
        this.shareCallback = builder.shareCallback;
        this.extraActionListener = builder.extraActionListener;
        this.withRule = builder.withRule;
        this.miniProgramPath = builder.miniProgramPath;
        this.shareImage = builder.image;
        this.footerText = builder.thumbImageUrl;
        this.miniProgramUserName = builder.miniProgramUserName;
        this.miniProgramThumb = builder.miniThumb;
        this.shareSource = builder.source;

        // Views are built only after every field is copied, since the channel, extra-action and
        // rule steps read them.
        initViews();
    }

    private void initViews() {
        // withRule selects the layout here, and addRuleView runs its container lookup only in that
        // same case.
        int contentView = withRule ? R.layout.social_dialog_with_rule : R.layout.social_dialog;
        setContentView(contentView);
        channelContainer = (LinearLayout) findViewById(R.id.share_channel);
        extraContainer = (FrameLayout) findViewById(R.id.extra_action_content);
        findViewById(R.id.cancel).setOnClickListener(itemClickListener);
        // Registering itself as dismiss listener lets onDismiss drop the share callback when the
        // panel closes without a share.
        setOnDismissListener(this);
        setBackgroundResource(com.jalrevo.lib.R.color.TRANSPARENT);
        addChannelViews();
        showExtraActions();
        addRuleView();
    }

    private void addChannelViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int index = 0; index < channelNames.length; index++) {
            boolean isStudio = (index == 0);
            // Index 0, the chat-room entry, is added only when showAllChannels is true; the other
            // six are always added, in array order.
            if (showAllChannels || !isStudio) {
                View view = createChannelView(inflater, index);
                channelContainer.removeView(view);
                channelContainer.addView(view);
            }
        }
    }

    private View createChannelView(LayoutInflater inflater, int index) {
        View view = inflater.inflate(R.layout.social_extra_action_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.socialize_shareboard_image);
        TextView text = (TextView) view.findViewById(R.id.socialize_shareboard_pltform_name);
        img.setImageResource(channelIcons[index]);
        text.setText(channelNames[index]);
        // The index stored as the tag is what itemClickListener parses to choose the action.
        view.setTag(index);
        view.setOnClickListener(itemClickListener);
        return view;
    }

    public void showExtraActions() {
        // Three early exits: the default source type, no caller listener, or no actions registered
        // for this source type; only past all three is the container filled and made visible.
        if (sourceType == 4096) {
            return;
        }
        if (extraActionListener == null) {
            return;
        }
        if (ExtraActionProvider.getInstance().getActions(sourceType).size() <= 0) {
            return;
        }
        ExtraActionPanel panel = new ExtraActionPanel(getContext());
        panel.inflateRootView(null);
        panel.onAttach();
        // Any extra action forwards the clicked view to the caller's listener and then closes the
        // panel.
        panel.showActions(ExtraActionProvider.getInstance().getActions(sourceType), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraActionListener.onClick(v);
                dismiss();
            }
        });
        extraContainer.addView(panel.getView());
        extraContainer.setVisibility(View.VISIBLE);
    }

    public void addRuleView() {
        if (!withRule) {
            return;
        }
        FrameLayout container = findViewById(R.id.rule);
        ShareRuleView ruleView = new ShareRuleView(getContext());
        container.addView(ruleView.ruleView);
    }

    // 处理默认选项的点击
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cancel button has no tag, so it is handled before the tag is read; every other
            // view using this listener is a channel view carrying its index.
            int id = v.getId();
            if (id != R.id.cancel) {
                // The tag is read back through toString and Integer.valueOf, matching the Integer
                // set in createChannelView.
                int tag = Integer.valueOf(v.getTag().toString());
                switch (tag) {
                    // 分享到聊天室
                    case 0:
                        openContactsPicker();
                        // Marked as shared even before a contact is chosen, which keeps the
                        // callback through the dismiss below.
                        shared = true;
                        break;
                    // Copying the link leaves shared false, so the callback is cleared when the
                    // panel closes.
                    case 6:// 复制链接
                        copyLink();
                        break;
                    default: // 分享到第三方平台
                        shareToChannel(tag);
                        trackShareEvent(tag);
                        shared = true;
                        break;
                }
                // Every tagged click closes the panel before the invite event is tracked.
                dismiss();
                trackInvite(tag);
            } else {
                dismiss();
            }
        }
    };

    /**
     * Static listener shared by every instance; it only logs and shows toasts, and the caller's
     * ShareListener is not told about the platform's result.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        public void onStart(SHARE_MEDIA share_media) {
            Logger.debug(TAG, "onStart() called with: share_media = [" + share_media + "]");
        }

        public void onResult(SHARE_MEDIA platform) {
            Logger.debug(TAG, platform + "--分享结束");
            ToastUtils.show("分享成功");
        }

        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable is logged as an empty string.
            String extra = t == null ? "" : t.toString();
            Logger.error(TAG, "分享失败:" + extra);
            ToastUtils.show("分享失败");
        }

        public void onCancel(SHARE_MEDIA platform) {
            Logger.debug(TAG, "onCancel() called with: share_media = [" + platform + "]");
        }
    };

    private void openContactsPicker() {
        // Nothing opens unless LoginUtil confirms a login for this activity.
        if (!LoginUtil.checkLogin(activity)) {
            return;
        }

        // Type 4 reads article, so setArticle must have been called for it; types 12 and 13
        // likewise need setArticleInfo. Every branch passes the share type and content id.
        if ("4".equals(shareType)) {
            Intent intent = new Intent(activity, StudioContactsActivity.class);
            intent.putExtra("moerShare", shareType);
            intent.putExtra("moerContentId", contentId);
            intent.putExtra("article_title", article.getTitle());
            intent.putExtra("article_price", article.getPrice());
            intent.putExtra("article_url", article.getUrl());
            intent.putExtra("article_author", article.getAuthor());
            activity.startActivity(intent);
        } else if ("10".equals(shareType)) {
            Intent intent = new Intent(activity, StudioContactsActivity.class);
            intent.putExtra("moerShare", shareType);
            intent.putExtra("moerContentId", contentId);
            // Type 10 sends only the dialog title as the share name.
            intent.putExtra("share_name", title);
            activity.startActivity(intent);
        } else if ("12".equals(shareType) || "13".equals(shareType)) {
            Intent intent = new Intent(activity, StudioContactsActivity.class);
            intent.putExtra("moerShare", shareType);
            intent.putExtra("moerContentId", contentId);
            intent.putExtra("article_title", articleInfo.getTitle());
            // Price is sent as "0" for these article-info shares.
            intent.putExtra("article_price", "0");
            intent.putExtra("article_url", articleInfo.getUrl());
            intent.putExtra("article_author", articleInfo.getAuthor());
            activity.startActivity(intent);
        } else {
            // Any other type, including null, sends the code and share source instead of article
            // fields.
            Intent intent = new Intent(activity, StudioContactsActivity.class);
            intent.putExtra("moerShare", shareType);
            intent.putExtra("moerContentId", contentId);
            intent.putExtra("code", code);
            intent.putExtra("share_src_source", shareSource);
            activity.startActivity(intent);
        }
    }

    private void copyLink() {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with the link as plain text, then confirms with a toast.
        manager.setPrimaryClip(ClipData.newPlainText("simple text", link));
        ToastUtils.show("链接已复制到剪贴板");
    }

    /**
     * Chooses one of three helper calls for the platform at shareMedias[tag - 1] (tag 1 gives
     * WEIXIN, tag 5 gives SINA): a WeChat-friend share with a mini-program path goes out as a mini
     * program using content and miniProgramThumb; otherwise an image with a thumb is shared as an
     * image, and anything else as a web link with title, content, link and shareImage.
     */
    private void shareToChannel(int tag) {
        // 小程序分享
        if (SHARE_MEDIA.WEIXIN.equals(shareMedias[tag - 1]) && !StringUtils.isEmpty(miniProgramPath)) {
            AnalyticsManager.getInstance().getSocialHelper().shareWeixinMiniProgram(activity, miniProgramUserName, content,
                    miniProgramPath, miniProgramThumb, shareListener);
        } else {
            // 分享图片
            if (shareImage != null && shareImage.getThumbImage() != null) {
                AnalyticsManager.getInstance().getSocialHelper().shareImage(activity, title,
                        shareMedias[tag - 1], shareImage, shareListener);
            } else {
                AnalyticsManager.getInstance().getSocialHelper().shareWeb(activity, title,
                        content, link,
                        shareMedias[tag - 1], shareImage, shareListener);
            }
        }
        // Success is reported as soon as the request is handed to the helper, before shareListener
        // hears the platform's result.
        notifyCallback(tag);
    }

    /**
     * Reports the channel tag as the index, e.g. 2 for QQ friends, then nulls the field.
     */
    private void notifyCallback(int tag) {
        if (shareCallback != null) {
            shareCallback.onShareSuccess(tag);
            clearCallback();
        }
    }

    private void clearCallback() {
        shareCallback = null;
    }

    @Override
    public void show() {
        super.show();
        // Gravity is applied after super.show, once the window is showing, to pin the panel to the
        // bottom edge.
        setBottomGravity();
    }

    private void setBottomGravity() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A chat-room share keeps its callback; a third-party share already cleared it in
        // notifyCallback, and any other close clears it here.
        if (!shared) {
            clearCallback();
        }
    }

    /**
     * 分享事件统计
     */
    private void trackInvite(int index) {
        // Records the invite event only when shareType is "invite"; all other types, "10"
        // included, return without tracking.
        if ("10".equals(shareType)) {
            return;
        }
        if (!"invite".equals(shareType)) {
            return;
        }
        EventTracker.onEvent(getContext(), EventIds.INVITE_SHARE);
    }

    /**
     * 分享事件统计
     */
    private void trackShareEvent(int index) {
        // Only share types 18 and 19 have their own event; other types record nothing here.
        if ("18".equals(shareType)) {
            EventTracker.onEvent(getContext(), EventIds.SHARE_TYPE_18);
        } else if ("19".equals(shareType)) {
            EventTracker.onEvent(getContext(), EventIds.SHARE_TYPE_19);
        }
    }

    /**
     * Collects share options, then createDialog fills missing images and the channel flag before
     * the dialog copies them; each with* method forwards to its set* counterpart so interface
     * calls return this same builder.
     */
    public static final class ShareDialogBuilder implements com.jalrevo.moerfinance.api.ShareDialogBuilder {

        /**
         * Only a weak reference is held, so the activity must still be alive when show or
         * showDialog runs; createDialog passes whatever get() returns.
         */
        private WeakReference<Activity> activityRef;

        private String title;
        private String content;
        private String link;
        private String imageUrl;
        private String shareType;
        private String code;
        private String contentId;
        private ArticleData article;
        private ArticleInfo articleInfo;
        private boolean miniProgram;
        private ShareListener shareCallback;
        /**
         * 4096 is also the value showExtraActions treats as no extra actions, so that panel stays
         * hidden unless a source type is set.
         */
        private int sourceType = 4096;
        private View.OnClickListener extraActionListener;
        private int defaultImageRes;
        private boolean withRule;
        private UMImage image;
        private String miniProgramPath;
        private String miniProgramUserName;
        private UMImage miniThumb;
        private String thumbImageUrl;
        private String source;
        private Bitmap placeholderBitmap;

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withTitle(String title) {
            return setTitle(title);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withMiniProgramUserName(String miniProgramUserName) {
            return setMiniProgramUserName(miniProgramUserName);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withContent(String content) {
            return setContent(content);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withLink(String link) {
            return setLink(link);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withImageUrl(String imageUrl) {
            return setImageUrl(imageUrl);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withShareType(String shareType) {
            return setShareType(shareType);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withCode(String code) {
            return setCode(code);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withSourceType(int sourceType) {
            return setSourceType(sourceType);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withContentId(String contentId) {
            return setContentId(contentId);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withDefaultImageRes(int defaultImageRes) {
            return setDefaultImageRes(defaultImageRes);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withMiniProgram(boolean miniProgram) {
            return setMiniProgram(miniProgram);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withExtraActionListener(View.OnClickListener extraActionListener) {
            return setExtraActionListener(extraActionListener);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withRuleView(boolean withRule) {
            return setWithRule(withRule);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withMiniProgramPath(String miniProgramPath) {
            return setMiniProgramPath(miniProgramPath);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withImage(Bitmap bitmap) {
            return setImage(bitmap);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withImageAndThumb(Bitmap shareImage, Bitmap thumbImage) {
            return setImageWithThumb(shareImage, thumbImage);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withMiniThumb(Bitmap placeholderBitmap) {
            return setMiniThumb(placeholderBitmap);
        }

        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withThumbImageUrl(String thumbImageUrl) {
            return setThumbImageUrl(thumbImageUrl);
        }

        public ShareDialogBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public ShareDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareDialogBuilder setMiniProgramUserName(String miniProgramUserName) {
            this.miniProgramUserName = miniProgramUserName;
            return this;
        }

        public ShareDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }


        public ShareDialogBuilder setShareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        public ShareDialogBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public ShareDialogBuilder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public ShareDialogBuilder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public ShareDialogBuilder setArticle(ArticleData article) {
            this.article = article;
            return this;
        }

        public ShareDialogBuilder setArticleInfo(ArticleInfo articleInfo) {
            this.articleInfo = articleInfo;
            return this;
        }

        public ShareDialogBuilder setDefaultImageRes(int defaultImageRes) {
            this.defaultImageRes = defaultImageRes;
            return this;
        }

        /**
         * Alias of setLink, so the last of the two calls wins.
         */
        @Override
        public ShareDialogBuilder setUrl(String url) {
            return setLink(url);
        }

        @Override
        public ShareDialogBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public ShareDialogBuilder setMiniProgram(boolean miniProgram) {
            this.miniProgram = miniProgram;
            return this;
        }

        public ShareDialogBuilder setShareListener(ShareListener callback) {
            this.shareCallback = callback;
            return this;
        }

        public ShareDialogBuilder setExtraActionListener(View.OnClickListener listener) {
            this.extraActionListener = listener;
            return this;
        }

        public ShareDialogBuilder setWithRule(boolean withRule) {
            this.withRule = withRule;
            return this;
        }

        public ShareDialogBuilder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        /**
         * A null bitmap leaves any earlier image untouched; the UMImage is built on the
         * application context.
         */
        public ShareDialogBuilder setImage(Bitmap bitmap) {
            if (bitmap != null) {
                this.image = new UMImage(AppContextHolder.getInstance().getContext(), bitmap);
            }
            return this;
        }

        /**
         * The thumb is attached only when the main image is non-null too, since it hangs off that
         * image.
         */
        public ShareDialogBuilder setImageWithThumb(Bitmap shareImage, Bitmap thumbImage) {
            if (shareImage != null) {
                this.image = new UMImage(AppContextHolder.getInstance().getContext(), shareImage);
                if (thumbImage != null) {
                    this.image.setThumb(new UMImage(AppContextHolder.getInstance().getContext(), thumbImage));
                }
            }
            return this;
        }

        public ShareDialogBuilder setMiniThumb(Bitmap miniThumb) {
            if (miniThumb != null) {
                this.miniThumb = new UMImage(AppContextHolder.getInstance().getContext(), miniThumb);
            }
            return this;
        }

        public ShareDialogBuilder setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
            return this;
        }

        /**
         * Sets the same flag as withMiniProgram, which decides whether the chat-room entry shows.
         */
        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withAllChannels(boolean miniProgram) {
            this.miniProgram = miniProgram;
            return this;
        }

        /**
         * Same field as setSource; it reaches the chat-room picker as share_src_source in the
         * default branch.
         */
        @Override
        public com.jalrevo.moerfinance.api.ShareDialogBuilder withSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * Fallback order: imageUrl if non-empty, else defaultImageRes if non-zero, else the
         * bundled share_image drawable.
         */
        private UMImage buildDefaultImage() {
            if (!TextUtils.isEmpty(imageUrl)) {
                return new UMImage(AppContextHolder.getInstance().getContext(), imageUrl);
            }
            if (defaultImageRes != 0) {
                return new UMImage(AppContextHolder.getInstance().getContext(), defaultImageRes);
            }
            return new UMImage(AppContextHolder.getInstance().getContext(), R.drawable.share_image);
        }

        /**
         * Same order as buildDefaultImage but starting from thumbImageUrl; the result becomes the
         * mini-program thumb.
         */
        private UMImage buildDefaultThumb() {
            if (!TextUtils.isEmpty(thumbImageUrl)) {
                return new UMImage(AppContextHolder.getInstance().getContext(), thumbImageUrl);
            }
            if (defaultImageRes != 0) {
                return new UMImage(AppContextHolder.getInstance().getContext(), defaultImageRes);
            }
            return new UMImage(AppContextHolder.getInstance().getContext(), R.drawable.share_image);
        }

        /**
         * Mutates the builder itself, so the defaults and the forced channel flag stay on it if it
         * is shown again. Example: shareType "4" with contentId "7" sets miniProgram true, so the
         * chat-room entry appears even if withMiniProgram(false) was called.
         */
        private ShareDialog createDialog() {
            if (image == null) {
                image = buildDefaultImage();
            }
            if (miniThumb == null) {
                miniThumb = buildDefaultThumb();
            }
            if (!TextUtils.isEmpty(shareType) && !TextUtils.isEmpty(contentId)) {
                this.miniProgram = true;
            }
            return new ShareDialog(activityRef.get(), this);
        }

        @Override
        public void show() {
            // Builds and shows a dialog, discarding the instance; showDialog returns it instead.
            showDialog();
        }

        public ShareDialog showDialog() {
            ShareDialog dialog = createDialog();
            dialog.show();
            return dialog;
        }
    }
}
