/*
 * Turns server responses about users into model objects and flags, such as profiles, login data,
 * author lists, recommended catalogs, phone binding state, subscription packets and gift articles.
 * Nearly every public method first passes the raw response through extractData, inherited from
 * NetworkParser, and then reads the returned content with org.json. Missing keys mostly fall back
 * to opt* defaults, and a JSONException is logged, so callers usually get a partly filled or
 * default result instead of an error. Several methods take an object from the caller and update it
 * in place. A few methods hand values to the UserManager singleton, and the class keeps no
 * instance fields of its own.
 */
package com.jalrevo.moerfinance.core.ai.user;

import android.text.TextUtils;

import com.jalrevo.moerfinance.core.ai.GiftInfoImpl;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.recommend.RecommendCatalog;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.purchase.ArticleStatus;
import com.jalrevo.moerfinance.core.article.payment.PacketPayItem;
import com.jalrevo.moerfinance.core.article.payment.WelfareImpl;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.i.article.ArticleDetail;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.core.callback.PurchaseRequest;
import com.jalrevo.moerfinance.i.article.Welfare;
import com.jalrevo.moerfinance.login.model.BaseUser;
import com.jalrevo.moerfinance.i.user.GiftInfo;
import com.jalrevo.moerfinance.i.user.IUserParser;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.i.user.UserMedal;
import com.jalrevo.moerfinance.i.user.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each IUserParser method reads its whole input from its argument, so one instance can serve any
 * number of calls in any order.
 */
public class UserParser extends NetworkParser implements IUserParser {

    private static final String TAG = "UserParser";

    /**
     * Picks a helper by type. A null type makes the enum switch throw NullPointerException. A null
     * result comes back when the extracted content or data is null. For LOGIN, data must really be
     * a UserProfile, or the cast throws ClassCastException.
     */
    @Override
    public BaseUser parseUserData(String jsonData, BaseUser data, UserInfoType type) throws MoerException {
        // extractData runs first for every type, so its MoerException reaches the caller before
        // any field is touched.
        String content = extractData(jsonData);
        switch (type) {
            case INFO:
                return parseUserProfile(content, data);
            case ARTICLE_LIST:
                return parseArticleList(content, data);
            case LOGIN:
                // The login helper works on the UserProfile view of the same object, so the
                // returned value is the caller's object, not a copy.
                return (BaseUser) parseLoginInfo(content, (UserProfile) data);
        }
        // Types without a case still run extractData and then return the caller's object
        // unchanged.
        return data;
    }


    /**
     * 解析用户登录信息。
     */
    private UserProfile parseLoginInfo(String content, UserProfile data) {
        // Returns null instead of the passed object here, so callers of the LOGIN type must check
        // for null.
        if (content == null || data == null) {
            return null;
        }
        try {
            JSONObject base = new JSONObject(content);
            // Each field keeps its current value when the key is absent, and a null or empty
            // current value becomes "". For example, with nickname "Ann" and no "nickname" key it
            // stays "Ann", and with "nickname":"Bo" it becomes "Bo".
            data.setNickName(base.optString("nickname", TextUtils.isEmpty(data.getNickName()) ? "" : data.getNickName()));
            data.setPortraitUrl(base.optString("portrait_url", TextUtils.isEmpty(data.getPortraitUrl()) ? "" : data
                    .getPortraitUrl()));
            data.setId(base.optString("uid", TextUtils.isEmpty(data.getId()) ? "" : data.getId()));
            data.setType(base.optString("writer_type", TextUtils.isEmpty(data.getType()) ? "" : data.getType()));
            // The token lives one level down, inside "cookie". Without that object the token is
            // left as it was, not even turned from null into "".
            JSONObject cookie = base.optJSONObject("cookie");
            if (cookie != null) {
                data.setToken(cookie.optString("_jm_ppt_id",
                        TextUtils.isEmpty(data.getToken()) ? "" : data.getToken()));

            }
        } catch (JSONException e) {
            // In this method only the JSONObject constructor throws JSONException, because every
            // later read uses opt*. So a parse failure returns data with no field changed.
            Logger.exceptionWithRawInfo(getClass().getName(), "用户登录信息解析错误", e, content);
        }
        return data;
    }

    /**
     * 解析用户个人信息。
     */
    private BaseUser parseUserProfile(String content, BaseUser data) {
        // As in the login helper, null input yields null, not the passed object.
        if (content == null || data == null) {
            return null;
        }
        try {
            JSONObject base = new JSONObject(content);
            data.setPersonalDescription(base.optString("personal_description", TextUtils.isEmpty(data
                    .getPersonalDescription()) ? "" : data.getPersonalDescription()));
            data.setCareer(base.optString("career", TextUtils.isEmpty(data.getCareer()) ? "" : data.getCareer()));
            data.setLocation(base.optString("location", TextUtils.isEmpty(data.getLocation()) ? "" : data.getLocation
                    ()));
            data.setSex(base.optString("writer_sex", TextUtils.isEmpty(data.getSex()) ? "" : data.getSex()));
            data.setType(base.optString("writer_type", TextUtils.isEmpty(data.getType()) ? "" : data.getType()));
            data.setWriterInterest(base.optString("writer_interest", TextUtils.isEmpty(data.getWriterInterest())
                    ? "" : data.getWriterInterest()));
            // Counts fall back to their current values when the key is missing or is not a number.
            data.setFollowCount(base.optInt("follow_count", data.getFollowCount()));
            data.setFansCount(base.optInt("fans_count", data.getFansCount()));
            // Unlike the follow and fans counts, a missing article count resets to 0 instead of
            // keeping the old value.
            data.setArticleCount(base.optInt("article_count", 0));
            // the caller's own profile carries the balance (the My page shows and keeps it)
            data.setBalance(base.optString("balance", data.getBalance()));
            data.setCompanyIsOpen(base.optString("company_isOpen", TextUtils.isEmpty(data.getCompanyIsOpen()) ? "" : data.getCompanyIsOpen()));
            data.setCareerIsOpen(base.optString("career_isOpen", TextUtils.isEmpty(data.getCareerIsOpen()) ? "" : data.getCareerIsOpen()));
            data.setLocationIsOpen(base.optString("location_isOpen", TextUtils.isEmpty(data.getLocationIsOpen()) ? "" : data.getLocationIsOpen()));
            // isNull is true both for a missing key and for a JSON null. These four fields change
            // only when a real value is present, and they have no "" fallback.
            if (!base.isNull("uid")) {
                data.setId(base.optString("uid"));
            }
            if (!base.isNull("nickname")) {
                data.setNickName(base.optString("nickname"));
            }
            if (!base.isNull("portrait_url")) {
                data.setPortraitUrl(base.optString("portrait_url"));
            }
            if (!base.isNull("company")) {
                data.setCompany(base.optString("company"));
            }
            // Always overwritten. Only the string "1" (or the number 1) turns the entrance on, and
            // a missing switch turns it off.
            data.setShowMessageEntrance("1".equals(base.optString("privacy_switch")));
            // These fields are read only when data is an AuthorInfo. If a medal entry is not an
            // object, parseMedalList throws. The catch below then leaves approve info, praise
            // count, yield, subject flag, style tags and courses unset.
            if (data instanceof AuthorInfo) {
                ((AuthorInfo) data).setAttentionStatus(base.optString("attentionstatus"));
                ((AuthorInfo) data).setBlackUser(base.optBoolean("is_black_user"));//是否加入黑名单：true-是，false-否。
                ((AuthorInfo) data).setStudioInfo(parseStudioInfo(base.optJSONObject("studioInfo")));
                ((AuthorInfo) data).setMedalList(parseMedalList(base.optJSONArray("medal_info")));
                ((AuthorInfo) data).setApproveInfo(base.optString("approve_info"));
                // The praise count is set through the base type but is read only in the AuthorInfo
                // branch, so a plain BaseUser never gets it.
                data.setPraiseCount(base.optString("zan_info"));
                ((AuthorInfo) data).setYieldInfo(base.optString("yield_info"));
                ((AuthorInfo) data).setSubjectFlag("1".equals(base.optString("subject_flag")));
                ((AuthorInfo) data).setStyleTags(parseStyleTags(base.optJSONArray("style_tag")));
                ((AuthorInfo) data).setCourses(JsonUtils.parseList(base.optString("courses"), Lesson.class));
            }
        } catch (JSONException e) {
            // Fields assigned before the failing call keep their new values. The same object is
            // still returned, so a failure can leave a mix of old and new data.
            Logger.exceptionWithRawInfo(getClass().getName(), "用户信息解析错误", e, content);
        }
        return data;
    }

    /**
     * 解析风格标签
     */
    private List<String> parseStyleTags(JSONArray list) throws JSONException {
        // A missing array gives null, not an empty list. Each element is read with optString, so
        // numbers or nested values turn into their string form, and nothing here actually throws.
        if (list == null)
            return null;
        ArrayList<String> resultList = new ArrayList<String>();
        for (int i = 0, size = list.length(); i < size; i++) {
            resultList.add(list.optString(i));
        }
        return resultList;
    }

    /**
     * 解析勋章信息
     */
    private ArrayList<UserMedal> parseMedalList(JSONArray jsonArray) throws JSONException {
        // Null when the key is absent. getJSONObject throws as soon as an element is not an
        // object, and that throw drops the whole list, including medals already read.
        if (jsonArray == null) {
            return null;
        }
        ArrayList<UserMedal> medalList = new ArrayList<UserMedal>();
        UserMedal medal;
        JSONObject jobj;
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            jobj = jsonArray.getJSONObject(i);
            medal = new UserMedalImpl();
            medal.setMedalTitle(jobj.optString("medal_title"));
            medal.setImageUrl(jobj.optString("medal_img_url"));
            medal.setBeginTime(jobj.optString("begin_time"));
            medal.setEndTime(jobj.optString("end_time"));
            medalList.add(medal);
        }
        return medalList;
    }

    /**
     * The list is never null. If content has no "userList" array or is not valid JSON, the broad
     * catch logs the raw response and returns the entries built so far, which may be none.
     */
    @Override
    public ArrayList<RecommendInfo> parseRecommendUsers(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        RecommendInfo userInfo;
        AuthorInfo authorInfo;
        ArrayList<RecommendInfo> userInfoArray = new ArrayList<RecommendInfo>();
        try {
            // getJSONArray, unlike optJSONArray, throws when "userList" is missing, which sends
            // control straight to the catch.
            JSONArray array = new JSONObject(content).getJSONArray("userList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                userInfo = new RecommendInfo();
                authorInfo = new AuthorInfo();
                authorInfo.setId(object.optString("user_id"));
                authorInfo.setPortraitUrl(object.optString("user_portraitUrl"));
                authorInfo.setNickName(object.optString("user_name"));
                // A missing or non-numeric count is stored as 0 and the entry is still kept.
                authorInfo.setFansCount(object.optInt("fans_count"));
                userInfo.setAuthor(authorInfo);
                // The friend-recommend flag is kept as the raw string, not turned into a boolean.
                userInfo.setFriendRecommend(object.optString("isFriendRecommend"));
                userInfo.setRecommendReason(object.optString("muser_recommendReason"));
                userInfoArray.add(userInfo);
            }
        } catch (Exception e) {
            Logger.exceptionWithRawInfo(TAG, "parserRecommendInfo", e, jsonData);
        }
        return userInfoArray;
    }

    /**
     * 解析工作室信息
     */
    private StockGroup parseStudioInfo(JSONObject object) {
        // Null when the response has no studioInfo object. Inside it, each missing key becomes "".
        if (object != null) {
            StockGroup studioInfo = new StockGroup();
            studioInfo.setGroupId(object.optString("gid"));
            studioInfo.setSubject(object.optString("subject"));
            studioInfo.setName(object.optString("studioName"));
            studioInfo.setImage(object.optString("img"));
            return studioInfo;
        }
        return null;
    }

    /**
     * The article is attached only when data is a UserInfo. For any other BaseUser it is parsed
     * and then discarded, and the caller's object is returned as it was.
     */
    private BaseUser parseArticleList(String content, BaseUser data) {
        if (content == null || data == null) {
            return null;
        }
        try {
            JSONObject base = new JSONObject(content);

            ArticleDetail article = ArticleUtil.parseArticle(base);
            if (data instanceof UserInfo) {
                ((UserInfo) data).setArticle(article);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "用户文章列表解析错误", e, content);
        }
        return data;
    }

    /**
     * The content is ignored. The result is true whenever extractData returns without throwing, so
     * failures reach the caller only as MoerException.
     */
    @Override
    public boolean parseBlackUserResult(String jsonData) throws MoerException {
        extractData(jsonData);
        return true;
    }

    /**
     * Delegates to the inherited isSuccess check on the raw response, like the other plain result
     * methods below.
     */
    @Override
    public boolean parseAttentionResult(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    @Override
    public boolean parseUnbindResult(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    /**
     * The extracted content is passed on unparsed, and UserManager does the reading and storing.
     */
    @Override
    public void saveUserInfo(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        UserManager.getInstance().saveUserInfo(content);
    }

    /**
     * Returns the extracted content as it is, with no JSON reading. The image URL, signature and
     * location methods below work the same way.
     */
    @Override
    public String parseNickname(String jsonData) throws MoerException {
        return extractData(jsonData);
    }

    @Override
    public String parseImageUrl(String jsonData) throws MoerException {
        return extractData(jsonData);
    }

    @Override
    public String parseSignature(String jsonData) throws MoerException {
        return extractData(jsonData);
    }

    /**
     * Only extractData runs, and its content is discarded. Its one visible effect is a
     * MoerException when extraction fails.
     */
    @Override
    public void saveUser(String jsonData) throws MoerException {
        extractData(jsonData);
    }

    @Override
    public String parseLocation(String jsonData) throws MoerException {
        return extractData(jsonData);
    }

    /**
     * Returns null when content is not valid JSON, because the object is created only after
     * parsing succeeds. Missing counts become 0 and a missing balance becomes "".
     */
    @Override
    public UserInfo parseUserCounts(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        UserInfo userInfo = null;
        try {
            JSONObject object = new JSONObject(content);
            userInfo = new AuthorInfo();
            userInfo.setFansCount(object.optInt("fans_count"));
            userInfo.setFollowCount(object.optInt("follow_count"));
            userInfo.setArticleCount(object.optInt("article_count"));
            userInfo.setBalance(object.optString("balance"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "关注,粉丝,文章数解析错误", e, jsonData);
        }
        return userInfo;
    }

    /**
     * A null array gives an empty list. Each element has its own try, so a bad element is logged
     * and skipped while the rest are kept. For example, [userA, 5, userB] yields two users.
     */
    @Override
    public ArrayList<UserInfo> parseUserArray(JSONArray jsonArray) {
        UserInfo data;
        JSONObject obj;
        ArrayList<UserInfo> dataArray = new ArrayList<UserInfo>();
        if (jsonArray == null)
            return dataArray;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                obj = jsonArray.getJSONObject(i);
                data = new AuthorInfo();
                data.setPortraitUrl(obj.optString("user_portraitUrl"));
                data.setAttentionStatus(obj.optString("attentionstatus"));
                data.setNickName(obj.optString("user_name"));
                data.setAnswerCount(obj.optString("user_AnswerCount"));
                data.setPraiseCount(obj.optString("user_ZanCount"));
                data.setYield(obj.optString("user_yield"));
                data.setId(obj.optString("user_id"));
                data.setAttentionStatus(obj.optString("attentionstatus"));
                data.setPersonalDescription(obj.optString("person_describe"));
                data.setType(obj.optString("type"));
                dataArray.add(data);
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(TAG, "parserDynamicUser", e, jsonArray.toString());
            }
        }
        return dataArray;
    }

    /**
     * Like parseBlackUserResult, this answers true whenever extraction does not throw.
     */
    @Override
    public boolean isVerified(String jsonData) throws MoerException {
        extractData(jsonData);
        return true;
    }

    @Override
    public boolean parseSendCodeResult(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    /**
     * Invalid JSON leaves both UserManager values as they were. The catch only prints the stack
     * trace and does not log through Logger.
     */
    @Override
    public void saveFansAndInviteStatus(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        try {
            JSONObject object = new JSONObject(content);
            String isInviteUser = object.optString("isInviteUser");
            // Stores the invite id only when it is one or more digits. For example, "12345" is
            // kept, while "", "abc" or "-1" store "".
            UserManager.getInstance().setInviteUserId(isInviteUser.matches("[0-9]\\d*") ? isInviteUser : "");
            // 是否超过两个粉丝
            UserManager.getInstance().setMoreThanTwoFans(Boolean.parseBoolean(object.optString("moerThanTwoFans")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean parseEditResult(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    @Override
    public boolean isEnabled(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    /**
     * Returns false both when the flag is absent and when content is not valid JSON, so callers
     * cannot tell these cases apart.
     */
    @Override
    public boolean parseCanBind(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        try {
            JSONObject object = new JSONObject(content);
            return object.optBoolean("isCanBind");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserCheckedAbilityOfChangePhone: 解析用户是否可以绑定或解绑手机信息错误", e, jsonData);
            return false;
        }
    }

    /**
     * A missing mobile key and an invalid JSON body both yield "".
     */
    @Override
    public String parseBoundPhone(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        try {
            JSONObject object = new JSONObject(content);
            return object.optString("mobile");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserCheckedAbilityOfChangePhone: 解析用户手机信息错误", e, jsonData);
            return "";
        }
    }

    /**
     * Same fallbacks as parseBoundPhone, but reads the verified mobile field.
     */
    @Override
    public String parseVerifyPhone(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        try {
            JSONObject object = new JSONObject(content);
            return object.optString("mobileVfy");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserCheckedAbilityOfChangePhone: 解析用户手机信息错误", e, jsonData);
            return "";
        }
    }

    @Override
    public boolean parseFeedbackResult(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    /**
     * The object is created before parsing, so a non-null PhoneBindInfo with default fields comes
     * back even when content is not valid JSON.
     */
    @Override
    public PhoneBindInfo parsePhoneBindInfo(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        PhoneBindInfo phoneBindInfo = null;
        try {
            phoneBindInfo = new PhoneBindInfo();
            JSONObject object = new JSONObject(content);
            phoneBindInfo.setMobile(object.optString("mobile"));
            phoneBindInfo.setMobileVfy(object.optString("mobileVfy"));
            phoneBindInfo.setBindingMobile(object.optBoolean("isBindingMobile"));
            phoneBindInfo.setCanBind(object.optBoolean("isCanBind"));
            phoneBindInfo.setMobileVfyFlag(object.optBoolean("mobileVfyFlag"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserCheckedAbilityOfChangePhone: 解析用户是否可以绑定或解绑手机信息错误", e, jsonData);
        }
        return phoneBindInfo;
    }

    /**
     * 个人主页包时段入口
     */
    @Override
    public ArticleInfo parseMonthlySubscriptionInfo(String content) throws MoerException {
        // The parameter is reused for the extracted content. The returned info is never null, and
        // a failure anywhere in the try leaves the fields after that point unset.
        content = extractData(content);
        ArticleInfo info = new ArticleStatus();
        List<PurchaseRequest> requestList = new ArrayList<PurchaseRequest>();
        PacketPayItem request;
        JSONObject requestObj;
        try {
            JSONObject obj = new JSONObject(content);
            info.setServiceTitle(obj.optString("serviceTitleNew"));
            info.setDiscountDesc(obj.optString("discountDesc"));
            info.setPacketPayFlag(obj.optBoolean("packetPayFlag"));
            info.setServiceDesc(obj.optString("serviceDesc"));
            info.setMostDiscount(obj.optString("mostDiscount"));
            info.setSumPrice(obj.optString("sumPrice"));
            info.setPromiseCount(obj.optString("promiseCount"));
            info.setDiscountContent(obj.optString("discountContent"));
            info.setSpecialDiscount(obj.optString("specialDiscount"));
            // Read as a string and parsed, so both the JSON boolean true and the string "true"
            // give true. A missing key falls back to "false".
            info.setRenew(Boolean.parseBoolean(obj.optString("renew", "false")));
            info.setFansDiscountDesc(obj.optString("fans_discountDesc"));
            info.setServiceName(obj.optString("serviceName"));
            info.setProductName(obj.optString("productName"));
            info.setDealName(obj.optString("dealName"));
            info.setWelfareName(obj.optString("welfareName"));
            info.setServiceBelong(obj.optString("serviceBelong"));

            // Items are gathered into a local list that is attached to info only at the end of the
            // try.
            JSONArray serviceRequestArray = obj.optJSONArray("packetPayList");
            if (serviceRequestArray != null) {
                for (int i = 0, size = serviceRequestArray.length(); i < size; i++) {
                    request = new PacketPayItem();
                    // A non-object entry makes getJSONObject throw. The broad catch then drops
                    // every packet item, even ones already built.
                    requestObj = serviceRequestArray.getJSONObject(i);
                    request.setPacketPayId(requestObj.optString("packetPay_id"));
                    request.setAuthorName(requestObj.optString("author_name"));
                    request.setCreateUserId(requestObj.optString("packetPay_createUserId"));
                    request.setPrice(requestObj.optString("packetPay_price"));
                    request.setType(requestObj.optString("packetPay_type"));
                    request.setDisAccountStr(requestObj.optString("disAccountStr"));
                    // Each item's renew flag is read from the top-level object, not from the item,
                    // so all items carry the same renew value as the info.
                    request.setRenew(Boolean.parseBoolean(obj.optString("renew", "false")));
                    request.setCostPrice(requestObj.optString("costPrice"));
                    request.setFansDisAccountStr(requestObj.optString("fans_disAccountStr"));
                    request.setRawPrice(requestObj.optString("rawPrice"));
                    request.setQaWelfare(requestObj.optString("qaWelfare"));
                    requestList.add(request);
                }
            }
            //福利列表
            info.setWelfareList(parseWelfareList(obj.optJSONArray("welfare")));
            // Coupons use the same welfare parser, so a bad type in either array stops the packet
            // list from being attached.
            info.setWelfareCouponList(parseWelfareList(obj.optJSONArray("welfareCoupon")));

            info.setPacketPayList(requestList);
        } catch (Exception e) {
            e.printStackTrace();
            // This log call has no raw content, unlike the other failure paths in this class.
            Logger.error("UserParser", "parseMonthlySubscriptionServiceInfo: 个人主页包时段入口数据解析错误");
        }
        return info;
    }

    @Override
    public boolean isAccountValid(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    /**
     * 解析福利列表
     */
    private List<Welfare> parseWelfareList(JSONArray welfareArray) throws JSONException {
        // Unlike the style tag and medal parsers, an absent array gives an empty list here.
        List<Welfare> welfares = new ArrayList<>();
        if (welfareArray != null) {
            WelfareImpl welfare;
            JSONObject welfareObj;
            for (int i = 0, size = welfareArray.length(); i < size; i++) {
                welfare = new WelfareImpl();
                welfareObj = welfareArray.getJSONObject(i);
                welfare.setContent(welfareObj.optString("content"));
                // A missing or non-numeric type makes parseInt throw NumberFormatException. The
                // Exception catch in parseMonthlySubscriptionInfo then leaves every later field on the info
                // unset, including the packet pay list.
                welfare.setType(Integer.parseInt(welfareObj.optString("type")));
                welfares.add(welfare);
            }
        }
        return welfares;
    }

    /**
     * Returns null only when content is not a JSON array. If a later element fails, the catalogs
     * added before it are returned.
     */
    @Override
    public ArrayList<RecommendCatalog> parseRecommendCatalogs(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        ArrayList<RecommendCatalog> list = null;
        try {
            // Here the content must be a top-level JSON array, not an object wrapping one.
            JSONArray array = new JSONArray(content);
            RecommendCatalog catalog;
            AuthorInfo info;
            list = new ArrayList<RecommendCatalog>();
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                catalog = new RecommendCatalog();
                catalog.setCatalog(obj.optString("catalog"));
                catalog.setDesc(obj.optString("desc", ""));
                catalog.setImgUrl(obj.optString("img_url"));
                catalog.setType(obj.optString("type"));

                JSONArray object = obj.optJSONArray("info");
                // A catalog without an "info" array gets a count of 0 and is still added, just
                // with no authors.
                for (int j = 0, count = object == null ? 0 : object.length(); j < count; j++) {
                    JSONObject jobj = object.getJSONObject(j);
                    info = new AuthorInfo();
                    info.setNickName(jobj.optString("user_name"));
                    info.setId(jobj.optString("user_id"));
                    info.setFansCount(jobj.optInt("fans_count"));
                    info.setPortraitUrl(jobj.optString("user_portrait"));
                    // The recommend reason is stored in the author's personal description field.
                    info.setPersonalDescription(jobj.optString("recommend_reason"));
                    info.setYield(jobj.optString("yield"));
                    info.setAttentionStatus(jobj.optString("is_attention"));
                    info.setBrowseCount(jobj.optString("browse_count"));
                    catalog.addAuthor(info);
                }
                list.add(catalog);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserRecommendWriter: 解析推荐大V信息错误", e, jsonData);
        }

        return list;
    }

    /**
     * The list is never null. Invalid JSON logs the error and returns an empty list.
     */
    @Override
    public ArrayList<UserInfo> parseUserList(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        try {
            JSONArray array = new JSONArray(content);
            JSONObject object;
            AuthorInfo authorInfo;
            for (int i = 0, size = array.length(); i < size; i++) {
                object = array.optJSONObject(i);
                authorInfo = new AuthorInfo();
                authorInfo.setId(object.optString("user_id"));
                authorInfo.setNickName(object.optString("user_name"));
                authorInfo.setPortraitUrl(object.optString("user_portrait"));
                authorInfo.setPersonalDescription(object.optString("user_desc"));
                authorInfo.setYield(object.optString("yield"));
                list.add(authorInfo);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserRecommendWriterInGift:哪些大V页面解析错误", e, jsonData);

        }
        return list;
    }

    /**
     * Info is always returned. Missing article arrays become empty lists and a missing count
     * becomes 0, and only invalid JSON in content goes to the catch.
     */
    @Override
    public GiftInfo parseGiftInfo(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        GiftInfo info = new GiftInfoImpl();
        try {
            JSONObject obj = new JSONObject(content);
            info.setChargeArticles(parseGiftArticles(obj.optJSONArray("chargeArticles")));
            info.setFreeArticles(parseGiftArticles(obj.optJSONArray("freeArticles")));
            info.setCount(obj.optInt("count"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parseGiftForNewUserInfo", e, jsonData);
        }
        return info;
    }

    /**
     * A null array gives an empty list. Each entry becomes an ArticleOrder whose fields are all
     * copied as strings, including the price and the buy and related-stock flags.
     */
    private ArrayList<Article> parseGiftArticles(JSONArray jsonArray) {
        ArrayList<Article> layoutLists = new ArrayList<Article>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                Article article = new ArticleOrder();
                article.setArticleId(object.optString("article_id"));
                article.setUserName(object.optString("user_name"));
                article.setCreateUserId(object.optString("create_user_id"));
                article.setUserPortrait(object.optString("user_portrait"));
                article.setArticleTitle(object.optString("article_title"));
                article.setArticleSummary(object.optString("article_summary"));
                article.setArticlePrice(object.optString("article_price"));
                article.setRelatedStock(object.optString("is_related_stock"));
                article.setBuy(object.optString("is_buy"));
                article.setUpdateTime(object.optString("update_time"));
                layoutLists.add(article);
            }
        }
        return layoutLists;

    }

    /**
     * The map is created before parsing, so invalid JSON returns an empty map rather than null.
     * The three count entries default to "0" and the name defaults to "".
     */
    @Override
    public Map<String, String> parseParams(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        Map<String, String> params = null;
        try {
            params = new HashMap<String, String>(4);
            JSONObject jsonObject = new JSONObject(content);
            params.put("user_name", jsonObject.optString("user_name"));
            params.put("balanceAccount", jsonObject.optString("balanceAccount", "0"));
            params.put("buyArticles", jsonObject.optString("buyArticles", "0"));
            params.put("fans", jsonObject.optString("fans", "0"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserBindPhoneUserInfo: 解析手机绑定用户信息错误", e, jsonData);
        }
        return params;
    }

    @Override
    public boolean parseSuccess(String jsonData) throws MoerException {
        return isSuccess(jsonData);
    }

    /**
     * getInt throws when "first_login" is missing or not a number, so -1 means the value could not
     * be read.
     */
    @Override
    public int parseFirstLogin(String jsonData) throws MoerException {
        try {
            String content = extractData(jsonData);
            JSONObject jsonObject = new JSONObject(content);
            return jsonObject.getInt("first_login");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserThirdLoginCheck", e, jsonData);
            return -1;

        }
    }

    /**
     * The info is created first, so a parse failure returns zero counts and false flags instead of
     * null.
     */
    @Override
    public NewFansInfo parseNewFansInfo(String jsonData) throws MoerException {
        NewFansInfo info = new NewFansInfo();
        try {
            String content = extractData(jsonData);
            JSONObject jsonObject = new JSONObject(content);
            info.setNewFansCount(jsonObject.optInt("newFansCount"));
            info.setNewCoupons(jsonObject.optBoolean("newCoupons"));
            info.setNewPresents(jsonObject.optBoolean("newPresents"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserUserNewFansCountInfo", e, jsonData);
        }
        return info;
    }

    /**
     * Reuses isAuthorityOpen, so the authority flag follows the same "1" rule. The other two
     * values stay as raw strings.
     */
    @Override
    public ServiceInfo parseServiceInfo(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        ServiceInfo info = new ServiceInfo();
        try {
            JSONObject jsonObject = new JSONObject(content);
            info.setAuthorityOpen(isAuthorityOpen(jsonObject));
            info.setPrivateLetter(jsonObject.optString("privateLetter"));
            info.setCooperativePartner(jsonObject.optString("cooperativePartner"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parserBindPhoneUserInfo: 解析手机绑定用户信息错误", e, jsonData);
        }
        return info;
    }

    /**
     * Returns null when content is not a JSON array, but an empty list for "[]". Callers must
     * handle both cases.
     */
    @Override
    public List<String> parseStringList(String jsonData) throws MoerException {
        String content = extractData(jsonData);
        JSONArray array = null;
        try {
            array = new JSONArray(content);
            List<String> questionList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                questionList.add(array.optString(i));
            }
            return questionList;
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo("UserParser", "parseUserService: 解析用户服务信息错误", e, jsonData);
            return null;
        }
    }

    /**
     * True only when isOpenAuthority reads as the string "1" (a JSON number 1 also gives "1"). Any
     * other value or a missing key gives false.
     */
    public boolean isAuthorityOpen(JSONObject jsonObject) {
        return "1".equals(jsonObject.optString("isOpenAuthority"));
    }
}
