/*
 * Sends article comment requests through a Retrofit interface: each public method builds an
 * Observable from ArticleCommentApi via getApi() and hands it, with the caller's callback, to
 * RequestBuilder.start. Null optional arguments become empty strings, or page 1, before the call,
 * so every parameter is sent. All three endpoints carry AuthRequired.
 */
package com.jalrevo.moerfinance.core.article.cache;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The comments of an article: a page of them, writing one (or a reply), and deleting one.
 * The answers are read by ArticleParser.parseArticleComments / parseOperationResult.
 */
public class ArticleInteractionRequester extends AppApiDataSource<ArticleInteractionRequester.ArticleCommentApi> {

    public ArticleInteractionRequester() {
        // Binds this source to the ArticleCommentApi interface that getApi() returns.
        super(ArticleCommentApi.class, false);
    }

    /** Loads the page of comments of the article after the cursor. */
    public void requestComments(HttpCallback callback, String articleId, String cursor, ArticleDraft draft) {
        // A null cursor becomes "" and a null draft means page 1; for example requestComments(cb,
        // "42", null, null) asks for articleId=42, an empty cursor and page=1.
        RequestBuilder.start(getApi().getComments(articleId, cursor == null ? "" : cursor, draft == null ? 1 : draft.getPage()), callback);
    }

    /** Writes a comment on the article; a parent comment id makes it a reply to that comment. */
    public void publishComment(HttpCallback callback, String articleId, ArticleComment comment, String parentId,
                               String authorId) {
        // comment must not be null, since its content and type are read from it directly and
        // passed unchanged; a null parent, reply-to user or author id is sent as an empty field.
        RequestBuilder.start(getApi().postComment(articleId, comment.getContent(), comment.getCommentType(),
                parentId == null ? "" : parentId,
                comment.getReplyToUserId() == null ? "" : comment.getReplyToUserId(),
                authorId == null ? "" : authorId), callback);
    }

    /** Deletes the comment. */
    public void deleteComment(HttpCallback callback, String commentId) {
        RequestBuilder.start(getApi().postDelete(commentId), callback);
    }

    public interface ArticleCommentApi {

        /**
         * Query parameters go in the URL of the GET; page is an int, so it is always sent.
         */
        @GET("articleComment/list.json")
        @AuthRequired
        Observable<String> getComments(@Query("articleId") String articleId,
                                       @Query("cursor") String cursor,
                                       @Query("page") int page);

        /**
         * FormUrlEncoded makes each Field a form parameter of the POST body.
         */
        @FormUrlEncoded
        @POST("articleComment/publish.json")
        @AuthRequired
        Observable<String> postComment(@Field("articleId") String articleId,
                                       @Field("content") String content,
                                       @Field("commentType") String commentType,
                                       @Field("parentId") String parentId,
                                       @Field("replyUserId") String replyUserId,
                                       @Field("authorId") String authorId);

        @FormUrlEncoded
        @POST("articleComment/delete.json")
        @AuthRequired
        Observable<String> postDelete(@Field("commentId") String commentId);
    }
}
