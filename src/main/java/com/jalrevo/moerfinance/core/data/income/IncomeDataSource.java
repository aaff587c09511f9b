package com.jalrevo.moerfinance.core.data.income;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.account.incomemanagement.model.IncomeInfo;
import com.jalrevo.moerfinance.account.incomemanagement.model.OrderInfo;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The author's income: the summary and the paid orders of one status, a page at a time.
 */
public class IncomeDataSource extends AppApiDataSource<IncomeDataSource.IncomeApi> {

    public IncomeDataSource() {
        super(IncomeApi.class);
    }

    public Observable<IncomeInfo> loadIncomeInfo() {
        return read(getApi().getIncomeInfo(), IncomeInfo.class);
    }

    /**
     * The orders of one status code ("0" all, "10", "1", "6"), page by page.
     */
    public Observable<List<OrderInfo>> loadOrders(String status, int page, int pageSize) {
        return read(getApi().getOrders(status, page, pageSize), new TypeToken<List<OrderInfo>>() {
        }.getType());
    }

    public interface IncomeApi {

        @GET("income/info.json")
        Observable<String> getIncomeInfo();

        @GET("income/orders.json")
        Observable<String> getOrders(@Query("status") String status, @Query("page") int page, @Query("pageSize") int pageSize);
    }
}
