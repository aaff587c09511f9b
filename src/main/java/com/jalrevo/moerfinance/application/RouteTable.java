/*
 * Gives ARouter its routes without generated code, in two static steps that share only the
 * constant tables below. prepare runs before ARouter.init to seed the router's class cache, and
 * register runs after it to hand over the activity routes. MoerApplication.onCreate calls prepare,
 * ARouter.init and register in that order. ROUTES is filled once in the static block and only read
 * afterwards.
 */
package com.jalrevo.moerfinance.application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's route table. No class of the app carries a route annotation, so the paths the app
 * navigates to are given to the router here at run time, one route group per first path segment.
 * A screen is named by its class name; a path whose screen is not in the build is left out.
 */
public class RouteTable {

    /**
     * Each activity class name in ROUTES is P followed by the part below the app package, so
     * "mainpage.MainPageActivity" becomes a full class name under com.jalrevo.moerfinance.
     */
    private static final String P = "com.jalrevo.moerfinance.";

    /**
     * The route classes that arouter-api brings itself (its interceptor and autowired services).
     */
    private static final String[] LIBRARY_ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    /**
     * path → activity class name
     */
    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        // Every key must start with a slash and hold a second one, because register cuts the group
        // out from between them. Keys that share a first segment, such as
        // "/monitoring/CommodityMonitor" and "/monitoring/detail/MonitorDetail", end up in the
        // same group, "monitoring". The LinkedHashMap keeps insertion order, which decides the
        // order in which groups are added.
        ROUTES.put("/mainpage/MainPage", P + "mainpage.MainPageActivity");
        ROUTES.put("/MasterAndStock/MasterAndStock", P + "mainpage.content.homepage.masterstock.MasterAndStockActivity");
        ROUTES.put("/account/ArticleOrderManagement", P + "account.order.ArticleOrderManagementActivity");
        ROUTES.put("/account/IncomeManagementActivity", P + "account.incomemanagement.IncomeManagementActivity");
        ROUTES.put("/account/PurchaseRecord", P + "account.history.PurchaseRecordActivity");
        ROUTES.put("/agreement/Agreement", P + "agreement.AgreementActivity");
        ROUTES.put("/article/ArticleDetail", P + "article.ArticleDetailActivity");
        ROUTES.put("/article/StockStudioDynamic", P + "preferencestock.article.StockStudioDynamicActivity");
        ROUTES.put("/attention/DefaultAttention", P + "user.attention.DefaultAttentionActivity");
        ROUTES.put("/boardsecretarydiggold/BoardSecretaryDigGold", P + "research.boardsecretarydiggold.BoardSecretaryDigGoldActivity");
        ROUTES.put("/breakthroughselection/BreakthroughSelection", P + "research.breakthroughselection.BreakthroughSelectionActivity");
        ROUTES.put("/commentary/CommentaryDetail", P + "commentary.CommentaryDetailActivity");
        ROUTES.put("/common/web", P + "utils.WebViewActivity");
        ROUTES.put("/discovery/StudioDiscovery", P + "studio.discovery.StudioDiscoveryActivity");
        ROUTES.put("/flutter/FlutterPlugin", P + "flutter.FlutterPluginActivity");
        ROUTES.put("/giftpacks/RegisterGiftPacks", P + "login.giftpacks.RegisterGiftPacksActivity");
        ROUTES.put("/group/GroupDetail", P + "group.GroupDetailActivity");
        ROUTES.put("/income/research/IntradayPlayer", P + "research.intradayplayer.IntradayPlayerActivity");
        ROUTES.put("/login/ChangePassword", P + "login.setting.ChangePasswordActivity");
        ROUTES.put("/login/login", P + "login.LoginActivity");
        ROUTES.put("/login/loginFloating", P + "login.floating.LoginFloatingActivity");
        ROUTES.put("/monitoring/CommodityMonitor", P + "research.monitoring.CommodityMonitorActivity");
        ROUTES.put("/monitoring/detail/MonitorDetail", P + "research.monitoring.detail.MonitorDetailActivity");
        ROUTES.put("/monitoring/message/LatestMessageList", P + "research.monitoring.message.LatestMessageListActivity");
        ROUTES.put("/newsflash/NewsflashDetail", P + "newsflash.detail.NewsflashDetailActivity");
        ROUTES.put("/newsflash/NewsflashList", P + "newsflash.NewsflashListActivity");
        ROUTES.put("/phone/PhoneBoundState", P + "user.phone.PhoneBoundStateActivity");
        ROUTES.put("/phone/UserBindPhone", P + "user.phone.UserBindPhoneActivity");
        ROUTES.put("/preferencestock/StockDetail", P + "preferencestock.StockDetailActivity");
        ROUTES.put("/questiondetail/QuestionDetail", P + "ask.questiondetail.QuestionDetailActivity");
        ROUTES.put("/report/BigDataReportActivity", P + "research.report.BigDataReportActivity");
        ROUTES.put("/report/detail/ReportDetailActivity", P + "research.report.detail.ReportDetailActivity");
        ROUTES.put("/report/history/ReportHistory", P + "research.report.history.ReportHistoryActivity");
        ROUTES.put("/research/SelectStockTools", P + "research.SelectStockToolsActivity");
        ROUTES.put("/research/income/IncomeStatistics", P + "research.income.IncomeStatisticsActivity");
        ROUTES.put("/search/Search", P + "search.SearchActivity");
        ROUTES.put("/search/SearchCommentaryTopic", P + "search.searchcommentarytopic.SearchCommentaryTopicActivity");
        ROUTES.put("/stock/SearchStock", P + "search.SearchStockActivity");
        ROUTES.put("/studioroom/SearchChatUsers", P + "search.SearchChatUsersActivity");
        ROUTES.put("/studioroom/StudioRoomFetchStudio", P + "studio.studioroom.StudioRoomFetchStudioActivity");
        ROUTES.put("/third/Login", P + "user.login.ThirdLoginActivity");
        ROUTES.put("/user/UserDetail", P + "user.UserDetailActivity");
    }

    /**
     * At init the router finds the route classes by scanning the app's dex files, which finds none
     * where the app does not run from an APK (as under Robolectric), and keeps what it found in a
     * cache for the app's version. That cache is written here before init with the route classes
     * of the router library itself, the only ones the app has, so init loads them from it.
     */
    public static void prepare(Context context) {
        PackageInfo info;
        try {
            // Flags 0 are enough, since only the version name and code are read. If the package
            // itself cannot be found, the start stops with an unchecked exception.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("no package info for " + context.getPackageName(), e);
        }
        // The set is rebuilt from the array on each call, and its order does not matter to a
        // string set.
        Set<String> classes = new HashSet<>();
        for (String name : LIBRARY_ROUTE_CLASSES) {
            classes.add(name);
        }
        // The class set, version name and version code go under the router's own preference keys
        // in its own file, so init finds them as if it had scanned and stored them itself. commit
        // finishes the write before it returns, so the values are in place when ARouter.init runs
        // next.
        context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, classes)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit();
    }

    public static void register(ARouter router) {
        // Groups keyed by first path segment, each holding its paths and target classes in table
        // order.
        Map<String, Map<String, Class<?>>> groups = new LinkedHashMap<>();
        for (Map.Entry<String, String> route : ROUTES.entrySet()) {
            Class<?> target;
            try {
                // Class.forName also runs the activity's static initializers. If every path of a
                // group is skipped here, that group is never created and never added.
                target = Class.forName(route.getValue());
            } catch (ClassNotFoundException e) {
                continue;
            }
            // The group is the text between the first and second slash. For
            // "/report/detail/ReportDetailActivity", indexOf('/', 1) is 7 and substring(1, 7) is
            // "report". A key with no second slash gives -1, and the substring call throws.
            String group = route.getKey().substring(1, route.getKey().indexOf('/', 1));
            Map<String, Class<?>> paths = groups.get(group);
            if (paths == null) {
                paths = new LinkedHashMap<>();
                groups.put(group, paths);
            }
            paths.put(route.getKey(), target);
        }
        // One IRouteGroup is made per group. The final loop entry is captured, so each loadInto
        // puts exactly that group's paths into the atlas the router passes.
        for (final Map.Entry<String, Map<String, Class<?>>> group : groups.entrySet()) {
            router.addRouteGroup(new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> atlas) {
                    for (Map.Entry<String, Class<?>> path : group.getValue().entrySet()) {
                        // Each path is stored as an activity route with its class, path and group.
                        // The last two arguments fill RouteMeta's priority and extra fields.
                        atlas.put(path.getKey(), RouteMeta.build(RouteType.ACTIVITY, path.getValue(),
                                path.getKey(), group.getKey(), -1, Integer.MIN_VALUE));
                    }
                }
            });
        }
    }
}
