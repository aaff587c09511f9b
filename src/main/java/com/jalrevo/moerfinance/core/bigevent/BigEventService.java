package com.jalrevo.moerfinance.core.bigevent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEvent;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEventConfig;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The big-event data: the events of one day and type, page by page, and the calendar's settings.
 * Each call reads the server envelope's payload with Gson and answers on the main thread.
 */
public class BigEventService {

    private static final Gson GSON = new Gson();

    private BigEventApi api;

    private BigEventApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(BigEventApi.class);
        }
        return api;
    }

    private static <T> Observable<T> read(Observable<String> source, final Type type) {
        return RetrofitFactory.applySchedulers(source.map(new Function<String, T>() {
            @Override
            public T apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                T value = data == null ? null : GSON.<T>fromJson(data, type);
                if (value == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                return value;
            }
        }));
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
