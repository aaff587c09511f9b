/*
 * Bridges a Flutter screen to the Android app over one named method channel: register binds a
 * handler instance to the channel and to the host activity, and onMethodCall dispatches each
 * incoming method name to native login, navigation, settings, sharing, purchase and article
 * actions. Some branches reply with a value (mostly strings), some only start UI and send nothing
 * back, and unknown names get notImplemented. Shared instance state carries data between calls. A
 * screenshot taken by "getMiniShareImage" is kept in shareBitmap and later used as the share
 * thumbnail. One popup dialog and two option lists are reused for the report and
 * comment-permission menus opened from the share dialog's extra actions.
 */
package com.jalrevo.moerfinance.flutter.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.agency.PhoneBindAgency;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.api.IUpdateApi;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.edit.ArticleEditActivity;
import com.jalrevo.moerfinance.article.holder.BuyArticleHelper;
import com.jalrevo.moerfinance.article.relate.ArticleOperationActivity;
import com.jalrevo.moerfinance.article.write.chooseTag.ArticleOptionDialog;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.flutter.proxy.FlutterProxy;
import com.jalrevo.moerfinance.flutter.proxy.model.ProxyInfo;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.RewardDialog;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.photoalbum.PhotoViewer;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.share.PushHelper;
import com.jalrevo.moerfinance.setting.SettingManager;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.studio.chat.ChatMessageAgency;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.update.AppUpdateHelper;
import com.jalrevo.moerfinance.user.personinfo.EditPersonInfoActivity;
import com.jalrevo.moerfinance.webvideo.WebVideoActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.view.FlutterView;

import java.util.ArrayList;

public class FlutterPlugin implements MethodCallHandler {

    /**
     * Log tag used by the comment-permission and report request callbacks.
     */
    private static final String TAG = "FlutterPluginJumpToAct";

    /**
     * Channel name; the Dart side must use this exact string for its calls to reach this handler.
     */
    public static String CHANNEL_NAME = "com.jalrevo.moerfinance.flutter.method/plugin";

    /**
     * Static, so each register call replaces the channel kept by earlier registrations.
     */
    static MethodChannel channel;
    private Activity activity;
    /**
     * Filled by the delayed screenshot in "getMiniShareImage" and read by both share dialogs. It
     * stays null until a capture has run, and keeps the last capture until another one replaces
     * it.
     */
    private Bitmap shareBitmap = null;
    /**
     * Created lazily by showOptionDialog and reused afterwards; each use swaps its adapter and
     * item click listener.
     */
    private PopupMenuDialog dialog;
    /**
     * Rebuilt (cleared and refilled) on each report menu; the report click listener reads the
     * chosen text from it by position.
     */
    private ArrayList<String> reportOptions;
    /**
     * Rebuilt on each comment-permission menu; it holds exactly one option at a time.
     */
    private ArrayList<String> commentOptions;

    private FlutterPlugin() {

    }

    private FlutterPlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before Flutter calls arrive: it creates the channel on the given view and installs
     * a new handler that holds the activity used by all branches.
     */
    public static void register(FlutterView flutterView, Activity activity) {
        channel = new MethodChannel(flutterView, CHANNEL_NAME);
        FlutterPlugin instance = new FlutterPlugin(activity);
        channel.setMethodCallHandler(instance);
    }

    /**
     * Compares call.method against each supported name in turn and runs the first match. Argument
     * values are read as strings except "code" in "handleException". Most boolean flags arrive as
     * the text "true" and go through isTrue. Branches that never call result, such as "login" or
     * "url", leave the Dart future unanswered by design of this dispatcher; names matching no
     * branch reach notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, final Result result) {
        if (call.method.equals("finishFlutter")) {
            // Finishes the host activity and sends no reply.
            activity.finish();
        } else if (call.method.equals("checkLogin") ) {
            // Replies with the boolean from checkLogin itself, unlike "isLogin", which
            // replies with the string "true" or "false".
            result.success(LoginUtil.checkLogin(activity));
        } else if (call.method.equals("login")) {
            // Used only for its side effect, whatever LoginUtil.checkLogin does when the user is
            // logged out; its return value is discarded here.
            LoginUtil.checkLogin(activity);
        } else if (call.method.equals("loginOut")) {
            // Logout runs only when checkLogin returns true.
            if (LoginUtil.checkLogin(activity)) {
                ApiManager.getInstance().getApi(IUserApi.class).logout(activity);
            }
        } else if (call.method.equals("checkAppUpdate")) {
            AppUpdateHelper.getInstance().checkUpdateWithDialog(activity, false);
        } else if (call.method.equals("changePassword")) {
            if (LoginUtil.checkLogin(activity)) {
                LoginAgency.getInstance().openChangePassword();
            }
        } else if (call.method.equals("url")) {
            // ContentFactory may return null for the given "msg" URL, in which case nothing is
            // started.
            Intent intent = ContentFactory.getUrlIntent(activity, (String) call.argument("msg"));
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
        else if (call.method.equals("videoUrl")) {
            // Passes the "msg" argument to the video screen as the "src" extra, without any null
            // check.
            Intent WebUrlintent = new Intent(activity, WebVideoActivity.class);
            WebUrlintent.putExtra("src", (String) call.argument("msg"));
            activity.startActivity(WebUrlintent);
        } else if (call.method.equals("imageUrl")) {
            String currentImageUrl = (String) call.argument("currentImageUrl");
            String imageList = (String) call.argument("imageList");
            String imageUrlFile = (String) call.argument("imageUrlFile");
            // The three string arguments go straight to the photo viewer, which receives the
            // current image, the list and the file value as sent by Flutter.
            PhotoViewer.onDataLoaded(activity,currentImageUrl,imageList,imageUrlFile);
        } else if (call.method.equals("getVersionName")) {
            IUpdateApi api = ApiManager.getInstance().getApi(IUpdateApi.class);
            // When the update API reports it is unavailable, no reply is sent at all.
            if (api.isAvailable()) {
                result.success(api.getVersionName());
            }
        } else if (call.method.equals("isLogin")) {
            // The reply is text, so Dart receives "true" or "false" rather than a bool.
            result.success(String.valueOf(UserDataManager.getInstance().isLoggedIn()));
        } else if (call.method.equals("showChangePassword")) {
            boolean showChange = false;
            try {
                // Shown when the setting preference is not enabled or the user signed in through a
                // social login. For example, a social login yields "true" regardless of the
                // preference. If a RemoteException is thrown, the trace is printed and no reply is
                // sent.
                showChange = !SpManager.getInstance().getSettingPreferences().isEnabled() || UserManager.getInstance().isSocialLogin();
                result.success(String.valueOf(showChange));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (call.method.equals("bindPhone")) {
            if (LoginUtil.checkLogin(activity)) {
                // Request code 1000 identifies the bind-phone result in the host activity's
                // onActivityResult.
                PhoneBindAgency.getInstance().openBindPhone(activity, 1000);
            }
        } else if (call.method.equals("checkNotificationsEnabled")) {
            // Replies with the system notification permission state as the text "true" or "false".
            result.success(String.valueOf(NotificationManagerCompat.from(activity).areNotificationsEnabled()));
        } else if (call.method.equals("startSystemNotificationsSetting")) {
            SettingManager.openNotificationSettings(activity);
        } else if (call.method.equals("updateNotificationsSetting")) {
            SettingManager.updateNotificationSetting((String) call.argument("msg"));
        } else if (call.method.equals("syncLocalNotifyVibrateState")) {
            // The same parsed flag feeds both the vibrate setting and the chat agency's
            // auto-connect setting.
            boolean newState = isTrue((String) call.argument("msg"));
            PushHelper.getInstance().setVibrateEnabled(newState);
            ChatMessageAgency.getInstance().setAutoConnect(newState);
        } else if (call.method.equals("syncLocalNotifyVoiceState")) {
            // The same parsed flag feeds both the sound setting and the chat agency's foreground
            // setting.
            boolean newState = isTrue((String) call.argument("msg"));
            PushHelper.getInstance().setSoundEnabled(newState);
            ChatMessageAgency.getInstance().setForeground(newState);
        } else if (call.method.equals("getToken")) {
            IUpdateApi api = ApiManager.getInstance().getApi(IUpdateApi.class);
            // Stays empty when the update API is unavailable, so the version field is still
            // present but blank.
            String version = "";
            if (api.isAvailable()) {
                version = api.getVersionName();
            }
            StringBuilder builder = new StringBuilder();
            // Fields are joined with "<->" in a fixed order the Dart side splits by position:
            // refresh token, token, "android", version, device id, login flag. For example, a
            // logged-out user with version v yields "r<->t<->android<->v<->d<->false".
            builder.append(UserDataManager.getInstance().getRefreshToken())
                    .append("<->")
                    .append(UserDataManager.getInstance().getToken())
                    .append("<->")
                    .append("android")
                    .append("<->")
                    .append(version)
                    .append("<->")
                    .append(DeviceInfo.getDeviceId())
                    .append("<->")
                    .append(UserDataManager.getInstance().isLoggedIn());
            // When proxying is enabled and proxy info exists, three more fields (host, port,
            // scheme) are appended. Otherwise the reply has exactly six fields.
            if (AppConfig2.proxyEnabled) {
                FlutterProxy proxy = new FlutterProxy(activity);
                ProxyInfo proxyInfo = proxy.getProxyInfo();
                if (proxyInfo != null) {
                    builder.append("<->")
                            .append(proxyInfo.getHost())
                            .append("<->")
                            .append(proxyInfo.getPort())
                            .append("<->")
                            .append(proxyInfo.getScheme());
                }
            }
            result.success(builder.toString());
        } else if (call.method.equals("getUid")) {
            // Reads the id from the cached user profile.
            result.success(UserManager.getInstance().getUserProfile().getId());
        } else if (call.method.equals("getUserDetailPage")) {
            //打开用户详情页面
            String writerId = (String) call.argument("writerId");
            String isMonthlyService = (String) call.argument("isShowMonthlyServiceDialog");
            Postcard postcard = ARouter.getInstance().build("/user/UserDetail")
                    .withString("theId", writerId);
            // The monthly-service flag is added only when Flutter sent a non-empty value. It is
            // true only for the exact text "true", and the extra is left out entirely when the
            // argument is missing.
            if (!TextUtils.isEmpty(isMonthlyService)) {
                postcard.withBoolean("isShowMonthlyService", isTrue(isMonthlyService));
            }

            postcard.navigation(activity);
        } else if (call.method.equals("changeUserFollowStatus")) {
            // The event is tracked before the login check, so it is recorded even for logged-out
            // users.
            EventTracker.trackEvent(activity, EventIds.FOLLOW_STATUS_CHANGE);
            if (LoginUtil.checkLogin(activity)) {
                // The desired follow state is the "followStatus" text parsed by isTrue.
                AttentionUtil.sendFollowRequest(activity, false, (String) call.argument("writerId"), (String) call.argument("userName"),
                        isTrue((String) call.argument("followStatus")), new AttentionUtil.FollowCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                // Replies with an empty string once the request finishes, whether
                                // it succeeded or not. No reply is sent when the login check
                                // fails.
                                result.success("");
                            }
                        });
            }
        } else if (call.method.equals("getMoerAssistantPage")) {
            //获取小助手聊天页面
            if (LoginUtil.checkLogin(activity)) {
                ChatHelper.openChat(activity, "100115326");
            }
        } else if (call.method.equals("getWriterEditPage")) {
            //获取作者后台编辑页面
            final String articleId = (String) call.argument("articleId");
            final String operationType = (String) call.argument("operationType");

            // Both options start their screen with request code 103, so the host activity receives
            // the outcome in onActivityResult rather than through this channel.
            ArticleOptionDialog articleOptionDialog = new ArticleOptionDialog(activity);
            articleOptionDialog.setListener(new ArticleOptionDialog.OptionListener() {
                @Override
                public void onEdit() {
                    Intent intent = new Intent(activity, ArticleEditActivity.class);
                    intent.putExtra("article_id", articleId);
                    intent.putExtra("is_from_flutter", true);
                    activity.startActivityForResult(intent, 103);
                }

                @Override
                public void onUpdate() {
                    Intent intent = new Intent(activity, ArticleOperationActivity.class);
                    // Integer.valueOf throws NumberFormatException if "operationType" is missing
                    // or not numeric, which happens only when the update option is chosen.
                    intent.putExtra("operationType", Integer.valueOf(operationType));
                    intent.putExtra("article_id", articleId);
                    activity.startActivityForResult(intent, 103);
                }
            });

            articleOptionDialog.show();
        } else if (call.method.equals("share")) {
            final ArticleData article = new ArticleData();
            article.setArticleId((String) call.argument("articleId"));

            // Without an article id the user sees a toast and the call returns with no reply.
            if (article.getArticleId() == null) {
                Toast.makeText(activity, com.jalrevo.pay.R.string.article_share_no_article, Toast.LENGTH_SHORT).show();
                return;
            }

            String miniPath = (String) call.argument("miniPath");
            String miniShareImage = (String) call.argument("miniShareImage");
            article.setMiniShareTitle((String) call.argument("miniShareTitle"));
            article.setSummary((String) call.argument("articleSummary"));
            article.setTitle((String) call.argument("articleTitle"));
            article.setUserPortraitUrl((String) call.argument("userPortraitUrl"));
            article.setOriginalPrice((String) call.argument("originalPrice"));
            article.setUserName((String) call.argument("userName"));
            article.setReadState((String) call.argument("readState"));
            article.setAuthor((String) call.argument("authorId"));
            // Controls whether the logged-in share dialog offers the extra comment and report
            // actions (see getShareFlags).
            boolean hasExtraAction = isTrue((String) call.argument("hasExtraAction"));
            // Logged-in users get the full dialog with extra actions, share type "4", content id
            // and article. Logged-out users get a plain dialog with only title, content, link and
            // mini-program data.
            if (LoginUtil.isLogin()) {
                ShareDialogBuilder builder = new ShareDialogBuilder(activity)
                        .setTitle(article.getShareTitle())
                        .setMiniProgramUserName(article.getMiniProgramUserName())
                        .setContent(article.getSummary())
                        .setLink("https://www.share-site.example/page/article?articleId=" + article.getArticleId())
                        .setSourceType(getShareFlags(article, hasExtraAction))
                        .setExtraActionListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The extra action ids map to the menus: close comment opens the
                                // "can not comment" option, open comment opens the "can comment"
                                // option, and report opens the report options. The Flutter result
                                // is passed along so only a comment-permission change can answer
                                // it.
                                switch (v.getId()) {
                                    case R.id.social_extra_action_close_comment:
                                        showCommentDialog(article, result, false);
                                        break;
                                    case R.id.social_extra_action_open_comment:
                                        showCommentDialog(article, result, true);
                                        break;
                                    case R.id.social_extra_action_report:
                                        showReportDialog(article, result);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setShareType("4")
                        .setContentId(article.getArticleId())
                        .setArticle(article)
                        .setMiniThumb(shareBitmap)
                        .setMiniProgramPath(miniPath)
                        .setThumbImageUrl(miniShareImage);

                builder.show();

            } else {
                // Carries none of the extra-action setup, so the report and comment menus are not
                // reachable from this dialog.
                ShareDialogBuilder builder = new ShareDialogBuilder(activity)
                        .setTitle(article.getShareTitle())
                        .setMiniProgramUserName(article.getMiniProgramUserName())
                        .setContent(article.getSummary())
                        .setLink("https://www.share-site.example/page/article?articleId=" + article.getArticleId())
                        .setMiniThumb(shareBitmap)
                        .setMiniProgramPath(miniPath)
                        .setThumbImageUrl(miniShareImage);

                 builder.show();
            }

        } else if (call.method.equals("shareTopicDetail")) {
            String topicId = (String) call.argument("topicId");
            // The topic title is wrapped in hash marks after a fixed prefix, and the topic id
            // serves both as the link parameter and as the dialog's code.
            ShareDialogBuilder builder = new ShareDialogBuilder(activity)
                    .setTitle("热门主题 #" + call.argument("title") + "#")
                    .setContent((String) call.argument("description"))
                    .setLink("https://www.share-site.example/subjectInfo.htm?subjectUid=" + topicId)
                    .setMiniProgram(true)
                    .setImageUrl("26")
                    .setCode(topicId);
            builder.show();
        } else if (call.method.equals("getMiniShareImage")) {

            //延迟截取当前界面作为小程序分享图
            String miniPath = (String) call.argument("miniPath");
            String miniShareImage = (String) call.argument("miniShareImage");
            // The inflated view is never attached, so the delayed capture is posted on the decor view.
            View view = LayoutInflater.from(activity).inflate(com.caibuluo.app.R.layout.progress_bar_view, null);
            // The capture is scheduled only when a mini-program path is given and no share image
            // URL was supplied. Otherwise shareBitmap keeps its previous value.
            if (!StringUtils.isEmpty(miniPath) && StringUtils.isEmpty(miniShareImage)) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs about 100 ms later on the UI thread, so a "share" call arriving
                        // before then still uses the older bitmap, or null.
                        shareBitmap = ImageUtils.captureScreenshot(activity);
                    }
                }, 100);
            }
        } else if (call.method.equals("buyArticle")) {
            //购买付费文章
            final ArticleData article = new ArticleData();
            article.setArticleId((String) call.argument("articleId"));
            article.setAuthor((String) call.argument("authorId"));
            article.setOriginalPrice((String) call.argument("originalPrice"));
            article.setAuthorArticleCouponDescription((String) call.argument("authorArticleCouponDescription"));
            article.setExceptionContent((String) call.argument("exceptionContent"));
            article.setBuyStatus((String) call.argument("buyStatus"));
            article.setArticlePrice((String) call.argument("articlePrice"));

            // Boolean.valueOf ignores case and treats null as false, so "TRUE" chooses pay() here
            // even though isTrue elsewhere would reject it.
            if (Boolean.valueOf((String) call.argument("isBuyOneArticle"))) {
                //购买单篇文章
                new BuyArticleHelper(activity, article).pay();
            } else {
                new BuyArticleHelper(activity, article).buy();
            }
        } else if (call.method.equals("reward")) {
            //打赏付费文章作者
            if (LoginUtil.checkLogin(activity)) {
                RewardDialog rewardDialog = new RewardDialog(activity);
                // The order info is author id, article id and title, taken straight from the
                // arguments.
                rewardDialog.setOrderInfo((String) call.argument("authorId"), (String) call.argument("articleId"), (String) call.argument("title"));
                rewardDialog.show();
            }
        } else if (call.method.equals("addStock")) {
            String stockCode = (String) call.argument("stockCode");
            String stockName = (String) call.argument("stockName");
            if (LoginUtil.checkLogin(activity)) {
                // The popup opens only after the login check passes.
                new PreferenceStockGroupPopup(activity, stockCode, stockName).show();
            }
        } else if (call.method.equals("stockDetailPage")) {
            String stockCode = (String) call.argument("stockCode");
            String stockName = (String) call.argument("stockName");
            Intent intent = new Intent(activity, StockDetailActivity.class);
            intent.putExtra("stock_code", stockCode);
            intent.putExtra("stock_name", stockName);
            activity.startActivity(intent);
        } else if (call.method.equals("studioRoomPage")) {
            String studioId = (String) call.argument("studioId");
            // The studio id goes through the activity's own start helper without a null check.
            StudioRoomFetchStudioActivity.start(activity, studioId);
        } else if (call.method.equals("commentaryDetail")) {
            String briefId = (String) call.argument("briefId");
            Intent intent = new Intent(activity, CommentaryDetailActivity.class);
            // The Flutter "briefId" argument is sent under the extra name "commentaryId".
            intent.putExtra("commentaryId", briefId);
            activity.startActivity(intent);
        } else if (call.method.equals("checkCommentCapability")) {
            // Replies with a real boolean: true for VIP users, otherwise the result of
            // checkBindPhone for this activity.
            result.success(LoginUtil.isVipUser() || LoginUtil.checkBindPhone(activity));
        } else if (call.method.equals("goResearchList")) {
            ProductRecommendManager.getInstance().openResearchList(activity);
        } else if(call.method.equals("startPersonalEditPage")){//打开个人信息编辑界面
            Intent intent = new Intent(activity, EditPersonInfoActivity.class);
            // Request code 200 routes the edit result to the host activity's onActivityResult, not
            // back to Flutter.
            activity.startActivityForResult(intent, 200);
        } else if (call.method.equals("handleException")) {
            // The code argument must arrive as an integer for the unboxing cast to work.
            MoerException e = new MoerException((int) call.argument("code"), (String) call.argument("msg"));
            ExceptionHandler.getInstance().handle(activity, (ExceptionCallback) e);
        }else if(call.method.equals("dataStatisticsEnv")){
            // The "data" argument is used directly as the event id.
            EventTracker.trackEvent(activity, (String) call.argument("data"));
        }
        else {
            // Reached for any method name not matched above.
            result.notImplemented();
        }
    }


    /**
     * Matches only the exact lowercase text "true". Null, "True" or "1" all give false.
     */
    private boolean isTrue(String value) {
        return "true".equals(value);
    }


    /**
     * Chooses the share dialog's source-type value in three cases. Without extra actions the
     * result is always 4096. With extra actions, a non-author gets 36864. An author whose article
     * is commentable gets 102400, and an author whose comments are closed gets 167936.
     */
    private int getShareFlags(ArticleData article, boolean showExtraActions) {
        if (showExtraActions) {
            int flags = 36864;
            if (isAuthor(article.getArticleAuthorId())) {
                if (isCommentable(article.getCloseComment())) {
                    flags = 102400;
                } else {
                    flags = 167936;
                }
            }
            return flags;
        }
        return 4096;
    }


    /**
     * True only when the user is logged in, is a VIP user and has a profile id equal to authorId.
     * The login checks run first and short-circuit before authorId is compared.
     */
    private boolean isAuthor(String authorId) {
        return UserManager.getInstance().isUserLoggedIn() && LoginUtil.isVipUser() && (authorId.equals(UserManager.getInstance().getUserProfile().getId()));
    }


    /**
     * Only the value "1" means comments are closed; null or any other value counts as commentable.
     */
    private boolean isCommentable(String commentable) {
        return !"1".equals(commentable);
    }


    /**
     * Reporting is offered only for report status "1" or "2"; any other status, including null,
     * shows the forbid-report toast. The three option texts are reloaded from resources each time
     * into the shared list that the click listener indexes.
     */
    private void showReportDialog(final ArticleData article, Result result) {
        if ("1".equals(article.getReportStatus()) || "2".equals(article.getReportStatus())) {
            if (reportOptions == null) {
                reportOptions = new ArrayList<>();
            } else {
                reportOptions.clear();
            }

            reportOptions.add(activity.getString(com.jalrevo.pay.R.string.article_report_copy));
            reportOptions.add(activity.getString(com.jalrevo.pay.R.string.article_report_short));
            reportOptions.add(activity.getString(com.jalrevo.pay.R.string.article_report_unclear));
            showOptionDialog(article, reportOptions, "report_article", result);
        } else {
            ToastUtils.showToast(com.jalrevo.pay.R.string.forbid_report);
        }
    }

    /**
     * Sets the adapter first, then installs the click listener for the key, then shows the menu.
     * The listener is replaced on every call, so the shared dialog always acts on the latest
     * article and result.
     */
    private void showOptionDialog(ArticleData article, ArrayList<String> options, String key, Result result) {
        if (dialog == null) {
            dialog = new PopupMenuDialog(activity);
        }

        ActionListAdapter adapter = new ActionListAdapter(activity, options);
        dialog.setAdapter(adapter);

        handleDialogSelection(article, result, key);
        dialog.showMenu();
    }

    /**
     * Key "report_article" wires a click to reportArticle. Key "0" enables comments and key "1"
     * disables them through applyCommentPermission. Any other key leaves the previous listener in
     * place.
     */
    private void handleDialogSelection(final ArticleData article, final Result result, String key) {
        switch (key) {
            case "report_article":
                dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The position indexes reportOptions, so the selected text itself is sent
                        // as the report reason.
                        final String options = reportOptions.get(position);
                        reportArticle(article, options);
                    }
                });
                break;
            case "0":
                applyCommentPermission(article, true, result);
                break;
            case "1":
                applyCommentPermission(article, false, result);
                break;

            default:
                break;
        }
    }


    /**
     * Puts one option in the list and picks the key from showExtraActions. True gives the "can
     * comment" text with key "0", and false gives the "can not comment" text with key "1".
     */
    private void showCommentDialog(ArticleData article, Result result, boolean showExtraActions) {
        if (commentOptions == null) {
            commentOptions = new ArrayList<>();
        } else {
            commentOptions.clear();
        }

        String key;
        if (showExtraActions) {
            commentOptions.add(activity.getString(com.jalrevo.pay.R.string.set_article_can_comment));
            key = "0";
        } else {
            commentOptions.add(activity.getString(com.jalrevo.pay.R.string.set_article_can_not_comment));
            key = "1";
        }

        showOptionDialog(article, commentOptions, key, result);
    }

    /**
     * Any item click dismisses the menu and sends the permission change; the position is ignored
     * because the list holds a single option.
     */
    private void applyCommentPermission(final ArticleData article, final boolean showExtraActions, final Result result) {
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                updateCommentPermission(article.getArticleId(), showExtraActions, result);
            }
        });
    }

    /**
     * Traced from the open-comment action: showExtraActions is true, so operateType is "0". After
     * the server accepts, replyBoolean sends "0" back to Flutter. The close path sends "1" both
     * ways.
     */
    private void updateCommentPermission(String articleId, final boolean showExtraActions, final Result result) {
        String operateType = showExtraActions ? "0" : "1";
        ArticleManager.getInstance().updateCommentStatus(articleId, operateType, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "# ArticleDetailActivity commentPermission #" + response.body.toString());
                try {
                    // Flutter is answered only when verifyResponse passes. A rejected response
                    // just shows a toast, and a MoerException goes to the exception handler, with
                    // no reply in either case.
                    if (ArticleManager.getInstance().verifyResponse(response.body.toString())) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_success);
                        replyBoolean(showExtraActions, result);
                    } else {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_failed);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(activity, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(TAG, "# ArticleDetailActivity commentPermission # onFailure " + message, error);
                // Network failure shows a toast and leaves the Flutter result unanswered.
                ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_failed);
            }
        });
    }

    /**
     * The loading indicator is shown before the request and dismissed in both the success and the
     * failure callback. Outcomes are reported by toast only, never through the channel.
     */
    private void reportArticle(final ArticleData article, final String options) {
        LoadingUtils.show(activity, com.jalrevo.pay.R.string.common_operationed);
        ArticleManager.getInstance().reportArticle(article.getArticleAuthorId(),
                article.getArticleId(), options, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(TAG, "# ArticleDetailActivity reportArticle #" + response.body.toString());
                        LoadingUtils.dismiss(activity);
                        try {
                            if (ArticleManager.getInstance().verifyResponse(response.body.toString())) {
                                Toast.makeText(activity, com.jalrevo.pay.R.string.common_submit_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, com.jalrevo.pay.R.string.common_submit_failed, Toast.LENGTH_SHORT).show();
                            }
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(activity, e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        Logger.exception(TAG, "# ArticleDetailActivity reportArticle # onFailure " + message, error);
                        LoadingUtils.dismiss(activity);
                    }
                });
    }

    /**
     * Maps the permission flag back to the same codes used as operateType: true becomes "0" and
     * false becomes "1".
     */
    private void replyBoolean(boolean flag, final Result result) {
        if (flag) {
            result.success("0");
        } else {
            result.success("1");
        }
    }
}
