/*
 * Loads the home page from a set of GET endpoints and turns the answers into models. Each fetch
 * method wraps one HomeApi call in a RequestBuilder and leaves the answer to the caller's
 * callback; each parse method takes such an answer string. parseSections, parseFeed, parseBanners
 * and parseHandpickData fill the home data and the section types, while parsePopup and
 * parseCourses keep their last result. getFeedTypes joins the section types and the feed rows into
 * one list of row types.
 */
package com.jalrevo.moerfinance.core.home;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.core.home.feed.HomePopupInfo;
import com.jalrevo.moerfinance.core.home.feed.SectionConfig;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.homepage.CourseListInfo;
import com.jalrevo.moerfinance.core.homepage.TodayTuyereData;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The home page's data: the sections of the feed, its rows page by page (by cursor), the banners, the
 * pop-up, the channel tabs and the studio rows. Requests go to the home/*.json endpoints; the parse
 * methods keep what they read in the home data.
 */
public class HomeFeedManager extends AppApiDataSource<HomeFeedManager.HomeApi> {

    /**
     * This is the shared instance, but the constructor is public too, and an instance made with it
     * keeps its own separate state.
     */
    private static final HomeFeedManager INSTANCE = new HomeFeedManager();

    /**
     * Pulls the data part out of an answer, for data and array.
     */
    private final BaseParser parser = new BaseParser();
    /**
     * Does the handpick parsing that parseHandpicks and parseStudioHandpicks pass on to it.
     */
    private final HomePageStudioParser studioParser = new HomePageStudioParser();
    /**
     * Not final: reset and resetHomeData replace it with a new object, so a reference taken
     * earlier from getHomeData keeps the old data.
     */
    private HomeData homeData = new HomeData();
    /** The row types of the feed list, in the order the sections came. */
    private final List<Integer> feedTypes = new ArrayList<>();
    /** Rows that still report their first showing (2: advertisement, 5: flow). */
    private final Set<Integer> pendingExposures = new HashSet<>();
    /**
     * Set by parsePopup only when the answer has a popup, and cleared only by reset.
     */
    private HomePageAdData popupAd;
    /**
     * Replaced on every parseCourses call, even when the answer has no courses.
     */
    private CourseListInfo courseList;

    public HomeFeedManager() {
        super(HomeApi.class);
    }

    public static HomeFeedManager getInstance() {
        return INSTANCE;
    }

    public HomeData getHomeData() {
        return homeData;
    }

    /**
     * The row types of the list: the sections (the five head rows), then each feed row's style.
     */
    public List<Integer> getFeedTypes() {
        // Starts from a copy, so changing the returned list leaves feedTypes untouched. Example:
        // sections [1, 2, 3, 4, 5] and two rows of style 7 give [1, 2, 3, 4, 5, 7, 7].
        List<Integer> types = new ArrayList<>(feedTypes);
        for (StudioItem row : homeData.getFlowItems()) {
            types.add(row.getStyle());
        }
        return types;
    }

    /** The course section last read by parseCourses. */
    public CourseListInfo getCourseList() {
        return courseList;
    }

    public HomePageAdData getPopupAd() {
        return popupAd;
    }

    /**
     * Clears the home data, the section types and the popup; pending exposures and the course list
     * stay.
     */
    public void reset() {
        homeData = new HomeData();
        feedTypes.clear();
        popupAd = null;
    }

    /**
     * Replaces only the home data; section types, popup and exposures are kept.
     */
    public void resetHomeData() {
        homeData = new HomeData();
    }

    public boolean isExposurePending(int row) {
        return pendingExposures.contains(row);
    }

    /**
     * Because the rows are held in a set, adding a row already pending, or removing one that is
     * not, changes nothing.
     */
    public void setExposurePending(int row, boolean pending) {
        if (pending) {
            pendingExposures.add(row);
        } else {
            pendingExposures.remove(row);
        }
    }

    /**
     * Marks rows 2 and 5 as pending again so their next showing is reported; other rows already
     * pending stay so.
     */
    public void resetExposures() {
        pendingExposures.add(2);
        pendingExposures.add(5);
    }

    // ------------------------------------------------------------------ requests

    public void fetchSections(HttpCallback callback) {
        // Each fetch method only starts the request; the answer or the error arrives through the
        // callback.
        execute(getApi().getSections(), callback);
    }

    public void fetchFeed(String channelId, String cursor, HttpCallback callback) {
        execute(getApi().getFeed(channelId, cursor), callback);
    }

    public void fetchBanners(HttpCallback callback) {
        execute(getApi().getBanners(), callback);
    }

    public void fetchTuyere(HttpCallback callback) {
        execute(getApi().getTuyere(), callback);
    }

    public void fetchPopup(HttpCallback callback) {
        execute(getApi().getPopup(), callback);
    }

    public void fetchAd(int width, int height, HttpCallback callback) {
        // Sends an empty position, not a null one, so the position parameter still goes out, with
        // no value.
        execute(getApi().getAd("", width, height), callback);
    }

    public void fetchAdAt(String position, int width, int height, HttpCallback callback) {
        execute(getApi().getAd(position, width, height), callback);
    }

    public void fetchCourses(HttpCallback callback) {
        execute(getApi().getCourses(), callback);
    }

    public void fetchChannels(HttpCallback callback) {
        execute(getApi().getChannels(), callback);
    }

    public void fetchHandpicks(HttpCallback callback) {
        // Uses the same endpoint as fetchStudioHandpicks, with an empty studio id.
        execute(getApi().getHandpick(""), callback);
    }

    public void fetchStudioHandpicks(String studioId, HttpCallback callback) {
        execute(getApi().getHandpick(studioId), callback);
    }

    public void fetchLabels(HttpCallback callback) {
        execute(getApi().getLabels(), callback);
    }

    // ------------------------------------------------------------------ parsing

    /**
     * The sections of the feed: the channel id and the row types (data {"channel_id", "sections":[int]}),
     * and the section's advertisement when it has one ("ad").
     */
    public com.jalrevo.moerfinance.core.advertisement.AdInfo parseSections(String response) throws MoerException {
        // A failed read throws before any state changes, so the earlier channel id and section
        // types are kept.
        JSONObject data = data(response);
        // The channel id is only replaced when the key is present; without it the previous channel
        // stays.
        if (data.has("channel_id")) {
            homeData.setChannelId(data.optString("channel_id"));
        }
        // Without a sections array the old types stay; with one, they are replaced as a whole. An
        // entry that is not a number is read as 0.
        JSONArray sections = data.optJSONArray("sections");
        if (sections != null) {
            feedTypes.clear();
            for (int i = 0; i < sections.length(); i++) {
                feedTypes.add(sections.optInt(i));
            }
        }
        JSONObject ad = data.optJSONObject("ad");
        // Returns the advertisement package's AdInfo, not the statistics AdInfo that HomeData
        // holds, and nothing about it is stored here.
        return ad == null ? null
                : new com.jalrevo.moerfinance.core.advertisement.AdInfo(ad.optString("img_url"), ad.optString("link_url"));
    }

    /**
     * One page of feed rows (data {"cursor", "update_text", "list":[row]}): a refresh replaces the rows, a
     * load-more appends them; the cursor of the next page is kept.
     */
    public void parseFeed(boolean refresh, String response) throws MoerException {
        // Reading the data first means a malformed answer throws before a refresh clears the rows,
        // so the old rows stay in the home data.
        JSONObject data = data(response);
        List<StudioItem> rows = homeData.getFlowItems();
        if (refresh) {
            rows.clear();
        }
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject jo = list.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (jo != null) {
                    rows.add(StudioItem.parse(jo));
                }
            }
        }
        // A missing cursor becomes null, and Retrofit leaves a null query parameter out, so the
        // next getFeed call goes without a cursor.
        homeData.setCursor(data.optString("cursor", null));
        // Only a refresh keeps the update text; a load-more sets it back to null.
        homeData.setUpdateText(refresh ? data.optString("update_text") : null);
    }

    /** The banner list (data [banner]) replaces the banners of the home data. */
    public void parseBanners(String response) throws MoerException {
        // The list is read before the banners are cleared, so a malformed answer leaves the old
        // banners in place.
        JSONArray list = array(response);
        homeData.getBanners().clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject jo = list.optJSONObject(i);
            if (jo != null) {
                homeData.getBanners().add(BannerData.parse(jo));
            }
        }
    }

    /** The coupon entrance, read from the banner answer's banner of type 10. */
    public CouponInfo parseCouponEntrance(String response) throws MoerException {
        // Looks at the same answer as parseBanners but stores nothing. The first entry of type 10
        // wins, null comes back when none has that type, and a missing available flag reads as
        // false.
        JSONArray list = array(response);
        for (int i = 0; i < list.length(); i++) {
            JSONObject jo = list.optJSONObject(i);
            if (jo != null && jo.optInt("type") == 10) {
                return new CouponInfo(jo.optString("url"), jo.optBoolean("available"));
            }
        }
        return null;
    }

    /** The pop-up answer (data {"popup":{id,img_url,title,type}, "coupons":[{title}]}). */
    public SectionConfig parsePopup(String response) throws MoerException {
        JSONObject data = data(response);
        SectionConfig config = new SectionConfig();
        JSONObject popup = data.optJSONObject("popup");
        // Without a popup object the returned config has no popup, and popupAd keeps its earlier
        // value.
        if (popup != null) {
            config.setPopup(new HomePopupInfo(popup.optString("id"), popup.optString("img_url"), popup.optString("title")));
            // popupAd gets a new object for each popup, and it also holds the type and link url
            // that the HomePopupInfo above leaves out.
            popupAd = new HomePageAdData();
            popupAd.setId(popup.optString("id"));
            popupAd.setImageUrl(popup.optString("img_url"));
            popupAd.setTitle(popup.optString("title"));
            popupAd.setType(popup.optString("type"));
            popupAd.setLinkUrl(popup.optString("link_url"));
        }
        JSONArray coupons = data.optJSONArray("coupons");
        if (coupons != null) {
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject jo = coupons.optJSONObject(i);
                if (jo != null) {
                    // A group is added even when it has no cards array, so a title can come with
                    // no cards.
                    CouponCardGroup group = new CouponCardGroup(jo.optString("title"));
                    JSONArray cards = jo.optJSONArray("cards");
                    if (cards != null) {
                        // The card array is turned back into text and read by Gson into
                        // CouponCardBean objects. A malformed card throws Gson's unchecked
                        // exception, not a MoerException.
                        List<CouponCardBean> list = new Gson().fromJson(cards.toString(), new TypeToken<List<CouponCardBean>>() {}.getType());
                        group.getCards().addAll(list);
                    }
                    config.getCoupons().add(group);
                }
            }
        }
        return config;
    }

    /** Whether the channel answer holds any channel. */
    public boolean hasChannels(String response) throws MoerException {
        // When the extracted data is empty or the text null, the array is empty and this returns
        // false.
        JSONArray list = array(response);
        return list.length() > 0;
    }

    /** The channels of the channel answer (data [{type,title,source_type,source_tag,category_code,event_id,extra_event_id}]). */
    public List<ChannelInfo> parseChannels(String response) throws MoerException {
        JSONArray list = array(response);
        List<ChannelInfo> channels = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject jo = list.optJSONObject(i);
            if (jo != null) {
                // Missing numbers read as 0 and missing texts as empty strings.
                channels.add(new ChannelInfo(jo.optInt("type"), jo.optString("title"), jo.optInt("source_type"),
                        jo.optString("source_tag"), jo.optString("category_code"), jo.optString("event_id"),
                        jo.optString("extra_event_id")));
            }
        }
        return channels;
    }

    /** The course section (data {"courses":[{id,course_id,title,cover_url,video_url,video_length,free_flag,type,period_id}]}). */
    public CourseListInfo parseCourses(String response) throws MoerException {
        JSONObject data = data(response);
        CourseListInfo info = new CourseListInfo();
        JSONArray list = data.optJSONArray("courses");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject jo = list.optJSONObject(i);
                if (jo != null) {
                    Lesson lesson = new Lesson();
                    lesson.setId(jo.optString("id"));
                    lesson.setCourseId(jo.optString("course_id"));
                    lesson.setTitle(jo.optString("title"));
                    lesson.setCoverUrl(jo.optString("cover_url"));
                    lesson.setVideoUrl(jo.optString("video_url"));
                    lesson.setVideoLength(jo.optString("video_length"));
                    lesson.setFreeFlag(jo.optString("free_flag"));
                    lesson.setType(jo.optString("type"));
                    lesson.setPeriodId(jo.optString("period_id"));
                    // course_time is read as well, next to the keys listed above.
                    lesson.setCourseTime(jo.optString("course_time"));
                    info.getLessons().add(lesson);
                }
            }
        }
        // Kept for getCourseList, replacing the earlier section.
        courseList = info;
        return info;
    }

    /** Today's hot topic (data {"title","date","recommends":[{name,url,stocks:[{id,name,change_rate}]}]}); null when it has no title. */
    public TodayTuyereData parseTuyere(String response) throws MoerException {
        JSONObject data = data(response);
        // An empty or missing title counts as no hot topic, and null is returned without reading
        // the recommends.
        if (data.optString("title").isEmpty()) {
            return null;
        }
        TodayTuyereData tuyere = new TodayTuyereData(data.optString("title"), data.optString("date"));
        JSONArray list = data.optJSONArray("recommends");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject jo = list.optJSONObject(i);
                if (jo != null) {
                    TodayTuyereData.Recommend recommend = new TodayTuyereData.Recommend(jo.optString("name"), jo.optString("url"));
                    JSONArray stocks = jo.optJSONArray("stocks");
                    // The null check in the loop condition lets a recommend without stocks be
                    // added with an empty stock list.
                    for (int j = 0; stocks != null && j < stocks.length(); j++) {
                        JSONObject stock = stocks.optJSONObject(j);
                        if (stock != null) {
                            recommend.getStocks().add(new TodayTuyereData.Recommend.Stock(stock.optString("id"), stock.optString("name"), stock.optString("change_rate")));
                        }
                    }
                    tuyere.getRecommends().add(recommend);
                }
            }
        }
        return tuyere;
    }

    /** The handpicked studio (data {"total_online_num","topic","list":[message]}), kept in the home data. */
    public StudioInfo parseHandpickData(StudioInfo info, String response) throws MoerException {
        // Unlike parseHandpicks, this stores the studio parser's result in the home data.
        StudioInfo parsed = parseHandpicks(info, response);
        homeData.setStudioInfo(parsed);
        return parsed;
    }

    /** The handpicks of the home studios (data {"total_online_num","list":[{url,name,msg,gid,send_time,img}]}). */
    public StudioInfo parseHandpicks(StudioInfo info, String response) throws MoerException {
        // Leaves the home data untouched.
        return studioParser.parseHandpickStudioResponse(info, response);
    }

    /** One studio's handpicks, read under its id (data {studioId:{sub_num,topic,owner_name,gid,img,msg_list}}). */
    public StudioInfo parseStudioHandpicks(String studioId, StudioInfo info, String response) throws MoerException {
        return studioParser.parseHandpickSingleStudio(studioId, info, response);
    }

    /** The label files (data {name: text}). */
    public Map<String, String> parseLabels(String response) throws MoerException {
        JSONObject data = data(response);
        Map<String, String> labels = new HashMap<>();
        // Every top-level key becomes one entry, with its value read through optString.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            labels.put(key, data.optString(key));
        }
        return labels;
    }

    /**
     * Data that is null, empty or the text null reads as an empty object, so the parse methods see
     * missing keys instead of failing.
     */
    private JSONObject data(String response) throws MoerException {
        try {
            String json = parser.extractData(response);
            return json == null || json.isEmpty() || "null".equals(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            // A JSON error becomes a MoerException with the data error code, carrying the answer
            // and the JSON message.
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    /**
     * Same as data, for answers whose data is a list.
     */
    private JSONArray array(String response) throws MoerException {
        try {
            String json = parser.extractData(response);
            return json == null || json.isEmpty() || "null".equals(json) ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    /**
     * Builds one request from the observable and the callback and runs it at once; no handle is
     * kept, so nothing here can cancel it.
     */
    private void execute(Observable<String> observable, HttpCallback callback) {
        new RequestBuilder().setObservable(observable)
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Each call returns the raw answer text, which the parse methods read.
     */
    public interface HomeApi {
        @GET("home/sections.json")
        Observable<String> getSections();

        @GET("home/feed.json")
        Observable<String> getFeed(@Query("channel_id") String channelId, @Query("cursor") String cursor);

        @GET("home/banners.json")
        Observable<String> getBanners();

        @GET("home/tuyere.json")
        Observable<String> getTuyere();

        @GET("home/popup.json")
        Observable<String> getPopup();

        @GET("home/ad.json")
        Observable<String> getAd(@Query("position") String position, @Query("width") int width, @Query("height") int height);

        @GET("home/courses.json")
        Observable<String> getCourses();

        @GET("home/channels.json")
        Observable<String> getChannels();

        @GET("home/handpick.json")
        Observable<String> getHandpick(@Query("studio_id") String studioId);

        @GET("home/labels.json")
        Observable<String> getLabels();
    }
}
