package com.jalrevo.moerfinance.core.tab;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.banner.BannerArticle;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.tab.model.TabGroup;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The article tab groups of the home page and the index of the selected group.
 */
public class TabPreferences extends AppApiDataSource<TabPreferences.TabApi> {

    private static final TabPreferences INSTANCE = new TabPreferences();

    private final ArrayList<TabGroup> groups = new ArrayList<>();
    private int selectedIndex;

    private TabPreferences() {
        super(TabApi.class, false);
    }

    public static TabPreferences getInstance() {
        return INSTANCE;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<TabGroup> getGroups() {
        return groups;
    }

    /** The tab groups the server sent, as received, by request id. */
    private final SparseArray<String> tabData = new SparseArray<>();
    private ArrayList<BannerArticle> banners = new ArrayList<>();
    /** Makes the tab groups last parsed for the request id the current groups. */
    public void load(int requestId) {
        String data = tabData.get(requestId);
        if (data != null) {
            try {
                fillGroups(data);
            } catch (MoerException e) {
                groups.clear();
            }
        }
    }

    /** Asks the server for the tab groups of the request id. */
    public void request(int requestId, HttpCallback callback) {
        new RequestBuilder()
                .setObservable(getApi().getTabs(String.valueOf(requestId)))
                .setCallback(callback)
                .build()
                .start();
    }

    /** Reads the tab groups of the request id from the server's answer and keeps them. */
    public void parse(int requestId, String response) throws MoerException {
        String data = new NetworkParser().extractData(response);
        fillGroups(data);
        tabData.put(requestId, data);
    }

    private void fillGroups(String data) throws MoerException {
        ArrayList<TabGroup> list;
        try {
            list = new Gson().fromJson(data, new TypeToken<ArrayList<TabGroup>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new MoerException(data, -1, e.getMessage());
        }
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
    }

    public ArrayList<BannerArticle> getBanners() {
        return banners;
    }

    /** Asks the server for the banner articles of the investment lists. */
    public void requestBanners(HttpCallback callback) {
        new RequestBuilder()
                .setObservable(getApi().getBanners())
                .setCallback(callback)
                .build()
                .start();
    }

    /** Reads the banner articles from the server's answer and keeps them. */
    public void parseBanners(String response) throws MoerException {
        String data = new NetworkParser().extractData(response);
        ArrayList<BannerArticle> list;
        try {
            list = new Gson().fromJson(data, new TypeToken<ArrayList<BannerArticle>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new MoerException(data, -1, e.getMessage());
        }
        banners = list != null ? list : new ArrayList<BannerArticle>();
    }

    public interface TabApi {
        @GET("v450/findTabList.json")
        Observable<String> getTabs(@Query("tab_id") String tabId);

        @GET("v450/findInvestmentBanner.json")
        Observable<String> getBanners();
    }
}
