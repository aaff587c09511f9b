/*
 * Single entry point for user features that routes each call to one of three collaborators set up
 * by initUserModule. Network requests go to the user Rx service with an HttpCallback, parse
 * methods hand server answers to the user parser, and stored flags such as phone binding, push and
 * first launch go to the user preferences. The current profile itself lives in UserDataManager;
 * this class copies it into UserProfile objects and saves changed ones back. initUserModule must
 * run before any method that uses the service, parser or preferences field, since those stay null
 * until then. Store failures are printed, and getters answer a default value instead of throwing.
 */
package com.jalrevo.moerfinance.core.ai;

import android.content.Context;
import android.os.RemoteException;
import android.util.LruCache;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IStudioBarrageApi;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.core.ai.recommend.RecommendCatalog;
import com.jalrevo.moerfinance.core.ai.user.MessageCounter;
import com.jalrevo.moerfinance.core.ai.user.DeviceRecord;
import com.jalrevo.moerfinance.core.ai.user.InvestPackageInfo;
import com.jalrevo.moerfinance.core.user.model.AiInfo;
import com.jalrevo.moerfinance.core.ai.user.PhoneBindInfo;
import com.jalrevo.moerfinance.core.ai.user.ServiceInfo;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ai.user.RecommendInfo;
import com.jalrevo.moerfinance.core.ai.user.UserParser;
import com.jalrevo.moerfinance.core.ai.user.NewFansInfo;
import com.jalrevo.moerfinance.core.db.DatabaseManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.BaseUserData;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.i.user.IUserParser;
import com.jalrevo.moerfinance.i.user.UserApi;
import com.jalrevo.moerfinance.i.user.UserController;
import com.jalrevo.moerfinance.i.user.GiftInfo;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.i.user.UserRxService;
import com.jalrevo.moerfinance.login.LoginStatus;
import com.jalrevo.moerfinance.login.model.BaseUser;
import com.jalrevo.moerfinance.login.model.User;
import com.jalrevo.moerfinance.service.ServiceRegistry;
import com.jalrevo.moerfinance.share.OAuthInfo;
import com.jalrevo.moerfinance.share.AnalyticsReporter;
import com.jalrevo.moerfinance.studio.chat.ChatMessageAgency;
import com.jalrevo.moerfinance.user.StudioBarrageApiImpl;
import com.jalrevo.moerfinance.user.UserApiImpl;
import com.jalrevo.moerfinance.user.cache.UserCacheManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager implements UserApi, UserController {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile UserManager INSTANCE;

    private IUserParser userParser;

    /**
     * Caches open-authority answers by a caller-given key; parseOpenAuthority decides which
     * answers enter it.
     */
    private LruCache<String, ServiceInfo> userCache;

    private IUserPreferences preferences;

    private UserRxService userRxService;

    /**
     * Unread counts by slot; parseUnreadMessages adds to it, and getMessageCounter and
     * setMessageCounter expose and replace it.
     */
    private MessageCounter messageCounter;

    private UserManager() {
        // Android LruCache with the default sizeOf counts entries, so at most 10 keys are held and
        // the least recently used one is evicted when an eleventh is put.
        userCache = new LruCache<>(10);
        messageCounter = new MessageCounter();
    }

    public static UserManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initUserModule(Context context) {
        // The service class has the same simple name as this class, hence the fully qualified
        // name.
        userRxService = new com.jalrevo.moerfinance.core.ai.user.UserManager();
        userParser = new UserParser();
        // Captured once: methods using this field keep the instance present at init, while
        // setOnline, isPushEnabled and setPushEnabled look it up in SpManager on each call.
        preferences = SpManager.getInstance().getUserPreferences();

        // Maps each API interface to its implementation class in ApiManager.
        ApiManager.getInstance().register(IUserApi.class, UserApiImpl.class);
        ApiManager.getInstance().register(IStudioBarrageApi.class, StudioBarrageApiImpl.class);
        UserCacheManager.getInstance().init();
    }

    @Override
    public boolean isUserLoggedIn() {
        // Uses UserDataManager's check, the online flag of SpManager's current user preferences,
        // which differs from isLoggedIn below that reads the logged-in flag of the preferences
        // field.
        return UserDataManager.getInstance().isLoggedIn();
    }

    @Override
    public void bindUserContext(final Context context) {
        // The launch report, chat disconnect and event post run on the calling thread, and the
        // registry and database setup below runs on a new thread, so it may not be done when this
        // method returns.
        AnalyticsReporter.reportLaunch(context);
        ChatMessageAgency.getInstance().disconnect();
        EventCenter.getInstance().post(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceRegistry.getInstance().init(context);
                DatabaseManager.getInstance().init(context);
            }
        }).start();
    }

    @Override
    public UserProfile getUserProfile() {
        // A fresh User each call: edits to the returned profile change nothing stored until
        // saveUserProfile writes them.
        UserProfile user = new User();
        BaseUserData profile = UserDataManager.getInstance().getUserData();
        if (profile != null) {
            user.setPortraitUrl(profile.getPortraitUrl());
            user.setNickName(profile.getNickName());
            user.setId(profile.getId());
            user.setToken(profile.getToken());
            user.setType(profile.getType());
        }
        return user;
    }

    public Observable<String> observeOwnGroup(String userId) {
        return userRxService.loadOwnGroup(userId);
    }

    @Override
    public void updateUserProfile(String result, IUserParser.UserInfoType type) throws MoerException {
        UserProfile userProfile = getUserProfile();
        // The parser fills the current profile, cast to BaseUser as the User built by
        // getUserProfile, for the given info type; a MoerException from it stops before the online
        // flag is set or anything is saved.
        UserProfile parsedProfile = (UserProfile) userParser.parseUserData(result, (BaseUser) userProfile, type);
        //登录成功之后保存状态
        setOnline(true);
        // A null parse result falls back to the unparsed current profile, so the save still
        // happens; the chat cache is cleared only after saving.
        saveUserProfile(parsedProfile == null ? userProfile : parsedProfile);
        ChatCacheManager.getInstance().clear();
    }

    @Override
    public int parseBindPhone(String result) throws MoerException {
        return userParser.parseFirstLogin(result);
    }

    @Override
    public void requestFansAndInviteStatus(HttpCallback callback) {
        userRxService.loadFansAndInviteStatus(callback);
    }

    @Override
    public ArrayList<RecommendCatalog> parseRecommendCatalogs(String result) throws MoerException {
        return userParser.parseRecommendCatalogs(result);
    }

    @Override
    public void requestRecommendBigV(HttpCallback callback) {
        userRxService.loadRecommendBigV(callback);
    }

    @Override
    public ArrayList<UserInfo> parseFanList(String result) throws MoerException {
        return userParser.parseUserList(result);
    }

    @Override
    public void requestSelectBigV(HttpCallback callback) {
        userRxService.loadSelectBigV(callback);
    }

    @Override
    public GiftInfo parseGiftInfo(String result) throws MoerException {
        return userParser.parseGiftInfo(result);
    }

    @Override
    public void requestSelectArticles(HttpCallback callback) {
        userRxService.loadSelectArticles(callback);
    }

    /**
     * Each flag of the answer (newCoupons, newPresents) adds 1 to its counter slot (1 for messages,
     * 2 for notices); the returned count is the answer's newFansCount, not the counter.
     */
    @Override
    public int parseUnreadMessages(String result) throws MoerException {
        NewFansInfo unread = userParser.parseNewFansInfo(result);
        if (unread.isNewCoupons()) {
            messageCounter.increment(1, 1);
        }
        if (unread.isNewPresents()) {
            messageCounter.increment(2, 1);
        }
        return unread.getNewFansCount();
    }

    @Override
    public boolean parseOpenAuthority(String key, String result) throws MoerException {
        ServiceInfo entry = userParser.parseServiceInfo(result);
        //已缓存过的或有效的结果才写入缓存
        if (userCache.get(key) != null || entry.isAuthorityOpen()) {
            userCache.put(key, entry);
        }
        return entry.isAuthorityOpen();
    }

    public ServiceInfo getAccountInfo(String key) {
        // Null when the key never got an open answer or has been evicted.
        return userCache.get(key);
    }

    @Override
    public void requestRecommendUsers(String userId, HttpCallback callback) {
        userRxService.loadRecommendUsers(userId, callback);
    }

    public String getPortraitUrl() {
        return UserDataManager.getInstance().getUserData().getPortraitUrl();
    }

    public void refreshUserData() {
        UserDataManager.getInstance().refreshUserData();
    }

    @Override
    public void setPortraitUrl(String portraitUrl) {
        UserDataManager.getInstance().setPortraitUrl(portraitUrl);
    }

    @Override
    public String getUserNickName() {
        return getUserProfile().getNickName();
    }

    private void saveUserProfile(UserProfile user) {
        // saveUserData writes both the store and UserDataManager's memory copy.
        UserDataManager.getInstance().saveUserData(user.getNickName(), user.getPortraitUrl(),
                user.getId(), user.getToken(), user.getType());
    }

    private void setOnline(boolean online) {
        try {
            // Looks up the preferences in SpManager on each call instead of using the field.
            SpManager.getInstance().getUserPreferences().setOnline(online);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void batchAttention(String userId, HttpCallback callback) {
        userRxService.batchAttention(userId, callback);
    }

    @Override
    public void fetchUserArticles(String userId, ArticleDraft draft, HttpCallback callback) {
        userRxService.loadUserArticles(userId, draft, callback);
    }

    @Override
    public void fetchUserArticlesByFree(String userId, String free, ArticleDraft draft, HttpCallback callback) {
        userRxService.loadUserArticlesByFree(userId, free, draft, callback);
    }

    @Override
    public void requestUserServices(String userId, HttpCallback callback) {
        userRxService.loadVipServiceType(userId, callback);
    }

    @Override
    public void requestMonthlySubscriptionInfo(String userId, HttpCallback callback) {
        userRxService.loadMonthlySubscriptionInfo(userId, callback);
    }

    @Override
    public ArticleInfo parseMonthlySubscriptionInfo(String result) throws MoerException {
        return userParser.parseMonthlySubscriptionInfo(result);
    }

    @Override
    public boolean isUserVip(String result) throws MoerException {
        return userParser.isVerified(result);
    }

    @Override
    public void thirdPartyLogin(OAuthInfo shareContent, HttpCallback callback) {
        userRxService.thirdPartyLogin(shareContent, callback);
    }

    @Override
    public void requestProduct(String userId, HttpCallback callback) {
        userRxService.loadPacketPay(userId, callback);
    }

    @Override
    public ArrayList<RecommendInfo> parseRecommendUsers(String result) throws MoerException {
        return userParser.parseRecommendUsers(result);
    }

    @Override
    public void requestAuthorStatistics(String userId, HttpCallback callback) {
        userRxService.loadAuthorStatistics(userId, callback);
    }

    @Override
    public void changeAttention(String userId, boolean follow, HttpCallback callback) {
        userRxService.changeAttentionStatus(userId, follow, callback);
    }

    @Override
    public boolean parseAttentionResult(String result) throws MoerException {
        return userParser.parseAttentionResult(result);
    }

    @Override
    public UserInfo parseUserInfo(String result) throws MoerException {
        // A new AuthorInfo is filled with the INFO fields of the answer.
        return userParser.parseUserData(result, new AuthorInfo(), IUserParser.UserInfoType.INFO);
    }

    @Override
    public UserInfo parseUserArticles(String result, UserInfo userInfo) throws MoerException {
        // The passed userInfo must be a BaseUser (e.g. an AuthorInfo); another type throws ClassCastException.
        return userParser.parseUserData(result, (BaseUser) userInfo, IUserParser.UserInfoType.ARTICLE_LIST);
    }

    @Override
    public void editUserInfo(AuthorInfo userInfo, HttpCallback callback) {
        userRxService.saveUserInfo(userInfo, callback);
    }

    @Override
    public boolean isUploadSuccess(String result) throws MoerException {
        return userParser.parseSuccess(result);
    }

    @Override
    public void requestOpenAuthority(String userId, HttpCallback callback) {
        userRxService.loadOpenAuthority(userId, callback);
    }

    @Override
    public boolean parseSendCodeResult(String result) throws MoerException {
        return userParser.parseSendCodeResult(result);
    }

    @Override
    public void saveUserInfoResponse(String result) throws MoerException {
        userParser.saveUserInfo(result);
    }

    @Override
    public String parseUserName(String result) throws MoerException {
        return userParser.parseNickname(result);
    }

    @Override
    public String parseVerifyPhone(String result) throws MoerException {
        return userParser.parseVerifyPhone(result);
    }

    @Override
    public void submitFeedback(String content, String contact, String firstImageUrl, String secondImageUrl, HttpCallback callback) {
        userRxService.sendOpinion(content, contact, firstImageUrl, secondImageUrl, callback);
    }

    @Override
    public void saveUserState(String result) throws MoerException {
        userParser.saveUser(result);
    }

    @Override
    public String parseImageUrl(String result) throws MoerException {
        return userParser.parseImageUrl(result);
    }

    @Override
    public void checkPhoneIsBound(String phone, HttpCallback callback) {
        userRxService.checkPhoneIsBound(phone, callback);
    }

    @Override
    public void fetchUserInfo(String userId, HttpCallback callback) {
        userRxService.loadUserInfo(userId, callback);
    }

    @Override
    /** A user's profile (userInfo.json) as the user's page shows it: name, portrait, counts, follow state. */
    public UserInfo parseUserModel(String result) throws MoerException {
        return (UserInfo) userParser.parseUserData(result, new com.jalrevo.moerfinance.core.ai.user.AuthorInfo(), IUserParser.UserInfoType.INFO);
    }

    @Override
    public ArrayList<UserInfo> parseUsers(JSONArray array) throws MoerException {
        return userParser.parseUserArray(array);
    }

    /**
     * Takes the user data the server answered (nickname, portrait_url) into the stored profile;
     * keys missing from it keep their stored values.
     */
    public void saveUserInfo(String userInfo) {
        try {
            // Invalid JSON ends in the catch and nothing is saved.
            JSONObject object = new JSONObject(userInfo);
            UserProfile profile = getUserProfile();
            // Example: {"nickname":"A"} sets the nickname to A and keeps the stored portrait URL,
            // then both are saved.
            profile.setNickName(object.optString("nickname", profile.getNickName()));
            profile.setPortraitUrl(object.optString("portrait_url", profile.getPortraitUrl()));
            saveUserProfile(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setInviteUserId(String inviteUserId) {
        try {
            // Uses the preferences field, so initUserModule must have run; a RemoteException is
            // printed and the value is not stored.
            preferences.setInviterUserId(inviteUserId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setMoreThanTwoFans(boolean moreThanTwoFans) {
        try {
            preferences.setFollowEnoughWriter(moreThanTwoFans);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPhoneBound() {
        try {
            return preferences.isPhoneBound();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed read counts as not bound.
            return false;
        }
    }

    public void setBoundPhoneState(boolean bound) {
        try {
            preferences.setBindPhone(bound);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPhoneVerifying() {
        try {
            // Answers the stored verified flag.
            return preferences.isPhoneNumberVerified();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setVerifyPhoneState(boolean verifying) {
        try {
            preferences.setPhoneNumberVerified(verifying);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The newly bound number replaces the stored one.
     */
    public void updateBoundPhone(String phone) throws MoerException {
        try {
            // Number first, then the bound flag; if the number write fails the flag is left
            // unchanged.
            preferences.setPhoneNumber(phone);
            preferences.setBindPhone(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged in through a third-party platform (its name is kept as the third type).
     */
    public boolean isSocialLogin() {
        try {
            // A failed read answers false, as if no third type were stored.
            return !android.text.TextUtils.isEmpty(preferences.getThirdType());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public MessageCounter getMessageCounter() {
        return messageCounter;
    }

    /**
     * Replaces the counter for later parseUnreadMessages calls; a null here makes
     * parseUnreadMessages throw.
     */
    public void setMessageCounter(MessageCounter messageCounter) {
        this.messageCounter = messageCounter;
    }

    @Override
    public void changeBlackUser(String userId, boolean isBlack, HttpCallback callback) {
        userRxService.changeBlackUser(userId, isBlack, callback);
    }

    @Override
    public boolean parseBlackUserResult(String result) throws MoerException {
        return userParser.parseBlackUserResult(result);
    }

    @Override
    public boolean isPushEnabled() {
        try {
            // Looked up in SpManager each call, as setOnline does.
            return SpManager.getInstance().getUserPreferences().isPushEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        try {
            SpManager.getInstance().getUserPreferences().setPushEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestPhoneInfo(HttpCallback callback) {
        userRxService.loadBindingStatus(callback);
    }

    @Override
    public boolean checkPhoneRegistered(String result) throws MoerException {
        return userParser.isAccountValid(result);
    }

    @Override
    public void requestWarmPrompt(HttpCallback callback) {
        userRxService.loadWarmPrompt(callback);
    }

    @Override
    public void saveFansAndInviteStatus(String result) throws MoerException {
        userParser.saveFansAndInviteStatus(result);
    }

    @Override
    public void savePhone(String phone) {
        try {
            preferences.setPhone(phone);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPhone() {
        try {
            // Answers "" when the read fails.
            return preferences.getPhone();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setFirstLaunch(boolean firstLaunch) {
        try {
            preferences.setFirstLaunch(firstLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFirstLaunch() {
        try {
            return preferences.isFirstLaunch();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed read counts as a first launch, unlike the other flag getters here, which
            // fall back to false.
            return true;
        }
    }

    @Override
    public boolean isUserEnabled(String result) throws MoerException {
        return userParser.isEnabled(result);
    }

    @Override
    public void uploadDeviceToken(String token, HttpCallback callback) {
        userRxService.registerDeviceToken(token, callback);
    }

    @Override
    public void updateNickName(String nickName) {
        UserDataManager.getInstance().setNickName(nickName);
        // Notifies after the new name is stored, so anything refreshed reads the updated name.
        DataChangeNotifier.getInstance().refresh();
    }

    @Override
    public boolean parseUnbindResult(String result) throws MoerException {
        return userParser.parseUnbindResult(result);
    }

    @Override
    public void checkCanChangePhone(HttpCallback callback) {
        userRxService.checkPhoneBinding(callback);
    }

    /**
     * Stores the phone binding state the server answers (bound number, number being verified,
     * bound / may unbind / verified flags).
     */
    @Override
    public void savePhoneBindInfo(String result) throws MoerException {
        // A null parse result stores nothing; a RemoteException on one write skips the writes
        // after it.
        PhoneBindInfo account = userParser.parsePhoneBindInfo(result);
        if (account != null) {
            try {
                preferences.setPhoneNumber(account.getMobile());
                preferences.setVerifyPhoneNumber(account.getMobileVfy());
                preferences.setBindPhone(account.isBindingMobile());
                preferences.setCanUnbindPhone(account.isCanBind());
                preferences.setPhoneNumberVerified(account.isMobileVfyFlag());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String parseUserBio(String result) throws MoerException {
        return userParser.parseSignature(result);
    }

    @Override
    public String parseBoundPhone(String result) throws MoerException {
        return userParser.parseBoundPhone(result);
    }

    @Override
    public void unbindPhone(String phone, String smsCode, HttpCallback callback) {
        userRxService.unbindPhone(phone, smsCode, callback);
    }

    @Override
    public boolean parseEditResult(String result) throws MoerException {
        return userParser.parseEditResult(result);
    }

    @Override
    public void sendUnbindVerifyCode(String phone, HttpCallback callback) {
        // Same service call as sendBindVerifyCode, with "5" instead of "3" as the third argument.
        userRxService.requestSmsCode(phone, "5", callback);
    }

    @Override
    public String getUserName() {
        String name = "";
        try {
            name = preferences.getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public String getNickname() {
        String nickName = "";
        try {
            nickName = preferences.getNickname();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickName;
    }

    @Override
    public void cacheUserId(String userId) {
        try {
            // Writes only the preferences field; UserDataManager's memory copy and the account
            // preferences are not touched.
            preferences.setUserId(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cacheToken(String token) {
        try {
            preferences.setUserToken(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoggedIn(boolean login) {
        try {
            if (!login) {
                // Logging out clears the stored token first; a RemoteException there skips writing
                // the flag.
                preferences.setUserToken("");
            }
            preferences.setLoggedIn(login);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoggedIn() {
        try {
            return preferences.isLoggedIn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isGuest() {
        return LoginStatus.isGuest();
    }

    @Override
    public void setAutoLogin(boolean login) {
        try {
            if (!login) {
                // Turning auto-login off also clears the stored user id before the sync flag is
                // written.
                preferences.setUserId("");
            }
            preferences.setSyncEnabled(login);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadImage(String path, HttpCallback callback) {
        userRxService.uploadPhoto(path, callback);
    }

    @Override
    public boolean parseFeedbackResult(String result) throws MoerException {
        return userParser.parseFeedbackResult(result);
    }

    @Override
    public void sendBindVerifyCode(String phone, HttpCallback callback) {
        userRxService.requestSmsCode(phone, "3", callback);
    }

    @Override
    public void bindPhone(String phone, String smsCode, String password, HttpCallback callback) {
        boolean enabled = false;
        try {
            enabled = SpManager.getInstance().getSettingPreferences().isEnabled();
        } catch (RemoteException e) {
            //读取失败时按 false 处理
        }
        // The settings flag, false when unreadable, is sent with the bind request along with the
        // code and password.
        userRxService.bindPhone(phone, smsCode, enabled, password, callback);
    }

    @Override
    public boolean isUploadSucceeded(String result) throws MoerException {
        // Uses the same parser check as isUserEnabled.
        return userParser.isEnabled(result);
    }

    @Override
    public void checkBindVerifyCode(String phone, String smsCode, HttpCallback callback) {
        // Passes "3", the same third argument sendBindVerifyCode uses.
        userRxService.verifySmsCode(phone, smsCode, "3", callback);
    }

    @Override
    public void requestUnreadMessages(HttpCallback callback) {
        userRxService.loadUnreadMessages(callback);
    }

    @Override
    public Map<String, String> parseUserMap(String result) throws MoerException {
        return userParser.parseParams(result);
    }

    @Override
    public void changeUserName(String userName, HttpCallback callback) {
        userRxService.changeUserName(userName, callback);
    }

    @Override
    public void releaseDeviceToken(String token, HttpCallback callback) {
        userRxService.releaseDeviceToken(token, callback);
    }

    @Override
    public List<String> parseUserServices(String result) throws MoerException {
        return userParser.parseStringList(result);
    }

    /**
     * These return the service's Observable unchanged and take no callback, so results and errors
     * reach the caller only through its own subscription.
     */
    public Observable<DeviceRecord> registerDevice(String gid) {
        return userRxService.registerDevice(gid);
    }

    public Observable<String> observeUserInfo(String userId) {
        return userRxService.observeUserInfo(userId);
    }

    public Observable<String> getPrivateStudioInfo(String studioId) {
        return userRxService.loadPrivateStudioInfo(studioId);
    }

    public Observable<AiInfo> fetchAiInfo(String studioId) {
        return userRxService.loadAiInfo(studioId);
    }

    public Observable<InvestPackageInfo> getInvestPackageInfo(String studioId) {
        return userRxService.loadInvestPackageInfo(studioId);
    }

    public Observable<Boolean> setArticleTop(String articleId, boolean isTop) {
        return userRxService.changeArticleTop(articleId, isTop);
    }

}
