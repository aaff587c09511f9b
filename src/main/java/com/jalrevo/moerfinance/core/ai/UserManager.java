package com.jalrevo.moerfinance.core.ai;

import android.content.Context;
import android.os.RemoteException;
import android.util.LruCache;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IStudioBarrageApi;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.core.ai.article.ArticleItem;
import com.jalrevo.moerfinance.core.ai.user.MessageCounter;
import com.jalrevo.moerfinance.core.ai.impl.StudioInfo;
import com.jalrevo.moerfinance.core.ai.impl.UserAccount;
import com.jalrevo.moerfinance.core.ai.impl.UserCacheEntry;
import com.jalrevo.moerfinance.core.ai.impl.UserInfoBean;
import com.jalrevo.moerfinance.core.ai.impl.UserItem;
import com.jalrevo.moerfinance.core.ai.user.UserParser;
import com.jalrevo.moerfinance.core.ai.impl.UserRxServiceImpl;
import com.jalrevo.moerfinance.core.ai.impl.UserUnreadResult;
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
import com.jalrevo.moerfinance.i.user.UserDetail;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.i.user.UserRxService;
import com.jalrevo.moerfinance.login.LoginStatus;
import com.jalrevo.moerfinance.login.model.User;
import com.jalrevo.moerfinance.service.ServiceRegistry;
import com.jalrevo.moerfinance.share.ShareContent;
import com.jalrevo.moerfinance.share.ShareManager;
import com.jalrevo.moerfinance.studio.chat.ChatMessageAgency;
import com.jalrevo.moerfinance.user.StudioBarrageApiImpl;
import com.jalrevo.moerfinance.user.UserApiImpl;
import com.jalrevo.moerfinance.user.cache.UserCacheManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Facade for the user module: delegates requests to the Rx service and response parsing to the
 * parser, and keeps a small cache and a message counter.
 */
public final class UserManager implements UserApi, UserController {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile UserManager INSTANCE;

    private IUserParser userParser;

    /**
     * Holds at most 10 entries; least recently used ones are evicted first.
     */
    private LruCache<String, UserCacheEntry> userCache;

    /**
     * Captured once in initUserModule; methods using this field throw NullPointerException if
     * called before it, and do not see a store set later in SpManager.
     */
    private IUserPreferences preferences;

    private UserRxService userRxService;

    private MessageCounter messageCounter;

    /**
     * userRxService, userParser and preferences stay null until initUserModule runs.
     */
    private UserManager() {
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

    /**
     * Must run before any request or parse method, all of which dereference the fields set here.
     */
    @Override
    public void initUserModule(Context context) {
        userRxService = new UserRxServiceImpl();
        userParser = new UserParser();
        // May be null if SpManager has no user preferences yet, e.g. before
        // UserDataManager.initToken created them.
        preferences = SpManager.getInstance().getUserPreferences();

        ApiManager.getInstance().register(IUserApi.class, UserApiImpl.class);
        ApiManager.getInstance().register(IStudioBarrageApi.class, StudioBarrageApiImpl.class);
        UserCacheManager.getInstance().init();
    }

    @Override
    public boolean isNotifyEnabled() {
        return UserDataManager.getInstance().isLoggedIn();
    }

    @Override
    public void bindUserContext(final Context context) {
        ShareManager.reportLaunch(context);
        ChatMessageAgency.getInstance().disconnect();
        EventCenter.getInstance().sendEvent(0);
        // Service registry and database setup run off the calling thread; callers cannot wait for
        // their completion here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceRegistry.getInstance().init(context);
                DatabaseManager.getInstance().init(context);
            }
        }).start();
    }

    /**
     * Returns a fresh copy, so changing it does not alter the stored profile; fields stay unset
     * when nothing is loaded.
     */
    @Override
    public UserProfile getUserProfile() {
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

    public Observable<String> observeToken(String token) {
        return userRxService.observeToken(token);
    }

    /**
     * Parses into a copy of the current profile; the online flag is set before saving, and a null
     * parse result falls back to saving the unparsed copy.
     */
    @Override
    public void loadUserInfoType(String result, IUserParser.UserInfoType type) throws MoerException {
        UserProfile userProfile = getUserProfile();
        UserProfile parsedProfile = (UserProfile) userParser.parseUserInfo(result, userProfile, type);
        //登录成功之后保存状态
        setOnline(true);
        saveUserProfile(parsedProfile == null ? userProfile : parsedProfile);
        ChatCacheManager.getInstance().clear();
    }

    @Override
    public int parseFollowerCount(String result) throws MoerException {
        return userParser.parseFollowerCount(result);
    }

    @Override
    public void requestUserList(HttpCallback callback) {
        userRxService.requestUserFans(callback);
    }

    @Override
    public ArrayList<ArticleItem> parseArticleItems(String result) throws MoerException {
        return userParser.parseArticleItems(result);
    }

    @Override
    public void requestFollowers(HttpCallback callback) {
        userRxService.requestUserRank(callback);
    }

    @Override
    public ArrayList<UserInfo> parseFanList(String result) throws MoerException {
        return userParser.parseFanList(result);
    }

    @Override
    public void requestBlockUser(HttpCallback callback) {
        userRxService.requestUserBadge(callback);
    }

    @Override
    public UserDetail parseUserDetailModel(String result) throws MoerException {
        return userParser.parseUserDetail(result);
    }

    @Override
    public void requestUserStocks(HttpCallback callback) {
        userRxService.requestUserTask(callback);
    }

    /**
     * Each flag adds 1 to its counter slot (1 for messages, 2 for notices); the returned count
     * comes from the parser, not the counter.
     */
    @Override
    public int parseAge(String result) throws MoerException {
        UserUnreadResult unread = userParser.parseUnreadResult(result);
        if (unread.hasMessage()) {
            messageCounter.increment(1, 1);
        }
        if (unread.hasNotice()) {
            messageCounter.increment(2, 1);
        }
        return unread.getCount();
    }

    /**
     * An invalid result is cached only when the key already has an entry, so it overwrites the
     * stale valid one instead of adding a new key.
     */
    @Override
    public boolean isFollowingUser(String key, String result) throws MoerException {
        UserCacheEntry entry = userParser.parseCacheEntry(result);
        //已缓存过的或有效的结果才写入缓存
        if (userCache.get(key) != null || entry.isValid()) {
            userCache.put(key, entry);
        }
        return entry.isValid();
    }

    public UserCacheEntry getCacheEntry(String key) {
        return userCache.get(key);
    }

    @Override
    public void requestUserPage(String userId, HttpCallback callback) {
        userRxService.requestUserPage(userId, callback);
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
        UserDataManager.getInstance().saveUserData(user.getNickName(), user.getPortraitUrl(),
                user.getId(), user.getToken(), user.getType());
    }

    private void setOnline(boolean online) {
        try {
            SpManager.getInstance().getUserPreferences().setOnline(online);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestUserCount(String userId, HttpCallback callback) {
        userRxService.requestUserCount(userId, callback);
    }

    @Override
    public void requestUserArticles(String userId, ArticleDraft draft, HttpCallback callback) {
        userRxService.requestUserArticles(userId, draft, callback);
    }

    @Override
    public void requestUserEdit(String userId, String type, ArticleDraft draft, HttpCallback callback) {
        userRxService.requestUserEdit(userId, type, draft, callback);
    }

    @Override
    public void requestUserSettings(String userId, HttpCallback callback) {
        userRxService.requestUserSettings(userId, callback);
    }

    @Override
    public void requestUserComments(String userId, HttpCallback callback) {
        userRxService.requestUserComments(userId, callback);
    }

    @Override
    public ArticleInfo parseUserSummary(String result) throws MoerException {
        return userParser.parseArticleInfo(result);
    }

    @Override
    public boolean isUserVip(String result) throws MoerException {
        return userParser.parseUserVip(result);
    }

    @Override
    public void requestShare(ShareContent shareContent, HttpCallback callback) {
        userRxService.requestShare(shareContent, callback);
    }

    @Override
    public void requestUserPosts(String userId, HttpCallback callback) {
        userRxService.requestUserPosts(userId, callback);
    }

    @Override
    public ArrayList<UserItem> parseUserItems(String result) throws MoerException {
        return userParser.parseUserItems(result);
    }

    @Override
    public void requestUserStats(String id, HttpCallback callback) {
        userRxService.requestUserStats(id, callback);
    }

    @Override
    public void requestUserToggle(String userId, boolean enable, HttpCallback callback) {
        userRxService.requestUserToggle(userId, enable, callback);
    }

    @Override
    public boolean isUserToggled(String result) throws MoerException {
        return userParser.parseUserToggled(result);
    }

    @Override
    public UserInfo parseUserInfo(String result) throws MoerException {
        // The cast assumes the parser returns the UserInfoBean it was given; another type throws
        // ClassCastException.
        return (UserInfoBean) userParser.parseUserInfo(result, new UserInfoBean(),
                IUserParser.UserInfoType.INFO);
    }

    @Override
    public UserInfo parseUserArticles(String result, UserInfo userInfo) throws MoerException {
        // Same cast as above, so the passed userInfo must be a UserInfoBean.
        return (UserInfoBean) userParser.parseUserInfo(result, userInfo, IUserParser.UserInfoType.ARTICLE_LIST);
    }

    @Override
    public void requestUpdateUserInfo(UserInfoBean userInfo, HttpCallback callback) {
        userRxService.requestUpdateUserInfo(userInfo, callback);
    }

    @Override
    public boolean isUserInfoUpdated(String result) throws MoerException {
        return userParser.parseUserInfoUpdated(result);
    }

    @Override
    public void requestUserVisit(String userId, HttpCallback callback) {
        userRxService.requestUserVisit(userId, callback);
    }

    @Override
    public boolean isUserBanned(String result) throws MoerException {
        return userParser.parseUserBanned(result);
    }

    @Override
    public void clearUserData(String result) throws MoerException {
        userParser.parseClearResult(result);
    }

    @Override
    public String parseUserName(String result) throws MoerException {
        return userParser.parseName(result);
    }

    @Override
    public String parseUserCity(String result) throws MoerException {
        return userParser.parseCity(result);
    }

    @Override
    public void requestUserUpdate(String userId, String name, String value, String extra, HttpCallback callback) {
        userRxService.requestUserUpdate(userId, name, value, extra, callback);
    }

    @Override
    public void saveUserState(String result) throws MoerException {
        userParser.parseUserState(result);
    }

    @Override
    public String parseUserTitle(String result) throws MoerException {
        return userParser.parseTitle(result);
    }

    @Override
    public void requestUserLikes(String userId, HttpCallback callback) {
        userRxService.requestUserLikes(userId, callback);
    }

    @Override
    public void requestUserDetail(String userId, HttpCallback callback) {
        userRxService.requestUserDetail(userId, callback);
    }

    @Override
    public UserInfo parseUserBrief(String result) throws MoerException {
        return userParser.parseUserBrief(result);
    }

    @Override
    public ArrayList<UserInfo> parseUserList(JSONArray array) throws MoerException {
        return userParser.parseUserList(array);
    }

    public MessageCounter getStatistics() {
        return messageCounter;
    }

    /**
     * Replaces the counter for later parseAge calls; a null here makes parseAge throw.
     */
    public void setMessageCounter(MessageCounter messageCounter) {
        this.messageCounter = messageCounter;
    }

    @Override
    public void requestUserSwitch(String userId, boolean enable, HttpCallback callback) {
        userRxService.requestUserSwitch(userId, enable, callback);
    }

    @Override
    public boolean isUserSwitchOn(String result) throws MoerException {
        return userParser.parseSwitchResult(result);
    }

    /**
     * A remote failure reads as push disabled.
     */
    @Override
    public boolean isPushEnabled() {
        try {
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
    public void requestUserAccount(HttpCallback callback) {
        userRxService.requestUserAccount(callback);
    }

    @Override
    public boolean checkPhoneRegistered(String result) throws MoerException {
        return userParser.parsePhoneRegistered(result);
    }

    @Override
    public void requestUserTags(HttpCallback callback) {
        userRxService.requestUserTags(callback);
    }

    @Override
    public void removeUserCache(String result) throws MoerException {
        userParser.parseRemoveResult(result);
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

    /**
     * A remote failure reads as first launch, so first-launch handling may repeat.
     */
    @Override
    public boolean isFirstLaunch() {
        try {
            return preferences.isFirstLaunch();
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean isUserEnabled(String result) throws MoerException {
        return userParser.parseUserEnabled(result);
    }

    @Override
    public void requestUserRecords(String userId, HttpCallback callback) {
        userRxService.requestUserRecords(userId, callback);
    }

    /**
     * The stored nickname changes before listeners are told to refresh, so they read the new
     * value.
     */
    @Override
    public void updateNickName(String nickName) {
        UserDataManager.getInstance().setNickName(nickName);
        UserInfoNotifier.getInstance().refresh();
    }

    @Override
    public boolean isUserBound(String result) throws MoerException {
        return userParser.parseUserBound(result);
    }

    @Override
    public void requestUserCollect(HttpCallback callback) {
        userRxService.requestUserCollect(callback);
    }

    /**
     * Order matters: setAutoLogin(false) clears the stored user id before cacheUserId writes the
     * parsed one, and setLoggedIn(false) clears the token after cacheToken, so a logged-out
     * account ends with an empty token.
     */
    @Override
    public void parseUserAccount(String result) throws MoerException {
        UserAccount account = userParser.parseUserAccount(result);
        if (account != null) {
            setAutoLogin(account.isAutoLogin());
            setPushEnabled(account.isPushEnabled());
            cacheUserId(account.getUserId());
            cacheToken(account.getToken());
            setLoggedIn(account.isLoggedIn());
        }
    }

    @Override
    public String parseUserBio(String result) throws MoerException {
        return userParser.parseBio(result);
    }

    @Override
    public String parseUserSign(String result) throws MoerException {
        return userParser.parseSign(result);
    }

    @Override
    public void requestUserRemark(String userId, String remark, HttpCallback callback) {
        userRxService.requestUserRemark(userId, remark, callback);
    }

    @Override
    public boolean isUserRemarked(String result) throws MoerException {
        return userParser.parseUserRemarked(result);
    }

    @Override
    public void requestUserBind(String userId, HttpCallback callback) {
        userRxService.requestUserByType(userId, "5", callback);
    }

    /**
     * Any exception, including a null preferences field, yields "".
     */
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

    /**
     * Logging out also empties the stored token before the flag is written.
     */
    @Override
    public void setLoggedIn(boolean login) {
        try {
            if (!login) {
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

    /**
     * Turning auto login off clears the stored user id; the flag itself is saved through
     * setSyncEnabled.
     */
    @Override
    public void setAutoLogin(boolean login) {
        try {
            if (!login) {
                preferences.setUserId("");
            }
            preferences.setSyncEnabled(login);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestUserReport(String userId, HttpCallback callback) {
        userRxService.requestUserReport(userId, callback);
    }

    @Override
    public boolean isUserReported(String result) throws MoerException {
        return userParser.parseUserReported(result);
    }

    @Override
    public void requestUserTopics(String topicId, HttpCallback callback) {
        userRxService.requestUserByType(topicId, "3", callback);
    }

    /**
     * The setting flag is read per call; a remote failure sends false.
     */
    @Override
    public void requestUserMessage(String userId, String type, String content, HttpCallback callback) {
        boolean enabled = false;
        try {
            enabled = SpManager.getInstance().getSettingPreferences().isEnabled();
        } catch (RemoteException e) {
            //读取失败时按 false 处理
        }
        userRxService.requestUserMessage(userId, type, enabled, content, callback);
    }

    /**
     * Uses the same parser call as isUserEnabled, so both give the same answer for one result.
     */
    @Override
    public boolean isUserAvailable(String result) throws MoerException {
        return userParser.parseUserEnabled(result);
    }

    @Override
    public void requestTopicUsers(String userId, String topicId, HttpCallback callback) {
        userRxService.requestUserPageByType(userId, topicId, "3", callback);
    }

    @Override
    public void requestUserMessages(HttpCallback callback) {
        userRxService.requestUserMessages(callback);
    }

    @Override
    public Map<String, String> parseUserMap(String result) throws MoerException {
        return userParser.parseKeyValues(result);
    }

    @Override
    public void requestUserRemove(String userId, HttpCallback callback) {
        userRxService.requestUserRemove(userId, callback);
    }

    @Override
    public void requestUserExit(String userId, HttpCallback callback) {
        userRxService.requestUserExit(userId, callback);
    }

    @Override
    public List<String> parseTagList(String result) throws MoerException {
        return userParser.parseTags(result);
    }

    public Observable<StudioInfo> observeUserInfo(String token) {
        return userRxService.observeUserInfo(token);
    }

    public Observable<Boolean> observeToggle(String token, boolean value) {
        return userRxService.observeToggle(token, value);
    }

}
