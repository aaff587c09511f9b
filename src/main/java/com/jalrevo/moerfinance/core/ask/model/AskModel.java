package com.jalrevo.moerfinance.core.ask.model;

import com.jalrevo.moerfinance.ask.freequestioncard.model.FreeQuestionCardInfo;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.GET;

/**
 * Free question cards for the card wall; answers on the main thread.
 */
public class AskModel {

    private CardApi api;

    private CardApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(CardApi.class);
        }
        return api;
    }

    public Observable<FreeQuestionCardInfo> getFreeQuestionCards() {
        return RetrofitFactory.applySchedulers(getApi().getFreeQuestionCards()
                .map(new Function<String, FreeQuestionCardInfo>() {
                    @Override
                    public FreeQuestionCardInfo apply(String response) throws Exception {
                        String data = new NetworkParser().extractData(response);
                        FreeQuestionCardInfo info = data == null ? null : JsonUtils.fromJson(data, FreeQuestionCardInfo.class);
                        if (info == null) {
                            throw new MoerException(response, ErrorCodes.DATA_ERROR);
                        }
                        return info;
                    }
                }));
    }

    public interface CardApi {

        @AuthRequired
        @GET("ask/freeQuestionCards.json")
        Observable<String> getFreeQuestionCards();
    }
}
