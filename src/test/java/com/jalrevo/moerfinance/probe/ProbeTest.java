package com.jalrevo.moerfinance.probe;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends LocalServerTestBase {

    private void seed() throws Exception {
        server.stock.addStockQuote("600000", "浦发银行", "10.50", "0.10", "0.96%");
        server.stock.addStockQuote("000001", "平安银行", "9.50", "-0.10", "-1.04%");
        server.addAccount("13800000000", "pw", "Ann");
        com.jalrevo.moerfinance.i.user.UserProfile user = (com.jalrevo.moerfinance.i.user.UserProfile) awaitObj(new com.jalrevo.moerfinance.login.api.LoginApi().loginByPassword("13800000000", "pw"));
        SpManager.getInstance().getLoginSettings().setLoggedIn(true);
        UserDataManager.getInstance().saveUserData(user.getNickName(), "", user.getId(), user.getToken(), "0");
    }

    static Activity last;

    static void dump(android.view.View v, String ind) {
        String name = v.getId() > 0 ? safeName(v) : "";
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        if (new java.io.File("/tmp/stk/dump").exists()) System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + name + (v.getVisibility() == 0 ? "" : v.getVisibility() == 4 ? " INVIS" : " GONE") + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static String safeName(android.view.View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    private static <T> Object awaitObj(io.reactivex.Observable<T> observable) throws InterruptedException {
        final java.util.concurrent.atomic.AtomicReference<Object> result = new java.util.concurrent.atomic.AtomicReference<>();
        observable.subscribe(value -> result.set(value), error -> result.set(error));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private void open(String cls, Object... extras) throws Exception {
        seed();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Long) intent.putExtra((String) extras[i], (Long) v);
            else if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        System.out.println("=== " + cls);
        try {
            Activity a = StartSupport.start(intent);
            last = a;
            StartSupport.idleFor(java.time.Duration.ofSeconds(2));
            System.out.println("TEXTS " + StartSupport.visibleTexts(a));
            dump(a.getWindow().getDecorView(), "");
            com.jalrevo.moerfinance.i.dimen.StockQuote q = com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager.getInstance().getCurrentStock();
            System.out.println("QUOTE " + (q == null ? null : q.getStockCode() + " " + q.getCurrentPrice()));
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        Set<String> seen = new HashSet<>();
        for (server.LocalServer.Request r : server.getRequests()) if (seen.add(r.path)) System.out.println("REQ " + r.method + " " + r.path + " " + r.body);
    }

    @Test public void j01() throws Exception { open("com.jalrevo.moerfinance.preferencestock.StockDetailActivity", "stock_code", "600000", "stock_name", "浦发银行", "stock_type", "1"); }
    @Test public void j02() throws Exception {
        for (int i = 0; i < 30; i++) {
            String d = java.time.LocalDate.of(2024, 1, 2).plusDays(i).toString();
            server.stock.addDailyBar("600000", d, "10." + i % 10, "10." + (i + 3) % 10, "11.0", "9.9", "1000" + i);
        }
        server.stock.addMinutePoint("600000", "10.40", "09:30", "10.41", "100");
        server.stock.addMinutePoint("600000", "10.40", "09:31", "10.45", "200");
        server.stock.addMinutePoint("600000", "10.40", "09:32", "10.50", "300");
        j01();
        Activity a = last;
        for (String id : new String[]{"five_day", "day_K", "week_K", "month_K", "stock_timing"}) {
            int rid = a.getResources().getIdentifier(id, "id", a.getPackageName());
            System.out.println("CLICK " + id);
            try {
                a.findViewById(rid).performClick();
                StartSupport.idleFor(java.time.Duration.ofSeconds(1));
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
        dump(a.getWindow().getDecorView(), "");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (server.LocalServer.Request r : server.getRequests()) if (seen.add(r.path + r.query)) System.out.println("REQ2 " + r.method + " " + r.path + " " + r.query);
    }
    @Test public void j06() throws Exception { open("com.jalrevo.moerfinance.preferencestock.header.stockchange.StockChangeMonitorSettingActivity"); }
    @Test public void j13() throws Exception { open("com.jalrevo.moerfinance.preferencestock.pankou.BoardActivity", "key_title", "银行", "key_board_code", "BK0475"); }
    @Test public void j17() throws Exception { open("com.jalrevo.moerfinance.preferencestock.finance.StockFinanceDetailActivity", "stock_code", "600000", "finance_info_type", "0"); }
    @Test public void j19() throws Exception { open("com.jalrevo.moerfinance.preferencestock.article.StockStudioDynamicActivity", "groupId", "s1", "studio_message_id", "m1", "studio_message_time", 1700000000000L, "name", "Studio"); }
    @Test public void j21() throws Exception { open("com.jalrevo.moerfinance.stockhero.homepage.StockHeroHomePageActivity"); }
    @Test public void j23() throws Exception { open("com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity", "stock_code", "600000", "sales_department_id", "d1", "trading_date", "2024-02-08"); }
    @Test public void j24() throws Exception { open("com.jalrevo.moerfinance.preferencestock.stocklist.StocksViewOfMineActivity", "stock_of_mine", "0"); }
    @Test public void j25() throws Exception { open("com.jalrevo.moerfinance.investment.InvestmentActivity", "investment_first_id", "0", "investment_second_title", "策略"); }
    @Test public void j08() throws Exception { open("com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.MentionedBigVActivity", "code", "600000", "title", "3位大V提到"); }
}
