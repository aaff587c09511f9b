/*
 * Holds a fixed table that maps an integer link type to the activity it opens and the intent extra
 * keys that type carries. The table is filled once in a static initializer. getRoutes hands out
 * the same mutable map, so any change made through it is seen by every caller.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.util.Pair;

import com.jalrevo.moerfinance.investment.InvestmentActivity;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.MasterAndStockActivity;
import com.jalrevo.moerfinance.preferencestock.stocklist.StocksViewOfMineActivity;
import com.jalrevo.moerfinance.studio.subscribe.StudioUnSubscribeDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkRoutes {
    // type => (activity class, extra keys)
    protected static Map<Integer, Pair<Class<?>, String[]>> routes = new HashMap<>();

    static {
        // Type 1 is the only entry with a null activity class. Types 4, 8 and 9 all open
        // WebViewActivity with a URL extra, and types 5 and 7 carry no extras.
        routes.put(1, new Pair<>(null, new String[]{"article_id"}));
        routes.put(2, new Pair<>(StudioUnSubscribeDetailActivity.class, new String[]{"groupId"}));
        routes.put(3, new Pair<>(UserDetailActivity.class, new String[]{"theId"}));
        routes.put(4, new Pair<>(WebViewActivity.class, new String[]{"URL"}));
        routes.put(5, new Pair<>(MasterAndStockActivity.class, new String[]{}));
        routes.put(6, new Pair<>(InvestmentActivity.class, new String[]{"investment_first_id", "investment_second_id"}));
        routes.put(7, new Pair<>(StocksViewOfMineActivity.class, new String[]{}));
        routes.put(8, new Pair<>(WebViewActivity.class, new String[]{"URL"}));
        routes.put(9, new Pair<>(WebViewActivity.class, new String[]{"URL"}));
    }

    public static Map<Integer, Pair<Class<?>, String[]>> getRoutes() {
        return routes;
    }
}
