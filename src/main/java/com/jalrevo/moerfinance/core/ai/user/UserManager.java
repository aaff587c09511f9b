/*
 * Sends the app's user-account requests to the server: profiles, article lists, follows, blocking,
 * SMS codes, phone binding, device tokens, third-party login, feedback, photo upload, scene guides
 * and studio info. Each public method gathers its arguments, sometimes adding device identifiers
 * or stored tokens, and calls one UserApi method, which Retrofit turns into an HTTP request.
 * Callback-style methods hand that Observable and the caller's HttpCallback to a RequestBuilder
 * and execute it at once. Observable-returning methods instead wrap it in an HttpHandler and
 * return observeQuietly(). Three UserApi clients are built lazily from different RetrofitFactory
 * builders, and the one a method uses decides the base address.
 */
package com.jalrevo.moerfinance.core.ai.user;

import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.GroupConverters;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.core.user.model.AiInfo;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.i.user.UserRxService;
import com.jalrevo.moerfinance.share.OAuthInfo;
import com.jalrevo.moerfinance.share.PushHelper;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class UserManager implements UserRxService {

    /**
     * App API client with the JSON data converter. It serves every call except
     * loadAuthorStatistics and loadOwnGroup.
     */
    private UserApi api;
    /**
     * Same interface bound to the web builder. Only loadAuthorStatistics uses it, for
     * statistics/author.htm.
     */
    private UserApi altApi;
    /**
     * Same interface bound to the group API builder with GroupConverters in place of the JSON data
     * converter. Only loadOwnGroup uses it.
     */
    private UserApi converterApi;

    @Override
    public void loadUserArticles(String theId, final ArticleDraft articleDraft, HttpCallback callback) {
        // The page number comes from articleDraft, so articleDraft must be non-null, and from is
        // fixed to android. This posts to t/v580/userArticleList.json, a different path from the
        // one loadUserArticlesByFree uses.
        Observable<String> getUserArticleListObservable = getApi().getUserArticleList(theId, String.valueOf(articleDraft.getPage()), "android");
        new RequestBuilder().setObservable(getUserArticleListObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadUserArticlesByFree(String theId, String free, final ArticleDraft articleDraft, HttpCallback callback) {
        // A free value of "0" means no filter: setting it to null makes Retrofit leave the
        // freeFlag field out of the form. free must be non-null, because equals is called on it.
        if (free.equals("0")) {
            free = null;
        }
        Observable<String> getUserArticleListObservable = getApi().getArticleListByFree(theId, free, String.valueOf(articleDraft.getPage()), "android");
        new RequestBuilder().setObservable(getUserArticleListObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadUserInfo(final String userId, HttpCallback callback) {
        // Same userInfo.json request that observeUserInfo returns as an Observable; here the
        // result goes to the callback.
        Observable<String> userInfoObservable = getApi().getUserInfo(userId);
        new RequestBuilder().setObservable(userInfoObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadRecommendUsers(String theId, HttpCallback callback) {
        // theId is sent as the inviteUserId form field.
        Observable<String> batchAttentionUsersObservable = getApi().getRecommendUsers(theId);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void changeAttentionStatus(String theId, boolean isAdd, HttpCallback callback) {
        // isAdd + "" turns the flag into the text "true" or "false" for the isAdd field.
        Observable<String> batchAttentionUsersObservable = getApi().updateAttentionStatus(theId, isAdd + "");
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadFansAndInviteStatus(HttpCallback callback) {
        Observable<String> batchAttentionUsersObservable = getApi().getFansAndInviteStatus();
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void batchAttention(String theId, HttpCallback callback) {
        // theId goes out unchanged as attentionUserIds, so the caller builds whatever list format
        // the server expects.
        Observable<String> batchAttentionUsersObservable = getApi().batchAttentionUsers(theId);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void registerDeviceToken(String mobileToken, HttpCallback callback) {
        // device_type is fixed to "1" for every token registered through this method.
        Observable<String> sendMobileTokenObservable = getApi().sendMobileToken(mobileToken, "1");
        new RequestBuilder().setObservable(sendMobileTokenObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void releaseDeviceToken(String token, HttpCallback callback) {
        // The token is sent as device_token to unwrapDeviceToken.json, the counterpart of the
        // registration in registerDeviceToken.
        Observable<String> unwrapDeviceTokenObservable = getApi().unwrapDeviceToken(token);
        new RequestBuilder().setObservable(unwrapDeviceTokenObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void verifySmsCode(String email, String smsCode, String type, HttpCallback callback) {
        // All three arguments pass straight through to the form; type is not checked here.
        Observable<String> checkSmsCodeObservable = getApi().checkSmsCode(email, smsCode, type);
        new RequestBuilder().setObservable(checkSmsCodeObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void changeBlackUser(String nickname, boolean isBand, HttpCallback callback) {
        // The nickname argument fills the theId field, and isBand becomes "1" when true and "0"
        // when false.
        Observable<String> batchAttentionUsersObservable = getApi().updateBlackUser(nickname, isBand ? "1" : "0");
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadUnreadMessages(HttpCallback callback) {
        Observable<String> unReadMessageStatusObservable = getApi().getUnreadMessages();
        new RequestBuilder().setObservable(unReadMessageStatusObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void changeUserName(String userName, HttpCallback callback) {
        // The new name is sent as the nickname form field.
        Observable<String> batchAttentionUsersObservable = getApi().updateUserName(userName);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void requestSmsCode(String email, String type, HttpCallback callback) {
        // Argument order differs from this method's signature: sendSms takes type first, then
        // email, then the fixed from value android.
        Observable<String> sendSmsObservable = getApi().sendSms(type, email, "android");
        new RequestBuilder().setObservable(sendSmsObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void bindPhone(String mobile, String smsCode, boolean isThirdLogin, String password, HttpCallback callback) {
        // String.valueOf turns isThirdLogin into "true" or "false".
        Observable<String> batchAttentionUsersObservable = getApi().bindMobile(mobile, smsCode, String.valueOf(isThirdLogin), password);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadBindingStatus(HttpCallback callback) {
        // No arguments: the request carries no form body, only what the network layer adds for
        // @AuthRequired calls.
        Observable<String> batchAttentionUsersObservable = getApi().getBindingStatus();
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void thirdPartyLogin(OAuthInfo data, HttpCallback callback) {
        String mac = DeviceInfo.getMacAddress();
        // token starts as null, so a RemoteException from the preferences read leaves it null and
        // leads to the push-service fallback below.
        String token = null;
        try {
            token = SpManager.getInstance().getDeviceTokenPreferences().getDeviceToken();
        } catch (RemoteException e) {
        }
        // A null or empty stored token is replaced by one from PushHelper, using the application
        // context from AppContextHolder.
        if (TextUtils.isEmpty(token)) {
            token = PushHelper.getInstance().getDeviceToken(AppContextHolder.getInstance().getContext());
        }
        // Eight OAuth values are read from data by key, in the order the login form expects. They
        // are followed by the MAC address, the device id and the resolved device token, which can
        // still be null or empty.
        Observable<String> batchAttentionUsersObservable = getApi().loginByThirdParty(data.getValue("appid"),
                data.getValue("oauth_from"),
                data.getValue("oauth_uid"),
                data.getValue("access_token"),
                data.getValue("oauth_nickname"),
                data.getValue("oauth_face"),
                data.getValue("refresh_token"),
                data.getValue("oauth_unuid"),
                mac,
                DeviceInfo.getDeviceId(),
                token);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void unbindPhone(String mobile, String smsCode, HttpCallback callback) {
        // Mobile and SMS code go to unBindingUserPhone.json with the same field names that
        // bindPhone uses.
        Observable<String> batchAttentionUsersObservable = getApi().unbindUserPhone(mobile, smsCode);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadMonthlySubscriptionInfo(String theId, HttpCallback callback) {
        // theId is sent as the userId form field.
        Observable<String> batchAttentionUsersObservable = getApi().getMonthlySubscriptionInfo(theId);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadPacketPay(String theId, HttpCallback callback) {
        // theId is sent as the writerId query parameter of a GET request.
        Observable<String> batchAttentionUsersObservable = getApi().getPacketPay(theId);
        new RequestBuilder().setObservable(batchAttentionUsersObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void saveUserInfo(AuthorInfo authorInfo, HttpCallback callback) {
        // Every profile value is read from authorInfo and posted as it is, except writerInterest,
        // which toTzgdCodes translates first. When that translation returns null, Retrofit drops
        // the writer_interest field from the form.
        String sex = authorInfo.getSex();
        String company = authorInfo.getCompany();
        String career = authorInfo.getCareer();
        String area = authorInfo.getLocation();
        String writerInterest = authorInfo.getWriterInterest();
        String profile = authorInfo.getPersonalDescription();
        String image = authorInfo.getPortraitUrl();
        String nickName = authorInfo.getNickName();
        Observable<String> logoutObservable = getApi().updateUserInfo(nickName,
                sex,
                company,
                career,
                area,
                toTzgdCodes(writerInterest),
                profile,
                image);
        new RequestBuilder().setObservable(logoutObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Turns a comma separated list of interest labels into the matching TZGD codes.
     */
    public String toTzgdCodes(String writerInterest) {
        // Null or empty input returns null without building the map.
        if (!TextUtils.isEmpty(writerInterest)) {
            // The table is rebuilt on every call, and keys must equal the whitespace-stripped
            // labels exactly.
            Map<String, String> translateMap = new HashMap<>();
            translateMap.put("沪深", "TZGD_HUSHEN");
            translateMap.put("港股", "TZGD_GANGGU");
            translateMap.put("美股", "TZGD_MEIGU");
            translateMap.put("宏观/策略", "TZGD_HONGGUAN");
            translateMap.put("新三版", "TZGD_XINSANBAN");
            translateMap.put("行业研究", "TZGD_HYYJ");
            translateMap.put("理财", "TZGD_LICAI");
            StringBuilder stringBuilder = new StringBuilder();
            // Removes all whitespace, including inside labels, so " 港股 , 理财" becomes "港股,理财"
            // before splitting.
            writerInterest = writerInterest.replaceAll("\\s*", "");
            String[] createInterests = writerInterest.split(",");
            // The outer loop runs over the input, so codes come out in input order. Unknown labels
            // add nothing, and a repeated label adds its code again. Example: "港股, 理财,xyz" appends
            // TZGD_GANGGU, then TZGD_LICAI, and xyz is dropped.
            for (String interest : createInterests) {
                for (String key : translateMap.keySet()) {
                    if (interest.equals(key)) {
                        stringBuilder.append(translateMap.get(key));
                        stringBuilder.append(",");
                    }
                }
            }
            // Reached when nothing matched, as with "," or only unknown labels; the result is then
            // null rather than an empty string.
            if (stringBuilder.length() == 0) {
                return null;
            }
            // Cuts the comma appended after the last code, so "TZGD_GANGGU,TZGD_LICAI," becomes
            // "TZGD_GANGGU,TZGD_LICAI".
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return null;
    }

    @Override
    public void sendOpinion(String url, String nickName, String personalDescription, String writerInterest, HttpCallback callback) {
        // The arguments are passed in order to the content, contact, imgUrl1 and imgUrl2 fields.
        // The parameter names do not match the fields they fill. The content comes encoded from
        // its caller (Uri.encode), so the form takes it as it is.
        Observable<String> logoutObservable = getApi().submitOpinion(url, nickName, personalDescription, writerInterest);
        new RequestBuilder().setObservable(logoutObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void uploadPhoto(String path, HttpCallback callback) {
        try {
            // createFilePart wraps the file under the part name photo_file. It sits inside the
            // try, so any exception while building the part or starting the request ends in the
            // catch below.
            Observable<String> uploadImageObservable = getApi().uploadImage(RetrofitFactory.createFilePart(new File(path), "photo_file"));
            new RequestBuilder().setObservable(uploadImageObservable)
                    .setCallback(callback)
                    .build()
                    .execute();
        } catch (Exception e) {
            // On failure the user sees the image error toast, and the callback is not called.
            ToastUtils.show(R.string.image_file_is_error);
        }
    }

    @Override
    public void checkPhoneBinding(HttpCallback callback) {
        // No arguments: the server checks the current user's own binding.
        Observable<String> checkMobileBindingObservable = getApi().checkMobileBinding();
        new RequestBuilder().setObservable(checkMobileBindingObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadWarmPrompt(HttpCallback callback) {
        // Same no-argument POST pattern as checkPhoneBinding, against userWarmPrompt.json.
        Observable<String> checkMobileBindingObservable = getApi().getWarmPrompt();
        new RequestBuilder().setObservable(checkMobileBindingObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadRecommendBigV(HttpCallback callback) {
        // GET with no parameters; the raw response text goes to the callback.
        Observable<String> checkMobileBindingObservable = getApi().recommendBigV();
        new RequestBuilder().setObservable(checkMobileBindingObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadSelectBigV(HttpCallback callback) {
        Observable<String> selectBigVObservable = getApi().selectBigV();
        new RequestBuilder().setObservable(selectBigVObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadSelectArticles(HttpCallback callback) {
        Observable<String> selectArticleObservable = getApi().selectArticleList();
        new RequestBuilder().setObservable(selectArticleObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadNewFansCount(HttpCallback callback) {
        // GET with no parameters against v330/newFansCount.json.
        Observable<String> newFansCountObservable = getApi().getNewFansCount();
        new RequestBuilder().setObservable(newFansCountObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadOpenAuthority(final String userId, HttpCallback callback) {
        // type is fixed to "1" for this check, and userId is sent as theId.
        Observable<String> isOpenAuthorityObservable = getApi().isOpenAuthority(userId, "1");
        new RequestBuilder().setObservable(isOpenAuthorityObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void checkPhoneIsBound(String phone, HttpCallback callback) {
        // Unlike checkPhoneBinding, this asks about the given number, sent as the mobile field.
        Observable<String> checkMobileIsBindingObservable = getApi().checkMobileIsBinding(phone);
        new RequestBuilder().setObservable(checkMobileIsBindingObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadAuthorStatistics(String userId, HttpCallback callback) {
        // Uses altApi, so the request goes to the web builder's base address rather than the app
        // API.
        final Observable<String> authorStaticsObservable = getAltApi().getAuthorStatistics(userId);
        new RequestBuilder().setObservable(authorStaticsObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadVipServiceType(String userId, HttpCallback callback) {
        // userId is sent as the author_id query parameter.
        Observable<String> vipTypeObservable = getApi().getVipServiceType(userId);
        new RequestBuilder().setObservable(vipTypeObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public Observable<String> loadOwnGroup(String uid) {
        // Goes through converterApi, so GroupConverters handle the group/own reply. The caller
        // gets the Observable from observeQuietly instead of passing a callback.
        Observable<String> tRxObservable = getConverterApi().getOwnGroup(uid);
        return new HttpHandler<>(tRxObservable).observeQuietly();
    }

    /**
     * The gid argument is sent as the scenePosition query, together with this device's id. The
     * reply is typed as Boolean.
     */
    public Observable<Boolean> saveSceneGuideSetting(String gid) {
        String deviceId = DeviceInfo.getDeviceId();
        Observable<Boolean> tRxObservable = getApi().setSceneGuideSettings(gid, deviceId);
        return new HttpHandler<>(tRxObservable).observeQuietly();
    }

    /**
     * rankType and scenePosition are sent as query parameters with the device id, and the reply is
     * typed as GuideInfo.
     */
    public Observable<GuideInfo> loadSceneGuideList(String rankType, String scenePosition) {
        String deviceId = DeviceInfo.getDeviceId();
        Observable<GuideInfo> tRxObservable = getApi().getSceneGuideListByRank(rankType, scenePosition, deviceId);
        return new HttpHandler<>(tRxObservable).observeQuietly();
    }

    /**
     * Posts to unt/v510/recordDeviceInfo with gid as the rankType query, and the MAC address and
     * device id as request headers.
     */
    public Observable<Boolean> recordDevice(String gid) {
        String macAddress = DeviceInfo.getMacAddress();
        String deviceId = DeviceInfo.getDeviceId();
        Observable<Boolean> tRxObservable = getApi().recordDeviceInfo(gid, macAddress, deviceId);
        return new HttpHandler<>(tRxObservable).observeQuietly();
    }

    /**
     * Same path as recordDevice, but the MAC address, device id and gid all travel as query
     * parameters, and the reply is typed as DeviceRecord.
     */
    @Override
    public Observable<DeviceRecord> registerDevice(String gid) {
        String macAddress = DeviceInfo.getMacAddress();
        String deviceId = DeviceInfo.getDeviceId();
        Observable<DeviceRecord> tRxObservable = getApi().registerDeviceInfo(macAddress, deviceId, gid);
        return new HttpHandler<>(tRxObservable).observeQuietly();
    }

    @Override
    public Observable<Boolean> changeArticleTop(String articleId, boolean isTop) {
        // The signed-in user's token from UserDataManager fills the authorId query, and isTop is
        // sent as "Y" or "N".
        String token = UserDataManager.getInstance().getToken();
        Observable<Boolean> tRxObservable = getApi().setArticleTop(token, articleId, isTop ? "Y" : "N");
        return new HttpHandler<>(tRxObservable).observeQuietly();
    }

    /**
     * The studio's private service as the server answers it, fields at top level (private_flag,
     * private_service, subscribe_private_num, gid).
     */
    /**
     * The same userInfo.json request as loadUserInfo, left to the caller to subscribe to.
     */
    @Override
    public Observable<String> observeUserInfo(String userId) {
        return new HttpHandler<>(getApi().getUserInfo(userId)).observeQuietly();
    }

    @Override
    public Observable<String> loadPrivateStudioInfo(String studioId) {
        // The studio id is sent as the gid query, and the reply stays raw text.
        return new HttpHandler<>(getApi().getPrivateStudioInfo(studioId)).observeQuietly();
    }

    @Override
    public Observable<AiInfo> loadAiInfo(String studioId) {
        // Same gid query, but the reply is typed as AiInfo rather than String.
        return new HttpHandler<>(getApi().getAiInfo(studioId)).observeQuietly();
    }

    @Override
    public Observable<InvestPackageInfo> loadInvestPackageInfo(String studioId) {
        // Same gid query, with the reply typed as InvestPackageInfo.
        return new HttpHandler<>(getApi().getInvestPackageInfo(studioId)).observeQuietly();
    }

    /**
     * Builds the client on the first call and returns the same instance afterwards, so every
     * getApi caller shares it.
     */
    private UserApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(UserApi.class);
        }
        return api;
    }

    private UserApi getAltApi() {
        if (altApi == null) {
            altApi = RetrofitFactory.newWebBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(UserApi.class);
        }
        return altApi;
    }

    private UserApi getConverterApi() {
        if (converterApi == null) {
            converterApi = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(GroupConverters.create())
                    .build()
                    .create(UserApi.class);
        }
        return converterApi;
    }

    public interface UserApi {
        @AuthRequired
        @FormUrlEncoded
        @POST("updateUserInfo.json")
        Observable<String> updateUserInfo(@Field("nickname") String nickName
                , @Field("writer_sex") String sex
                , @Field("company") String company
                , @Field("career") String career
                , @Field("location") String location
                , @Field("writer_interest") String writerInterest
                , @Field("personal_description") String profile
                , @Field("portrait_url") String image);

        /**
         * Shared by loadUserInfo and observeUserInfo.
         */
        @AuthRequired
        @FormUrlEncoded
        @POST("userInfo.json")
        Observable<String> getUserInfo(@Field("theId") String theId);

        /**
         * freeFlag may be null, in which case Retrofit leaves it out of the form.
         */
        @AuthRequired
        @FormUrlEncoded
        @POST("v230/findUserArticleList.json")
        Observable<String> getArticleListByFree(@Field("theId") String theId, @Field("freeFlag") String free
                , @Field("page") String page, @Field("from") String from);

        @AuthRequired
        @FormUrlEncoded
        @POST("t/v580/userArticleList.json")
        Observable<String> getUserArticleList(@Field("theId") String theId, @Field("page") String page, @Field("from") String from);

        @AuthRequired
        @FormUrlEncoded
        @POST("v200/findIndexRecommendUser.json")
        Observable<String> getRecommendUsers(@Field("inviteUserId") String theId);

        @AuthRequired
        @FormUrlEncoded
        @POST("updateAttentionStatus.json")
        Observable<String> updateAttentionStatus(@Field("attentionUser") String userId, @Field("isAdd") String isAdd);

        @AuthRequired
        @FormUrlEncoded
        @POST("v200/checkSmsCode.json")
        Observable<String> checkSmsCode(@Field("email") String email, @Field("sms_code") String smsCode, @Field("type") String type);

        @AuthRequired
        @FormUrlEncoded
        @POST("v200/getSms.json")
        Observable<String> sendSms(@Field("type") String type, @Field("email") String email, @Field("from") String from);

        @AuthRequired
        @FormUrlEncoded
        @POST("v200/bindingUserMobile.json")
        Observable<String> bindMobile(@Field("mobile") String mobile, @Field("sms_code") String smsCode, @Field("isThirdLogin") String isThirdLogin, @Field("password") String password);

        @AuthRequired
        @POST("v210/findUserIsOrNotBinding.json")
        Observable<String> getBindingStatus();

        @AuthRequired
        @FormUrlEncoded
        @POST("v200/login.json")
        Observable<String> loginByThirdParty(@Field("appid") String appid
                , @Field("oauth_from") String oauth_from
                , @Field("oauth_uid") String oauth_uid
                , @Field("access_token") String access_token
                , @Field("oauth_nickname") String oauth_nickname
                , @Field("oauth_face") String oauth_face
                , @Field("refresh_token") String refresh_token
                , @Field("oauth_unuid") String oauth_unuid
                , @Field("mac") String mac, @Field("device_id") String deviceId, @Field("device_token") String token);

        @AuthRequired
        @FormUrlEncoded
        @POST("v210/unBindingUserPhone.json")
        Observable<String> unbindUserPhone(@Field("mobile") String mobile, @Field("sms_code") String smsCode);

        @AuthRequired
        @FormUrlEncoded
        @POST("v240/sendMobileTokenNew.json")
        Observable<String> sendMobileToken(@Field("device_token") String device_token, @Field("device_type") String type);

        @AuthRequired
        @FormUrlEncoded
        @POST("v240/unwrapDeviceToken.json")
        Observable<String> unwrapDeviceToken(@Field("device_token") String token);

        @AuthRequired
        @POST("findMsgUnRead.json")
        Observable<String> getUnreadMessages();

        @AuthRequired
        @FormUrlEncoded
        @POST("appUpdateBlackUser.json")
        Observable<String> updateBlackUser(@Field("theId") String theId, @Field("is_black_user") String blackUser);

        @AuthRequired
        @FormUrlEncoded
        @POST("v210/updateUserName.json")
        Observable<String> updateUserName(@Field("nickname") String nickname);

        @AuthRequired
        @FormUrlEncoded
        @POST("v200/batchAttentionUser.json")
        Observable<String> batchAttentionUsers(@Field("attentionUserIds") String userIds);

        @AuthRequired
        @POST("v200/findUserFansAndIsExistInvite.json")
        Observable<String> getFansAndInviteStatus();

        @AuthRequired
        @FormUrlEncoded
        @POST("submitOpinion.json")
        Observable<String> submitOpinion(@Field(value = "content", encoded = true) String url
                , @Field("contact") String nickName
                , @Field("imgUrl1") String personalDescription
                , @Field("imgUrl2") String writerInterest);

        @AuthRequired
        @Multipart
        @POST("uploadImg.json")
        Observable<String> uploadImage(@Part MultipartBody.Part map);

        @AuthRequired
        @POST("v200/checkUserIsBindingMobile.json")
        Observable<String> checkMobileBinding();

        @AuthRequired
        @POST("v200/userWarmPrompt.json")
        Observable<String> getWarmPrompt();

        @AuthRequired
        @GET("v300/recommendBigV.json")
        Observable<String> recommendBigV();

        @AuthRequired
        @GET("v300/selectBigV.json")
        Observable<String> selectBigV();

        @AuthRequired
        @GET("v300/selectArticleList.json")
        Observable<String> selectArticleList();

        @AuthRequired
        @GET("v330/newFansCount.json")
        Observable<String> getNewFansCount();

        @AuthRequired
        @GET("v420/isOpenAuthority.json")
        Observable<String> isOpenAuthority(@Query("theId") String userId, @Query("type") String type);

        @AuthRequired
        @FormUrlEncoded
        @POST("v240/checkMobileIsBinding.json")
        Observable<String> checkMobileIsBinding(@Field("mobile") String phone);

        @AuthRequired
        @GET("statistics/author.htm")
        Observable<String> getAuthorStatistics(@Query("authorId") String userId);

        @AuthRequired
        @GET("v450/vipServiceType.json")
        Observable<String> getVipServiceType(@Query("author_id") String userId);

        /**
         * Only reachable through converterApi in this class.
         */
        @GET("group/own")
        Observable<String> getOwnGroup(@Query("uid") String uid);

        @POST("unt/v510/sceneGuideSettings")
        Observable<Boolean> setSceneGuideSettings(@Query("scenePosition") String gid, @Query("deviceId") String deviceId);

        @POST("unt/v510/sceneGuideList")
        Observable<GuideInfo> getSceneGuideListByRank(@Query("rankType") String rankType,
                                             @Query("scenePosition") String scenePosition, @Query("deviceId") String deviceId);

        /**
         * Posts to the same path as registerDeviceInfo, with the device identifiers carried as
         * headers instead of queries.
         */
        @POST("unt/v510/recordDeviceInfo")
        Observable<Boolean> recordDeviceInfo(@Query("rankType") String gid,
                                    @Header("mac_address") String macAddress,
                                    @Header("device_id") String deviceId);

        @POST("unt/v510/recordDeviceInfo")
        Observable<DeviceRecord> registerDeviceInfo(@Query("macAddress") String macAddress,
                                           @Query("deviceId") String deviceId,
                                           @Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("v450/getWriterMonthlySubscriptionServiceInfo.json")
        Observable<String> getMonthlySubscriptionInfo(@Field("userId") String userId);

        @AuthRequired
        @GET("v450/appGetPacketPay")
        Observable<String> getPacketPay(@Query("writerId") String writerId);

        /**
         * topFlag takes "Y" or "N" from changeArticleTop.
         */
        @GET("t/v580/articleTopSetting")
        Observable<Boolean> setArticleTop(@Query("authorId") String token, @Query("articleId") String articleId,
                                 @Query("topFlag") String topFlag);

        @GET("studio/privateStudioInfo.json")
        Observable<String> getPrivateStudioInfo(@Query("gid") String studioId);

        @GET("studio/aiInfo.json")
        Observable<AiInfo> getAiInfo(@Query("gid") String studioId);

        @GET("studio/investPackageInfo.json")
        Observable<InvestPackageInfo> getInvestPackageInfo(@Query("gid") String studioId);
    }
}
