/*
 * Builds the main screen from the top bar, content container, bottom bar and drawer menu, and
 * routes requests from other screens into it. initViews wires the top bar and container to each
 * other and forwards pager scrolls to whichever content page is on show. It then registers three
 * tab listeners before selecting the home tab. handleMessage reads the intent extras on first
 * launch and on each onNewIntent, and switches tabs, opens pages or posts events. Lifecycle calls,
 * results and back presses go on to the container, top bar or menu.
 */
package com.jalrevo.moerfinance.mainpage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ResideMenu;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.mainpage.bottombar.MainPageBottomBar;
import com.jalrevo.moerfinance.mainpage.bottombar.OnTabChangeListener;
import com.jalrevo.moerfinance.mainpage.content.MainContentContainer;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator.TabSelectEvent;
import com.jalrevo.moerfinance.mainpage.top.MainPageTopBar;
import com.jalrevo.moerfinance.mainpage.top.PreferenceStockTopBar;
import com.jalrevo.moerfinance.util.ResultCodes;
import com.jalrevo.moerfinance.util.RoutePaths;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen: the top bar, the content pages, the bottom bar that switches both, and the left
 * drawer menu. Its callers tell it what to do through the extra "mainpage_message_type".
 */
public class MainPageActivity extends BaseActivity {

    /**
     * Values of "mainpage_message_type".
     */
    private static final String TYPE_AD_LINK = "2";
    private static final String TYPE_LOGGED_OUT = "5";
    private static final String TYPE_REGISTER = "6";
    private static final String TYPE_TOP_RECOMMENDED = "7";
    private static final String TYPE_STOCK_MARKET_CENTER = "10";
    private static final String TYPE_POPULARITY_RANKING = "11";

    /**
     * Set by a group page that goes back to the main page; the chats are on the live tab.
     */
    private static final String MESSAGE_EXTRA_KEY = "messageExtra";

    /**
     * Tabs of the bottom bar (layout activity_main_page), as the top bar lays its bars out.
     */
    private static final int TAB_HOME = 0;
    /**
     * These are bottom-bar child indices, not page types: through MainPageBottomBar.PAGE_TYPES
     * index 2 maps to type 1 (live), 3 to type 4 (portfolio) and 4 to type 5 (discovery).
     */
    private static final int TAB_LIVE = 2;
    private static final int TAB_STOCKS = 3;
    private static final int TAB_DISCOVERY = 4;

    private MainPageTopBar topBar;
    private MainContentContainer contentContainer;
    private MainPageBottomBar bottomBar;
    private MainPageLeftDrawer leftDrawer;
    private ResideMenu menu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_page;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        // initViews reads topBar, so it relies on this running first.
        topBar = new MainPageTopBar(this);
        topBar.setClickListener(getClickListener());
    }

    @Override
    protected void initViews() {
        leftDrawer = new MainPageLeftDrawer(this);
        // menu is what onClick opens and onBackPressed closes; leftDrawer answers whether it is
        // open.
        menu = leftDrawer.createMenu();

        contentContainer = new MainContentContainer(this);
        contentContainer.setClickListener(getClickListener());
        // The wiring runs both ways: the container reports tabs and reads offsets through the top
        // bar, and the top bar navigates through the container.
        contentContainer.setContentCallback(topBar.getTabsListener());
        contentContainer.setOffsetProvider(topBar.getOffsetProvider());
        topBar.setNavigationHelper(contentContainer);
        // The tab strips of the bars move with the pager of the page on show.
        topBar.setIndicatorListener(new TopIndicatorBar.PagerScrollListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // getCurrentPage is read on every event, so scrolls reach the page on show at that
                // moment; pages that are not a PagerScrollListener are skipped.
                if (contentContainer.getCurrentPage() instanceof TopIndicatorBar.PagerScrollListener) {
                    ((TopIndicatorBar.PagerScrollListener) contentContainer.getCurrentPage()).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (contentContainer.getCurrentPage() instanceof TopIndicatorBar.PagerScrollListener) {
                    ((TopIndicatorBar.PagerScrollListener) contentContainer.getCurrentPage()).onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (contentContainer.getCurrentPage() instanceof TopIndicatorBar.PagerScrollListener) {
                    ((TopIndicatorBar.PagerScrollListener) contentContainer.getCurrentPage()).onPageScrollStateChanged(state);
                }
            }
        });
        topBar.setRootView(findViewById(R.id.main_page_top_bar));
        topBar.onAttach();

        // The pages are made once the bars are, since they hand their tabs to the bar on show.
        contentContainer.setRootView(findViewById(R.id.main_content));
        contentContainer.onAttach();
        contentContainer.initViews();

        // The constructor tags each child with its index and attaches to TabNumberManager, which
        // replays any stored badge numbers onto the bar.
        bottomBar = new MainPageBottomBar((ViewGroup) findViewById(R.id.bottom_bar));
        // Listeners fire in the order added: this one syncs the container's tab and the top bar's
        // index, then topBar and contentContainer get the same call themselves.
        bottomBar.addOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                contentContainer.setCurrentTab(tabIndex);
                topBar.setCurrentIndex(tabIndex);
            }

            @Override
            public void onTabReselected(int tabIndex) {
            }
        });
        bottomBar.addOnTabChangeListener(topBar);
        bottomBar.addOnTabChangeListener(contentContainer);
        // Runs after all three listeners are registered; the bar starts with no current tab (-1),
        // so this is a real selection each of them sees, not a reselect.
        bottomBar.selectTab(TAB_HOME);
    }

    @Override
    protected void initData() {
        // handleMessage uses bottomBar, topBar and leftDrawer, so it relies on initViews having
        // run.
        handleMessage(getIntent());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUpdate(int flag) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest request instead of the launching one.
        setIntent(intent);
        handleMessage(intent);
    }

    /**
     * Does what the caller asked for with the extras of the intent.
     */
    private void handleMessage(Intent intent) {
        // Checked apart from the type, so both can apply: messageExtra with type "5" selects the
        // live tab and then the home tab.
        if (intent.hasExtra(MESSAGE_EXTRA_KEY)) {
            bottomBar.selectTab(TAB_LIVE);
        }
        String type = intent.getStringExtra(ResultCodes.MAINPAGE_MESSAGE_TYPE_KEY);
        // With no type, only messageExtra is acted on.
        if (type == null) {
            return;
        }
        switch (type) {
            case TYPE_AD_LINK: {
                String url = intent.getStringExtra(ResultCodes.URL_KEY);
                // A missing or empty url opens nothing.
                if (url != null && url.length() > 0) {
                    ARouter.getInstance().build(RoutePaths.WebRoutes.WEB_PATH)
                            .withString(RoutePaths.WebRoutes.URL_KEY, url)
                            .navigation(this);
                }
                break;
            }
            case TYPE_LOGGED_OUT:
                // After a logout the screen goes back to home and the drawer reloads its user
                // info.
                bottomBar.selectTab(TAB_HOME);
                leftDrawer.refreshUserInfo();
                break;
            case TYPE_REGISTER:
                LoginAgency.getInstance().openLoginPageWithRegister(this, RoutePaths.LoginRoutes.LOGIN_FLAG_ONE);
                break;
            case TYPE_TOP_RECOMMENDED: {
                bottomBar.selectTab(TAB_HOME);
                // The home channel at "position" is selected as a channel strip tap selects it.
                try {
                    TabSelectEvent event = new TabSelectEvent();
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // extra: "2" posts index 2, while a missing extra or "two" posts nothing.
                    event.setIndex(Integer.parseInt(intent.getStringExtra(ResultCodes.POSITION_KEY)));
                    EventBus.getDefault().post(event);
                } catch (NumberFormatException e) {
                    // No channel given: the home channel stays.
                }
                break;
            }
            case TYPE_STOCK_MARKET_CENTER:
                bottomBar.selectTab(TAB_STOCKS);
                // The tab is switched first, then the top bar is pointed at the market quotation
                // tab of the stocks page.
                topBar.notifyPageChanged(PreferenceStockTopBar.MARKET_QUOTATION_TAB);
                break;
            case TYPE_POPULARITY_RANKING:
                bottomBar.selectTab(TAB_DISCOVERY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center:
                menu.openMenu(ResideMenu.DIRECTION_LEFT);
                break;
            case R.id.search:
                ARouter.getInstance().build(RoutePaths.SearchRoutes.SEARCH_PATH).navigation(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentContainer.onResume();
    }

    @Override
    protected void onPause() {
        // The container pauses before the activity and resumes after it, mirroring the lifecycle
        // order.
        contentContainer.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contentContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then lets the top bar consume it, and only then leaves
        // the default way.
        if (leftDrawer.isMenuOpen()) {
            menu.closeMenu();
            return;
        }
        if (topBar.shouldInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // TabNumberManager drops its reference only when this bar is the one attached, so later
        // badge changes are just stored.
        bottomBar.release();
        contentContainer.onDestroy();
        super.onDestroy();
    }
}
