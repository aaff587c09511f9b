/*
 * Sends the commentary requests through a Retrofit interface and parses their JSON replies,
 * keeping parsed results for later reads. Each fetch or post method only starts a request with
 * RequestBuilder and hands the raw reply to the caller's HttpCallback; the caller then passes that
 * reply to the matching parse method. parseComments keeps one shared list of comments, while
 * parseCommentaries keeps one list per integer key and notifies EventCenter of that key. The
 * instance is a process-wide singleton, so these lists are shared by every caller.
 */
package com.jalrevo.moerfinance.core.commentary;

import com.google.gson.Gson;
import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.commentary.CommentList;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.framework.EventCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Commentaries (short posts) and their comments: detail, comment pages, praise, delete/report,
 * publishing, and the commentaries of a topic. Lists are kept per key for the pages that show them.
 */
public class CommentaryDataManager extends NetworkParser {

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static CommentaryDataManager instance;

    private final Gson gson = new Gson();
    /**
     * One growing list per caller-chosen key, created on first use by getCommentaries; entries are
     * never removed.
     */
    private final Map<Integer, List<Commentary>> commentaries = new HashMap<>();
    /**
     * A single list for whichever commentary was parsed last; loading another commentary's first
     * page replaces it.
     */
    private final List<Comment> comments = new ArrayList<>();
    private final LazyAppApi<CommentaryApi> api = new LazyAppApi<>(CommentaryApi.class, false);

    private CommentaryDataManager() {
    }

    public static CommentaryDataManager getInstance() {
        // Checks once without the lock and again inside it, so two threads arriving together still
        // create only one manager.
        if (instance == null) {
            synchronized (CommentaryDataManager.class) {
                if (instance == null) {
                    instance = new CommentaryDataManager();
                }
            }
        }
        return instance;
    }

    public void fetchCommentaryDetail(String commentaryId, HttpCallback callback) {
        RequestBuilder.start(getApi().getCommentaryDetail(commentaryId), callback);
    }

    public Commentary parseCommentaryDetail(String response) throws MoerException {
        // extractData is inherited from NetworkParser; whatever it yields is parsed as one JSON
        // object.
        String data = extractData(response);
        try {
            return toCommentary(new JSONObject(data));
        } catch (JSONException | NullPointerException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    public void fetchComments(ArticleDraft page, String lastCommentId, String commentaryId, HttpCallback callback) {
        // A null last id is sent as an empty string and a null page as page 1, so the first
        // request needs neither.
        RequestBuilder.start(getApi().getComments(commentaryId, lastCommentId == null ? "" : lastCommentId,
                page == null ? 1 : page.getPage()), callback);
    }

    /**
     * Parses one page of comments; the first page replaces the kept comments, later pages are
     * appended to them.
     */
    public CommentList parseComments(String response, boolean firstPage) throws MoerException {
        String data = extractData(response);
        CommentList list = new CommentList();
        try {
            // The whole page is parsed before the kept list is touched, so a bad reply throws and
            // leaves earlier comments in place.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Comment comment = gson.fromJson(object.toString(), Comment.class);
                // Attachments are read from the raw JSON apart from Gson's mapping; optJSONArray
                // gives null when the key is absent.
                comment.setAttachments(object.optJSONArray("attachments"));
                list.add(comment);
            }
        } catch (JSONException | NullPointerException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
        // For example, a first page of 20 leaves 20 kept, and a following page of 20 makes 40,
        // while the returned list holds only the new 20.
        if (firstPage) {
            comments.clear();
        }
        comments.addAll(list);
        return list;
    }

    /**
     * Returns the live list, not a copy, so it changes as later pages are parsed.
     */
    public List<Comment> getComments() {
        return comments;
    }

    /** action "1" praises, "2" takes the praise back. */
    public void praiseCommentary(String commentaryKey, String action, HttpCallback callback) {
        RequestBuilder.start(getApi().postPraise(commentaryKey, action), callback);
    }

    public void praiseComment(String commentKey, String action, HttpCallback callback) {
        // Uses the same praise endpoint as praiseCommentary; only the key passed tells a comment
        // from a commentary.
        RequestBuilder.start(getApi().postPraise(commentKey, action), callback);
    }

    public void operateCommentary(String id, String operation, HttpCallback callback) {
        RequestBuilder.start(getApi().postOperate(id, operation), callback);
    }

    public void submitReport(String commentaryId, String content, String targetId, String replyId, String reportId,
                             HttpCallback callback) {
        RequestBuilder.start(getApi().postReport(commentaryId, content, targetId, replyId, reportId), callback);
    }

    public void publishComment(Comment comment, HttpCallback callback) {
        RequestBuilder.start(getApi().postComment(comment.getParentId(), comment.getReplyUserId(), comment.getReplyUserName(),
                comment.getReplyId(), comment.getContent()), callback);
    }

    public void publishCommentary(String content, String objects, String voteBrief, String bullish, String pictures,
                                  boolean syncToStudio, HttpCallback callback) {
        // The boolean is sent as the form string "1" for true and "0" for false.
        RequestBuilder.start(getApi().postCommentary(content, objects, voteBrief, bullish, pictures, syncToStudio ? "1" : "0"), callback);
    }

    public void requestTopicCommentaries(String topicId, ArticleDraft page, String lastId, HttpCallback callback) {
        // Same defaults as fetchComments: an empty last id and page 1 when they are null.
        RequestBuilder.start(getApi().getTopicCommentaries(topicId, lastId == null ? "" : lastId,
                page == null ? 1 : page.getPage()), callback);
    }

    /**
     * Parses a page of commentaries into the list kept under key; a refresh replaces the list.
     */
    public List<Commentary> parseCommentaries(int key, boolean refresh, String response) throws MoerException {
        String data = extractData(response);
        List<Commentary> page = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Each object goes through toCommentary so text links are filled in; one bad entry
                // throws and discards the whole page.
                page.add(toCommentary(array.getJSONObject(i)));
            }
        } catch (JSONException | NullPointerException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
        List<Commentary> list = getCommentaries(key);
        // For example, with 10 kept under key 3, a non-refresh page of 5 makes 15 and returns
        // those 5; a refresh leaves just the 5.
        if (refresh) {
            list.clear();
        }
        list.addAll(page);
        // Listeners are told of the key only after the kept list has been updated, and not at all
        // when parsing failed.
        EventCenter.getInstance().notifyChanged(key);
        return page;
    }

    public List<Commentary> getCommentaries(int key) {
        // Never returns null: a missing key gets a new empty list stored in the map, so later
        // calls see the same list.
        List<Commentary> list = commentaries.get(key);
        if (list == null) {
            list = new ArrayList<>();
            commentaries.put(key, list);
        }
        return list;
    }

    private Commentary toCommentary(JSONObject object) {
        // Gson fills the plain fields; textLinks is then set from the raw JSON array, which is
        // null if the reply has none.
        Commentary commentary = gson.fromJson(object.toString(), Commentary.class);
        commentary.setTextLinks(object.optJSONArray("textLinks"));
        return commentary;
    }

    private CommentaryApi getApi() {
        // Every request goes through this accessor rather than the field, so all calls share the
        // one LazyAppApi holder.
        return api.get();
    }

    public interface CommentaryApi {

        @GET("commentary/detail.json")
        @AuthRequired
        Observable<String> getCommentaryDetail(@Query("commentaryId") String commentaryId);

        @GET("commentary/comments.json")
        @AuthRequired
        Observable<String> getComments(@Query("commentaryId") String commentaryId,
                                       @Query("lastId") String lastId,
                                       @Query("page") int page);

        /**
         * Shared by praiseCommentary and praiseComment.
         */
        @FormUrlEncoded
        @POST("commentary/praise.json")
        @AuthRequired
        Observable<String> postPraise(@Field("key") String key, @Field("action") String action);

        @FormUrlEncoded
        @POST("commentary/operate.json")
        @AuthRequired
        Observable<String> postOperate(@Field("id") String id, @Field("operation") String operation);

        @FormUrlEncoded
        @POST("commentary/report.json")
        @AuthRequired
        Observable<String> postReport(@Field("commentaryId") String commentaryId,
                                      @Field("content") String content,
                                      @Field("targetId") String targetId,
                                      @Field("replyId") String replyId,
                                      @Field("reportId") String reportId);

        @FormUrlEncoded
        @POST("commentary/publishComment.json")
        @AuthRequired
        Observable<String> postComment(@Field("parentId") String parentId,
                                       @Field("replyUserId") String replyUserId,
                                       @Field("replyUserName") String replyUserName,
                                       @Field("replyId") String replyId,
                                       @Field("content") String content);

        @FormUrlEncoded
        @POST("commentary/publish.json")
        @AuthRequired
        Observable<String> postCommentary(@Field("content") String content,
                                          @Field("objects") String objects,
                                          @Field("voteBrief") String voteBrief,
                                          @Field("bullish") String bullish,
                                          @Field("pictures") String pictures,
                                          @Field("syncToStudio") String syncToStudio);

        @GET("commentary/topicCommentaries.json")
        @AuthRequired
        Observable<String> getTopicCommentaries(@Query("topicId") String topicId,
                                                @Query("lastId") String lastId,
                                                @Query("page") int page);
    }
}
