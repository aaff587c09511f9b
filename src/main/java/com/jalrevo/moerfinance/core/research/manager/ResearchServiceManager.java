package com.jalrevo.moerfinance.core.research.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.research.ResearchServiceMessage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the research service messages page by page. The pages loaded since the last reset are
 * kept together, so each parse gives the whole list shown so far.
 */
public class ResearchServiceManager extends AppApiDataSource<ResearchServiceManager.ResearchApi> {

    private static final ResearchServiceManager INSTANCE = new ResearchServiceManager();

    private final BaseParser parser = new BaseParser();
    private final List<ResearchServiceMessage> messages = new ArrayList<>();

    public ResearchServiceManager() {
        super(ResearchApi.class);
    }

    public static ResearchServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the pages loaded so far; the next parse starts a new list.
     */
    public void reset() {
        messages.clear();
    }

    /**
     * Asks for the page of the draft; serviceId narrows the list to one service (null for all).
     */
    public void requestServiceList(String pageSize, String serviceId, ArticleDraft draft, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().getServiceList(pageSize, serviceId, draft.getPage()))
                .setCallback(callback)
                .build()
                .execute();
    }

    public List<ResearchServiceMessage> parseServiceList(String response) throws MoerException {
        String json = parser.extractData(response);
        if (json != null && !json.isEmpty() && !"null".equals(json)) {
            try {
                List<ResearchServiceMessage> page = new Gson().fromJson(json, new TypeToken<List<ResearchServiceMessage>>() {}.getType());
                if (page != null) {
                    messages.addAll(page);
                }
            } catch (JsonParseException e) {
                throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
            }
        }
        return new ArrayList<>(messages);
    }

    public interface ResearchApi {
        @GET("research/serviceMessages.json")
        Observable<String> getServiceList(@Query("page_size") String pageSize, @Query("service_id") String serviceId, @Query("page") int page);
    }
}
