/*
 * Fetches the free question cards in one request. getFreeQuestionCards takes the string answer of
 * the CardApi call and hands it, with FreeQuestionCardInfo.class, to the inherited read method, so
 * subscribers receive a FreeQuestionCardInfo.
 */
package com.jalrevo.moerfinance.core.ask.model;

import com.jalrevo.moerfinance.ask.freequestioncard.model.FreeQuestionCardInfo;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * Free question cards for the card wall; answers on the main thread.
 */
public class AskModel extends AppApiDataSource<AskModel.CardApi> {

    public AskModel() {
        super(CardApi.class);
    }

    public Observable<FreeQuestionCardInfo> getFreeQuestionCards() {
        return read(getApi().getFreeQuestionCards(), FreeQuestionCardInfo.class);
    }

    public interface CardApi {

        @AuthRequired
        @GET("ask/freeQuestionCards.json")
        Observable<String> getFreeQuestionCards();
    }
}
