package com.jalrevo.moerfinance.core.ask.manager;

import com.jalrevo.moerfinance.ask.questionandanswererlist.mvp.QuestionListResult;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Typed Q&amp;A data for the presenters: each call answers on the main thread.
 */
public class AskRepository extends AppApiDataSource<AskRepository.QuestionApi> {

    public AskRepository() {
        super(QuestionApi.class);
    }

    /**
     * One page of answered questions.
     */
    public Observable<QuestionListResult> getQuestions(int page, int pageSize) {
        return read(getApi().getQuestions(page, pageSize), QuestionListResult.class);
    }

    public interface QuestionApi {

        @GET("ask/questions.json")
        Observable<String> getQuestions(@Query("page") int page, @Query("pageSize") int pageSize);
    }
}
