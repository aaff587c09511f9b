/*
 * Wraps the attention endpoints of one Retrofit interface taken from the AppApiDataSource base,
 * and offers two calling styles. The PageCallback overrides hand each raw String Observable to
 * execute, which runs it through a new RequestBuilder that reports to the caller's HttpCallback.
 * The paged overrides take their page text from page. The hot and purchased methods instead return
 * Observables that the base's read turns into typed lists with Gson. removePurchased returns the
 * raw response after RetrofitFactory.applySchedulers, and sendHotFeedback runs with a
 * SimpleHttpCallback, so its caller gets nothing back.
 */
package com.jalrevo.moerfinance.core.attention;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.SimpleHttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.dynamics.model.HotRecommendedEntity;
import com.jalrevo.moerfinance.dynamics.model.PurchasedEntity;
import com.jalrevo.moerfinance.portfolio.PageCallback;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The follow feed's server calls (attention/*.json): the dynamics pages and their replies, the unread
 * count, detail, users and summary through callbacks, and the hot recommended / most purchased
 * articles as an Observable read with Gson.
 */
public class AttentionPageLoader extends AppApiDataSource<AttentionPageLoader.AttentionApi> implements PageCallback {

    /**
     * Passing the interface class lets the base build the proxy that every getApi() call below
     * returns.
     */
    public AttentionPageLoader() {
        super(AttentionApi.class);
    }

    /**
     * Each call gets its own RequestBuilder, which is given both the observable and the callback
     * before build and execute.
     */
    private void execute(Observable<String> observable, HttpCallback callback) {
        new RequestBuilder().setObservable(observable)
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Shared paging rule for dynamics, reply and replies: a null draft asks for page "1",
     * otherwise the draft's page is sent as decimal text, so a draft on page 3 sends "3".
     */
    private static String page(ArticleDraft subject) {
        return subject == null ? "1" : String.valueOf(subject.getPage());
    }

    @Override
    public void requestAttentionDynamics(String typeComment, ArticleDraft subject, String lastDate, HttpCallback callback) {
        // typeComment goes out as the type query and lastDate as last_date, next to the page taken
        // from the draft.
        execute(getApi().getDynamics(typeComment, page(subject), lastDate), callback);
    }

    @Override
    public void requestReply(String articleId, String parentReplyId, String uid, ArticleDraft subject, String replyText, boolean emJyAnnexList, HttpCallback callback) {
        // replyText is sent as the content field and emJyAnnexList as with_annex, which Retrofit
        // writes as the text true or false.
        execute(getApi().reply(articleId, parentReplyId, uid, page(subject), replyText, emJyAnnexList), callback);
    }

    @Override
    public void requestReplies(String articleId, String replyId, ArticleDraft subject, HttpCallback callback) {
        execute(getApi().getReplies(articleId, replyId, page(subject)), callback);
    }

    @Override
    public void requestUnreadCount(String typeComment, HttpCallback callback) {
        execute(getApi().getUnreadCount(typeComment), callback);
    }

    @Override
    public void requestAttentionDetail(String typeComment, HttpCallback callback) {
        execute(getApi().getDetail(typeComment), callback);
    }

    @Override
    public void requestUsers(HttpCallback callback) {
        execute(getApi().getUsers(), callback);
    }

    @Override
    public void requestSummary(HttpCallback callback) {
        execute(getApi().getSummary(), callback);
    }

    /**
     * The hot articles of the type ("1" hot recommended, "2" most purchased), page by page.
     */
    public Observable<List<HotRecommendedEntity>> getHotRecommended(String type, String page) {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // HotRecommendedEntity objects rather than generic maps.
        return read(getApi().getHotRecommended(type, page), new TypeToken<List<HotRecommendedEntity>>() {
        }.getType());
    }

    /**
     * The card's own paging: the given page of the type.
     */
    public Observable<List<HotRecommendedEntity>> loadPage(String page, String type) {
        // The arguments swap on the way through: loadPage("2", "1") asks for type "1", page "2".
        return getHotRecommended(type, page);
    }

    /**
     * Why the user closed the hot card of the type.
     */
    public void sendHotFeedback(String reason, String type) {
        execute(getApi().sendHotFeedback(reason, type), new SimpleHttpCallback());
    }

    /**
     * The authors the user bought from, page by page.
     */
    public Observable<List<PurchasedEntity>> getPurchased(String page) {
        // Same TypeToken technique as getHotRecommended, so Gson builds PurchasedEntity elements.
        return read(getApi().getPurchased(page), new TypeToken<List<PurchasedEntity>>() {
        }.getType());
    }

    /**
     * Drops the author from the purchased list.
     */
    public Observable<String> removePurchased(String authorId) {
        // Unlike getPurchased this skips read, so subscribers get the whole response string
        // unparsed.
        return RetrofitFactory.applySchedulers(getApi().removePurchased(authorId));
    }

    public interface AttentionApi {
        @GET("attention/purchased.json")
        Observable<String> getPurchased(@Query("page") String page);

        @FormUrlEncoded
        @POST("attention/removePurchased.json")
        Observable<String> removePurchased(@Field("author_id") String authorId);

        @GET("attention/dynamics.json")
        Observable<String> getDynamics(@Query("type") String type, @Query("page") String page, @Query("last_date") String lastDate);

        @FormUrlEncoded
        @POST("attention/reply.json")
        Observable<String> reply(@Field("article_id") String articleId, @Field("parent_reply_id") String parentReplyId,
                                 @Field("uid") String uid, @Field("page") String page, @Field("content") String content,
                                 @Field("with_annex") boolean withAnnex);

        @GET("attention/replies.json")
        Observable<String> getReplies(@Query("article_id") String articleId, @Query("reply_id") String replyId, @Query("page") String page);

        @GET("attention/unreadCount.json")
        Observable<String> getUnreadCount(@Query("type") String type);

        @GET("attention/detail.json")
        Observable<String> getDetail(@Query("type") String type);

        @GET("attention/users.json")
        Observable<String> getUsers();

        @GET("attention/summary.json")
        Observable<String> getSummary();

        @GET("attention/hotRecommended.json")
        Observable<String> getHotRecommended(@Query("type") String type, @Query("page") String page);

        @FormUrlEncoded
        @POST("attention/hotRecommendedFeedback.json")
        Observable<String> sendHotFeedback(@Field("reason") String reason, @Field("type") String type);
    }
}
