package com.jalrevo.moerfinance.core.bigevent;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEvent;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEventConfig;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The big-event data: the events of one day and type, page by page, and the calendar's settings.
 * Each call reads the server envelope's payload with Gson and answers on the main thread.
 */
public class BigEventService extends AppApiDataSource<BigEventService.BigEventApi> {

    public BigEventService() {
        super(BigEventApi.class);
    }

    public Observable<List<BigEvent>> getBigEventList(String date, int type, int page) {
        return read(getApi().getBigEventList(date, type, page), new TypeToken<List<BigEvent>>() {
        }.getType());
    }

    public Observable<BigEventConfig> getBigEventConfig(String version) {
        return read(getApi().getBigEventConfig(version), BigEventConfig.class);
    }

    public interface BigEventApi {

        @GET("bigEvent/list.json")
        Observable<String> getBigEventList(@Query("date") String date, @Query("type") int type, @Query("page") int page);

        @GET("bigEvent/config.json")
        Observable<String> getBigEventConfig(@Query("version") String version);
    }
}
