/*
 * Runs the set-up hooks of the app's screens in a fixed order and gives each hook an empty or
 * pass-through default, so a subclass overrides only the ones it needs. At launch, a chain of
 * boolean checks runs, and the pre-init hooks follow only if every check passes. The layout comes
 * from the first non-zero id or the first non-null view provider. After the content is set, the
 * first non-null title view is attached and recorded in topBar, which the visibility helpers then
 * toggle. Resume, pause and destroy each run their own hook groups, and firstShown limits
 * onFirstShow to the first resume.
 */
package com.jalrevo.moerfinance.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.ai.UserDataManager;

/**
 * Base of the app's screens. It runs the screen set-up hooks its subclasses override, under any of
 * the names they use: the intent checks (a false result finishes the screen), the content view,
 * the title bar, the views, the listeners, the data, and the resume/pause/destroy steps.
 */
public abstract class BaseActivity extends BaseLibActivity {

    /**
     * The view last given to setTopBar with a non-null argument; it stays null until then, and
     * while it is null, setTitleBarVisible does nothing.
     */
    private View topBar;
    /**
     * False until the first onResume, which sets it and calls onFirstShow; nothing resets it, so
     * later resumes of the same instance skip onFirstShow.
     */
    private boolean firstShown;

    /**
     * Adds nothing to the superclass; the launch checks and content hooks run from the overridden
     * callbacks below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ---------------------------------------------------------------- launch

    @Override
    protected boolean shouldContinueLaunch() {
        // The && short-circuits: when checkLaunchIntent returns false, preInit is never called, so
        // the window, config and pre-data hooks run only for a page that passed every check.
        return checkLaunchIntent() && preInit();
    }

    private boolean checkLaunchIntent() {
        // Each check runs only if all the checks before it returned true, and the first false ends
        // the chain; for example, if isGroupIdValid returns false, requireLogin and beforeCreate
        // are never called. Moving a check therefore changes which later checks can run.
        return parseIntent()
                && readIntentExtras()
                && parseIntentExtras()
                && checkIntentData()
                && parseIntentData()
                && checkExtras()
                && initParams()
                && checkParams()
                && parseIntentArgs()
                && readIntent()
                && readIntentArgs()
                && checkIntentExtras()
                && checkIntent()
                && loadFromIntent()
                && initIntentData()
                && parseIntentType()
                && readUserIdExtra()
                && readIdExtra()
                && readExtras()
                && checkArguments()
                && parseIntentArguments()
                && prepareData()
                && isGroupIdValid()
                && requireLogin()
                && beforeCreate();
    }

    /**
     * Runs its eight void hooks in this order and always returns true, so whether launch continues
     * depends only on checkLaunchIntent.
     */
    private boolean preInit() {
        initWindow();
        onPreInit();
        initPreData();
        onPreStart();
        onCreateExtra();
        initConfig();
        initExtras();
        beforeInitViews();
        return true;
    }

    // ---------------------------------------------------------------- content

    @Override
    protected int getLayoutId() {
        // Zero means no id: a non-zero getLayoutResId wins even when getContentLayoutId is also
        // overridden, and if both return 0 the result is 0.
        int id = getLayoutResId();
        return id != 0 ? id : getContentLayoutId();
    }

    @Override
    protected View getLayoutView() {
        // Takes the first non-null of eight providers, in this order, and returns null if all of
        // them give null; once one provider returns a view, the later ones are not called, so if
        // createContentView returns a view, getCustomView and the rest never run.
        View view = null;
        if (view == null) view = getContentView();
        if (view == null) view = createContentView();
        if (view == null) view = getCustomView();
        if (view == null) view = getCustomContentView();
        if (view == null) view = createRootView();
        if (view == null) view = getRootView();
        if (view == null) view = getBottomView();
        if (view == null) view = getExtraView();
        return view;
    }

    /**
     * After the content is set: the page's own parts (presenter, fields) that the other hooks use,
     * then the title bar, then the views.
     */
    @Override
    protected void onContentViewSet() {
        prepareViews();
        initTopBar();
        initTitleBar();
        initTitle();
        setupTopBar();
        initHeader();
        // The same first-non-null rule picks the title view, so at most one title view is attached
        // even if several providers would return one; here getHeaderView is asked first and
        // createTopBar last.
        View titleView = null;
        if (titleView == null) titleView = getHeaderView();
        if (titleView == null) titleView = getTopBarView();
        if (titleView == null) titleView = getCustomTitleView();
        if (titleView == null) titleView = createTitleView();
        if (titleView == null) titleView = getTitleBarView();
        if (titleView == null) titleView = getTitleView();
        if (titleView == null) titleView = getTopBar();
        if (titleView == null) titleView = createTitleBar();
        if (titleView == null) titleView = createTopView();
        if (titleView == null) titleView = createTopBar();
        // When every provider returns null, no bar is added and topBar keeps whatever a setup hook
        // may already have passed to setTopBar.
        if (titleView != null) {
            addTitleBar(titleView);
        }
        // The view hooks run after the title bar has been inserted, so they see the content with
        // the bar already in place.
        initView();
        initContent();
        initContentView();
        initContentLayout();
        initExtraViews();
        initSubViews();
        initComponents();
        bindContentView();
        bindViews();
        findOtherViews();
        initDetailView();
        initDetailTab();
        initTopViews();
        initCenterViews();
        initBottomViews();
        initBottomView();
        initBottomBar();
        initBottomArea();
        initBottom();
        initFooter();
        initFansView();
        loadSubViews();
        onContentViewCreated();
        afterInitViews();
    }

    /**
     * After initViews and initData: the listeners, the data requests and the after-init steps.
     */
    @Override
    protected void onContentReady() {
        // The listener hooks run before the data hooks, so a data hook that delivers its results
        // at once finds the listeners already set.
        initEvents();
        registerListeners();
        initListener();
        setListeners();
        registerEvents();
        bindListeners();
        loadData();
        requestData();
        onLoadData();
        onPreLoad();
        loadMemberInfo();
        loadGroupOrStudio();
        bindData();
        onViewReady();
        onDataReady();
        refreshViews();
        updateViews();
        afterInit();
        onPostInit();
        onAfterInit();
        onInitFinished();
        onPostStart();
        // startContent runs last, after every data and after-init hook.
        startContent();
    }

    @Override
    protected void onResume() {
        // Android requires the call to super.onResume; the page hooks follow it, so they run on a
        // resumed activity.
        super.onResume();
        onPageResume();
        onResumed();
        onActivityResume();
        onResumeView();
        onPageStart();
        onResumeData();
        // Checked after the other resume hooks, so onFirstShow runs once, after them, on the first
        // resume only.
        if (!firstShown) {
            firstShown = true;
            onFirstShow();
        }
    }

    @Override
    protected void onPause() {
        // The pause hooks run before super.onPause, the reverse of onResume, so page work stops
        // while the activity is still in its resumed state.
        onPagePause();
        onPaused();
        onActivityPause();
        onPauseView();
        onPageStop();
        onReleaseData();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Subclass clean-up runs before super.onDestroy, while the activity's views and fields are
        // still as the subclass left them.
        onDestroyExtra();
        releaseFansView();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- hooks (override as needed)

    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onUserLoggedIn() {
    }

    @Override
    protected void onItemSelected(int position) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Zero means this page gives no layout id here; see getLayoutId for how it is combined with
     * getContentLayoutId.
     */
    protected int getLayoutResId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected boolean parseIntent() {
        return true;
    }

    protected boolean readIntentExtras() {
        return true;
    }

    protected boolean parseIntentExtras() {
        return true;
    }

    protected boolean checkIntentData() {
        return true;
    }

    protected boolean parseIntentData() {
        return true;
    }

    protected boolean checkExtras() {
        return true;
    }

    protected boolean initParams() {
        return true;
    }

    protected boolean checkParams() {
        return true;
    }

    protected boolean parseIntentArgs() {
        return true;
    }

    protected boolean readIntent() {
        return true;
    }

    protected boolean readIntentArgs() {
        return true;
    }

    protected boolean checkIntentExtras() {
        return true;
    }

    protected boolean checkIntent() {
        return true;
    }

    protected boolean loadFromIntent() {
        return true;
    }

    protected boolean initIntentData() {
        return true;
    }

    protected boolean parseIntentType() {
        return true;
    }

    protected boolean readUserIdExtra() {
        return true;
    }

    protected boolean readIdExtra() {
        return true;
    }

    protected boolean readExtras() {
        return true;
    }

    protected boolean checkArguments() {
        return true;
    }

    protected boolean parseIntentArguments() {
        return true;
    }

    protected boolean prepareData() {
        return true;
    }

    /**
     * The last check of the launch chain, reached only when every earlier check has returned true.
     */
    protected boolean beforeCreate() {
        return true;
    }

    /** Whether the page may open as far as the login goes (a page that needs a login sends the user to it and says no). */
    protected boolean requireLogin() {
        return true;
    }

    /**
     * Checked just before requireLogin, so a page whose id check fails never reaches the login
     * check.
     */
    protected boolean isGroupIdValid() {
        return true;
    }

    protected void initWindow() {
    }

    protected void onPreInit() {
    }

    protected void initPreData() {
    }

    protected void onPreStart() {
    }

    protected void onCreateExtra() {
    }

    protected void initConfig() {
    }

    protected void initExtras() {
    }

    protected void beforeInitViews() {
    }

    protected void initTopBar() {
    }

    protected void initTitleBar() {
    }

    protected void initTitle() {
    }

    protected void setupTopBar() {
    }

    /** Takes the page's top bar view; pages with their own bar set it up in setupTopBar(). */
    protected void setupTopBar(View topBar) {
        setupTopBar();
    }

    /** Told when a purchase flow started from this page has finished. */
    public void finishIfPurchased() {
    }

    /** Runs once the page's title bar is attached and filled. */
    protected void onTitleBarReady() {
    }

    protected void initHeader() {
    }

    protected void initView() {
    }

    protected void initContent() {
    }

    protected void initContentView() {
    }

    protected void initContentLayout() {
    }

    protected void initExtraViews() {
    }

    protected void initSubViews() {
    }

    protected void initComponents() {
    }

    protected void bindContentView() {
    }

    protected void bindViews() {
    }

    protected void findOtherViews() {
    }

    protected void initDetailView() {
    }

    protected void initDetailTab() {
    }

    protected void initTopViews() {
    }

    public void initCenterViews() {
    }

    protected void initBottomViews() {
    }

    protected void initBottomView() {
    }

    protected void initBottomBar() {
    }

    protected void initBottomArea() {
    }

    protected void initBottom() {
    }

    protected void prepareViews() {
    }

    protected void initFansView() {
    }

    protected void loadSubViews() {
    }

    protected void onContentViewCreated() {
    }

    protected void afterInitViews() {
    }

    protected void initEvents() {
    }

    protected void registerListeners() {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void registerEvents() {
    }

    protected void bindListeners() {
    }

    protected void loadData() {
    }

    protected void requestData() {
    }

    protected void onLoadData() {
    }

    protected void onPreLoad() {
    }

    protected void loadMemberInfo() {
    }

    protected void loadGroupOrStudio() {
    }

    protected void bindData() {
    }

    protected void onViewReady() {
    }

    protected void onDataReady() {
    }

    protected void refreshViews() {
    }

    protected void updateViews() {
    }

    protected void afterInit() {
    }

    protected void onPostInit() {
    }

    protected void onAfterInit() {
    }

    protected void onInitFinished() {
    }

    protected void onPostStart() {
    }

    protected void onPageResume() {
    }

    protected void onResumed() {
    }

    protected void onActivityResume() {
    }

    protected void onResumeView() {
    }

    protected void onPageStart() {
    }

    protected void onResumeData() {
    }

    protected void onPagePause() {
    }

    protected void onPaused() {
    }

    protected void onActivityPause() {
    }

    protected void onPauseView() {
    }

    protected void onPageStop() {
    }

    protected void onReleaseData() {
    }

    protected void onDestroyExtra() {
    }

    public void releaseFansView() {
    }

    protected void refreshData() {
    }

    protected void onFirstShow() {
    }

    protected void onLoadStart() {
    }

    protected void onLoadEnd() {
    }

    protected void showContentView() {
    }

    /** Runs last once the page is set up: pages that show their content then start here. */
    protected void startContent() {
    }

    protected void initFooter() {
    }

    protected void initPresenter() {
    }

    public void dispatchBackPressed() {
    }

    public void onBackKeyPressed() {
    }

    public void onScrollToTop() {
    }

    public void onReselected() {
    }

    public void onTabReselected() {
    }

    public void refresh() {
    }

    public void reloadData() {
    }

    public void scrollCampToTop() {
    }

    public void scrollToTop() {
    }

    public void postRefreshEvent() {
    }

    public void goToRegisterSetting() {
    }

    public void onRegisterDone() {
    }

    public void onPortraitUploaded() {
    }

    protected View getContentView() {
        return null;
    }

    protected View createContentView() {
        return null;
    }

    protected View getCustomView() {
        return null;
    }

    protected View getCustomContentView() {
        return null;
    }

    protected View createRootView() {
        return null;
    }

    protected View getRootView() {
        return null;
    }

    protected View getBottomView() {
        return null;
    }

    protected View getExtraView() {
        return null;
    }

    protected View getHeaderView() {
        return null;
    }

    protected View getTopBarView() {
        return null;
    }

    protected View getCustomTitleView() {
        return null;
    }

    protected View createTitleView() {
        return null;
    }

    protected View getTitleBarView() {
        return null;
    }

    protected View getTitleView() {
        return null;
    }

    protected View getTopBar() {
        return null;
    }

    protected View createTitleBar() {
        return null;
    }

    protected View createTopView() {
        return null;
    }

    protected View createTopBar() {
        return null;
    }

    protected void applyTheme(int id) {
    }

    protected void doTask(int id) {
    }

    protected void handleEvent(int id) {
    }

    protected void handleFunction(int id) {
    }

    protected void handleRequest(int id) {
    }

    protected void handleResult(int id) {
    }

    protected void handleTask(int id) {
    }

    protected void handleUpdate(int id) {
    }

    protected void onBackgroundChanged(int id) {
    }

    protected void onColorChanged(int id) {
    }

    protected void onDataChanged(int id) {
    }

    protected void onDataLoaded(int id) {
    }

    protected void onDataUpdate(int id) {
    }

    protected void onDataUpdated(int id) {
    }

    protected void onEvent(int id) {
    }

    protected void onExtraEvent(int id) {
    }

    protected void onFontSizeChanged(int id) {
    }

    protected void onLoadState(int id) {
    }

    protected void onMessage(int id) {
    }

    protected void onModuleRefresh(int id) {
    }

    protected void onNetworkChanged(int id) {
    }

    protected void onPageChanged(int id) {
    }

    protected void onPageSelected(int id) {
    }

    protected void onPageStateChanged(int id) {
    }

    protected void onProgress(int id) {
    }

    protected void onProgressChanged(int id) {
    }

    protected void onProgressUpdate(int id) {
    }

    protected void onRefresh(int id) {
    }

    protected void onRefreshState(int id) {
    }

    protected void onRequest(int id) {
    }

    protected void onRequestFinished(int id) {
    }

    protected void onRequestResult(int id) {
    }

    protected void onScrollChanged(int id) {
    }

    protected void onSomethingChanged(int id) {
    }

    protected void onStateChanged(int id) {
    }

    protected void onStatusChanged(int id) {
    }

    protected void onTabSelected(int id) {
    }

    protected void onTaskFinished(int id) {
    }

    protected void onTitleClick(int id) {
    }

    protected void onUpdate(int id) {
    }

    protected void refresh(int id) {
    }

    protected void updateTitle(int id) {
    }

    protected void updateView(int id) {
    }

    public void onConfigChanged(boolean changed, int value) {
    }

    // ---------------------------------------------------------------- helpers

    public Context getActivityContext() {
        // Returns the activity itself; each of the context and activity getters below does the
        // same.
        return this;
    }

    public Context getViewContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Activity getHost() {
        return this;
    }

    public Activity getHostActivity() {
        return this;
    }

    /**
     * Listener of title taps: this screen's {@link #onRefresh()}.
     */
    public StatusListener getTitleClickListener() {
        return this;
    }

    public StatusListener getTitleListener() {
        return this;
    }

    /**
     * The screen's title (its label).
     */
    public String getTitleText() {
        // A null title gives null rather than the text "null"; getTitle is called a second time to
        // read the text.
        return getTitle() == null ? null : getTitle().toString();
    }

    /**
     * Makes the view the screen's top bar: it extends under the status bar, whose text is dark.
     */
    public void setTopBar(View view) {
        setTopBar(view, true);
    }

    /**
     * @param darkStatusBarText whether the status bar text is dark
     */
    public void setTopBar(View view, boolean darkStatusBarText) {
        // A null view is ignored, and any top bar set earlier is kept.
        if (view == null) {
            return;
        }
        topBar = view;
        // The flag is passed through unchanged; the one-argument setTopBar passes true.
        applyStatusBarFit(view, darkStatusBarText);
    }

    /**
     * A null view is skipped; unlike setTopBar, this does not change topBar.
     */
    public void adaptStatusBar(View view) {
        if (view != null) {
            applyStatusBarFit(view);
        }
    }

    /**
     * Puts the view at the top of the content, unless it is already in it, and makes it the top
     * bar.
     */
    public void addTitleBar(View view) {
        // A null view does nothing, so the title bar hooks may safely hand over nothing.
        if (view == null) {
            return;
        }
        // A view that already has a parent is not moved, only recorded as the top bar; adding it
        // again would make ViewGroup.addView throw, because the view already has a parent.
        if (view.getParent() == null) {
            // android.R.id.content is the frame that holds the layout set by setContentView.
            ViewGroup content = findViewById(android.R.id.content);
            // The layout root is the content frame's first child, or null when no content has been
            // set.
            View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            // In a ViewGroup root, index 0 makes the bar the first child, which in a vertical
            // layout places it above the page; with a plain View root or no root, the bar is
            // appended to the content frame instead.
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(view, 0);
            } else {
                content.addView(view);
            }
        }
        // Recording the bar here lets setTitleBarVisible and hideTopBar reach it later.
        setTopBar(view);
    }

    public void setTitleBarVisible(boolean visible) {
        if (topBar != null) {
            // GONE rather than INVISIBLE, so a hidden bar also gives up its space in the layout.
            topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same effect as hideTitleBar; both delegate to setTitleBarVisible(false).
     */
    public void hideTopBar() {
        setTitleBarVisible(false);
    }

    public void hideTitleBar() {
        setTitleBarVisible(false);
    }

    /**
     * Whether a back swipe closes the screen; this base has no swipe-back, so there is nothing to
     * turn on or off.
     */
    public void setSwipeBackEnabled(boolean enabled) {
    }

    /**
     * Records the login state: logged out drops the stored user data.
     */
    public void updateLoginState(boolean loggedIn) {
        // Only a logout clears anything; a true value leaves the stored user data as it is.
        if (!loggedIn) {
            UserDataManager.getInstance().clearUserData();
        }
    }

    /**
     * The listener of this page's title bar clicks: the page itself.
     */
    protected com.jalrevo.moerfinance.api.alarm.StatusListener getTopBarListener() {
        // Returns the page itself, like getTitleClickListener and getTitleListener.
        return this;
    }
}
