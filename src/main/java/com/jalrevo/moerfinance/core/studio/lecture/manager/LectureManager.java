/*
 * Keeps one shared list of lecture items and fills it in two steps. requestLessons sends the paged
 * GET. The caller then passes the raw answer and the same pager to parseLessons, whose page number
 * decides whether the list is cleared before appending. The Retrofit service is built on first use
 * and reused.
 */
package com.jalrevo.moerfinance.core.studio.lecture.manager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.studio.chat.LectureItem;
import com.jalrevo.moerfinance.core.studio.chat.MasterStudioChatParser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The masters' lectures of the studio discovery page ("chat/lectures", paged, read by
 * MasterStudioChatParser): the first page replaces the list, later pages are appended.
 */
public class LectureManager {

    /**
     * Single shared instance, so every caller of getLessonList works on the same list.
     */
    private static final LectureManager INSTANCE = new LectureManager();

    private final MasterStudioChatParser parser = new MasterStudioChatParser();
    /**
     * Returned directly by getLessonList, so callers see each later clear and append without
     * asking again.
     */
    private final List<LectureItem> lessonList = new ArrayList<>();
    private Service service;

    public static LectureManager getInstance() {
        return INSTANCE;
    }

    private Service getService() {
        // Built once on the first request, then reused by every later call.
        if (service == null) {
            service = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(Service.class);
        }
        return service;
    }

    public List<LectureItem> getLessonList() {
        return lessonList;
    }

    public void requestLessons(ArticleDraft loader, HttpCallback callback) {
        // The loader's page and page size go out as the page and count query parameters. This
        // method does not parse the answer.
        new RequestBuilder().setObservable(getService().getLectures(loader.getPage(), loader.getPageSize()))
                .setCallback(callback).build().execute();
    }

    public void parseLessons(String response, ArticleDraft loader) throws MoerException {
        List<LectureItem> lessons = parser.parseSuperMasterLessons(response, loader);
        // A null parse leaves the list untouched, even for page 1, so the earlier lessons stay in
        // it.
        if (lessons == null) {
            return;
        }
        // Page 0 or 1 clears first. Page 1 with 20 items leaves 20, and a following page 2 with 20
        // items leaves 40.
        if (loader.getPage() <= 1) {
            lessonList.clear();
        }
        lessonList.addAll(lessons);
    }

    interface Service {
        @AuthRequired
        @GET("chat/lectures")
        Observable<String> getLectures(@Query("page") int page, @Query("count") int count);
    }
}
