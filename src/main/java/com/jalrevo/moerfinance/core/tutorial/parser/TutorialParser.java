/*
 * Sends the tutorial camp requests to the server and turns the JSON answers into camp, lesson,
 * section, comment, order and coupon objects. Each request method builds a form-encoded POST
 * through the lazily created TutorialApi proxy and hands it, with the caller's HttpCallback, to
 * RequestBuilder.start. The caller then passes the answer to the matching parse method. Every
 * parse method first runs the response through extractData and reads fields with opt getters, so
 * absent keys become empty strings, false or 0. On a JSON error each one logs and returns the
 * object as far as it was filled, or null where it started from null, instead of rethrowing.
 */
package com.jalrevo.moerfinance.core.tutorial.parser;

import android.text.TextUtils;

import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.camp.CampIntroItemImpl;
import com.jalrevo.moerfinance.core.camp.StatisticsEvent;
import com.jalrevo.moerfinance.core.camp.TutorialCampImpl;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.camp.TutorialSectionImpl;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.commentary.CommentData;
import com.jalrevo.moerfinance.core.course.StudioInfo;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.interfaces.tutorial.CampIntroItem;
import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialResponseParser;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialSection;
import com.jalrevo.moerfinance.interfaces.comment.Comment;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the request side (Retrofit calls) and the parse side (TutorialResponseParser) live on one
 * object. The two sides share no state: parse methods work only on the string they are given.
 */
public class TutorialParser extends NetworkParser implements TutorialResponseParser {

    private static final String TAG = "TutorialParser";

    /**
     * Single shared parser, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static TutorialParser instance;

    /**
     * Retrofit proxy for TutorialApi, built on first use by getApi and reused by every later
     * request on this instance.
     */
    private TutorialApi api;

    /**
     * Synchronized so that two threads asking at the same time cannot each build a separate
     * instance.
     */
    public static synchronized TutorialParser getInstance() {
        if (instance == null) {
            instance = new TutorialParser();
        }
        return instance;
    }

    /** Camp introduction; answer read by parseCampInfo. */
    public void requestCamp(String campId, HttpCallback callback) {
        RequestBuilder.start(getApi().campInfo(campId), callback);
    }

    /** One lesson of a camp; answer read by parseCourseDetail. */
    public void fetchTutorialInfo(String articleId, HttpCallback callback) {
        RequestBuilder.start(getApi().courseDetail(articleId), callback);
    }

    /** Likes (or unlikes) a lesson; answer read by isSuccess. */
    public void requestPraise(String articleId, boolean praise, HttpCallback callback) {
        // The server expects the flag as text, so true is sent as "1" and false as "0".
        RequestBuilder.start(getApi().praise(articleId, praise ? "1" : "0"), callback);
    }

    /** The catalogue of a camp; answer read by parseSections. */
    public void requestSections(String campId, HttpCallback callback) {
        RequestBuilder.start(getApi().sections(campId), callback);
    }

    /** The comments of a camp, page by page; answer read by parseComments. */
    public void requestComments(String campId, int page, HttpCallback callback) {
        // The page number travels as a string form field, e.g. page 3 is posted as "3".
        RequestBuilder.start(getApi().comments(campId, String.valueOf(page)), callback);
    }

    /** Reports a share of a lesson or camp; the answer carries the coupon won, read by parseCouponCard. */
    public void requestShareReward(String articleId, int shareType, String campId, HttpCallback callback) {
        // A null article or camp id is posted as an empty field instead, so the form always
        // carries all three keys; shareType is posted as its decimal text.
        RequestBuilder.start(getApi().shareReward(articleId == null ? "" : articleId, String.valueOf(shareType), campId == null ? "" : campId), callback);
    }

    /**
     * Builds the proxy from the app's standard Retrofit builder plus the JsonConverters factory,
     * then caches it in api so later calls skip the build.
     */
    private TutorialApi getApi() {
        if (api == null) {
            api = RetrofitFactory
                    .newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(TutorialApi.class);
        }
        return api;
    }

    interface TutorialApi {
        @FormUrlEncoded
        @POST("tutorial/campInfo.json")
        Observable<String> campInfo(@Field("campId") String campId);

        @FormUrlEncoded
        @POST("tutorial/courseDetail.json")
        Observable<String> courseDetail(@Field("articleId") String articleId);

        @FormUrlEncoded
        @POST("tutorial/praise.json")
        Observable<String> praise(@Field("articleId") String articleId, @Field("praise") String praise);

        @FormUrlEncoded
        @POST("tutorial/sections.json")
        Observable<String> sections(@Field("campId") String campId);

        @FormUrlEncoded
        @POST("tutorial/comments.json")
        Observable<String> comments(@Field("campId") String campId, @Field("page") String page);

        @FormUrlEncoded
        @POST("tutorial/shareReward.json")
        Observable<String> shareReward(@Field("articleId") String articleId, @Field("shareType") String shareType,
                                       @Field("campId") String campId);
    }

    /**
     * Builds one CommentData per element of the top-level JSON array, in array order. Only the
     * JSONArray constructor here can throw JSONException, because the opt getters do not throw. A
     * malformed payload therefore gives an empty list, never a partial one.
     */
    @Override
    public ArrayList<Comment> parseComments(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONArray array;
        ArrayList<Comment> comments = new ArrayList<Comment>();
        try {
            array = new JSONArray(jsonString);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.optJSONObject(i);
                Comment comment = new CommentData();
                comment.setCommentId(object.optString("comment_id"));//评论ID
                comment.setContent(object.optString("comment_content"));//评论内容
                comment.setCreateUserId(object.optString("comment_createUserId"));//用户ID
                comment.setUserName(object.optString("mComment_initiator"));//发表评论的用户
                comment.setCreateTime(object.optString("comment_createTime"));//评论时间
                comment.setZanCount(object.optString("zanCount"));//点赞数
                // Unlike addComments, this reads isZan with optBoolean, which accepts a JSON
                // boolean and falls back to false when the key is absent.
                comment.setZan(object.optBoolean("isZan", false));//是否点赞
                comment.setReplyUser(object.optString("mComment_replyUser"));//被回复的人
                comment.setBeCommentUserId(object.optString("comment_beCommentUserId"));//被回复ID
                comment.setParentId(object.optString("comment_parentId"));
                comment.setBeCommentContent(object.optString("comment_beCommentContent"));//回复别人内容
                comment.setUserLevel(object.optString("muser_userLevel"));//回复人等级
                comment.setBeCommentType(object.optString("comment_beCommentType"));
                comment.setPortraitUrl(object.optString("user_portraitUrl"));//评论人的头像
                comments.add(comment);
            }
        } catch (JSONException e) {
            // The error is reported together with the raw response, so the payload that failed can
            // be inspected.
            Logger.reportError(getClass().getName(), "训练营评论列表信息解析错误" + e.getMessage(), e, response);
        }
        return comments;
    }

    /**
     * Reads the top-level array of camp entries for the home-page entry list. Each entry becomes a
     * camp with only id and title set, plus an AuthorInfo built from the owner fields.
     */
    @Override
    public ArrayList<TutorialCamp> parseCampList(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONArray array;
        ArrayList<TutorialCamp> camps = new ArrayList<TutorialCamp>();
        try {
            array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                // The owner's id, image and name go onto a fresh AuthorInfo that is attached to
                // the camp, not onto the camp itself.
                JSONObject object = array.optJSONObject(i);
                TutorialCamp camp = new TutorialCampImpl();
                AuthorInfo author = new AuthorInfo();
                camp.setId(object.optString("id"));//训练营id
                camp.setTitle(object.optString("campTitle"));//训练营标题
                author.setId(object.optString("ownerId"));//用户id
                author.setPortraitUrl(object.optString("imgUrl"));//用户头像
                author.setNickName(object.optString("ownerName"));//用户昵称
                camp.setAuthor(author);
                camps.add(camp);
            }
        } catch (JSONException e) {
            Logger.reportError(TAG, "parseAllTutorialCamp:运营首页训练营入口数据解析错误", e, response);
        }
        return camps;
    }

    /**
     * Assembles the camp introduction page from four parts of the data object: basicInfoOfCamp,
     * userInfo, the "index" lesson array and commentList. Broad Exception is caught, so any
     * failure leaves a partly filled camp rather than an exception.
     */
    @Override
    public TutorialCamp parseCampInfo(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONObject object;
        JSONObject campInfo;
        JSONObject userInfo;
        JSONArray array;
        JSONArray commentArray;
        TutorialCamp camp = new TutorialCampImpl();
        AuthorInfo author = new AuthorInfo();
        ArrayList<CampIntroItem> introItems = new ArrayList<CampIntroItem>();
        ArrayList<TutorialArticle> article = new ArrayList<TutorialArticle>();
        ArrayList<Comment> comments = new ArrayList<Comment>();
        try {
            object = new JSONObject(jsonString);
            // Camp and user details sit in nested objects, while count, sold, shareFlag,
            // coupon_msg and redpacket_activity are read from the top-level object.
            campInfo = object.optJSONObject("basicInfoOfCamp");
            userInfo = object.optJSONObject("userInfo");
            array = object.optJSONArray("index");
            commentArray = object.optJSONArray("commentList");
            // userInfo and campInfo come from optJSONObject and may be null; a missing block throws
            // NullPointerException, also caught below, leaving the camp partly filled.
            author.setPortraitUrl(userInfo.optString("userImg"));//头像
            author.setId(userInfo.optString("userId"));//Id
            author.setNickName(userInfo.optString("userName"));//用户昵称
            // optInt gives 0 when "fansCount" is missing or not a number, so the later fields are
            // still read.
            author.setFansCount(userInfo.optInt("fansCount", 0));//粉丝数目
            author.setPersonalDescription(campInfo.optString("introAuthor"));//训练营作者简介
            camp.setId(campInfo.optString("id"));//训练营Id
            camp.setTitle(campInfo.optString("campTitle"));//训练营标题
            camp.setIntroduce(campInfo.optString("campIntroduce"));//训练营介绍
            camp.setPrice(campInfo.optString("price"));//训练营原价
            camp.setDiscount(campInfo.optString("discount"));//训练营折扣价
            camp.setDiscountLimit(campInfo.optString("discountLimit"));//折扣限制
            camp.setCount(object.optString("count")); //订阅人数
            camp.setSold(object.optBoolean("sold"));//是否订阅
            // shareFlag and redpacket_activity count as true only when the string is exactly "1";
            // "0", "true" or an absent key all give false.
            camp.setShareable("1".equals(object.optString("shareFlag")));//是否可以分享
            camp.setCouponMessage(object.optString("coupon_msg"));//代金券信息
            camp.setRedPacketActivity("1".equals(object.optString("redpacket_activity")));
            camp.setTitleImage(campInfo.optString("titleImage"));//标题图片
            camp.setAuthorImage(campInfo.optString("authorImage"));//介绍图片
            // Intro items come from campInfo, lessons from the "index" array and comments from
            // commentList. The last two helpers return early on a null or empty array, so a camp
            // without lessons or comments still parses.
            addIntroItems(introItems, campInfo);
            addArticles(article, array);
            addComments(comments, commentArray);
            // StudioInfo is built from the "live" object, which is null when that key is missing.
            StudioInfo info = new StudioInfo(object.optJSONObject("live"));
            camp.setStudioInfo(info);
            // The author counts as followed only when attention_status is exactly "Y".
            camp.setAttention("Y".equals(userInfo.optString("attention_status")));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "parseTutorialCampInfo:训练营介绍页数据解析错误");
        }
        // These four setters run after the try block, even when parsing failed. Callers therefore
        // always get non-null author, article, comment and intro-item lists, possibly empty.
        camp.setAuthor(author);
        camp.setArticles(article);
        camp.setComments(comments);
        camp.setIntroItems(introItems);
        return camp;
    }


    /**
     * Always appends exactly three items, in a fixed order with types 0, 1 and 2. They carry the
     * camp introduction, the suitable audience and the purchase notes; a missing key yields an
     * item with empty content rather than no item.
     */
    private void addIntroItems(ArrayList<CampIntroItem> items, JSONObject object) {
        CampIntroItem item1 = new CampIntroItemImpl();
        item1.setContent(object.optString("campIntroduce"));//课程简介
        item1.setType(0);
        CampIntroItem item2 = new CampIntroItemImpl();
        item2.setContent(object.optString("suitablePeople"));//适合人群
        item2.setType(1);
        CampIntroItem item3 = new CampIntroItemImpl();
        item3.setContent(object.optString("purchaseNotes"));//购买说明
        item3.setType(2);
        items.add(item1);
        items.add(item2);
        items.add(item3);
    }

    /**
     * Turns each lesson entry of the camp's "index" array into a StatisticsEvent, storing the
     * lesson fields in its generic slots. The lesson id goes into key, the title into tag, the
     * publish time into time, the like count into count and the summary into extra.
     */
    private void addArticles(ArrayList<TutorialArticle> articles, JSONArray articleArray) {
        if (articleArray == null || articleArray.length() == 0) {
            return;
        }
        JSONObject object;
        for (int i = 0; i < articleArray.length(); i++) {
            object = articleArray.optJSONObject(i);
            TutorialArticle article = new StatisticsEvent();
            article.setKey(object.optString("articleId"));//列表文章ID
            article.setTag(object.optString("articleTitle"));//文章标题
            article.setTime(object.optString("authorArticle_pubTime"));//发布时间
            article.setCount(object.optString("zanCount"));//点赞数
            // A lesson is marked as liked only when zanStatus is the string "1".
            article.setEnabled("1".equals(object.optString("zanStatus")));//点赞状态
            article.setExtra(object.optString("summary"));//内容
            // freeBrowse and writeStatus are copied as raw strings into state and result, without
            // interpretation here.
            article.setState(object.optString("freeBrowse"));
            article.setResult(object.optString("writeStatus"));

            articles.add(article);
        }
    }

    /**
     * Reads the short comment list embedded in the camp info. It sets fewer fields than
     * parseComments and takes the user name from "user_name" instead of "mComment_initiator".
     */
    private void addComments(ArrayList<Comment> comments, JSONArray commentArray) {
        if (commentArray == null || commentArray.length() == 0) {
            return;
        }
        JSONObject object;
        for (int i = 0; i < commentArray.length(); i++) {
            object = commentArray.optJSONObject(i);
            Comment data = new CommentData();
            data.setCommentId(object.optString("comment_id"));
            data.setCreateUserId(object.optString("comment_createUserId"));
            data.setUserName(object.optString("user_name"));
            data.setCreateTime(object.optString("comment_createTime"));
            data.setZanCount(object.optString("zanCount"));
            // isZan is read as a string and passed to Boolean.parseBoolean. Only "true", in any
            // letter case, gives true; "1" or an absent key give false.
            data.setZan(Boolean.parseBoolean(object.optString("isZan")));
            data.setReplyUser(object.optString("mComment_replyUser"));
            data.setBeCommentUserId(object.optString("comment_beCommentUserId"));
            data.setContent(object.optString("comment_content"));

            comments.add(data);
        }
    }

    /**
     * Copies the five order fields from the data object. A JSON error leaves a new Order with none
     * of them set, and that Order is still returned.
     */
    @Override
    public Order parseOrder(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONObject object;
        Order order = new Order();
        try {
            object = new JSONObject(jsonString);
            order.setGoodsId(object.optString("goodsId")); //商品Id
            order.setGoodsType(object.optString("goodsType"));//商品类型
            order.setOrderType(object.optString("orderType"));//订单类型
            order.setGoodsDescription(object.optString("goodDesc"));//商品描述
            order.setCreateUserId(object.optString("requestUserId"));//请求用户id
        } catch (JSONException e) {
            Logger.reportError(TAG, "生成训练营订单数据解析错误", e, response);
        }
        return order;
    }

    /**
     * Builds the lesson detail, which wraps an ArticleData for the article body with camp, author,
     * sharing, pricing and neighbour-lesson fields. It returns null when the data cannot be
     * parsed.
     */
    @Override
    public TutorialCourseInfo parseCourseDetail(String response) throws MoerException {
        String jsonString = extractData(response);
        TutorialCourseInfo course = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            // The length test runs after parsing, so empty text has already failed in the
            // JSONObject constructor and been caught. For empty or malformed data course therefore
            // stays null.
            if (jsonString.length() > 0) {
                course = new TutorialCourseInfo();
                course.setCampId(object.optString("authorArticle_campId"));//训练营id
                course.setCampTitle(object.optString("campTitle"));//训练营名
                ArticleData data = new ArticleData();
                data.setArticleId(object.optString("article_id"));//文章Id
                data.setTitle(object.optString("article_title"));
                course.setTitle(data.getTitle());
                course.setArticleId(data.getArticleId());
                data.setPubTime(object.optString("article_pubTime"));//创建时间
                data.setRelatedStatement(object.optString("article_relatedstatement"));//免责声明
                data.setCollectStatus(object.optString("article_summary"));//文章概要
                // Reads the summary back from data, which was never set from the JSON here
                // (article_summary went to setCollectStatus above), so it carries whatever
                // ArticleData holds by default.
                course.setOperateTime(data.getSummary());
                data.setZanStatus(object.optString("zan_status"));//点赞状态
                data.setZanCount(object.optString("authorArticle_zan"));//点赞数目
                course.setZanCount(data.getZanCount());
                // Also read back from data rather than from a JSON key: the praised flag, which this
                // parser never sets (zan_status went to setZanStatus), so it carries the default.
                course.setArticleTitle(data.getPraisedFlag());//文章标题
                data.setActivityStatus(object.optString("authorArticle_activityStatus"));//活动状态
                data.setArticleStatus(object.optString("authorArticle_articleStatus"));//文章状态
                data.setAuthorType(object.optString("authorArticle_authorType"));//作者类型
                data.setFirstLevelLabel(object.optString("authorArticle_firstLevelLabel"));//一级标签
                // parseStockList returns null when "stockList" is absent, so the article's stock
                // list is then null, not empty.
                data.setStockList(parseStockList(object.optJSONArray("stockList")));
                data.setBuyFlag(object.optString("buyFlag"));
                course.setBuyFlag(data.getBuyFlag());
                data.setUserName(object.optString("user_name"));
                data.setCreateUserId(object.optString("authorArticle_createUserId"));
                data.setOriginalContent(object.optString("article_orginalContent"));//文章内容
                course.setArticle(data);
                course.setUserId(object.optString("authorArticle_createUserId"));//用户id
                // redpacket_activity is read as a number here, defaulting to 0, whereas
                // parseCampInfo treats the same key as the string "1".
                course.setRedPacketActivity(object.optInt("redpacket_activity", 0));
                course.setUserId(object.optString("authorArticle_createUserId"));//发表文章用户ID
                JSONObject authorInfo = object.optJSONObject("authorInfo");
                // joinCount and showCount are read from the top-level object but only copied when
                // an authorInfo block is present.
                if (authorInfo != null) {
                    course.setAuthorName(authorInfo.optString("userName"));//用户昵称
                    course.setAuthorImage(authorInfo.optString("headImage")); //用户头像
                    course.setJoinCount(object.optString("joinCount"));
                    course.setShowCount(object.optBoolean("showCount"));
                }

                // Each share flag defaults to false when its key is missing.
                course.setShareFlag(object.optBoolean("share_flag", false));
                course.setShareCamp(object.optBoolean("share_camp", false));
                course.setShareArticle(object.optBoolean("share_article", false));

                // remain_num defaults to 0 when absent or not numeric.
                course.setRemainNum(object.optInt("remain_num", 0));
                JSONObject campInfo = object.optJSONObject("camp_info");
                if (campInfo != null) {
                    course.setDiscountInfo(campInfo.optString("discount_info"));// -- 折扣信息
                    course.setCampPrice(campInfo.optString("camp_price"));// -- 训练营原价
                    // Author name and image come from camp_info only when authorInfo left the name
                    // empty, for example when authorInfo is missing or its userName is blank.
                    if (StringUtils.isEmpty(course.getAuthorName())) {
                        course.setAuthorName(campInfo.optString("author_name"));//作者
                        course.setAuthorImage(campInfo.optString("author_img"));//作者头像
                    }
                }

                course.setLastArticle(object.optString("last_article"));// -- 上次阅读的文章

                course.setTryArticle(object.optString("authorArticle_isTryArticle"));
                course.setEndFlag(object.optString("hasCompleted"));
                // getJSONArray throws when "upLesson" is missing or not an array. The catch below
                // then returns the course with every field above already set but neither neighbour
                // lesson filled in.
                JSONArray forePage = object.getJSONArray("upLesson");
                if (forePage.length() > 0) {
                    // The previous lesson is the last entry of upLesson. With entries [A, B] the
                    // previous article id is B's articleId.
                    JSONObject page = forePage.getJSONObject(forePage.length() - 1);
                    course.setPreviousArticleId(page.optString("articleId"));
                    course.setPreviousTryArticle(page.optString("isTryArticle"));
                } else {
                    course.setPreviousArticleId(null);
                }
                // Like upLesson, a missing "nextLesson" array throws and leaves the next-lesson
                // fields unset.
                JSONArray nextPage = object.getJSONArray("nextLesson");
                if (nextPage.length() > 0) {
                    // The next lesson is the first entry of nextLesson, the mirror of the upLesson
                    // choice above.
                    JSONObject page = nextPage.getJSONObject(0);
                    course.setNextArticleId(page.optString("articleId"));
                    course.setNextTryArticle(page.optString("isTryArticle"));
                } else {
                    course.setNextArticleId(null);
                }
            }
        } catch (JSONException e) {
            Logger.reportError(getClass().getName(), "训练营课程信息\u5167容解析错误:" + e.getLocalizedMessage(), e, response);
        }
        return course;
    }

    /**
     * Builds the camp catalogue as a list of sections, each holding its lessons as StatisticsEvent
     * objects. A section is added only after all of its lessons parse, so an error inside one
     * section keeps the earlier sections and drops that one and all later ones.
     */
    @Override
    public ArrayList<TutorialSection> parseSections(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONObject object;
        JSONArray array;
        ArrayList<TutorialSection> sections = new ArrayList<>();
        try {
            object = new JSONObject(jsonString);
            // The camp-level "sold" flag is read once and copied onto every lesson via
            // setUploaded.
            boolean sold = object.optBoolean("sold");
            // Unlike the opt getters, getJSONArray throws when "index" is missing, which yields an
            // empty section list.
            array = object.getJSONArray("index");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject object1 = array.optJSONObject(i);
                TutorialSection section = new TutorialSectionImpl();
                section.setTitle(object1.optString("sectionTitle"));//节标题
                section.setCompleted(object1.optString("hasCompleted"));
                ArrayList<TutorialArticle> articles = new ArrayList<>();
                // A section without a "list" array throws here and ends parsing, as described
                // above.
                JSONArray list = object1.getJSONArray("list");
                int size1 = list.length();
                for (int j = 0; j < size1; j++) {
                    JSONObject object2 = list.optJSONObject(j);
                    TutorialArticle article = new StatisticsEvent();
                    // Only the first lesson of the first section is flagged. With two sections of
                    // three lessons each, six articles are built and just section 0, lesson 0 is
                    // forced.
                    if (i == 0 && j == 0) {
                        article.setForced(true); // 第一节的第一篇文章
                    }
                    article.setKey(object2.optString("articleId"));//文章id
                    article.setTag(object2.optString("title_content"));//文章标题
                    article.setCategory(object2.optString("title_prefix")); // -- 前缀
                    // Every lesson receives the same sold value, so all lessons of one camp agree
                    // on it.
                    article.setUploaded(sold);
                    article.setState(object2.optString("browseFlag"));
                    article.setResult(object2.optString("status"));
                    articles.add(article);
                }
                // The section is appended only here, after its lesson loop has finished without
                // error.
                section.setArticles(articles);
                sections.add(section);
            }
        } catch (JSONException e) {
            Logger.reportError(getClass().getName(), "训练营课列表信息解析错误:" + e.getLocalizedMessage(), e, response);
        }
        return sections;
    }

    /**
     * Converts each element of the array into a ContentItem from its "content", "type" and
     * "target" strings, keeping array order. getJSONObject throws when an element is not an
     * object, and that exception goes to the caller.
     */
    private ArrayList<ContentItem> parseContentItems(JSONArray array) throws JSONException {
        ArrayList<ContentItem> array2 = new ArrayList<ContentItem>();
        for (int i = 0; i < array.length(); i++) {
            array2.add(new ContentItem(array.getJSONObject(i).optString("content"),
                    array.getJSONObject(i).optString("type"), array.getJSONObject(i).optString("target")));
        }
        return array2;
    }

    /**
     * Returns null for a null array and an empty list for an empty one. Any element that is not an
     * object makes getJSONObject throw, which parseCourseDetail catches.
     */
    private ArrayList<ArticleStock> parseStockList(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        ArrayList<ArticleStock> ret = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject temp = array.getJSONObject(i);
            ArticleStock stock = new ArticleStock();

            stock.setStockName(temp.optString("stock_name"));//股票名称
            stock.setStockCode(temp.optString("stock_code"));//股票代码
            stock.setCurrentPrice(temp.optString("stock_currentPrice"));//当前价格
            stock.setChangePercent(temp.optString("change_precent"));//当前涨跌幅的百分比
            stock.setPubTimePrice(temp.optString("stock_pubTimePrice"));
            stock.setPreoperatePrice(temp.optString("stock_preoperatePrice"));//预操作价格
            stock.setPreoperate(temp.optString("stock_preoperate"));//股票操作字段
            stock.setLookOn(temp.optBoolean("is_lookOn"));//是否关注
            // stock_status defaults to 2 when the key is absent or not numeric.
            stock.setStockStatus(temp.optInt("stock_status", 2));
            // Falls back to the pre-operate price only when "stock_pubTimePrice" is empty.
            if (TextUtils.isEmpty(temp.optString("stock_pubTimePrice"))) {
                stock.setPubTimePrice(stock.getPreoperatePrice());
            }
            stock.setStockBull(temp.optInt("stock_bull"));
            stock.setStockInfoType(temp.optInt("stock_type"));//股票信息类型
            ret.add(stock);
        }
        return ret;
    }

    /**
     * Reads the camp entry shown on a writer's home page directly from the top-level data object.
     * The "campProfile" text is stored through setDiscountLimit.
     */
    @Override
    public TutorialCamp parseWriterCamp(String response) throws MoerException {
        String jsonString = extractData(response);
        TutorialCamp camp = new TutorialCampImpl();
        JSONObject object;
        try {
            object = new JSONObject(jsonString);
            camp.setId(object.optString("campId")); // -- 训练营id
            camp.setTitle(object.optString("campTitle")); // -- 训练营名
            camp.setDiscountLimit(object.optString("campProfile")); // -- 训练营简介
            camp.setCourseType(object.optString("courseType"));
            // The camp counts as bought only when buyFlag is exactly "1".
            camp.setSold("1".equals(object.optString("buyFlag")));// -- 1 已购买
        } catch (JSONException e) {
            Logger.reportError(TAG, "parseWriterTutorialCamp:训练营个人主页入口数据解析错误", e, response);
        }
        return camp;
    }

    /**
     * Delegates to isSuccess, so validity means whatever the base NetworkParser treats as a
     * successful response.
     */
    @Override
    public boolean isValidResponse(String response) throws MoerException {
        return isSuccess(response);
    }

    /**
     * The result is a string with two meanings. It is "true" when readFlag is 1, otherwise the
     * camp id; for example {"readFlag":0,"campId":"12"} gives "12". It is null when the data does
     * not parse.
     */
    @Override
    public String parseShareAddress(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONObject object;
        String result = null;
        try {
            object = new JSONObject(jsonString);
            // optInt gives 0 for a missing or non-numeric readFlag, so such answers take the
            // camp-id branch and yield "" when campId is absent too.
            if (1 == object.optInt("readFlag")) {
                result = "true";
            } else {
                result = object.optString("campId");
            }

        } catch (JSONException e) {
            Logger.reportError(TAG, "parseToTutorialDetail: 分享地址 请求是否能进入课程详情解析错误", e, response);
        }
        return result;
    }

    /**
     * Returns the coupon won by a share. Empty data means no coupon and gives null. Malformed data
     * gives a CouponCard with no fields set.
     */
    @Override
    public CouponCard parseCouponCard(String response) throws MoerException {
        String jsonString = extractData(response);
        JSONObject object;
        CouponCard card = new CouponCard();
        // TextUtils.isEmpty treats both null and "" as empty, so either one leads to the null
        // result.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                object = new JSONObject(jsonString);
                card.setName(object.optString("title"));
                card.setMasterName(object.optString("author_name"));
                card.setOfferValue(object.optString("money"));
                card.setTimeOfDuration(object.optString("period_validity"));
            } catch (JSONException e) {
                Logger.reportError(TAG, "parseShareTutorial", e, response);
            }
        } else {
            // A null card tells the caller that no coupon came back, as distinct from a card whose
            // fields are blank.
            card = null;

        }
        return card;
    }
}
