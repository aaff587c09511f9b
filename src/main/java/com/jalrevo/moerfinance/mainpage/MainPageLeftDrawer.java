/*
 * Builds and drives the main page's left slide-out ResideMenu: a profile header with follow, fan
 * and article figures, then a stack of menu rows that open other screens. createMenu must run once
 * before anything else, because it creates the menu and assigns every view field that the other
 * methods use. Each tap goes through one shared click listener. That listener routes logged-out
 * users to the login page, except for settings and the proxy row. Opening the drawer triggers
 * network refreshes, and their callbacks write the parsed counts back into the header and the row
 * badges. The tip icons on rows are kept in step with the UserManager message counter slots and
 * the SpManager tips config.
 */
package com.jalrevo.moerfinance.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.interfaces.pay.LoginListener;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.gift.GiftArticleActivity;
import com.jalrevo.moerfinance.article.residemenu.PurchasedArticleActivity;
import com.jalrevo.moerfinance.article.residemenu.ResideMenuArticleActivity;
import com.jalrevo.moerfinance.ask.MyQuestionAndAnswerActivity;
import com.jalrevo.moerfinance.core.ai.ChatCacheManager;
import com.jalrevo.moerfinance.core.ai.DataChangeNotifier;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.fans.FansActivity;
import com.jalrevo.moerfinance.flutter.FlutterPluginActivity;
import com.jalrevo.moerfinance.flutter.proxy.ArticleProxySettingActivity;
import com.jalrevo.moerfinance.framework.view.ResideMenu;
import com.jalrevo.moerfinance.framework.view.ResideMenuItem;
import com.jalrevo.moerfinance.framework.view.ResideMenuItemWithRightValue;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.openaccount.AccountStatusSource;
import com.jalrevo.moerfinance.openaccount.OpenAccountStatus;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.promotions.invite.PromotionsInviteActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.user.attention.AttentionActivity;
import com.jalrevo.moerfinance.user.favorites.FavoritesActivity;
import com.jalrevo.moerfinance.user.feedback.FeedBackActivity;
import com.jalrevo.moerfinance.user.personinfo.ImageViewRegistry;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

public class MainPageLeftDrawer {

    /**
     * Tag passed to Logger in every success and failure callback of the network requests below.
     */
    private final String logTag = "MainPageMenuLeftDrawer";
    /**
     * Menu相关
     */
    private ResideMenu menu;
    /**
     * Header container found inside the menu's layout; the header views below are looked up from
     * it in initTopItem.
     */
    private View menuTopItem;
    private RelativeLayout personalInfoRl;
    private RelativeLayout attentionLayout;
    private RelativeLayout fansLayout;
    private RelativeLayout articleLayout;
    private TextView userNameView;
    private ImageView vipTypeIcon;

    /**
     * Header number labels; loadPersonalInfo fills them from the fetched user info.
     */
    private TextView attentionCountView;
    private TextView fansCountView;
    private TextView articleCountView;

    /**
     * Rows kept as fields because updateMenuItemsVisibility shows both of them only for logged-in
     * VIP users.
     */
    private ResideMenuItem incomeManagementItem;
    private ResideMenuItem myArticleItem;

    /**
     * Rows with a right-hand value and tip icon; their badges and tips are updated after creation
     * by the count and tips methods.
     */
    private ResideMenuItemWithRightValue openAccountItem;
    private ResideMenuItemWithRightValue giftItem;
    private ResideMenuItemWithRightValue couponItem;

    /**
     * Cached login flag that the click listener reads; it is set in the constructor and updated by
     * refreshUserInfo, so it can lag behind UserManager until refreshUserInfo runs again.
     */
    private boolean loggedIn;

    private Activity activity;
    /**
     * Last user info parsed by loadPersonalInfo; it stays null until the first successful fetch.
     */
    private UserInfo personalInfo;

    /**
     * Source of the open-account status that observeOpenAccount subscribes to once, during
     * initMenuItems.
     */
    AccountStatusSource accountStatusSource;

    /**
     * Only stores state here; no views exist until createMenu is called.
     */
    public MainPageLeftDrawer(Activity activity) {
        accountStatusSource = new AccountStatusSource();
        this.activity = activity;
        loggedIn = UserManager.getInstance().isUserLoggedIn();
    }

    /**
     * 创建Menu
     */
    protected ResideMenu createMenu() {
        // The order matters: setupMenu creates the menu the other steps search; initTopItem
        // assigns userNameView and initMenuItems assigns the VIP rows, and refreshUserInfo then
        // writes to both, so moving it earlier would hit null fields.
        setupMenu();
        initTopItem();
        initMenuItems();
        initIgnoredAreas();
        refreshUserInfo();
        initMenuListeners();
        return menu;
    }

    private void setupMenu() {
        menu = new ResideMenu(activity);
        menu.attachToActivity(activity);
        // Passes 0.8 and half the screen width to the menu; on a 1080 px wide screen the second
        // value is 540.
        menu.setScaleValue(0.8f, menu.getScreenWidth() * 0.5f);
    }

    /**
     * 初始化Menu最上方的项目组
     */
    private void initTopItem() {
        // The header is part of the menu's own layout, so it can be found only after setupMenu has
        // created the menu.
        menuTopItem = menu.findViewById(R.id.main_page_menu_top_item);
        personalInfoRl = menuTopItem.findViewById(R.id.reside_menu_portrait);
        vipTypeIcon = menuTopItem.findViewById(R.id.vip_type);
        userNameView = menuTopItem.findViewById(R.id.user_name);
        attentionLayout = menuTopItem.findViewById(R.id.reside_menu_attention);
        fansLayout = menuTopItem.findViewById(R.id.reside_menu_fans);
        articleLayout = menuTopItem.findViewById(R.id.reside_menu_article);

        attentionCountView = menuTopItem.findViewById(R.id.attention_count);
        fansCountView = menuTopItem.findViewById(R.id.fans_count);

        ImageView newFansCountIcon = menuTopItem.findViewById(R.id.new_fans_count_icon);
        // The new-fans icon is registered under its own id so other code can reach it; tapping the
        // fans area calls setViewsVisible(false) on this registry.
        ImageViewRegistry.getInstance().putView(R.id.new_fans_count_icon, newFansCountIcon);
        articleCountView = menuTopItem.findViewById(R.id.article_count);
        // The id is changed after the child lookups are done, so that taps on the portrait area
        // match the main_page_left_portrait_menu case in the click listener.
        personalInfoRl.setId(R.id.main_page_left_portrait_menu);

        // menuClickListener is a field initializer, so it is already built when the constructor
        // finishes and is non-null here.
        personalInfoRl.setOnClickListener(menuClickListener);
        attentionLayout.setOnClickListener(menuClickListener);
        fansLayout.setOnClickListener(menuClickListener);
        articleLayout.setOnClickListener(menuClickListener);
    }

    /**
     * getDimension returns a float, and the cast truncates it, so 14.7 px becomes 14.
     */
    public int getDimensionPixels(int dimensId) {
        return (int) activity.getResources().getDimension(dimensId);
    }

    /**
     * Takes dimension resource ids, not pixels, and returns full-width, wrap-height params with
     * only top and bottom margins, which sets the vertical spacing of a row's content.
     */
    public RelativeLayout.LayoutParams createLayoutParams(int verticalTop, int verticalBottom) {
        RelativeLayout.LayoutParams viewTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewTop.setMargins(0, getDimensionPixels(verticalTop), 0, getDimensionPixels(verticalBottom));
        return viewTop;
    }

    /**
     * 初始化菜单项
     */
    private void initMenuItems() {
        // Every row is built the same way: an id that the click listener switches on, the shared
        // listener, margins from createLayoutParams, and then it is added to the menu with the
        // same second argument, 0.
        myArticleItem = new ResideMenuItem(activity, R.drawable.menu_left_article, R.string.my_article);
        myArticleItem.setId(R.id.main_page_left_my_article);
        myArticleItem.setOnClickListener(menuClickListener);
        // It starts hidden; updateMenuItemsVisibility, called from refreshUserInfo later in
        // createMenu, shows it only for a logged-in VIP.
        myArticleItem.setVisibility(View.GONE);
        myArticleItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_18, R.dimen.gap_8));
        menu.addMenuItem(myArticleItem, 0);


        incomeManagementItem = new ResideMenuItem(activity, R.drawable.menu_left_income_management, R.string.income_management);
        incomeManagementItem.setId(R.id.main_page_left_income_management);
        incomeManagementItem.setOnClickListener(menuClickListener);
        incomeManagementItem.showDivider();
        incomeManagementItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_8, R.dimen.gap_14));
        menu.addMenuItem(incomeManagementItem, 0);

        openAccountItem = new ResideMenuItemWithRightValue(activity, R.drawable.menu_left_open_account, R.string.open_account_and_get_gift);
        openAccountItem.setId(R.id.main_page_left_open_account);
        openAccountItem.setOnClickListener(menuClickListener);
        openAccountItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_14, R.dimen.gap_1));
        menu.addMenuItem(openAccountItem, 0);
        // The right-hand content is made visible here, while the tip icon is set from the tips
        // config by updateOpenAccountTips.
        openAccountItem.setRightContentVisibility(View.VISIBLE);
        updateOpenAccountTips();
        UserManager.getInstance().getMessageCounter().clearTips(4);
        // The whole row is shown or hidden later, when the asynchronous status answer arrives.
        observeOpenAccount();

        ResideMenuItem transactionOpenAccountItem = new ResideMenuItem(activity, R.drawable.menu_left_transaction, R.string.open_account_and_transaction, 0, R.string.stay_tuned, R.color.color_333333);
        transactionOpenAccountItem.setId(R.id.main_page_left_transaction);
        transactionOpenAccountItem.setOnClickListener(menuClickListener);
        transactionOpenAccountItem.showDivider();
        transactionOpenAccountItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_14, R.dimen.gap_14));
        menu.addMenuItem(transactionOpenAccountItem, 0);

        ResideMenuItem buyHistoryItem = new ResideMenuItem(activity, R.drawable.menu_left_purchased_history, R.string.buy_history);
        buyHistoryItem.setId(R.id.main_page_left_buy_history);
        buyHistoryItem.setOnClickListener(menuClickListener);
        buyHistoryItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_14, R.dimen.gap_8));
        menu.addMenuItem(buyHistoryItem, 0);

        couponItem = new ResideMenuItemWithRightValue(activity, R.drawable.menu_left_coupon, R.string.coupon);
        couponItem.setId(R.id.main_page_left_coupon);
        couponItem.setOnClickListener(menuClickListener);
        couponItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_8, R.dimen.gap_8));
        menu.addMenuItem(couponItem, 0);

        giftItem = new ResideMenuItemWithRightValue(activity, R.drawable.menu_left_gift_history, R.string.article_gift_catalog);
        giftItem.setId(R.id.main_page_left_gift_package);
        giftItem.setOnClickListener(menuClickListener);
        giftItem.showDivider();
        giftItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_8, R.dimen.gap_8));
        menu.addMenuItem(giftItem, 0);

        ResideMenuItem collectionItem = new ResideMenuItem(activity, R.drawable.menu_left_collect, R.string.personal_collection);
        collectionItem.setId(R.id.main_page_left_collection_menu);
        collectionItem.setOnClickListener(menuClickListener);
        collectionItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_14, R.dimen.gap_8));
        menu.addMenuItem(collectionItem, 0);

        ResideMenuItem askItem = new ResideMenuItem(activity, R.drawable.menu_left_ask, R.string.my_question_and_answer);
        askItem.setId(R.id.main_page_left_ask_menu);
        askItem.setOnClickListener(menuClickListener);
        askItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_8, R.dimen.gap_8));
        menu.addMenuItem(askItem, 0);

        ResideMenuItem invitePromotionsItem = new ResideMenuItem(activity, R.drawable.menu_left_promotions_invite, R.string.promotions_invite);
        invitePromotionsItem.setId(R.id.main_page_left_invite_menu);
        invitePromotionsItem.setContentTips(R.drawable.menu_left_drawer_tips, R.dimen.gap_10);
        invitePromotionsItem.setOnClickListener(menuClickListener);
        invitePromotionsItem.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_8, R.dimen.gap_14));
        menu.addMenuItem(invitePromotionsItem, 0);


        // The proxy setting row exists only in dev mode; its tap is handled before the login
        // check, so it works while logged out.
        if (AppConfig2.DEV_MODE) {
            ResideMenuItem articleProxySetting = new ResideMenuItem(activity, R.drawable.setting_icon, R.string.article_proxy_setting);
            articleProxySetting.setId(R.id.main_page_left_article_proxy_setting);
            articleProxySetting.setOnClickListener(menuClickListener);
            articleProxySetting.getContentLayout().setLayoutParams(createLayoutParams(R.dimen.gap_8, R.dimen.gap_8));
            menu.addMenuItem(articleProxySetting, 0);
        }


        // Settings and feedback rows come from the menu's layout rather than addMenuItem; settings
        // opens without login, while feedback is behind the login check like the other rows.
        RelativeLayout mSettingMenuItem = menu.findViewById(R.id.residemenu_setting);
        RelativeLayout mFeedBackMenuItem = menu.findViewById(R.id.residemenu_feedback);
        mSettingMenuItem.setOnClickListener(menuClickListener);
        mFeedBackMenuItem.setOnClickListener(menuClickListener);
    }

    private void initIgnoredAreas() {
        List<Rect> rects = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the integer screen sizes from DimenUtils: with a width of 1080, the rectangle spans
        // x from 120 (1080 / 9) to 1080 over the full height, leaving only the left strip out of
        // the list passed to setIgnoredAreas.
        rects.add(new Rect(DimenUtils.screenWidth / 9, 0, DimenUtils.screenWidth, DimenUtils.screenHeight));
        menu.setIgnoredAreas(rects);
        menu.setSwipeDirectionDisable(1);
    }

    /**
     * Reads login state from UserManager rather than the cached flag, then rewrites both the
     * header and the VIP row visibility, so it can be called again after a login or logout.
     */
    public void refreshUserInfo() {
        if (UserManager.getInstance().isUserLoggedIn()) {
            loggedIn = true;
            userNameView.setText(UserManager.getInstance().getNickname());
            userNameView.setBackgroundResource(R.color.TRANSPARENT);
            // Registers the portrait view and a nickname listener under one shared id; the detach
            // listener in initMenuListeners unregisters both with the same id.
            ChatCacheManager.getInstance().register(R.id.main_page_menu_left_drawer_portrait, (ImageView) menuTopItem.findViewById(R.id.iv_portrait));
            DataChangeNotifier.getInstance().register(R.id.main_page_menu_left_drawer_portrait, new DataChangeNotifier.DataChangeListener() {

                @Override
                public void onDataChange() {
                    // Runs whenever DataChangeNotifier fires for this id, so the header name
                    // follows later nickname changes without another refreshUserInfo call.
                    userNameView.setText(UserManager.getInstance().getNickname());
                }
            });
            ImageLoadUtils.displayDefault(UserManager.getInstance().getUserProfile().getPortraitUrl(), (ImageView) menuTopItem.findViewById(R.id.iv_portrait));
        } else {
            // When logged out, the name label becomes a login prompt with its own background, and
            // the click listener then sends every protected tap to the login page.
            loggedIn = false;
            userNameView.setText(R.string.common_login_right_now);
            userNameView.setBackgroundResource(R.drawable.user_unlogin);
        }
        updateMenuItemsVisibility();
    }

    private void initMenuListeners() {
        menu.setOnMenuOpenListener(new ResideMenu.OnMenuListener() {
            @Override
            public void onMenuOpened(int direction) {
                // The counts are fetched each time the drawer opens, not at creation, so they
                // reflect the state at that moment.
                refreshCounts();
            }

            @Override
            public void onMenuClosed() {
            }
        });
        menu.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // do nothing
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching the menu drops the registrations made in refreshUserInfo, so the
                // shared managers stop holding this drawer's views.
                ChatCacheManager.getInstance().unregisterPortrait(R.id.main_page_menu_left_drawer_portrait);
                DataChangeNotifier.getInstance().unregister(R.id.main_page_menu_left_drawer_portrait);
            }
        });
    }

    /**
     * The VIP icon is always updated, but the counts are refetched only while the drawer is open,
     * because the next opening refreshes them anyway.
     */
    public void refreshVipIcon() {
        LoginUtil.setVipIcon(UserManager.getInstance().getUserProfile().getType(), vipTypeIcon);
        if (menu.isOpened()) {
            refreshCounts();
        }
    }


    public boolean isMenuOpen() {
        return menu.isOpened();
    }

    /**
     * 私人菜单点击事件监听器
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Settings and proxy taps are checked before the login flag, so these two open even
            // when loggedIn is false.
            if (v.getId() == R.id.residemenu_setting) {
                Intent intent = new Intent(activity, FlutterPluginActivity.class);
                intent.putExtra("activity", "SettingActivity");
                activity.startActivity(intent);
            } else if (v.getId() == R.id.main_page_left_article_proxy_setting) {
                activity.startActivity(new Intent(activity, ArticleProxySettingActivity.class));
            } else if (!loggedIn) {
                LoginAgency.getInstance().openLoginPage(activity);
            } else {
                int id = v.getId();
                switch (id) {
                    case R.id.main_page_left_portrait_menu:
                        Intent intent = new Intent(activity, UserDetailActivity.class);
                        intent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                        activity.startActivity(intent);
                        EventTracker.onEvent(activity, EventIds.CLICK_MENU_PORTRAIT);
                        break;
                    case R.id.reside_menu_attention:
                        intent = new Intent(activity, AttentionActivity.class);
                        intent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                        activity.startActivity(intent);
                        break;
                    case R.id.reside_menu_fans:
                        intent = new Intent(activity, FansActivity.class);
                        intent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                        activity.startActivity(intent);
                        // Opening the fans list hides the views registered in ImageViewRegistry,
                        // including the new-fans icon added in initTopItem.
                        ImageViewRegistry.getInstance().setViewsVisible(false);
                        break;
                    case R.id.main_page_left_coupon:
                        // Clears message counter slot 1 and hides the coupon tip before opening
                        // the list; updateCouponCount later reads the same slot, so the icon stays
                        // hidden until the counter rises again.
                        UserManager.getInstance().getMessageCounter().clearTips(1);
                        couponItem.setTipsIconVisibility(View.GONE);
                        activity.startActivity(new Intent(activity, CouponCardListActivity.class));
                        EventTracker.onEvent(activity, EventIds.CLICK_MENU_COUPON);
                        break;
                    case R.id.main_page_left_ask_menu:
                        activity.startActivity(new Intent(activity, MyQuestionAndAnswerActivity.class));
                        break;
                    case R.id.main_page_left_collection_menu:
                        activity.startActivity(new Intent(activity, FavoritesActivity.class));
                        break;
                    case R.id.main_page_left_gift_package:
                        // Slot 2 is the gift counterpart of the coupon handling above, and
                        // updateGiftCount reads it back.
                        UserManager.getInstance().getMessageCounter().clearTips(2);
                        giftItem.setTipsIconVisibility(View.GONE);
                        activity.startActivity(new Intent(activity, GiftArticleActivity.class));
                        EventTracker.onEvent(activity, EventIds.CLICK_MENU_GIFT);
                        break;
                    case R.id.main_page_left_my_article:
                        // VIP users go to ResideMenuArticleActivity and everyone else to
                        // PurchasedArticleActivity.
                        if (LoginUtil.isVipUser()) {
                            activity.startActivity(new Intent(activity, ResideMenuArticleActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, PurchasedArticleActivity.class));
                        }
                        break;
                    case R.id.main_page_left_open_account:
                        EventTracker.onEvent(activity, EventIds.CLICK_MENU_OPEN_ACCOUNT);
                        // Marks the tip as shown first, so the following updateOpenAccountTips
                        // call hides the icon and clears counter slot 4.
                        SpManager.getInstance().getTipsConfig().markOpenAccountTipsShown();
                        updateOpenAccountTips();
                        Intent urlIntent = ContentFactory.getUrlIntent(activity, "https://www.finance.example/openAccountList.htm");
                        // A null intent is skipped, so the tap then only records the event and
                        // updates the tip.
                        if (urlIntent != null) {
                            activity.startActivity(urlIntent);
                        }
                        break;
                    case R.id.reside_menu_article:
                        if (loggedIn) {
                            // After a successful subscription, the personal info is fetched again
                            // so the header numbers update.
                            PayLauncher.startSubscribe(new LoginListener() {
                                @Override
                                public void onSuccess() {
                                    loadPersonalInfo();
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                        break;
                    case R.id.main_page_left_income_management:
                        // These two screens are opened by ARouter path strings instead of activity
                        // classes.
                        ARouter.getInstance().build("/account/IncomeManagementActivity").navigation(activity);
                        break;
                    case R.id.main_page_left_buy_history:
                        ARouter.getInstance().build("/account/PurchaseRecord").navigation(activity);
                        break;
                    case R.id.main_page_left_invite_menu:
                        EventTracker.onEvent(activity, EventIds.CLICK_MENU_INVITE);
                        activity.startActivity(new Intent(activity, PromotionsInviteActivity.class));
                        break;
                    case R.id.residemenu_feedback:
                        activity.startActivity(new Intent(activity, FeedBackActivity.class));
                        break;
                    default:

                }
            }
        }
    };

    /**
     * Visibility is refreshed even when logged out; the two network requests run only when the
     * cached flag says logged in, and they finish independently of each other.
     */
    public void refreshCounts() {
        updateMenuItemsVisibility();
        if (loggedIn) {
            loadPersonalInfo();
            CouponCardManager.getInstance().requestUserCardCount(new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag, "onSuccess:" + response.data.toString());
                    try {
                        // The same data string is parsed twice, once for coupons and once for
                        // gifts; if either parse throws, neither badge is updated.
                        int resultCouponCount = CouponCardManager.getInstance().parseCouponCount(response.data.toString());
                        int resultGiftCount = CouponCardManager.getInstance().parseGiftCount(response.data.toString());
                        updateCouponCount(resultCouponCount);
                        updateGiftCount(resultGiftCount);
                    } catch (MoerException e) {
                        // Parse errors go to the shared handler with the activity; network
                        // failures below are only logged, and the badges keep their old values.
                        ExceptionHandler.getInstance().handle(activity, e);
                    }
                }

                @Override
                public void onFailure(HttpException e, final String msg) {
                    Logger.exception(logTag, "onFailure:" + msg, e);
                }
            });
        }
    }

    private void observeOpenAccount() {
        // The subscription is made once, from initMenuItems, so the open-account row reflects only
        // the status returned then.
        accountStatusSource.requestStatus().subscribe(new ResponseSubscriber<OpenAccountStatus>(null) {
            @Override
            public void onSuccess(OpenAccountStatus status) {
                // A null status changes nothing; the row keeps the visibility and tip state it had
                // from initMenuItems.
                if (status != null) {
                    if (status.isOpenAccountEnabled()) {
                        updateOpenAccountTips();
                        openAccountItem.setVisibility(View.VISIBLE);
                    } else {
                        openAccountItem.setVisibility(View.GONE);
                        // When the feature is off, the row is hidden and slot 4 is cleared, so no
                        // tip count remains for a row the user cannot see.
                        UserManager.getInstance().getMessageCounter().clearTips(4);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ExceptionHandler.getInstance().handle(activity, e);
            }
        });
    }

    private void loadPersonalInfo() {
        try {
            // The token is read from user preferences and passed to fetchUserInfo; a
            // RemoteException from this block is only printed, and no request is made.
            String token = SpManager.getInstance().getUserPreferences().getToken();
            UserManager.getInstance().fetchUserInfo(token, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag, "onSuccess:" + response.data.toString());
                    try {
                        personalInfo = UserManager.getInstance().parseUserInfo(response.data.toString());
                        // All three header labels are written only after a successful parse, so a
                        // MoerException leaves the earlier values on screen.
                        attentionCountView.setText(String.valueOf(personalInfo.getFollowCount()));
                        fansCountView.setText(String.valueOf(personalInfo.getFansCount()));
                        // The article label shows the balance string from the user info, not a
                        // numeric count.
                        articleCountView.setText(personalInfo.getBalance());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(activity, e);
                    }
                }

                @Override
                public void onFailure(HttpException e, final String msg) {
                    Logger.exception(logTag, "onFailure:" + msg, e);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updateCouponCount(int count) {
        // This guard returns when the row is absent, so a response that arrives before
        // initMenuItems has created the row does nothing.
        if (couponItem == null)
            return;
        // A count of 3 shows the unit text with the value "3"; zero or a negative count hides the
        // right content, but the tip icon is still set from counter slot 1.
        if (count > 0) {
            couponItem.setRightText(R.string.coupon_unit);
            couponItem.setRightValue(String.valueOf(count));
            couponItem.setRightContentVisibility(View.VISIBLE);
        } else {
            couponItem.setRightContentVisibility(View.GONE);
        }
        couponItem.setTipsIconVisibility(UserManager.getInstance().getMessageCounter().getTipsCount(1) > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateGiftCount(int count) {
        if (giftItem == null)
            return;
        // Same rule as updateCouponCount, with the gift unit and counter slot 2.
        if (count > 0) {
            giftItem.setRightText(R.string.gift_unit);
            giftItem.setRightValue(String.valueOf(count));
            giftItem.setRightContentVisibility(View.VISIBLE);
        } else {
            giftItem.setRightContentVisibility(View.GONE);
        }
        giftItem.setTipsIconVisibility(UserManager.getInstance().getMessageCounter().getTipsCount(2) > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateOpenAccountTips() {
        // The tip shows until the open-account row has been tapped once, since that tap calls
        // markOpenAccountTipsShown.
        boolean needTips = !SpManager.getInstance().getTipsConfig().isOpenAccountTipsShown();
        openAccountItem.setTipsIconVisibility(needTips ? View.VISIBLE : View.GONE);
        if (needTips) {
            // The counter slot is kept in step with the icon: it is set to 1 while the tip is due
            // and cleared once it has been shown.
            UserManager.getInstance().getMessageCounter().setTips(4, 1);
        } else {
            UserManager.getInstance().getMessageCounter().clearTips(4);
        }
    }

    /**
     * incomeManagementItem and myArticleItem are changed together: both visible for a logged-in
     * VIP, both gone in every other case, so they must be created before this runs.
     */
    private void updateMenuItemsVisibility() {
        //对于vip需要额外显示收益管理
        if (UserManager.getInstance().isUserLoggedIn()) {
            if (LoginUtil.isVipUser()) {
                incomeManagementItem.setVisibility(View.VISIBLE);
                myArticleItem.setVisibility(View.VISIBLE);
                return;
            }
        }
        incomeManagementItem.setVisibility(View.GONE);
        myArticleItem.setVisibility(View.GONE);
    }
}
