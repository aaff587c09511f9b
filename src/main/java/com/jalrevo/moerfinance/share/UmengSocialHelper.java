/*
 * Wraps the Umeng social SDK for sharing and third-party sign-in with QQ, WeChat and Weibo. init
 * should run first: it configures the SDK, keeps the UMShareAPI used as the login fallback, for
 * activity results and for logout, and empties the list of configured platforms. Each share or
 * login call sets the platform's credentials through configurePlatform and records the platform in
 * authorizedMedias, which logout later walks to delete each authorization. Login results go to
 * LoginAuthListener, which saves the platform name in user preferences, fills the shared
 * ThirdLoginInfo with token fields and then requests the user's profile for the caller's listener.
 */
package com.jalrevo.moerfinance.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UmengSocialHelper {
    private static final String LOG_TAG = "UmengSocialHelper";
    /**
     * Passed as the action code to the caller's onError and onCancel in place of the SDK's own
     * code.
     */
    public static final int ERROR_CODE = -100101;

    /**
     * Null until init runs; handleActivityResult skips forwarding while it is null.
     */
    private UMShareAPI shareApi;
    /**
     * Platforms configured since the last init or logout; the isAuthorized check keeps each
     * platform in it at most once.
     */
    private final List<SHARE_MEDIA> authorizedMedias = new ArrayList<>();

    /**
     * Protected, so instances come only from subclasses or from code in this package.
     */
    protected UmengSocialHelper() {

    }

    public void init(Context context, String idsetting) {
        UMConfigure.init(context, idsetting,"umeng", UMConfigure.DEVICE_TYPE_PHONE,"");
        shareApi = UMShareAPI.get(context);
        SocializeConstants.APPKEY = idsetting;
        // Clearing here means a second init forgets platforms configured earlier, so a later
        // logout will not delete their authorization.
        authorizedMedias.clear();
        // Caps shared images at the screen width that DimenUtils holds when init runs.
        UMImage.MAX_WIDTH = DimenUtils.screenWidth;
    }

    public void configurePlatform(final SHARE_MEDIA media) {
        // QQ and QZONE share one credential pair, WEIXIN and WEIXIN_CIRCLE share another, and any
        // other platform only logs.
        switch (media) {
            case QQ:
            case QZONE:
                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                break;
            case SINA:
                PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
                break;
            default:
                Logger.debug(LOG_TAG, media + "授权失败,App不提供此项授权.");
        }
        // The platform is recorded even when the switch took the default branch, so an unsupported
        // platform still ends up in the list that logout walks.
        if (!isAuthorized(media)) {
            authorizedMedias.add(media);
        }
    }

    /**
     * 是否已授权过
     */
    private boolean isAuthorized(final SHARE_MEDIA media) {
        return authorizedMedias.contains(media);
    }

    /**
     * 分享网页
     * @see SHARE_MEDIA
     *
     */
    public void shareWeb(Activity activity, String title, String content, String loadUrl, SHARE_MEDIA platform, UMImage thumbImage, UMShareListener shareListener) {
        Logger.debug("LoginActivity", "title:" + title + "\r\n content：" + content + "\r\n loadUrl： " + loadUrl);

        ShareAction shareAction = new ShareAction(activity);
        // Weibo gets the title and content on two lines; every other platform gets only the title
        // with the app name appended, e.g. title "A" and app name "X" give "A-X".
        if (SHARE_MEDIA.SINA.equals(platform)) {
            shareAction.withText(title + "\r\n" + content);
        } else {
            shareAction.withText(title + "-" + activity.getResources().getString(R.string.app_name));
        }

        shareAction.withMedia(buildWebMedia(activity, title, content, loadUrl, platform, thumbImage));

        // Credentials are set after the media is built but before doShare, which must come last
        // because it starts the share.
        configurePlatform(platform);

        doShare(shareAction, platform, shareListener);
    }

    public void shareImage(Activity activity, String content, SHARE_MEDIA platform, UMImage image, UMShareListener shareListener) {
        ShareAction shareAction = new ShareAction(activity);
        // These settings change the caller's UMImage object itself, forcing scale compression and
        // PNG output.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        shareAction.withText(content).withMedia(image);

        configurePlatform(platform);

        doShare(shareAction, platform, shareListener);
    }

    private UMWeb buildWebMedia(Activity activity, String title, String content, String loadUrl, SHARE_MEDIA platform, UMImage thumbImage) {
        UMWeb web = new UMWeb(loadUrl);
        // The card title always carries the app-name suffix, whatever the platform, while the
        // description is the raw content.
        web.setTitle(title + "-" +  activity.getResources().getString(R.string.app_name));
        web.setThumb(thumbImage);
        web.setDescription(content);
        return web;
    }

    /**
     * 分享微信小程序
     * @param title 标题
     * @param content 内容
     * @param path 小程序超链接
     * @param thumbImage 图片
     * @param shareListener 分享回调
     */
    public void shareWeixinMiniProgram(Activity activity, String title, String content, String path, UMImage thumbImage, UMShareListener shareListener) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.withText(title + "-" + activity.getResources().getString(R.string.app_name));
        shareAction.withMedia(buildMiniProgramMedia(activity, title, content, path, thumbImage));
        
        // Mini programs are always shared through WEIXIN, so that is the only platform configured
        // and recorded here.
        configurePlatform(SHARE_MEDIA.WEIXIN);

        doShare(shareAction, SHARE_MEDIA.WEIXIN, shareListener);
    }

    private UMMin buildMiniProgramMedia(Activity activity, String title, String content, String path, UMImage thumbImage) {
        UMMin umMin = new UMMin(path);
        umMin.setThumb(thumbImage);
        umMin.setTitle(title + "-" + activity.getResources().getString(R.string.app_name));
        umMin.setDescription(content);
        umMin.setPath(path);
        // The card always uses the same fixed mini program account, whatever the path.
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
        return umMin;
    }

    private void doShare(ShareAction shareAction, SHARE_MEDIA platform, UMShareListener shareListener) {
        // The platform and listener must be set before share() so the SDK knows where to send the
        // content and whom to notify.
        shareAction.setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 授权
     */
    public void login(Activity activity, UMShareAPI umShareAPI, final SHARE_MEDIA platform, UMAuthListener authListener) {
        // Runs before the null-activity check, so the platform is recorded for logout even when no
        // OAuth starts.
        configurePlatform(platform);
        if (activity == null) {
            if (authListener != null) {
                // Without an activity, the caller is told at once of a completion with code 110502
                // and null data, and no OAuth starts.
                authListener.onComplete(platform, 110502, null);
            }
            return;
        }

        if (umShareAPI == null) {
            // A null API argument falls back to the instance kept by init.
            umShareAPI = shareApi;
        }
        umShareAPI.doOauthVerify(activity, platform, new LoginAuthListener(activity, umShareAPI, authListener, this));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout(Context context) {
        String loginPlatfrom = null;
        try {
            // This is the name LoginAuthListener stored at the last sign-in; a RemoteException
            // leaves it null, so only the recorded platforms are deleted.
            loginPlatfrom = SpManager.getInstance().getUserPreferences().getThirdType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        SHARE_MEDIA media = mediaFromName(loginPlatfrom);
        if (media != null) {
            deleteOauth(context, media);
        }

        for (SHARE_MEDIA m : authorizedMedias) {
            deleteOauth(context, m);
        }
        // Cleared after the loop so later logins start from an empty list.
        authorizedMedias.clear();
    }

    private void deleteOauth(Context context, SHARE_MEDIA media) {
        // The outcome is only logged; logout returns without waiting for the deletion to finish.
        shareApi.deleteOauth((Activity) context , media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.debug(UmengSocialHelper.LOG_TAG, "删除成功.");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.debug(UmengSocialHelper.LOG_TAG, "删除失败");

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.debug(UmengSocialHelper.LOG_TAG, "删除失败");

            }
        });
    }

    /**
     * Matches the name written by setThirdType(platform.toString()) in LoginAuthListener; any
     * other string, including null, yields null.
     */
    private SHARE_MEDIA mediaFromName(String name) {
        if (name == null) {
            return null;
        }
        if (name.equals(SHARE_MEDIA.QQ.toString())) {
            return SHARE_MEDIA.QQ;
        } else if (name.equals(SHARE_MEDIA.QZONE.toString())) {
            return SHARE_MEDIA.QZONE;
        } else if (name.equals(SHARE_MEDIA.WEIXIN.toString())) {
            return SHARE_MEDIA.WEIXIN;
        } else if (name.equals(SHARE_MEDIA.SINA.toString())) {
            return SHARE_MEDIA.SINA;
        } else if (name.equals(SHARE_MEDIA.WEIXIN_CIRCLE.toString())) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            return null;
        }
    }

    /**
     * 授权事件回调
     */
    private static class LoginAuthListener implements UMAuthListener {
        /**
         * Weak references let the activity, helper and API be collected while OAuth is pending;
         * onComplete skips the profile request if any of them is gone.
         */
        private final WeakReference<Activity> activityRef;
        private final UMAuthListener listener;
        private WeakReference<UmengSocialHelper> helperRef;
        private WeakReference<UMShareAPI> shareApiRef;

        public LoginAuthListener(Activity activity, UMShareAPI umShareAPI, UMAuthListener authListener, UmengSocialHelper UmengSocialHelper) {
            activityRef = new WeakReference<>(activity);
            this.listener = authListener;
            helperRef = new WeakReference<>(UmengSocialHelper);
            shareApiRef = new WeakReference<>(umShareAPI);
        }

        @Override
        protected void finalize() throws Throwable {
            Logger.debug(LOG_TAG, "  login 授权结束");
            super.finalize();
        }

        private void fillQqParams(Map<String, String> data, ThirdLoginInfo params) {
            // With null data the shared params keep only what onComplete set before the clear, so
            // the access-token check there reports failure.
            if (data != null) {
                params.put("access_token", data.get("access_token"));
                params.put("oauth_from", "qq");
                params.put("appid", "YOUR_QQ_APP_ID");
                params.put("oauth_uid", data.get("uid"));
                params.put("open_id", data.get("openid"));
            }
        }

        private void fillWeixinParams(Map<String, String> data, ThirdLoginInfo params) {
            if (data != null) {
                params.put("access_token", data.get("access_token"));
                params.put("oauth_from", "wx");
                params.put("appid", "YOUR_WEIXIN_APP_ID");
                String uid = data.get("uid");
                // WeChat may return an empty uid, in which case the openid is used, e.g. uid ""
                // and openid "o1" give oauth_uid "o1".
                if (TextUtils.isEmpty(uid)) {
                    uid = data.get("openid");
                }
                params.put("oauth_uid", uid);
                params.put("refresh_token", data.get("refresh_token"));
                params.put("open_id", data.get("openid"));
            }
        }

        private void fillWeiboParams(Map<String, String> data, ThirdLoginInfo params) {
            if (data != null) {
                // Weibo tokens are read from camelCase keys first and snake_case keys second; if
                // neither is present no access_token is put, which triggers the failure toast in
                // onComplete.
                if (!TextUtils.isEmpty(data.get("accessToken"))) {
                    params.put("access_token", data.get("accessToken"));
                    params.put("refresh_token", data.get("refreshToken"));
                } else if (!TextUtils.isEmpty(data.get("access_token"))) {
                    params.put("access_token", data.get("access_token"));
                    params.put("refresh_token", data.get("refresh_token"));
                }
                params.put("oauth_from", "wb");
                params.put("appid", "YOUR_WEIBO_APP_KEY");
                params.put("oauth_uid", data.get("uid"));
                // Weibo has no separate open id here, so uid fills both oauth_uid and open_id.
                params.put("open_id", data.get("uid"));
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.debug(LOG_TAG, platform + "  login 授权完成");
            Logger.debug(LOG_TAG, "bundle" + data.keySet());//bundle里面存放信息

            try {
                // This stored string is what mediaFromName matches during logout.
                SpManager.getInstance().getUserPreferences().setThirdType(platform.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // The shared params object takes the media and drops the previous sign-in's fields
            // before the token fields are filled, so the puts below come after that clear.
            ThirdLoginInfo params = ThirdLoginInfo.getInstance();
            params.setMedia(platform);
            params.clearParams();

            // Only QQ, WEIXIN and SINA fill token fields; any other platform leaves the params
            // empty, so the failure toast below always shows for it.
            switch (platform) {
                case QQ:
                    fillQqParams(data, params);
                    break;
                case WEIXIN:
                    fillWeixinParams(data, params);
                    break;
                case SINA:
                    fillWeiboParams(data, params);
                    break;
                default:
                    break;
            }

            // The failure toast does not stop the flow; the profile request below still runs.
            if (TextUtils.isEmpty(params.get("access_token"))) {
                ToastUtils.show(platformName(platform) + "授权失败");
            }

            if (activityRef.get() != null && helperRef.get() != null && shareApiRef.get() != null) {
                // The caller's listener gets the result of this profile request, not of the OAuth
                // step, so it sees onComplete with the profile data.
                shareApiRef.get().getPlatformInfo(activityRef.get(), platform, listener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (activityRef!=null&&activityRef.get() != null) {
                Toast.makeText(activityRef.get(), platformName(platform) + " 授权失败", Toast.LENGTH_SHORT).show();
                LoadingUtils.dismiss(activityRef.get());
            }

            // The caller is notified even when the activity is gone and no toast or dialog
            // dismissal took place.
            listener.onError(platform, ERROR_CODE, t);
            if (AppConfig2.debug) {
                Logger.debug(LOG_TAG, platform + "  login 授权失败");
                t.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (activityRef!=null&&activityRef.get() != null) {
                LoadingUtils.dismiss(activityRef.get());
                Toast.makeText(activityRef.get(), platformName(platform) +"登录授权已取消", Toast.LENGTH_SHORT).show();
            }
            Logger.debug(LOG_TAG, platform + "  login 授权取消");
            // As in onError, the caller receives ERROR_CODE rather than the SDK's action value.
            listener.onCancel(platform, ERROR_CODE);
        }

        /**
         * Only QQ, WeChat and Weibo get a named label in the toasts; every other platform gets the
         * generic third-party-login label.
         */
        private String platformName(SHARE_MEDIA platform) {
            String platformName;
            switch (platform) {
                case QQ:
                    platformName = "腾讯QQ";
                    break;
                case WEIXIN:
                    platformName = "微信";
                    break;
                case SINA:
                    platformName = "新浪微博";
                    break;
                default:
                    platformName = "第三方登录";
                    break;
            }

            return platformName;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

    }

}
