/*
 * Hosts a web page inside an app view group, attaching the signed-in user's identity to site URLs
 * and routing every link the page follows through native handlers. onAttach configures the
 * WebView, exposes this object to page JavaScript, and installs a WebViewClient whose
 * shouldOverrideUrlLoading picks one of several outcomes: login, logout, account opening, native
 * share, an external interceptor, a native screen, the dialer, or an in-view load. Share content
 * reaches shareWeb by one of three routes: a share-scheme navigation, a shareContent() result
 * cached near the end of a load, or an on-demand request from share(); shareResult holds it in
 * between. File chooser and video capture launch activities on the host, and only
 * handleActivityResult completes the pending chooser callback, so the host must forward its
 * results there. Cookies are reset and the token cookie is set when constructed with a URL and
 * again after a login.
 */
package com.jalrevo.moerfinance.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.interfaces.pay.LoginListener;
import com.jalrevo.moerfinance.callback.share.ShareListener;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.social.ShareResultCode;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.openaccount.OpenAccountHelper;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.socialshare.ShareDialog;
import com.jalrevo.moerfinance.util.AppConfig2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseViewGroup {
    /**
     * Query parameter name under which appendUserParams adds the stored app version.
     */
    public static final String APP_VERSION_KEY = "moerFinanceAppVersion";
    /**
     * Name under which this object is registered with addJavascriptInterface, so page scripts
     * reach the annotated methods as caibuluo.recharge() and caibuluo.addToSelected(code, name).
     */
    public static final String JS_INTERFACE_NAME = "caibuluo";

    /**
     * Intent extra key holding the URL when a page is handed off to WebViewActivity.
     */
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_ADV_STATISTICS = "extra_adv_statistics";

    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_FROM = "from";
    private static final String TAG = "WebViewActivity";
    private static final String PREFIX_CAIBUDUO = "appsitelegacy:";
    private static final String PREFIX_CAIBULUO_ACTION = "appsiteaction:";
    /**
     * Markers looked for in the URL-decoded navigation URL; a match means the URL carries a share
     * payload between its first "{" and last "}".
     */
    private static final String PREFIX_SHARE_HTTP = "http://appshare:";
    private static final String PREFIX_SHARE_HTTPS = "https://appshare:";
    private static final String PREFIX_SHARE_WWW = "https://www.appsite.example/:appshare:";

    /**
     * Assigned in onAttach; until then it is null, so setScrollCallback, share, goBack and reload
     * must only be called after attach.
     */
    public ObservableWebView webView;
    private TextView titleView;
    /**
     * Cleared at the start of every overridden navigation and set only when the URL is loaded in
     * this view.
     */
    private String currentUrl;
    private ShareDialog shareDialog;
    private LoginAgency.LoginListener loginStateListener;
    private PageUrlListener pageUrlListener;
    private UrlInterceptor urlInterceptor;
    /**
     * Cached share payload: either the decoded share-scheme URL or the string returned by the
     * page's shareContent(). It is cleared on attach and on every navigation that reaches the
     * generic branch, so share() never reuses an older page's content.
     */
    private String shareResult = null;
    /**
     * Pending chooser callbacks (single-Uri and Uri-array forms); each is set to null after one
     * delivery so the WebView receives exactly one answer.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * File Uri passed to the camera as EXTRA_OUTPUT; returned as the chooser result when the
     * chooser comes back OK with no data intent.
     */
    private Uri cameraImageUri;
    /**
     * Request codes handed to the host's startActivityForResult; handleActivityResult tells the
     * two results apart by them.
     */
    private static final int REQUEST_FILE_CHOOSER = 100;
    private static final int REQUEST_VIDEO_CAPTURE = 120;
    /**
     * When true, the file chooser records a video instead of offering the image chooser.
     */
    private boolean acceptsVideoCapture = false;

    /**
     * Given to the share dialog by shareWeb. On success it calls the page's shareSuccess with the
     * user id and the translated result code inserted unquoted, so the page receives them as
     * literal JavaScript values.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareSuccess(int code) {
            String userId = UserDataManager.getInstance().getUserData().getUid();
            String retCode = ShareResultCode.toCode(code);
            webView.loadUrl("javascript:shareSuccess(" + userId + "," + retCode + ")");
        }

        @Override
        public void onShareFailed(String message) {

        }
    };

    /**
     * Fallback posted 800 ms after asking the page via shareAndroid(). shareWeb cancels it when
     * the page answers; if it still runs and no dialog is open, the page title is shared instead.
     */
    private Runnable shareTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (shareDialog == null || !shareDialog.isShowing()) {
                shareWithPageTitle();
            }
        }
    };

    public WebViewFragment(Context context) {
        super(context);
    }

    private String url;

    /**
     * Stores the page to load on attach (also reloaded after a login) and resets cookies for it
     * with the current token.
     */
    public WebViewFragment(Context context, String url) {
        this(context);
        this.url = url;
        syncCookies(context, url, UserDataManager.getInstance().getUserData().getToken());
    }


    /**
     * Clears both session and persistent cookies before setting the token cookie, so no earlier
     * cookie remains next to the new token. An empty url returns before anything is cleared; an
     * empty token clears cookies and sets none.
     */
    private static void syncCookies(Context context, String url, String token) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // Before Lollipop, CookieSyncManager must be created before its sync() further down; later
        // versions persist with flush().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        //sync token
        if (!TextUtils.isEmpty(token)) {
            cookieManager.setCookie(url, "" + token);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.utils_webview;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Called from page JavaScript. The subscription flow starts only when LoginUtil.checkLogin
     * passes, and a successful purchase reloads the page so it can show the new state.
     */
    @JavascriptInterface
    public void recharge() {
        if (LoginUtil.checkLogin(getContext())) {
            PayLauncher.startSubscribe(new LoginListener() {
                @Override
                public void onSuccess() {
                    reload();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Called from page JavaScript, which runs off the UI thread, so the popup is posted to the
     * view's handler before it is shown.
     */
    @JavascriptInterface
    public void addToSelected(final String stockCode, final String stockName) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                new PreferenceStockGroupPopup(getContext(), stockCode, stockName).show();
            }
        });
    }

    /**
     * Builds the page on attach; the WebView exists only from here on, which is why the other
     * public methods depend on this having run.
     */
    @Override
    public void onAttach() {
        shareResult = null;
        webView = (ObservableWebView) getRootView().findViewById(R.id.webView);
        // Remote debugging of page contents follows the debug build flag; the call exists only
        // from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(AppConfig2.DEBUG);
        }

        // Registers this whole object, but from API 17 on only methods annotated with
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        // Downloads are not handled in the app; DownloadHandler passes the URL to an external
        // browser.
        webView.setDownloadListener(new DownloadHandler());

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // File and content URLs can be loaded, but pages loaded from file URLs may not read other
        // files or cross-origin content.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                } else {
                    return shouldOverrideUrlLoading(view, request.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = "";
                // Pages on two external hosts open in a separate WebViewActivity instead of this
                // view.
                if (!TextUtils.isEmpty(url) && (url.contains("https://m.stock.pingan.com") || url.contains("https://wskh.dgzq.com.cn"))) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra(EXTRA_URL, url);
                    getContext().startActivity(intent);
                    return true;
                }
                Logger.debug(TAG, "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");
                // Login URLs open the login page when needed and register a listener that reloads
                // the initial url once logged in; the current page does not navigate.
                if ("https://www.appsite.example/api/app/login.json".equals(url) || "https://www.appsite.example?action=login".equals(url)) {
                    ensureLoggedIn(view);
                } else if ("appsite://www.appsite.example?action=logout".equals(url)) {
                    ApiManager.getInstance().getApi(IUserApi.class).logout(getContext());
                } else if (url.contains("https://www.appsite.example/chinaInvs.htm?action=redirect") && !url.contains("https://www.appsite.example/chinaInvs.htm?action=redirect&type=zhong_tou")) {
                    OpenAccountHelper.getInstance().openAccount(getContext(), url);
                } else {
                    // Any other navigation drops the cached share payload, so the next share()
                    // asks the new page.
                    shareResult = null;
                    // Share-scheme URLs open the native share dialog and are never loaded.
                    if (handleShareScheme(url)) {
                        return true;
                    }

                    // An installed interceptor that returns true consumes the URL: it is neither
                    // resolved nor loaded.
                    if (urlInterceptor != null && urlInterceptor.shouldIntercept(url)) {
                        return true;
                    }

                    // Custom-scheme URLs are first rewritten to https (the URL itself being the
                    // fallback), then ContentFactory may map them to a native screen. Two special
                    // actions mean "post a tracking event" and "finish the host activity" rather
                    // than starting anything.
                    Intent intent = ContentFactory.resolveUrlIntent(getContext(), resolveUrl(url, url), true);
                    if (intent != null) {
                        if ("event_intent".equals(intent.getAction())) {
                            EventTracker.postEvent(getContext(), intent);
                        } else if ("action_finish".equals(intent.getAction())) {
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        } else {
                            getContext().startActivity(intent);
                        }
                    } else {
                        // No native target: the URL gets identity params. If the result equals the
                        // page already shown, the page reloads and scrolls to the top instead of
                        // loading the same URL again.
                        String targetUrl = appendUserParams(url);
                        if (!TextUtils.isEmpty(url) && targetUrl.equals(webView.getUrl())) {
                            reload();
                            webView.scrollTo(0, 0);
                        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse(url));
                            getContext().startActivity(dialIntent);
                        } else if (!TextUtils.isEmpty(url) && url.startsWith("bdnetdisk:")) { //防止百度网盘闪退
                            PackageManager packageManager = getContext().getPackageManager();
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(url));
                            // The view intent is started only if some activity resolves it; either
                            // way the WebView does not try to load this scheme.
                            List<ResolveInfo> list = packageManager.queryIntentActivities(it, 64);
                            if (list != null && list.size() > 0) {
                                getContext().startActivity(it);
                            }
                            return true;
                        } else {
                            // The listener receives the URL as the page gave it, without the
                            // appended identity params.
                            if (pageUrlListener != null) {
                                pageUrlListener.onUrlChanged(url);
                            }
                            currentUrl = url;
                            view.loadUrl(targetUrl);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator appears at every page start and is dismissed on finish or
                // earlier, once progress passes 95.
                LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading, true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingUtils.dismiss(getContext());
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger.debug(TAG, "shouldInterceptRequest() called with: view = [" + view + "], request = [" + request + "]");
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.debug(TAG, "shouldInterceptRequest() called with: view = [" + view + "], url = [" + url + "]");
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (AppConfig2.DEBUG) {
                    handler.proceed();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress report above 95 hides the indicator and evaluates the page's
                // shareContent() again, caching the answer so a later share() can open the dialog
                // without asking the page.
                if (newProgress > 95) {
                    LoadingUtils.dismiss(getContext());
                    prefetchShareContent();
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.debug(TAG, "onReceivedTitle: " + title);
                // The title is mirrored into the external title view, and shareWithPageTitle reads
                // it back from there.
                if (titleView != null) {
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                fileCallbacks = filePathCallback;
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissions)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissions, 209);
                    return false;
                } else {
                    if (acceptsVideoCapture) {
                        startVideoCapture();
                    } else {
                        createCameraUri();
                    }
                }
                return true;
            }
        });
        // Loads the constructor URL with identity params. If nobody is logged in, a listener is
        // registered so a later login reloads it with the new token. With the one-argument
        // constructor url is null, and appendUserParams returns it unchanged.
        webView.loadUrl(appendUserParams(url));
        if (!UserDataManager.getInstance().isLoggedIn()) {
            registerLoginListener(webView);
        }
    }

    /**
     * Used for downloads; the BROWSABLE category limits targets to activities that accept links.
     */
    private void openExternalBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * Opens a chooser whose main option picks an existing image and which also offers the camera,
     * writing to cameraImageUri. The result comes back under REQUEST_FILE_CHOOSER, and the context
     * must be both a BaseActivity and a WebViewActivity.
     */
    public void createCameraUri() {
        File file = CameraUtils.createImageFile((BaseActivity) getContext());
        cameraImageUri = Uri.fromFile(file);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(pickIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        ((WebViewActivity) getContext()).startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
    }

    /**
     * Starts a high-quality (EXTRA_VIDEO_QUALITY 1) video capture whose result comes back under
     * REQUEST_VIDEO_CAPTURE.
     */
    public void startVideoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //限制时长 单位秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        ((WebViewActivity) getContext()).startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }


    /**
     * 将自定义协议的url转换成https的url字符串，不匹配时返回defResult
     */
    public String resolveUrl(String url, String defResult) {
        if (url != null) {
            if (url.startsWith(PREFIX_CAIBUDUO)) {
                defResult = url.replaceFirst(PREFIX_CAIBUDUO, "https:");
            } else if (url.startsWith(PREFIX_CAIBULUO_ACTION)) {
                defResult = url.replaceFirst(PREFIX_CAIBULUO_ACTION, "https:");
            }
        }
        return defResult;
    }


    /**
     * The login page opens only when logged out, but the listener is registered either way so a
     * completed login reloads the page.
     */
    private void ensureLoggedIn(WebView webView) {
        if (!UserDataManager.getInstance().isLoggedIn()) {
            LoginAgency.getInstance().openLoginPageWithRegister(getContext(), 1);
        }
        registerLoginListener(webView);
    }

    /**
     * Creates the listener once and reuses it, passing the same instance to addListener on every
     * call. On login it resets cookies with the new token and reloads the initial url, not the
     * current page, in target.
     */
    private void registerLoginListener(WebView target) {
        if (loginStateListener == null) {
            loginStateListener = new LoginAgency.LoginListener() {
                @Override
                public void onLoggedIn() {
                    syncCookies(getContext(), url, UserDataManager.getInstance().getUserData().getToken());
                    target.loadUrl(appendUserParams(url));
                }

                @Override
                public void onLoggedOut() {

                }
            };
        }
        LoginAgency.getInstance().addListener(loginStateListener);
    }

    /**
     * Requires onAttach to have run, since webView is null before that.
     */
    public void setScrollCallback(ObservableWebView.OnScrollChangedCallback scrollCallback) {
        webView.setOnScrollChangedCallback(scrollCallback);
    }

    public void setPageUrlListener(PageUrlListener pageUrlListener) {
        this.pageUrlListener = pageUrlListener;
    }

    public void setUrlInterceptor(UrlInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    /**
     * Receives the URL of each navigation that shouldOverrideUrlLoading loads in this view.
     */
    public interface PageUrlListener {
        void onUrlChanged(String url);
    }

    /**
     * Returning true consumes the URL, so it is neither resolved nor loaded.
     */
    public interface UrlInterceptor {
        boolean shouldIntercept(String url);
    }

    /**
     * Passes the host's pause and resume to the WebView so the page pauses with it; the null check
     * covers calls before onAttach.
     */
    @Override
    public void onHostResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onHostResume();
    }

    @Override
    public void onHostPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onHostPause();
    }

    /**
     * Hands every download URL to openExternalBrowser without inspecting type or size.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String
                contentDisposition, String mimetype, long contentLength) {
            openExternalBrowser(url);
        }
    }

    /**
     * 以页面标题弹出分享框
     */
    private void shareWithPageTitle() {
        // Fallback used when the page supplies no share payload: the displayed title becomes both
        // title and content, with the initial url as the link. Without a title view nothing
        // happens; an empty title only shows a toast.
        if (titleView == null)
            return;
        String title = titleView.getText().toString();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show(com.jalrevo.pay.R.string.group_id, Toast.LENGTH_SHORT);
        } else {
            shareDialog = new ShareDialog.ShareDialogBuilder((Activity) getContext())
                    .setTitle(title)
                    .setContent(title)
                    .setLink(url)
                    .showDialog();
        }
    }

    /**
     * Adds identity params only to URLs starting with the site prefix or the https form of the
     * partner prefix; other and empty URLs are returned unchanged. Existing params are never
     * replaced.
     */
    private String appendUserParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String cachehttp = "http://partner.newssite.example/";
        String hcachehttp = cachehttp.replaceFirst("http", "https");
        String moerhttp = "https://www.appsite.example/";
        String hmoerhttp = moerhttp.replaceFirst("http", "https");
        if (url.startsWith(moerhttp) || url.startsWith(hcachehttp) || url.startsWith(hmoerhttp)) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            Set<String> paramNames = uri.getQueryParameterNames();

            String uid = UserDataManager.getInstance().getUserData().getUid();
            String token = UserDataManager.getInstance().getUserData().getToken();

            // A RemoteException while reading the version leaves it null, so the version param is
            // skipped.
            String appVersion = null;
            try {
                appVersion = SpManager.getInstance().getVersionPreferences().getVersion();
            } catch (RemoteException re) {

            }

            // Each key is appended only when absent; uid, token and version also need a non-empty
            // value, while "from" always defaults to "android". Example: a site URL with "?uid=5",
            // token t and version 3.2 gains token=t, from=android and moerFinanceAppVersion=3.2,
            // and uid stays 5.
            if (!paramNames.contains(KEY_UID) && !TextUtils.isEmpty(uid)) {
                builder.appendQueryParameter(KEY_UID, uid);
            }
            if (!paramNames.contains(KEY_TOKEN) && !TextUtils.isEmpty(token)) {
                builder.appendQueryParameter(KEY_TOKEN, token);
            }
            if (!paramNames.contains(KEY_FROM)) {
                builder.appendQueryParameter(KEY_FROM, "android");
            }
            if (!paramNames.contains(APP_VERSION_KEY) && !TextUtils.isEmpty(appVersion)) {
                builder.appendQueryParameter(APP_VERSION_KEY, appVersion);
            }
            url = builder.build().toString();
        }
        return url;
    }

    /**
     * Returns true, meaning the URL is consumed, on success and on malformed JSON. It returns
     * false on a decoding failure or any other exception, such as missing braces making substring
     * throw; the URL then continues through the normal routing.
     */
    private boolean handleShareScheme(String url) {
        String decodeUrl;
        try {
            decodeUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        if (decodeUrl != null) {
            if (decodeUrl.contains(PREFIX_SHARE_HTTP)
                    || decodeUrl.contains(PREFIX_SHARE_HTTPS) || decodeUrl.contains(PREFIX_SHARE_WWW)) {
                try {
                    Logger.debug(TAG, "shouldOverrideUrlLoading: " + decodeUrl);
                    shareWeb(decodeUrl.substring(decodeUrl.indexOf("{"), decodeUrl.lastIndexOf("}") + 1));
                } catch (JSONException e) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
                // The whole decoded URL is cached, so shareFetchedContent can later cut the same
                // JSON out of it.
                this.shareResult = decodeUrl;
                return true;
            }
        }
        return false;
    }

    /**
     * 原生分享URL
     *
     * @throws JSONException 内容不是合法的JSON时抛出
     */
    private void shareWeb(String content) throws JSONException {
        // The page delivered content, so the pending title fallback is cancelled.
        this.getHandler().removeCallbacks(shareTimeoutTask);

        Logger.debug(TAG, "onShareWeb:  content:" + content);
        // Single quotes become double quotes so pages can send JavaScript-style objects, e.g.
        // {'title':'A'} parses as {"title":"A"}.
        content = content.replaceAll("'", "\"");
        JSONObject jsonObject = new JSONObject(content);
        String shareContent = jsonObject.optString("content");
        String shareUrl = stripFromParam(jsonObject.optString("url"));
        String shareTitle = jsonObject.optString("title");
        String imageUrl = jsonObject.optString("image");
        String shareType = jsonObject.optString("shareType");
        String contentId = jsonObject.optString("contentId");
        if (imageUrl.startsWith("http//")) {
            imageUrl = imageUrl.replace("http//", "http://");
        }
        // An open dialog is dismissed so only one share dialog shows at a time.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // 开户相关链接用链接本身作为contentId，分享类型固定为25
        shareDialog = new ShareDialog.ShareDialogBuilder((Activity) getContext())
                .setTitle(shareTitle)
                .setContent(shareContent)
                .setLink(shareUrl)
                .setImageUrl((TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http://")) ? "" : imageUrl)
                .setShareListener(shareListener)
                .setContentId(isAccountOpeningUrl(shareUrl) ? shareUrl : contentId)
                .setShareType(isAccountOpeningUrl(shareUrl) ? "25" : shareType)
                .showDialog();
    }

    /**
     * Plain substring match against three fixed account-opening pages.
     */
    private boolean isAccountOpeningUrl(String url) {
        return url.contains("https://www.oldsite.example/pinganAccountOpening.htm") || url.contains("https://www.oldsite.example/anxingAccountOpening.htm") || url.contains("https://www.oldsite.example/chinaInvs.htm?action=redirect&type=zhong_tou");
    }

    /**
     * 去除url中的from参数
     */
    private String stripFromParam(String url) {
        // Rebuilds the query without "from". getQueryParameter keeps only the first value, so
        // "?a=1&from=android&a=2" becomes "?a=1".
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String paramName : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(paramName);
            if (!paramName.equals(KEY_FROM)) {
                builder.appendQueryParameter(paramName, value);
            }
        }
        return builder.build().toString();
    }

    /**
     * With nothing cached, the page is asked twice: shareAndroid(), which should answer through a
     * share-scheme navigation and is backed by the 800 ms title fallback, and shareContent(),
     * whose returned value is then shared.
     */
    public void share() {
        if (StringUtils.isEmpty(shareResult)) {
            requestShareFromPage();
            fetchShareContentAndShare();
        } else {//分享内容已经获取 直接分享
            shareFetchedContent();
        }
    }

    /**
     * Also called by shareFetchedContent when the cached text holds no JSON object.
     */
    public void requestShareFromPage() {
        webView.loadUrl("javascript:shareAndroid()");
        this.getHandler().postDelayed(shareTimeoutTask, 800);
    }

    /**
     * 预先获取网页提供的分享内容
     */
    private void prefetchShareContent() {
        // evaluateJavascript delivers the result JSON-encoded; a page without shareContent()
        // yields text without braces, which shareFetchedContent treats as "ask the page".
        webView.evaluateJavascript("shareContent()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Logger.debug(TAG, "onReceiveValue: 调用js返回值:" + s);
                shareResult = s;
            }
        });
    }

    /**
     * Like prefetchShareContent, but it opens the dialog as soon as the value arrives.
     */
    private void fetchShareContentAndShare() {
        webView.evaluateJavascript("shareContent()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Logger.debug(TAG, "onReceiveValue: 调用js返回值:" + s);
                shareResult = s;
                shareFetchedContent();
            }
        });
    }

    /**
     * Does nothing when the cache is empty; the string is searched for an object in either cached
     * form.
     */
    private void shareFetchedContent() {
        if (StringUtils.isEmpty(shareResult))
            return;
        int startIndex = shareResult.indexOf("{");
        int endIndex = shareResult.lastIndexOf("}") + 1;
        // With no "{", or a last "}" that comes before the first "{", there is no object to parse,
        // so the page is asked directly instead.
        if (startIndex < 0 || startIndex > endIndex) {
            requestShareFromPage();
        } else {// 已有分享内容 直接显示分享弹框
            try {
                shareWeb(shareResult.substring(startIndex, endIndex));
            } catch (JSONException e) {
                // Malformed JSON clears the cache so the next share() asks the page again.
                shareResult = null;
            }
        }
    }

    /**
     * Returns true when a history step was taken, so the host only handles back itself on false.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    public void reload() {
        webView.reload();
    }

    /**
     * The chooser and capture callbacks are completed only here, so the host activity must forward
     * its results. For the chooser, the array callback is answered by handleFileChooserResult, and
     * the single callback gets the data Uri or null on cancel.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallback == null && fileCallbacks == null) return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (fileCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (null != fileCallback) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (fileCallback == null && fileCallbacks == null) return;
            // For video, the array callback gets a one-element array (its element null if no data
            // came back) or an empty array on cancel; the single callback gets Uri.EMPTY on
            // cancel.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (fileCallbacks != null) {
                if (resultCode == Activity.RESULT_OK) {
                    fileCallbacks.onReceiveValue(new Uri[]{result});
                    fileCallbacks = null;
                } else {
                    fileCallbacks.onReceiveValue(new Uri[]{});
                    fileCallbacks = null;
                }
            } else if (fileCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                } else {
                    fileCallback.onReceiveValue(Uri.EMPTY);
                    fileCallback = null;
                }
            }
        }
    }


    /**
     * A cancelled result delivers null to the callback; an OK result is turned into the array of
     * chosen Uris.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallbacks != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // No data intent after OK means the camera option was used, so the prepared
                // cameraImageUri is returned.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    results = new Uri[]{cameraImageUri};
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple picks arrive as clip data, e.g. three selected images give three
                    // Uris.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // A data string replaces the clip results with its single Uri, so when both
                    // are present only one Uri is returned.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is answered once and then cleared, so a repeated result cannot reach it
            // again.
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }
}
