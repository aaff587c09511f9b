package com.jalrevo.moerfinance.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.alarm.PlaybackListener;
import com.jalrevo.moerfinance.api.alarm.Stock;
import com.jalrevo.moerfinance.core.utils.AppConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for a view-backed MVP view. It schedules repeating per-type actions on the main looper and
 * tears them down when its root view leaves the window.
 */
public abstract class BaseViewGroup<P extends MvpContract.BasePresenter> implements Handler.Callback, MvpContract.MvpView<P>, Stock, PlaybackListener {

    /**
     * 延时消息
     */
    private final static int MSG_DELAYED_ACTION = 1000;
    /**
     * 重新调度任务的消息
     */
    private final static int MSG_RELOAD = 1001;

    /**
     * Handler for internal messages only. It holds the owner weakly so queued messages do not keep
     * this view alive after it is gone.
     */
    private final Handler mainHandler = new MainHandler(Looper.getMainLooper(),this);
    /**
     * Handler exposed to subclasses. It forwards only codes 1000, 1001 or above 2000 to
     * handleMessage and throws for any other code.
     */
    private final Handler checkHandler = new SafeHandler(Looper.getMainLooper(), this);

    private View.OnClickListener clickListener;

    private ViewGroup rootView;

    /** The root view that onAttach set up. */
    private View setUpRoot;

    protected P presenter;

    protected final ArrayList<Stock> childViews = new ArrayList<>();

    private final Context context;

    @Override
    public View getView() {
        return getRootView();
    }

    public BaseViewGroup(Context context) {
        this.context = context;
        // Runs before any subclass constructor body, so overrides of init must not rely on
        // subclass fields being set yet.
        init();
    }

    @Override
    public Handler getHandler() {
        return checkHandler;
    }

    private Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public Context getContext() {
        if (context != null) {
            return context;
        }
        throw new RuntimeException("context not found");
    }

    /**
     * Makes the presenter (from the constructor). A page calls it again once it has given the view
     * its root or its parent: the view is then set up, as onAttach.
     */
    @Override
    public void init() {
        initPresenter();
        if (rootView != null || parentSet) {
            onAttach();
        }
    }

    /**
     * Other name of init: makes this view's presenter.
     */
    public void initPresenter() {
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        // Subclasses must override getLayoutId; the default 0 makes this throw.
        int resId = getLayoutId();
        if (resId != 0) {
            // attachToRoot is false, so the caller decides where the inflated view is added.
            View v = LayoutInflater.from(getContext()).inflate(resId, parent, false);
            setRootView(v);
            onRootViewCreated(v);
        } else {
            throw new RuntimeException("root view res id not found");
        }
    }

    /** Runs once the root view was inflated from the layout. */
    public void onRootViewCreated(View rootView) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    private ViewGroup parentView;
    private boolean parentSet;

    /**
     * Parent (may be null) the root view is inflated for by initialize, or by onAttach when the
     * view has no root yet; the root is not added to it.
     */
    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
        parentSet = true;
    }

    /**
     * Inflates the root view and attaches this view: inflateRootView, then onAttach.
     */
    public void initialize() {
        inflateRootView(parentView);
        onAttach();
    }

    public ViewGroup getRootView() {
        if (rootView != null) {
            return rootView;
        }
        throw new RuntimeException("root view not found");
    }

    public View getContentView() {
        return getRootView();
    }

    @Override
    public void setRootView(View view) {
        // The layout root must be a ViewGroup, or this cast throws ClassCastException.
        this.rootView = (ViewGroup)view;
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * The listener that this view's clickable parts are given: the one set, else the page that
     * hosts the view, which takes the clicks of its views in its onClick.
     */
    @Override
    public View.OnClickListener getClickListener() {
        if (clickListener == null && context instanceof View.OnClickListener) {
            return (View.OnClickListener) context;
        }
        return clickListener;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The page that hosts this group; the group keeps the context it was made with, which is that
     * same page (as TitleBar.setHost).
     */
    public void setHost(android.app.Activity activity) {
    }

    @Override
    public void onAttach() {
        if (rootView == null && parentSet) {
            inflateRootView(parentView);
        }
        // A root view is set up once: a second onAttach for the same root does nothing.
        if (rootView != null && rootView == setUpRoot) {
            return;
        }
        setUpRoot = rootView;

        // onInit runs first, so subclasses can look up child views before attach listeners fire.
        onInit();

        final View rootView = getRootView();
        // Always true, because getRootView throws instead of returning null.
        if (rootView != null) {
            // From here on, attach and detach of the root drive presenter binding and task
            // scheduling.
            rootView.addOnAttachStateChangeListener(attachStateListener);
            if(getContext() instanceof BaseLibActivity) {
                ((BaseLibActivity) getContext()).registerListener(this);
            }
        }
    }

    @Override
    public void onInit() {
        initViews();
    }

    /**
     * Looks up and sets up the child views; runs from onInit, once the root view is set.
     */
    public void initViews() {
        initView();
    }

    /**
     * Other name of initViews.
     */
    public void initView() {
    }

    /**
     * Inflates this view's layout for the given parent, which does not take it yet.
     */
    public void attach(ViewGroup parent) {
        inflateRootView(parent);
    }

    /**
     * Other name of create: sets the view up once it is inflated.
     */
    public void setup() {
        create();
    }

    /**
     * Other name of setup.
     */
    public void setUp() {
        setup();
    }

    /**
     * Sets the view up once attach has inflated it.
     */
    public void create() {
        onAttach();
    }

    @Override
    public View getPageView() {
        return getView();
    }

    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void onDestroy() {
        release();
    }

    /**
     * Runs only when getTasks returns a non-empty list. It then drops all pending main-handler
     * work and the saved copies before rescheduling, so a reload never doubles a repeating action.
     */
    protected synchronized void scheduleTasks() {
        final List<ListItem> items = getTasks();
        if (items != null && items.size() > 0) {
            getMainHandler().removeCallbacksAndMessages(null);
            delayedMessages.clear();
            for (ListItem item : items) {
                // Each item registers its type and starts a repeat loop every getInterval
                // milliseconds. An interval of 0 only fires runTask once.
                registerTask(item.getType(), item.getInterval());
            }
        }
    }

    @Override
    public void onDataReady(int taskId) {
        onMessage(taskId);
        onDataUpdated(taskId);
        onUpdateFinished(taskId);
        showListByType(taskId);
    }

    /**
     * Other names of onDataReady.
     */
    public void onDataUpdated(int what) {
    }

    public void onUpdateFinished(int what) {
    }

    public void showListByType(int what) {
    }

    /**
     * Other names of runTask.
     */
    public void requestData(int what) {
    }

    public void onUpdate(int what) {
    }

    public void onRequest(int what) {
    }

    public void onRequestTask(int what) {
    }

    public void loadByType(int what) {
    }

    /**
     * The host's tab of this view was chosen again.
     */
    public void onReselected() {
    }

    /**
     * Other name of onDataReady: the data of the task is ready.
     */
    public void onMessage(int what) {
    }

    /**
     * Other name of runTask: the task is to be loaded.
     */
    public void onLoadData(int what) {
    }

    /**
     * Other name of getTasks: the tasks this view handles.
     */
    public List<ListItem> getMessageHandlers() {
        return null;
    }

    @Override
    public final void startTask(int taskId) {
        // A delay of 0 runs the task right away, once.
        registerTask(taskId, 0);
    }

    private void registerTask(int taskId, int delay) {
        EventCenter.getInstance().registerEvent(taskId, this);
        runTask(taskId);
        // A copy is saved so onHostResume can repost the loop after clearing the queue. The message is
        // made with what=1000, arg1=taskId and arg2=delay.
        if (delay != 0) {
            Message message = Message.obtain(getMainHandler(), MSG_DELAYED_ACTION, taskId, delay);
            getMainHandler().sendMessageDelayed(message, delay);
            DelayedMessage dm = new DelayedMessage();
            dm.setWhat(message.what);
            dm.setArg1(message.arg1);
            dm.setArg2(message.arg2);
            delayedMessages.add(dm);
        }
    }

    /** Requests started by this view; release() cancels those still running. */
    private final java.util.List<com.jalrevo.moerfinance.api.network.HttpHandler> requests = new java.util.ArrayList<>();

    public void addRequest(com.jalrevo.moerfinance.api.network.HttpHandler handler) {
        if (handler != null) {
            requests.add(handler);
        }
    }

    @Override
    public void release() {
        for (com.jalrevo.moerfinance.api.network.HttpHandler handler : requests) {
            handler.cancel();
        }
        requests.clear();
        cancelPendingMessages();
        unregisterTasks();
        if (presenter != null) {
            presenter.detachView();
        }
        if (statusBarManager != null) statusBarManager.destroy();
    }

    @Override
    public void runTask(int taskId) {
        onLoadData(taskId);
        requestData(taskId);
        onUpdate(taskId);
        onRequest(taskId);
        onRequestTask(taskId);
        loadByType(taskId);
    }

    @Override
    public void onHostPause() {

        // Stops every repeat loop but leaves the saved copies, so a later onHostResume can restart them.
        getMainHandler().removeMessages(MSG_DELAYED_ACTION);
    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onHostResume() {
        cancelPendingMessages();
        // Repeat loops restart only while the root is still on screen. After a detach the saved
        // list is already empty.
        if (getRootView().isAttachedToWindow()) {
            resumeDelayedMessages();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Subclass hook for codes sent through getHandler. Codes must be above 2000.
        return false;
    }

    /**
     * The result of a permission request: whether it was granted, and its request code.
     */
    public void onPermissionRequestResult(boolean granted, int requestCode) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onBackPressed() {
    }

    public void onPageShow() {}

    public void onPageHide() {}

    public String getViewName() {
        return "BaseViewGroup";
    }

    @Override
    public List<ListItem> getTasks() {
        return getMessageHandlers();
    }

    private void resumeDelayedMessages() {
        for (DelayedMessage dm : delayedMessages) {
            if (dm.getWhat() == MSG_DELAYED_ACTION) {
                Message msg = Message.obtain(getMainHandler(), dm.getWhat(), dm.getArg1(), dm.getArg2());
                // arg2 holds the original interval, so each loop restarts with a full period.
                getMainHandler().sendMessageDelayed(msg, msg.arg2);
            }
        }
    }

    /**
     * The form that callers use with a parent (or null) before onAttach: a view without its root
     * view inflates its layout for that parent, as inflateRootView; a view that has its root is
     * attached, as onViewAttached(View). The attach step of a subclass thus runs only once its
     * views have been looked up.
     */
    public void onViewAttached(ViewGroup parent) {
        if (rootView == null) {
            inflateRootView(parent);
        } else {
            onViewAttached((View) parent);
        }
    }

    @Override
    public void onViewAttached(View v) {
        if (presenter != null) {
            presenter.attachView(this);
        }
        // The task schedule is posted rather than run directly, so it happens after the attach
        // callback has returned.
        getMainHandler().sendEmptyMessage(MSG_RELOAD);
    }

    @Override
    public void onViewDetached(View v) {
        // The saved copies are cleared first so that an onHostResume after detach cannot revive the
        // loops.
        delayedMessages.clear();
        cancelPendingMessages();
        unregisterTasks();
        // Drops any subclass messages still queued on the checked handler.
        getHandler().removeCallbacksAndMessages(null);
    }

    private void cancelPendingMessages() {
        getMainHandler().removeCallbacksAndMessages(null);
    }

    private void unregisterTasks() {
        final List<ListItem> items = getTasks();
        if (items != null && items.size() > 0) {
            for (ListItem item : items) {
                EventCenter.getInstance().unregisterEvent(item.getType(), this);
            }
        }
    }

    private static class MainHandler  extends WeakHandler<BaseViewGroup> {

        public MainHandler(Looper looper, BaseViewGroup owner) {
            super(looper, owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DELAYED_ACTION:
                    reference.get().runTask(msg.arg1);
                    // Reposts a copy of itself every arg2 ms until removed. Reusing msg directly
                    // is not allowed while it is being dispatched.
                    sendMessageDelayed(Message.obtain(msg), msg.arg2);
                    break;
                case MSG_RELOAD:
                    reference.get().scheduleTasks();
                    break;
            }
        }

    }

    private static class SafeHandler extends WeakHandler<BaseViewGroup> {

        public SafeHandler(Looper looper, BaseViewGroup owner) {
            super(looper, owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // 1000 and 1001 are allowed here even though the internal handler uses the same codes,
            // so they reach subclass handleMessage, not the internal loop.
            if (((msg.what == MSG_DELAYED_ACTION) || (msg.what == MSG_RELOAD) || (msg.what > 2000))) {
                if (reference.get() != null) {
                    reference.get().handleMessage(msg);
                }
            } else {
                throw new RuntimeException("Handle constant must be greater than 2000,and is not equal to 1000 or 1001");
            }
        }

    }

    private static class WeakHandler<T> extends android.os.Handler {
        protected final WeakReference<T> reference;

        public WeakHandler(Looper looper, T owner) {
            super(looper);
            reference = new WeakReference<T>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
        }

    }

    /**
     * 延迟发送的消息
     *
     */
    private List<DelayedMessage> delayedMessages = new ArrayList<>();

    /**
     * 检查绑定、解绑的消息
     */
    private View.OnAttachStateChangeListener attachStateListener =  new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            onViewAttached(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            onViewDetached(v);
        }
    };

    /**
     * 沉浸式状态栏管理类
     */
    public ImmersionBar statusBarManager;
    private void ensureStatusBar() {
        if (statusBarManager == null) {
            // Requires the constructor context to be an Activity; any other context throws
            // ClassCastException.
            statusBarManager = ImmersionBar.with((Activity) context);
            statusBarManager.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        }
    }

    protected void applyStatusBarTo(View view) {
        applyStatusBarView(view, true);
    }

    protected void applyTransparentStatusBar() {
        ensureStatusBar();
        statusBarManager.transparentStatusBar().init();
    }

    /**
     * 设置是否需要沉浸式状态栏
     */
    protected void applyStatusBarView(View resourceView, boolean translucent) {
        ensureStatusBar();
        // translucent=true gives a 0.2 alpha darkening; false gives none.
        float barAlpha = translucent ? 0.2f : 0.f;
        statusBarManager.titleBar(resourceView).statusBarDarkFont(translucent,barAlpha).init();
    }

    /**
     * 设置状态栏为默认颜色
     */
    protected void setStatusBarGray() {
        setStatusBarColor(AppConstants.DEFAULT_STATUS_BAR_COLOR);
    }

    /**
     * 设置状态栏
     *
     * @param color 背景色的16进制值
     */
    protected void setStatusBarColor(int color) {
        ensureStatusBar();
        statusBarManager.fitsSystemWindows(true).statusBarColor(color).statusBarDarkFont(true, 0.2f).init();
    }

    protected  void setLightStatusBar(){
        ensureStatusBar();
        statusBarManager.transparentBar().statusBarAlpha(0.5f);
        statusBarManager.keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
    }


}
