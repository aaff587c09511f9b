/*
 * Wraps the Q&A endpoints of AskApi behind paired calls. A request method builds the Retrofit
 * observable and runs it through execute. The matching parse method takes the raw answer string
 * and reads its data part through readObject and readArray. Parsed lists and details live in
 * fields of the one instance from getInstance, so a view that EventCenter notifies reads them back
 * through the getters. answererTask is the one value a request sets for its later parse:
 * requestAnswerers and loadAnswerers choose which task id parseAnswerers notifies.
 * requestQuestionDetail alone parses inside its own callback before it passes the answer on.
 */
package com.jalrevo.moerfinance.core.ask.manager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.ask.AnswererGroup;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.AskEntranceTips;
import com.jalrevo.moerfinance.core.ask.FreeCardStatus;
import com.jalrevo.moerfinance.core.ask.LimitFreeAnswerer;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.ResideMenuQuestion;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;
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
 * Questions and answers: answerers and their groups, asking (free or paid), free question cards,
 * my questions and answers, question details, praise and denial. Each request hands the raw answer
 * to the caller's callback; the caller hands it back to a parse method, which keeps the result
 * here and tells the views of its task id (EventCenter.notifyChanged) that it is ready.
 */
public class AskManager extends AppApiDataSource<AskManager.AskApi> {

    /** Task ids of the views that show what this manager keeps. */
    public static final int TASK_ANSWERERS = 268828677;
    /**
     * The type that a caller passes to parseMyQuestionList or parseMyAnswerList is also notified
     * as a task id, alongside these ids.
     */
    public static final int TASK_ANSWERER_GROUPS = 268828678;
    public static final int TASK_RECOMMEND_LIST = 268828679;
    public static final int TASK_LIMIT_FREE_LIST = 268828680;
    public static final int TASK_GROUP_ANSWERERS = 268828681;
    public static final int TASK_ANSWER_DETAIL = 268828683;
    public static final int TASK_QUESTION_DETAIL = 268828684;
    public static final int TASK_RECOMMENDED_ANSWER = 268828685;
    public static final int TASK_MY_ANSWER_COUNT = 268828688;
    public static final int TASK_MY_QUESTION_COUNT = 268828689;
    public static final int TASK_HOT_QUESTIONS = 268828690;

    /**
     * Created when the class loads; getInstance hands out this object, and its fields hold the
     * parsed lists and details that the getters return.
     */
    private static final AskManager INSTANCE = new AskManager();

    /**
     * Unwraps the server envelope: extractData gives the data part for readObject, and
     * isResponseSuccess decides the boolean parse*Result methods.
     */
    private final NetworkParser parser = new NetworkParser();

    /**
     * The task id that parseAnswerers notifies. loadAnswerers sets TASK_ANSWERERS and
     * requestAnswerers sets TASK_GROUP_ANSWERERS, each just before its request goes out. With both
     * requests in flight, the later call decides the id for both answers.
     */
    private int answererTask = TASK_ANSWERERS;
    /**
     * Collects pages of answerers across parseAnswerers calls. It is cleared on refresh or by
     * release but never replaced, so a reference taken from getAnswerers keeps seeing new pages.
     */
    private final ArrayList<Answerer> answerers = new ArrayList<>();
    /**
     * Each list below is replaced whole by its parse method and is null until that method has run
     * once.
     */
    private ArrayList<AnswererGroup> answererGroups;
    private ArrayList<QuestionAndAnswer> hotQuestions;
    private AskEntranceTips entranceTips;
    private ArrayList<LimitFreeAnswerer> limitFreeList;
    private ArrayList<Answerer> recommendList;
    /**
     * Holds one list per caller-chosen type; parseMyList fills it for both questions and answers.
     * Giving the same type value to both would put them in one list.
     */
    private final Map<Integer, ArrayList<ResideMenuQuestion>> myQuestions = new HashMap<>();
    /**
     * Totals from the last parseMyQuestionList and parseMyAnswerList; 0 until those have run.
     */
    private int questionCount;
    private int answerCount;
    /**
     * Set only inside the callback of requestQuestionDetail.
     */
    private QuestionAndAnswerDetail questionDetail;
    /**
     * Set only by parseAnswerDetail; getCurrentDetail prefers it over questionDetail.
     */
    private QuestionAndAnswerDetail answerDetail;
    private QuestionAndAnswer recommendedAnswer;
    /**
     * Kept in memory only, through saveQuestionDraft; no request here reads it.
     */
    private PortfolioStocks questionDraft;

    /**
     * Hands AskApi.class to AppApiDataSource; getApi then serves the AskApi calls used below.
     */
    public AskManager() {
        super(AskApi.class);
    }

    public static AskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every request method here runs through this. The observable becomes a RequestBuilder request
     * whose callback gets the raw answer. Nothing is parsed or stored on this path.
     */
    private static void execute(Observable<String> observable, HttpCallback callback) {
        new RequestBuilder().setObservable(observable)
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Returns the envelope's data as an object. If extractData gives null, the result is an empty
     * object, so the opt* readers fall back to their defaults; for example, isAskServerOpen then
     * returns false. Data that is not a JSON object, such as an array, throws MoerException with
     * DATA_ERROR and carries the raw response.
     */
    private JSONObject readObject(String response) throws MoerException {
        String data = parser.extractData(response);
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    /**
     * A missing key, or one that is not an array, gives an empty array. The parse loops then run
     * zero times, still replace their list with an empty one, and still notify.
     */
    private JSONArray readArray(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    // ---------------------------------------------------------------- server status

    public void checkAskServerStatus(String answererId, HttpCallback callback) {
        execute(getApi().getServerStatus(answererId), callback);
    }

    /**
     * Returns false when "open" is absent.
     */
    public boolean isAskServerOpen(String response) throws MoerException {
        return readObject(response).optBoolean("open");
    }

    public void fetchAskEnabled(String question, HttpCallback callback) {
        execute(getApi().getAskEnabled(question), callback);
    }

    /**
     * Returns false when "enabled" is absent.
     */
    public boolean parseAskEnabled(String response) throws MoerException {
        return readObject(response).optBoolean("enabled");
    }

    // ---------------------------------------------------------------- answerer

    public void fetchAnswererInfo(String answererId, HttpCallback callback) {
        // fetchAnswererInfo, requestAnswerer and requestAnswererInfo send the same request;
        // parseAnswerer reads any of their answers.
        execute(getApi().getAnswerer(answererId), callback);
    }

    public void requestAnswerer(String answererId, HttpCallback callback) {
        execute(getApi().getAnswerer(answererId), callback);
    }

    public void requestAnswererInfo(String answererId, HttpCallback callback) {
        execute(getApi().getAnswerer(answererId), callback);
    }

    /**
     * Starts from a blank Answerer, so fields missing from the answer keep the Answerer defaults.
     */
    public Answerer parseAnswerer(String response) throws MoerException {
        return fillAnswerer(readObject(response), new Answerer());
    }

    /**
     * Merges into the given answerer, or into a new one when it is null. A key absent from the
     * answer leaves that field as it was, so a partial answer updates only what it carries.
     */
    public Answerer parseAnswerer(String response, Answerer answerer) throws MoerException {
        return fillAnswerer(readObject(response), answerer == null ? new Answerer() : answerer);
    }

    /**
     * Each field reads the key shown and falls back to the object's current value. That is why one
     * method serves both fresh objects and merges. optInt and optBoolean also accept string forms;
     * for example, "answerCount":"7" is read as 7.
     */
    private static Answerer fillAnswerer(JSONObject json, Answerer answerer) {
        answerer.setAnswererId(json.optString("answererId", answerer.getAnswererId()));
        answerer.setNickname(json.optString("nickname", answerer.getNickname()));
        answerer.setAvatarUrl(json.optString("avatarUrl", answerer.getAvatarUrl()));
        answerer.setAnswerCountText(json.optString("title", answerer.getAnswerCountText()));
        answerer.setFansCount(json.optString("headline", answerer.getFansCount()));
        answerer.setPraiseCount(json.optString("introduction", answerer.getPraiseCount()));
        answerer.setIncomeCount(json.optString("company", answerer.getIncomeCount()));
        answerer.setPortraitUrl(json.optString("position", answerer.getPortraitUrl()));
        answerer.setDescription(json.optString("industry", answerer.getDescription()));
        answerer.setAskPrice(json.optString("area", answerer.getAskPrice()));
        answerer.setPriceType(json.optString("region", answerer.getPriceType()));
        answerer.setTags(json.optString("city", answerer.getTags()));
        answerer.setPrice(json.optString("price", answerer.getPrice()));
        answerer.setVipType(json.optString("vipType", answerer.getVipType()));
        answerer.setAnswerCount(json.optInt("answerCount", answerer.getAnswerCount()));
        answerer.setExpert(json.optBoolean("expert", answerer.isExpert()));
        answerer.setAuthenticated(json.optBoolean("authenticated", answerer.isAuthenticated()));
        answerer.setFavorite(json.optBoolean("favorite", answerer.isFavorite()));
        answerer.setMinPrice(json.optString("phone", answerer.getMinPrice()));
        answerer.setMaxPrice(json.optString("email", answerer.getMaxPrice()));
        JSONArray images = json.optJSONArray("answerImages");
        // The images are replaced only when "answerImages" is an array. If the key is absent, the
        // earlier images stay; an empty array sets an empty list.
        if (images != null) {
            List<Answerer.AnswerImage> tags = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                JSONObject item = images.optJSONObject(i);
                Answerer.AnswerImage tag = new Answerer.AnswerImage();
                tag.setLabel(item.optString("label"));
                tag.setCaption(item.optString("caption"));
                tag.setUrl(item.optString("url"));
                tag.setShared(item.optBoolean("shared"));
                tags.add(tag);
            }
            answerer.setAnswerImages(tags);
        }
        return answerer;
    }

    public void saveAnswererInfo(Answerer answerer, HttpCallback callback) {
        // Sends eight fields under the form keys of saveAnswerer. These are the same keys
        // fillAnswerer reads them from; for example, getAnswerCountText goes out as "title" and
        // comes back from "title". An answerer read back after a save therefore fills the same
        // fields.
        execute(getApi().saveAnswerer(answerer.getAnswererId(), answerer.isFavorite(), answerer.getAnswerCountText(), answerer.getPraiseCount(),
                answerer.getDescription(), answerer.getAskPrice(), answerer.getPriceType(), answerer.getTags()), callback);
    }

    public boolean parseSaveResult(String response) throws MoerException {
        // Only the envelope's success is judged; the data is not read.
        return parser.isResponseSuccess(response);
    }

    // ---------------------------------------------------------------- asking

    public void requestFreeCardInfo(String answererId, HttpCallback callback) {
        execute(getApi().getFreeCardInfo(answererId), callback);
    }

    public Answerer parseFreeCardInfo(String response, Answerer answerer) throws MoerException {
        JSONObject json = readObject(response);
        // Sets the three free card fields on the given answerer, or on a new one when it is null,
        // and returns it. Unlike fillAnswerer, missing keys give false, false and 0 instead of
        // keeping the old values.
        Answerer result = answerer == null ? new Answerer() : answerer;
        result.setFreeCardEnabled(json.optBoolean("enabled"));
        result.setFreeCardUsedUp(json.optBoolean("usedUp"));
        result.setFreeCardCount(json.optInt("count"));
        return result;
    }

    public void submitFreeQuestion(String answererId, String userId, PortfolioStocks question, HttpCallback callback) {
        // Uses the same endpoint as a paid question, with price null. Retrofit leaves a null
        // @Field out of the form, so no price is sent. The question goes out as its content, its
        // scale and its whole JSON form under "stocks". A null question throws before any request
        // is made.
        execute(getApi().submitQuestion(answererId, userId, question.getContent(), question.getScale(),
                question.toJsonString(), null), callback);
    }

    public boolean parseFreeQuestionResult(String response) throws MoerException {
        return parser.isResponseSuccess(response);
    }

    public void submitPaidQuestion(String answererId, String userId, PortfolioStocks question, String price, HttpCallback callback) {
        // The price is sent as the caller's string, unchanged.
        execute(getApi().submitQuestion(answererId, userId, question.getContent(), question.getScale(),
                question.toJsonString(), price), callback);
    }

    /**
     * The order token the payment is started with; empty when the answer has none.
     */
    public String parseOrderInfo(String response) throws MoerException {
        return readObject(response).optString("orderInfo");
    }

    public void saveQuestionDraft(PortfolioStocks question) {
        // Keeps the caller's reference, so later changes to that object show in getQuestionDraft.
        // Passing null clears the draft.
        questionDraft = question;
    }

    public PortfolioStocks getQuestionDraft() {
        return questionDraft;
    }

    // ---------------------------------------------------------------- free cards

    public void loadFreeCard(String answererId, HttpCallback callback) {
        // A POST that claims a card on the server. parseFreeCard then updates the caller's
        // LimitFreeAnswerer in place.
        execute(getApi().receiveFreeCard(answererId), callback);
    }

    public void parseFreeCard(String response, LimitFreeAnswerer answerer) throws MoerException {
        JSONObject json = readObject(response);
        // Writes into the caller's object and returns nothing. Both values default to 0 when
        // absent. A null answerer throws NullPointerException after the response has been read.
        answerer.setStatus(json.optInt("status"));
        answerer.setAvailableCount(json.optInt("availableCount"));
    }

    public void fetchFreeCardStatus(HttpCallback callback) {
        execute(getApi().getFreeCardStatus(), callback);
    }

    public FreeCardStatus parseFreeCardStatus(String response) throws MoerException {
        // available is false when the key is absent.
        return new FreeCardStatus(readObject(response).optBoolean("available"));
    }

    // ---------------------------------------------------------------- lists

    public void requestAnswerers(ArticleDraft pager, String groupId, boolean freeOnly, HttpCallback callback) {
        // Set before sending, so the next parseAnswerers notifies TASK_GROUP_ANSWERERS. Otherwise
        // this is the same request as loadAnswerers.
        answererTask = TASK_GROUP_ANSWERERS;
        execute(getApi().getAnswerers(pager.getPage(), pager.getPageSize(), groupId, freeOnly), callback);
    }

    public void loadAnswerers(ArticleDraft pager, String groupId, boolean freeOnly, HttpCallback callback) {
        // The next parseAnswerers notifies TASK_ANSWERERS.
        answererTask = TASK_ANSWERERS;
        execute(getApi().getAnswerers(pager.getPage(), pager.getPageSize(), groupId, freeOnly), callback);
    }

    /**
     * Keeps the answerers of the page (replacing the list on refresh) and returns the total.
     */
    public int parseAnswerers(String response, boolean refresh) throws MoerException {
        JSONObject json = readObject(response);
        JSONArray list = readArray(json, "list");
        // Pages are appended in the order they are parsed. For example, a page of 20 followed by a
        // non-refresh page of 20 leaves 40; a refresh page of 20 after that leaves 20.
        if (refresh) {
            answerers.clear();
        }
        for (int i = 0; i < list.length(); i++) {
            answerers.add(fillAnswerer(list.optJSONObject(i), new Answerer()));
        }
        // Views are told before the caller gets the total, so a view reading getAnswerers now
        // already sees the new page.
        EventCenter.getInstance().notifyChanged(answererTask);
        // Without "total", the result is the size of the kept list, not the page size; for
        // example, 40 after two pages of 20.
        return json.optInt("total", answerers.size());
    }

    public ArrayList<Answerer> getAnswerers() {
        return answerers;
    }

    public void release() {
        // Clears only the answerer list; the other kept results stay until their parse replaces
        // them.
        answerers.clear();
    }

    public void loadGroups(HttpCallback callback) {
        execute(getApi().getAnswererGroups(), callback);
    }

    public void parseGroups(String response) throws MoerException {
        JSONArray list = readArray(readObject(response), "list");
        ArrayList<AnswererGroup> groups = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            groups.add(AnswererGroup.fromJson(list.optJSONObject(i)));
        }
        // A new list replaces the old, so a reference held from getAnswererGroups keeps the
        // earlier groups.
        answererGroups = groups;
        EventCenter.getInstance().notifyChanged(TASK_ANSWERER_GROUPS);
    }

    public ArrayList<AnswererGroup> getAnswererGroups() {
        return answererGroups;
    }

    public void requestHotQuestions(HttpCallback callback) {
        execute(getApi().getHotQuestions(), callback);
    }

    public void parseHotQuestions(String response) throws MoerException {
        JSONObject json = readObject(response);
        JSONArray list = readArray(json, "list");
        ArrayList<QuestionAndAnswer> questions = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            questions.add(QuestionAndAnswer.fromJson(list.optJSONObject(i)));
        }
        hotQuestions = questions;
        // Read from the same answer as the questions. A missing tip becomes an empty string, and
        // one notify covers both the questions and the tips.
        entranceTips = new AskEntranceTips(json.optString("firstTip"), json.optString("secondTip"));
        EventCenter.getInstance().notifyChanged(TASK_HOT_QUESTIONS);
    }

    public List<QuestionAndAnswer> getHotQuestions() {
        return hotQuestions;
    }

    public AskEntranceTips getEntranceTips() {
        return entranceTips;
    }

    public void requestLimitFreeList(HttpCallback callback) {
        execute(getApi().getLimitFreeAnswerers(), callback);
    }

    public void parseLimitFreeList(String response) throws MoerException {
        JSONArray list = readArray(readObject(response), "list");
        ArrayList<LimitFreeAnswerer> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            LimitFreeAnswerer limitFree = new LimitFreeAnswerer();
            // Each entry is read twice: fillAnswerer builds the Answerer, and availableCount, 0
            // when absent, goes on the wrapper. answererId and answerCount are copied from the
            // filled Answerer.
            Answerer answerer = fillAnswerer(item, new Answerer());
            limitFree.setAnswerer(answerer);
            limitFree.setAnswererId(answerer.getAnswererId());
            limitFree.setAvailableCount(item.optInt("availableCount"));
            limitFree.setAnswerCount(answerer.getAnswerCount());
            result.add(limitFree);
        }
        limitFreeList = result;
        EventCenter.getInstance().notifyChanged(TASK_LIMIT_FREE_LIST);
    }

    public ArrayList<LimitFreeAnswerer> getLimitFreeList() {
        return limitFreeList;
    }

    public void requestRecommendList(HttpCallback callback) {
        execute(getApi().getRecommendedAnswerers(), callback);
    }

    public void parseRecommendList(String response) throws MoerException {
        JSONArray list = readArray(readObject(response), "list");
        ArrayList<Answerer> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            result.add(fillAnswerer(list.optJSONObject(i), new Answerer()));
        }
        // Replaces the list whole, as parseGroups does.
        recommendList = result;
        EventCenter.getInstance().notifyChanged(TASK_RECOMMEND_LIST);
    }

    public ArrayList<Answerer> getRecommendList() {
        return recommendList;
    }

    // ---------------------------------------------------------------- mine

    public void loadMyQuestionList(ArticleDraft pager, HttpCallback callback) {
        // The page number and size come from the pager. On the parse side, pass the same type for
        // every page so that parseMyList appends to the right list.
        execute(getApi().getMyQuestions(pager.getPage(), pager.getPageSize()), callback);
    }

    public void loadMyAnswerList(ArticleDraft pager, HttpCallback callback) {
        execute(getApi().getMyAnswers(pager.getPage(), pager.getPageSize()), callback);
    }

    public void parseMyQuestionList(int type, int countTask, String response, boolean more) throws MoerException {
        // The type picks the list in myQuestions and is also the first task id notified. When
        // TASK_MY_QUESTION_COUNT fires next, questionCount is already set.
        questionCount = parseMyList(type, response, more);
        EventCenter.getInstance().notifyChanged(type);
        EventCenter.getInstance().notifyChanged(TASK_MY_QUESTION_COUNT);
    }

    public void parseMyAnswerList(int type, int countTask, String response, boolean more) throws MoerException {
        // Same as for questions, but it sets answerCount and then notifies TASK_MY_ANSWER_COUNT.
        answerCount = parseMyList(type, response, more);
        EventCenter.getInstance().notifyChanged(type);
        EventCenter.getInstance().notifyChanged(TASK_MY_ANSWER_COUNT);
    }

    private int parseMyList(int type, String response, boolean more) throws MoerException {
        JSONObject json = readObject(response);
        JSONArray list = readArray(json, "list");
        ArrayList<ResideMenuQuestion> questions = myQuestions.get(type);
        // When more is false, or on first use of a type, a new list is put into the map; a list
        // held from an earlier getQuestions stops updating. When more is true, the page is
        // appended. For example, type 1 with pages of 10 and then 10 (more) holds 20.
        if (questions == null || !more) {
            questions = new ArrayList<>();
            myQuestions.put(type, questions);
        }
        for (int i = 0; i < list.length(); i++) {
            questions.add(ResideMenuQuestion.fromJson(list.optJSONObject(i)));
        }
        // Returns "total", or the kept size when "total" is absent; 20 in the example above.
        return json.optInt("total", questions.size());
    }

    public ArrayList<ResideMenuQuestion> getQuestions(int type) {
        // Null until a list of that type has been parsed.
        return myQuestions.get(type);
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void requestAnswerAccess(String userId, HttpCallback callback) {
        execute(getApi().getAnswerAccess(userId), callback);
    }

    public boolean parseAnswerAccess(String response) throws MoerException {
        // Returns false when "access" is absent.
        return readObject(response).optBoolean("access");
    }

    // ---------------------------------------------------------------- detail

    /**
     * Loads the question detail and keeps it before the callback is told; the header view reads
     * it when its task is notified.
     */
    public void requestQuestionDetail(String questionId, final HttpCallback callback) {
        // Wraps the caller's callback so that questionDetail is stored and TASK_QUESTION_DETAIL
        // notified before the caller's onSuccess runs.
        execute(getApi().getQuestionDetail(questionId), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // The raw answer is taken from response.result as text and unwrapped by
                    // readObject like any other answer.
                    questionDetail = QuestionAndAnswerDetail.fromJson(readObject(response.result.toString()));
                    EventCenter.getInstance().notifyChanged(TASK_QUESTION_DETAIL);
                } catch (MoerException e) {
                    // A data error turns the success into the caller's onFailure with DATA_ERROR.
                    // The assignment never ran, so the earlier questionDetail stays and no notify
                    // is sent.
                    callback.onFailure(new HttpException(ErrorCodes.DATA_ERROR, e.getMessage(), e), e.getMessage());
                    return;
                }
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Network failures pass straight through, and questionDetail is unchanged.
                callback.onFailure(error, message);
            }
        });
    }

    public QuestionAndAnswerDetail getQuestionDetail() {
        return questionDetail;
    }

    public void requestAnswerDetail(String questionId, HttpCallback callback) {
        // Same endpoint as requestQuestionDetail, but parsing is left to the caller through
        // parseAnswerDetail, which stores into answerDetail instead.
        execute(getApi().getQuestionDetail(questionId), callback);
    }

    public void parseAnswerDetail(String response) throws MoerException {
        answerDetail = QuestionAndAnswerDetail.fromJson(readObject(response));
        EventCenter.getInstance().notifyChanged(TASK_ANSWER_DETAIL);
    }

    public QuestionAndAnswerDetail getQuestionAndAnswerDetail() {
        return answerDetail;
    }

    public QuestionAndAnswerDetail getCurrentDetail() {
        // answerDetail wins whenever it is non-null; questionDetail is only the fallback.
        return answerDetail != null ? answerDetail : questionDetail;
    }

    public void requestPraise(String answerId, String answererId, HttpCallback callback) {
        // Both praise and cancelPraise are form POSTs. Their parse methods judge only the
        // envelope's success.
        execute(getApi().praise(answerId, answererId), callback);
    }

    public boolean parsePraiseResult(String response) throws MoerException {
        return parser.isResponseSuccess(response);
    }

    public void requestCancelPraise(String answerId, String answererId, HttpCallback callback) {
        execute(getApi().cancelPraise(answerId, answererId), callback);
    }

    public boolean parseCancelPraiseResult(String response) throws MoerException {
        return parser.isResponseSuccess(response);
    }

    public void requestDenyAnswer(String questionId, HttpCallback callback) {
        // A form POST; only the envelope's success is read back.
        execute(getApi().denyAnswer(questionId), callback);
    }

    public boolean parseDenyAnswerResult(String response) throws MoerException {
        return parser.isResponseSuccess(response);
    }

    public void requestRecommendedAnswer(String questionId, HttpCallback callback) {
        execute(getApi().getRecommendedAnswer(questionId), callback);
    }

    public void parseRecommendedAnswer(String response) throws MoerException {
        JSONObject json = readObject(response);
        // Empty or absent data stores null, so a view must handle null after this notify. For
        // example, data {} gives null, while an object with any key goes to
        // QuestionAndAnswer.fromJson.
        recommendedAnswer = json.length() == 0 ? null : QuestionAndAnswer.fromJson(json);
        EventCenter.getInstance().notifyChanged(TASK_RECOMMENDED_ANSWER);
    }

    public QuestionAndAnswer getRecommendedAnswer() {
        return recommendedAnswer;
    }

    /**
     * The Q&amp;A endpoints; each answers the server envelope as a String.
     */
    public interface AskApi {

        @GET("ask/serverStatus.json")
        Observable<String> getServerStatus(@Query("answererId") String answererId);

        @GET("ask/askEnabled.json")
        Observable<String> getAskEnabled(@Query("question") String question);

        @GET("ask/answerer.json")
        Observable<String> getAnswerer(@Query("answererId") String answererId);

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/saveAnswerer.json")
        Observable<String> saveAnswerer(@Field("answererId") String answererId, @Field("favorite") boolean favorite, @Field("title") String title,
                                        @Field("introduction") String introduction, @Field("industry") String industry,
                                        @Field("area") String area, @Field("region") String region,
                                        @Field("city") String city);

        @AuthRequired
        @GET("ask/freeCardInfo.json")
        Observable<String> getFreeCardInfo(@Query("answererId") String answererId);

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/submitQuestion.json")
        Observable<String> submitQuestion(@Field("answererId") String answererId, @Field("userId") String userId,
                                          @Field("content") String content, @Field("scale") String scale,
                                          @Field("stocks") String stocks, @Field("price") String price);

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/receiveFreeCard.json")
        Observable<String> receiveFreeCard(@Field("answererId") String answererId);

        @GET("ask/freeCardStatus.json")
        Observable<String> getFreeCardStatus();

        @GET("ask/answerers.json")
        Observable<String> getAnswerers(@Query("page") int page, @Query("pageSize") int pageSize,
                                        @Query("groupId") String groupId, @Query("freeOnly") boolean freeOnly);

        @GET("ask/answererGroups.json")
        Observable<String> getAnswererGroups();

        @GET("ask/hotQuestions.json")
        Observable<String> getHotQuestions();

        @GET("ask/limitFreeAnswerers.json")
        Observable<String> getLimitFreeAnswerers();

        @GET("ask/recommendedAnswerers.json")
        Observable<String> getRecommendedAnswerers();

        @AuthRequired
        @GET("ask/myQuestions.json")
        Observable<String> getMyQuestions(@Query("page") int page, @Query("pageSize") int pageSize);

        @AuthRequired
        @GET("ask/myAnswers.json")
        Observable<String> getMyAnswers(@Query("page") int page, @Query("pageSize") int pageSize);

        @AuthRequired
        @GET("ask/answerAccess.json")
        Observable<String> getAnswerAccess(@Query("userId") String userId);

        /**
         * Shared by requestQuestionDetail and requestAnswerDetail.
         */
        @GET("ask/questionDetail.json")
        Observable<String> getQuestionDetail(@Query("questionId") String questionId);

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/praise.json")
        Observable<String> praise(@Field("answerId") String answerId, @Field("answererId") String answererId);

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/cancelPraise.json")
        Observable<String> cancelPraise(@Field("answerId") String answerId, @Field("answererId") String answererId);

        @AuthRequired
        @FormUrlEncoded
        @POST("ask/denyAnswer.json")
        Observable<String> denyAnswer(@Field("questionId") String questionId);

        @GET("ask/recommendedAnswer.json")
        Observable<String> getRecommendedAnswer(@Query("questionId") String questionId);
    }
}
