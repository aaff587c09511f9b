package com.jalrevo.moerfinance.core.preferencestock;

import android.content.Context;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.preferencestock.impl.PreferenceStockParser;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.i.dimen.StockGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The stock list a studio (group) keeps: loads it ("group/stocks"), caches the last loaded list,
 * saves a new order ("group/stocks/save"), deletes stocks ("group/stocks/delete", comma-separated
 * codes) and saves the studio's stock description ("group/stocks/description").
 */
public class PreferenceStockManager2 {

    private static final PreferenceStockManager2 INSTANCE = new PreferenceStockManager2();

    private final NetworkParser parser = new NetworkParser();
    private Service service;
    private String groupId;
    private StockGroup stockGroup;

    public static PreferenceStockManager2 getInstance() {
        return INSTANCE;
    }

    private Service getService() {
        if (service == null) {
            service = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(Service.class);
        }
        return service;
    }

    private void execute(Observable<String> observable, HttpCallback callback) {
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    public void fetchGroupStocks(String groupId, HttpCallback callback) {
        if (!TextUtils.equals(this.groupId, groupId)) {
            stockGroup = null;
        }
        this.groupId = groupId;
        execute(getService().getGroupStocks(groupId), callback);
    }

    /**
     * Reads the loaded list into the cache; stocks already held are updated in place. The stock
     * list task (269484045) then shows it.
     */
    public void applyGroupResponse(String response) throws MoerException {
        stockGroup = new PreferenceStockParser().parseOptionalStocks(stockGroup, response);
        EventCenter.getInstance().notifyChanged(269484045);
    }

    /**
     * The cached stocks of the last loaded group, or null before any list was loaded.
     */
    public List<PreferenceStock2> getGroupStocks() {
        return stockGroup == null ? null : stockGroup.getStocks();
    }

    /**
     * The studio whose stocks were loaded last.
     */
    public ChatSession getGroup() {
        return groupId == null ? null : StudioManager.getInstance().findChat(groupId);
    }

    public void clearGroupStocks() {
        stockGroup = null;
    }

    /**
     * Saves the stocks in the given order. On success the cache takes the new order and the stock
     * list task (269484045) is told to show it; a failure is shown to the user.
     */
    public void saveGroupStocks(final Context context, String groupId, final List<PreferenceStock2> stocks) {
        execute(getService().saveGroupStocks(groupId, joinCodes(stocks)), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    parser.extractData(response.result.toString());
                    if (stockGroup != null) {
                        stockGroup.setStocks(new ArrayList<>(stocks));
                    }
                    EventCenter.getInstance().post(269484045);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ExceptionHandler.getInstance().handle(context, e);
            }
        });
    }

    public void deleteStocks(String stockCodes, String groupId, HttpCallback callback) {
        execute(getService().deleteStocks(groupId, stockCodes), callback);
    }

    /**
     * Throws the server's refusal as a MoerException.
     */
    public boolean verifyDeleteResult(String response) throws MoerException {
        parser.extractData(response);
        return true;
    }

    /**
     * Saves the studio's stock description.
     */
    public void saveDescription(String description, String groupId, HttpCallback callback) {
        execute(getService().saveDescription(groupId, description), callback);
    }

    public boolean isDescriptionSaved(String response) throws MoerException {
        return parser.isSuccess(response);
    }

    private static String joinCodes(List<PreferenceStock2> stocks) {
        StringBuilder codes = new StringBuilder();
        for (PreferenceStock2 stock : stocks) {
            if (codes.length() > 0) {
                codes.append(',');
            }
            codes.append(stock.getStockCode());
        }
        return codes.toString();
    }

    interface Service {
        @AuthRequired
        @GET("group/stocks")
        Observable<String> getGroupStocks(@Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("group/stocks/save")
        Observable<String> saveGroupStocks(@Field("gid") String gid, @Field("stocks") String stocks);

        @AuthRequired
        @FormUrlEncoded
        @POST("group/stocks/delete")
        Observable<String> deleteStocks(@Field("gid") String gid, @Field("stocks") String stocks);

        @AuthRequired
        @FormUrlEncoded
        @POST("group/stocks/description")
        Observable<String> saveDescription(@Field("gid") String gid, @Field("content") String content);
    }
}
