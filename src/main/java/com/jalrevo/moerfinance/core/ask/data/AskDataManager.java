package com.jalrevo.moerfinance.core.ask.data;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The answer being written: the stocks named in it (name → code), its images (file → path or
 * url), the draft's related links, and sending the reply.
 */
public class AskDataManager extends AppApiDataSource<AskDataManager.ReplyApi> {

    private static final AskDataManager INSTANCE = new AskDataManager();

    private final HashMap<String, String> stockMap = new HashMap<>();
    private final HashMap<String, String> imageMap = new HashMap<>();
    private HashMap<String, String> relatedStocks = new HashMap<>();
    private final HashMap<String, String> relatedStockCodes = new HashMap<>();
    private String replyData;

    public AskDataManager() {
        super(ReplyApi.class);
    }

    public static AskDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the answer to a question: the answerer's id, the answer's HTML and whether it is shared
     * to the answerer's studio (as ReplyAnswerHelper's callers give them).
     */
    public void replyQuestion(String questionId, String authorId, String content, boolean shareToStudio, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().replyQuestion(questionId, authorId, content, shareToStudio))
                .setCallback(callback)
                .build()
                .execute();
    }

    public void setReplyData(String replyData) {
        this.replyData = replyData;
    }

    /**
     * The images of the sent reply (name → url) read from the answer kept by setReplyData; a
     * failed or malformed answer throws.
     */
    public HashMap<String, String> getReplyData() throws MoerException {
        HashMap<String, String> result = new HashMap<>();
        String data = new NetworkParser().extractData(replyData);
        if (data == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            throw new MoerException(replyData, ErrorCodes.DATA_ERROR);
        }
        return result;
    }

    public HashMap<String, String> getStockMap() {
        return stockMap;
    }

    public HashMap<String, String> getImageMap() {
        return imageMap;
    }

    public HashMap<String, String> getRelatedStocks() {
        return relatedStocks;
    }

    public void setRelatedStocks(HashMap<String, String> relatedStocks) {
        this.relatedStocks = relatedStocks == null ? new HashMap<String, String>() : relatedStocks;
    }

    public HashMap<String, String> getRelatedStockCodes() {
        return relatedStockCodes;
    }

    /**
     * Forgets the answer being written.
     */
    public void clearAnswerDraft() {
        stockMap.clear();
        imageMap.clear();
        relatedStocks = new HashMap<>();
        relatedStockCodes.clear();
        replyData = null;
    }

    public interface ReplyApi {

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/replyQuestion.json")
        Observable<String> replyQuestion(@Field("questionId") String questionId, @Field("authorId") String authorId,
                                         @Field("content") String content, @Field("shareToStudio") boolean shareToStudio);
    }
}
