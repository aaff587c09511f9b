/*
 * Wraps the Retrofit interface NewsflashApi, whose calls all answer the raw response text, and
 * converts each answer for its caller. List and detail answers go through read with a target
 * class; count, collect and praise answers go through readObject, which takes the data part of the
 * response and parses it as a JSON object, after which single fields are mapped out. Each public
 * method returns an Observable built on the Retrofit call. Failures arrive as errors on that
 * Observable, including MoerException when the response carries no data.
 */
package com.jalrevo.moerfinance.newsflash.data;

import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.moerfinance.newsflash.model.NewsflashListBean;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The newsflash server calls ({@code newsflash/*.json}); answers arrive on the main thread.
 */
public class NewsflashRepository extends AppApiDataSource<NewsflashRepository.NewsflashApi> {

    /**
     * The interface class handed to the base class here is the type parameter that getApi() is
     * used with below.
     */
    public NewsflashRepository() {
        super(NewsflashApi.class);
    }

    /**
     * Extracts and parses the data part, then applies RetrofitFactory's schedulers to the whole
     * chain.
     */
    private static Observable<JSONObject> readObject(Observable<String> source) {
        return RetrofitFactory.applySchedulers(source.map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                // No data part means the answer cannot be used; the error keeps the whole response
                // text with DATA_ERROR.
                if (data == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                // Data that is not a JSON object makes this throw, which RxJava's map delivers as
                // an error.
                return new JSONObject(data);
            }
        }));
    }

    /**
     * A page of newsflashes of the filter type: newer than firstTime, older than lastTime, or
     * starting at filterId (each null when not asked for).
     */
    public Observable<NewsflashListBean> loadNewsflash(String type, String firstTime, String lastTime, String filterId) {
        // Bounds the caller passes as null are left out of the query string by Retrofit, so the
        // server gets only the bound asked for.
        return read(getApi().getNewsflashes(type, firstTime, lastTime, filterId), NewsflashListBean.class);
    }

    /**
     * One newsflash with its comments.
     */
    public Observable<Newsflash> loadNewsflashDetail(String newsflashId) {
        return readNewsflash(getApi().getDetail(newsflashId));
    }

    /**
     * Comments the newsflash (replying to replyCommentId when given); answers the newsflash with
     * its comments.
     */
    public Observable<Newsflash> sendComment(String newsflashId, String content, String replyCommentId) {
        return readNewsflash(getApi().comment(newsflashId, content, replyCommentId));
    }

    private static Observable<Newsflash> readNewsflash(Observable<String> source) {
        return read(source, Newsflash.class);
    }

    /**
     * How many newsflashes of the type came after firstTime.
     */
    public Observable<Integer> countNewNewsflash(String firstTime, String type) {
        return readObject(getApi().countNew(firstTime, type)).map(new Function<JSONObject, Integer>() {
            @Override
            public Integer apply(JSONObject data) {
                // A missing count field reads as 0, which the presenter treats as nothing new.
                return data.optInt("count");
            }
        });
    }

    /**
     * (Un)collects the newsflash; answers the state the server keeps.
     */
    public Observable<Boolean> collectNewsflash(String messageId, boolean collect) {
        return readObject(getApi().collect(messageId, collect)).map(new Function<JSONObject, Boolean>() {
            @Override
            public Boolean apply(JSONObject data) {
                // A missing field reads as false, so the newsflash is then shown as not collected.
                return data.optBoolean("messageCollect");
            }
        });
    }

    /**
     * (Un)praises the comment; answers {isPraise, commentPraiseCount} as the server keeps them.
     */
    public Observable<JSONObject> praiseComment(String commentId, boolean praise) {
        // The whole data object is returned; callers read isPraise and commentPraiseCount from it.
        return readObject(getApi().praiseComment(commentId, praise));
    }

    public interface NewsflashApi {

        @GET("newsflash/list.json")
        Observable<String> getNewsflashes(@Query("type") String type, @Query("firstTime") String firstTime,
                                          @Query("lastTime") String lastTime, @Query("filterId") String filterId);

        @GET("newsflash/detail.json")
        Observable<String> getDetail(@Query("newsflashId") String newsflashId);

        @AuthRequired
        @FormUrlEncoded
        @POST("newsflash/comment.json")
        Observable<String> comment(@Field("newsflashId") String newsflashId, @Field("content") String content,
                                   @Field("replyCommentId") String replyCommentId);

        @GET("newsflash/newCount.json")
        Observable<String> countNew(@Query("firstTime") String firstTime, @Query("type") String type);

        @AuthRequired
        @FormUrlEncoded
        @POST("newsflash/collect.json")
        Observable<String> collect(@Field("messageId") String messageId, @Field("collect") boolean collect);

        @AuthRequired
        @FormUrlEncoded
        @POST("newsflash/praiseComment.json")
        Observable<String> praiseComment(@Field("commentId") String commentId, @Field("praise") boolean praise);
    }
}
