/*
 * Loads the user's purchase records and monthly services a page at a time. Both requests ask for
 * PAGE_SIZE items and pass the raw response Observable, together with a Gson TypeToken for a list
 * of the item type, to read, inherited from AppApiDataSource.
 */
package com.jalrevo.moerfinance.core.purchase.model;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.account.history.model.MonthlyServiceItem;
import com.jalrevo.moerfinance.account.history.model.PurchaseRecordItem;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's purchase records and monthly services, a page at a time.
 */
public class PurchaseRecordModel extends AppApiDataSource<PurchaseRecordModel.PurchaseApi> {

    /**
     * Sent as pageSize on both requests, so each page holds up to 20 items.
     */
    public static final int PAGE_SIZE = 20;

    public PurchaseRecordModel() {
        super(PurchaseApi.class);
    }

    /**
     * The records of one order type and status ("0" all, "2" completed) after the record
     * lastItemId (empty for the newest).
     */
    public Observable<List<PurchaseRecordItem>> loadPurchaseRecords(String orderType, String status, String lastItemId) {
        // A null lastItemId is turned into an empty lastId, so it loads the same page as an empty
        // one.
        return read(getApi().getPurchaseRecords(orderType, status, lastItemId == null ? "" : lastItemId, PAGE_SIZE),
                new TypeToken<List<PurchaseRecordItem>>() {
                }.getType());
    }

    /**
     * Pages by page number, unlike the records, which page by the last item's id.
     */
    public Observable<List<MonthlyServiceItem>> loadMonthlyServices(int page) {
        return read(getApi().getMonthlyServices(page, PAGE_SIZE), new TypeToken<List<MonthlyServiceItem>>() {
        }.getType());
    }

    public interface PurchaseApi {

        @GET("purchase/records.json")
        Observable<String> getPurchaseRecords(@Query("orderType") String orderType, @Query("status") String status,
                                              @Query("lastId") String lastId, @Query("pageSize") int pageSize);

        @GET("purchase/monthly.json")
        Observable<String> getMonthlyServices(@Query("page") int page, @Query("pageSize") int pageSize);
    }
}
