/*
 * Abstract base activity that fixes the launch sequence and shares lifecycle services with
 * subclasses. onCreate applies an orientation workaround before super, may redirect when granted
 * permissions changed across recreation, then either builds the content or finishes, depending on
 * shouldContinueLaunch. Content comes from getLayoutId or getLayoutView, followed by
 * onContentViewSet, initStatusBar, initViews, initData and onContentReady in that order, then
 * initListeners. Registered BaseViewGroup views are held weakly and receive resume, pause and
 * release calls. A main-looper handler holds the activity weakly and routes messages, and the
 * status bar helpers wrap one lazily created ImmersionBar.
 */
package com.jalrevo.moerfinance.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gyf.barlibrary.BarHide;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.permission.PermissionRequester;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.core.utils.AppConstants;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.statistics.StatisticsManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 基类
 */
public abstract class BaseLibActivity extends Activity implements Handler.Callback, View.OnClickListener, StatusListener {

    /**
     * Reserved message codes; the handler accepts these three and any code above 2000, and throws
     * for all others.
     */
    private static final int MSG_RESERVED_1000 = 1000;
    private static final int MSG_RESERVED_1001 = 1001;
    private static final int MSG_POST_CREATE = 1002;

    /**
     * Created lazily by getHandler.
     */
    private Handler handler;
    /**
     * Created on first use by initImmersionBar and destroyed in onDestroy.
     */
    public com.gyf.barlibrary.ImmersionBar immersionBar;
    /**
     * Set by initActivity and onNewIntent from shouldContinueLaunch; the next onResume consumes it
     * to post MSG_POST_CREATE once.
     */
    private boolean contentReady;
    /**
     * Copy-on-write, so the lifecycle loops can iterate while views register. Weak references keep
     * views collectable; cleared references are skipped and stay in the list until onDestroy.
     */
    private final List<WeakReference<BaseViewGroup>> listeners = new CopyOnWriteArrayList<>();
    /**
     * When false, onResume skips onUserLoggedIn.
     */
    private boolean loginCheckEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Android 8.0 透明或浮动窗口下重置屏幕方向
        fixOrientationBug();

        // The orientation reset runs before super.onCreate, so the cleared orientation is already
        // in place while the framework creates the activity.
        super.onCreate(savedInstanceState);

        // Only a recreated activity has a saved bundle to compare permissions against.
        if (savedInstanceState != null) {
            redirectIfPermissionsGranted(savedInstanceState);
        }

        initActivity();

        // FLAG_SECURE keeps the window out of screenshots and screen recording; it is added only
        // outside debug mode and when a subclass returns true from isSecureEnabled.
        if (!AppConfig2.debugMode && isSecureEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Snapshot of the granted permissions under the "permissions" key, compared in
        // redirectIfPermissionsGranted after recreation.
        outState.putStringArrayList("permissions", PermissionManager.getInstance().getGrantedPermissions(this));
        super.onSaveInstanceState(outState);
    }

    /**
     * 与保存时的权限比较，满足条件时跳转首页并结束当前页面
     *
     * @param savedInstanceState onSaveInstanceState的Bundle
     */
    protected void redirectIfPermissionsGranted(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        // If the current grants differ from the snapshot, the main page route opens in a cleared
        // new task and this activity finishes.
        if (PermissionManager.getInstance().isPermissionChanged(PermissionManager.getInstance().getGrantedPermissions(this),
                savedInstanceState.getStringArrayList("permissions"))) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mainpage/MainPage")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(this);
            finish();
        }
    }

    /**
     * Android 8.0 上透明或浮动窗口时重置屏幕方向
     */
    private void fixOrientationBug() {
        // Applies only on API 26 with a translucent or floating window.
        if (isOrientationBugDevice()) {
            resetActivityOrientation();
        }
    }

    /**
     * 重置方向
     */
    private void resetActivityOrientation() {
        try {
            // Reflects into Activity's private mActivityInfo and sets its orientation to
            // unspecified; any failure is printed and ignored.
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) mActivityInfo.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On affected devices orientation requests are dropped, so this activity never asks for a
        // fixed orientation.
        if (isOrientationBugDevice()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 是否为 Android 8.0 上的透明或浮动窗口
     */
    private boolean isOrientationBugDevice() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating();
    }


    /**
     * 判断是否为透明窗口或者浮动窗口
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window styleable array and calls the hidden
            // ActivityInfo.isTranslucentOrFloating; if any reflection step fails, the result stays
            // false and the workaround is not applied.
            Class<?> styleableRClass = Class.forName("com.android.internal.R$styleable");
            int[] windowStyleable = (int[]) styleableRClass.getField("Window").get(null);
            TypedArray typedArray = obtainStyledAttributes(windowStyleable);

            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, typedArray);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For codes 208 to 211 a denial triggers another request with that code's tip text, so the
        // prompt repeats until everything is granted. Other codes first refresh the statistics
        // device info, then report the result whether granted or not.
        switch (requestCode) {
            case 208:
            case 209:
            case 210:
            case 211:
                if (PermissionManager.getInstance().isAllGranted(grantResults)) {
                    onPermissionResult(true, requestCode);
                } else {
                    requestPermission(requestCode);
                }
                break;
            default:
                StatisticsManager.getInstance().setDeviceInfo(DeviceInfo.toJsonString());
                onPermissionResult(PermissionManager.getInstance().isAllGranted(grantResults), requestCode);
                break;
        }
    }

    private void requestPermission(int requestCode) {
        // The tip text is looked up in REQUEST_TIPS by request code.
        PermissionRequester.request(this, PermissionManager.REQUEST_TIPS.get(requestCode), requestCode);
    }

    /**
     * 初始化Activity
     */
    private void initActivity() {
        // With the default shouldContinueLaunch the activity always continues; returning false
        // finishes it without setting any content.
        contentReady = shouldContinueLaunch();
        if (contentReady) {
            setupContentView();
            initListeners();
        } else {
            finish();
        }
    }

    /**
     * 设置作为内容显示的视图
     */
    private void setupContentView() {
        int layoutId = getLayoutId();
        View contentView = getLayoutView();

        // A non-zero layout id wins over getLayoutView; when neither is supplied, creation fails
        // with a RuntimeException.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else if (contentView != null) {
            setContentView(contentView);
        } else {
            throw new RuntimeException("content view not found");
        }

        // Fixed hook order: the view tree exists before initStatusBar and initViews, and data
        // loads after the views are found.
        onContentViewSet();
        initStatusBar();
        initViews();
        initData();
        onContentReady();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-arms the one-time post-create message for the next onResume; the views are not
        // rebuilt.
        contentReady = shouldContinueLaunch();
    }

    public void addFragmentView(ViewGroup viewParent, BaseViewGroup viewGroup) {
        // Adds the view to the parent and subscribes it to this activity's lifecycle calls.
        viewParent.addView(viewGroup.getView());
        registerListener(viewGroup);
    }

    public void attachToRootView(View viewParent, BaseViewGroup viewGroup) {
        // Registers only when the view is attached and shares this activity's content root;
        // otherwise nothing happens.
        if (viewParent.getParent() != null && viewParent.getRootView().equals(findViewById(android.R.id.content).getRootView())) {
            registerListener(viewGroup);
        }
    }

    /**
     * 注册监听器
     *
     * @param listener 监听器
     */
    public void registerListener(BaseViewGroup listener) {
        // A listener equal to an existing live entry, with the same hashCode, is not added a
        // second time.
        for (WeakReference<BaseViewGroup> reference : listeners) {
            if (listener != null && reference.get() != null && listener.equals(reference.get())) {
                if (listener.hashCode() == (reference.get().hashCode())) {
                    return;
                }
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void unregisterListener(BaseViewGroup listener) {
        for (WeakReference<BaseViewGroup> reference : listeners) {
            if (listener != null && reference.get() != null && listener.equals(reference.get())) {
                if (listener.hashCode() == (reference.get().hashCode())) {
                    // Clears the reference instead of removing the entry; the null entry is
                    // skipped from then on and dropped in onDestroy.
                    reference.clear();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered views receive onHostResume when the activity resumes and onHostPause when it pauses.
        // BaseView runs its pending login refresh from onHostResume.
        for (WeakReference<BaseViewGroup> reference : listeners) {
            if (reference.get() != null) {
                reference.get().onHostResume();
            }
        }
        MobclickAgent.onResume(this); // 统计时长
        // onUserLoggedIn runs on every resume while a user is logged in, unless
        // setLoginCheckEnabled(false) was called.
        if (loginCheckEnabled && UserDataManager.getInstance().isLoggedIn()) {
            onUserLoggedIn();
        }
        if (contentReady) { // 初始化后的首次显示，延迟派发一次自定义消息
            // The flag is reset first, so MSG_POST_CREATE is posted only once per launch or new
            // intent, 10 ms after that resume.
            contentReady = false;
            getHandler().sendEmptyMessageDelayed(MSG_POST_CREATE, 10);
        }
    }

    public void setLoginCheckEnabled(boolean loginCheckEnabled) {
        this.loginCheckEnabled = loginCheckEnabled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (WeakReference<BaseViewGroup> reference : listeners) {
            if (reference.get() != null) {
                reference.get().onHostPause();
            }
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (WeakReference<BaseViewGroup> reference : listeners) {
            if (reference.get() != null) {
                // Each live view is released before the list is emptied.
                reference.get().release();
            }
        }
        listeners.clear();
        // The image memory cache is cleared only when Glide's check confirms this is the main
        // thread.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            ImageLoadUtils.clearMemoryCache();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so messages run on the UI thread; it holds the activity
            // weakly, so queued messages do not keep it alive.
            handler = new WeakActivityHandler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    /**
     * 初始化状态栏
     */
    protected abstract void initStatusBar();

    private void initImmersionBar() {
        // Created once, with keyboard handling on and the KitKat navigation bar option off; later
        // helpers reuse it.
        if (immersionBar == null) {
            immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
            immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        }
    }

    /**
     * 适配状态栏，状态栏字体为深色
     *
     * @param view 适配的视图
     */
    protected void applyStatusBarFit(View view) {
        applyStatusBarFit(view, true);
    }

    /**
     * 适配状态栏
     *
     * @param view 适配的视图
     * @param showDarkStatusBar 状态栏字体颜色是否为深色
     */
    protected void applyStatusBarFit(View view, boolean showDarkStatusBar) {
        initImmersionBar();
        // Dark font uses alpha 0.2 and light font uses 0, so applyStatusBarFit(view) gives a dark
        // font with alpha 0.2.
        float alpha = showDarkStatusBar ? 0.2f : 0f;
        immersionBar.titleBar(view).statusBarDarkFont(showDarkStatusBar, alpha).init();
    }

    /**
     * 默认状态栏
     */
    protected void initDefaultStatusBar() {
        initImmersionBar();
        immersionBar.transparentStatusBar().init();
    }

    protected void hideStatusBar() {
        initImmersionBar();
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    protected void applyDefaultStatusBar() {
        // Applies AppConstants.STATUS_BAR_COLOR with a dark font and fits the system windows.
        setStatusBarColorRes(AppConstants.STATUS_BAR_COLOR, true);
    }

    protected void setStatusBarColorRes(int colorRes, boolean showDarkStatusBar) {
        initImmersionBar();
        immersionBar
                .fitsSystemWindows(true)
                .statusBarColor(colorRes)
                .statusBarDarkFont(showDarkStatusBar, 0.2f)
                .init();
    }

    @Override
    public void onRefresh() {
        //override this method if needed
    }

    @Override
    public boolean handleMessage(Message msg) {
        // By default no message is handled.
        return false;
    }

    public void onPermissionResult(boolean isAgreed, int requestCode) {
        //override this method if needed
    }

    /**
     * 静态Handler内部类，弱引用持有Activity
     */
    private static class WeakActivityHandler extends Handler {

        private final WeakReference<BaseLibActivity> activityRef;

        public WeakActivityHandler(Looper looper, BaseLibActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 1000, 1001 and anything above 2000 go to handleMessage, and 1002 goes to
            // onCustomMessage; a code such as 1500 throws. Messages that arrive after the activity
            // is collected are dropped.
            if (msg.what == MSG_RESERVED_1000 || msg.what == MSG_RESERVED_1001
                    || msg.what == MSG_POST_CREATE || msg.what > 2000) {
                if (activityRef.get() != null) {
                    if (msg.what == MSG_POST_CREATE) {
                        activityRef.get().onCustomMessage();
                    } else {
                        activityRef.get().handleMessage(msg);
                    }
                }
            } else {
                throw new RuntimeException("Handle constant must be greater than 2000, and is not equal to 1000, 1001 or 1002");
            }
        }
    }

    /**
     * 获取内容视图布局ID，通过ID的方式设置内容视图。
     * <p>
     * 注意：该方法不可与{@linkplain BaseLibActivity#getLayoutView()}同时生效，优先使用该方法
     *
     * @return 布局ID
     */
    abstract protected int getLayoutId();

    /**
     * 获取内容视图，通过View的方式设置内容视图。
     * <p>
     * 注意：该方法不可与{@linkplain BaseLibActivity#getLayoutId()}同时生效，优先使用{@linkplain BaseLibActivity#getLayoutId()}
     *
     * @return 如果返回null，即忽略该方法
     */
    abstract protected View getLayoutView();

    /**
     * 初始化完成内容视图之后调用
     */
    protected void onContentViewSet() {
        // override this method if needed
    }

    /**
     * 初始化监听器
     */
    abstract protected void initListeners();

    /**
     * 当前用户已经登录
     */
    abstract protected void onUserLoggedIn();

    abstract protected void onItemSelected(int position);

    /**
     * 初始化视图
     */
    abstract protected void initViews();

    /**
     * 初始化数据
     */
    abstract protected void initData();

    /**
     * 是否开启安防
     *
     * @return true -- 开启，false -- 不开启
     */
    protected boolean isSecureEnabled() {
        // Secure mode is off by default; subclasses return true to add FLAG_SECURE outside debug
        // mode.
        return false;
    }

    /**
     * 内容视图显示完毕时调用
     */
    protected void onContentReady() {
        // override this method if needed
    }

    protected View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * 判断是否继续
     *
     * @return 是否继续
     */
    protected boolean shouldContinueLaunch() {
        // Returning false makes initActivity finish the activity.
        return true;
    }

    /**
     * 自定义消息
     */
    protected void onCustomMessage() {
        // override this method if needed
    }

    public Context getContext() {
        // The activity serves as its own context.
        return this;
    }
}
