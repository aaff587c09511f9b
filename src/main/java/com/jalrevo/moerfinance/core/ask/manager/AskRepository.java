package com.jalrevo.moerfinance.core.ask.manager;

import com.jalrevo.moerfinance.ask.questionandanswererlist.mvp.QuestionListResult;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Typed Q&amp;A data for the presenters: each call answers on the main thread.
 */
public class AskRepository {

    private QuestionApi api;

    private QuestionApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(QuestionApi.class);
        }
        return api;
    }

    /**
     * One page of answered questions.
     */
    public Observable<QuestionListResult> getQuestions(int page, int pageSize) {
        return RetrofitFactory.applySchedulers(getApi().getQuestions(page, pageSize)
                .map(new Function<String, QuestionListResult>() {
                    @Override
                    public QuestionListResult apply(String response) throws Exception {
                        String data = new NetworkParser().extractData(response);
                        QuestionListResult result = data == null ? null : JsonUtils.fromJson(data, QuestionListResult.class);
                        if (result == null) {
                            throw new MoerException(response, ErrorCodes.DATA_ERROR);
                        }
                        return result;
                    }
                }));
    }

    public interface QuestionApi {

        @GET("ask/questions.json")
        Observable<String> getQuestions(@Query("page") int page, @Query("pageSize") int pageSize);
    }
}
