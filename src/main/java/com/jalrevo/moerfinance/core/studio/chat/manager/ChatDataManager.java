/*
 * Serves the discovery banners and the per-slot guide flags through one process-wide instance. The
 * Retrofit service is built from the group API builder on first use and then reused. fetchBanners
 * passes the service's observable and the caller's callback to RequestBuilder. The caller then
 * hands the raw response string to parseBanners, which delegates to the shared parser. Guide flags
 * are stored in the default preferences, under "chatGuideShown_" followed by the slot number.
 */
package com.jalrevo.moerfinance.core.studio.chat.manager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.chat.ChatBanner;
import com.jalrevo.moerfinance.core.studio.chat.MasterStudioChatParser;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The studio discovery banners ("chat/banners", read by MasterStudioChatParser) and the one-time
 * guide flags of the discovery page, kept in the default preferences.
 */
public class ChatDataManager {

    private static final ChatDataManager INSTANCE = new ChatDataManager();
    private static final String GUIDE_KEY = "chatGuideShown_";

    private final MasterStudioChatParser parser = new MasterStudioChatParser();
    private Service service;

    public static ChatDataManager getInstance() {
        return INSTANCE;
    }

    private Service getService() {
        // The service is built on the first call, and later calls return the same instance.
        if (service == null) {
            service = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(Service.class);
        }
        return service;
    }

    public void fetchBanners(HttpCallback callback) {
        new RequestBuilder().setObservable(getService().getBanners()).setCallback(callback).build().execute();
    }

    public List<ChatBanner> parseBanners(String response) throws MoerException {
        return parser.parseBanners(response);
    }

    /** Whether the guide of the given slot is still to be shown (true until it is cleared). */
    public boolean shouldShowGuide(int slot) {
        // Slot 2, for example, reads the key "chatGuideShown_2". A key never written gives true,
        // so the guide shows until setShouldShowGuide(2, false) is called.
        return SpManager.getInstance().getDefault().getBoolean(GUIDE_KEY + slot, true);
    }

    public void setShouldShowGuide(int slot, boolean show) {
        // The value is committed right after it is put, so the next shouldShowGuide call for the
        // slot reads the new value.
        SpManager.getInstance().getDefault().putBoolean(GUIDE_KEY + slot, show).commit();
    }

    interface Service {
        /**
         * The request is marked AuthRequired, and the response body arrives as a plain String for
         * parseBanners to read.
         */
        @AuthRequired
        @GET("chat/banners")
        Observable<String> getBanners();
    }
}
