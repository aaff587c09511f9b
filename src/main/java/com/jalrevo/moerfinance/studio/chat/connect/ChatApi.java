package com.jalrevo.moerfinance.studio.chat.connect;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.studio.StudioParser;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import org.json.JSONObject;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The chat server's long-poll calls on the group api: init (a session for the user's token),
 * connect (the session's first cursor) and pull (the messages after a cursor). Failed answers
 * come as MoerException with the server's code (1003: the user's token is not valid, 1008: the
 * session is gone).
 */
public class ChatApi {

    interface ChatService {
        @GET("chat/init")
        Observable<String> init(@Query("token") String token);

        @GET("chat/connect")
        Observable<String> connect(@Query("sid") String sessionId, @Query("token") String token);

        @GET("chat/pull")
        Observable<String> pull(@Query("sid") String sessionId, @Query("cursor") String cursor);
    }

    private ChatService service;
    private final NetworkParser parser = new NetworkParser();

    private ChatService getService() {
        if (service == null) {
            service = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(ChatService.class);
        }
        return service;
    }

    public Observable<InitResponse> init() {
        return getService().init(UserDataManager.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .map(body -> InitResponse.fromJson(new JSONObject(parser.extractData(body))));
    }

    public Observable<ConnectResponse> connect(String sessionId, String token) {
        return getService().connect(sessionId, token)
                .subscribeOn(Schedulers.io())
                .map(body -> ConnectResponse.fromJson(new JSONObject(parser.extractData(body))));
    }

    public Observable<List<StudioMessage>> pull(String sessionId, String cursor) {
        return getService().pull(sessionId, cursor)
                .subscribeOn(Schedulers.io())
                .map(body -> new StudioParser().parseMissedMessages(body));
    }
}
