package com.jalrevo.moerfinance.i.user;

import android.content.Context;

import com.jalrevo.moerfinance.core.ai.recommend.RecommendCatalog;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ai.user.RecommendInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.share.ShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Entry point for user features: it parses server responses, issues user requests and holds local
 * user state.
 */
public interface UserController {
    /**
     * Takes an already parsed JSON array, while the other parse methods take raw response text.
     */
    ArrayList<UserInfo> parseUserList(JSONArray users) throws MoerException;

    GiftInfo parseUserDetailModel(String body) throws MoerException;
    boolean isUserEnabled(String enabled) throws MoerException;
    String parseUid(String body) throws MoerException;

    ArrayList<RecommendCatalog> parseArticleItems(String body) throws MoerException;

    boolean parseSuccess(String json) throws MoerException;

    void saveUserState(String status) throws MoerException;

    void showUserError(String error);

    boolean isUserAdmin(String json) throws MoerException;

    ArticleInfo parseStockInfo(String json) throws MoerException;

    List<String> parseTagList(String tags) throws MoerException;

    UserInfo parseCurrentUser(String result) throws MoerException;

    boolean isUserActive();

    boolean isPasswordMatch(String extras, String password) throws MoerException;

    boolean isFollowingUser(String extras) throws MoerException;

    String parseUserSummary(String json) throws MoerException;

    UserInfo parseUserModel(String json) throws MoerException;

    int parseFollowerCount(String json) throws MoerException;

    String parseUserBio(String json) throws MoerException;

    boolean isUserBound(String extras) throws MoerException;

    ArrayList<RecommendInfo> parseFollowList(String extras) throws MoerException;

    ArrayList<UserInfo> parseFanList(String json) throws MoerException;

    /**
     * The type value is passed through to the parser's UserInfoType to choose which response shape
     * is read.
     */
    void loadUserInfoType(String token, IUserParser.UserInfoType type) throws MoerException;

    String parseToken(String token) throws MoerException;

    String getUserName();

    String getNickname();

    boolean isNotifyEnabled();

    void setNotifyEnabled(boolean value);

    void removeUserCache(String token) throws MoerException;

    /**
     * Takes a Context, so it must be called before methods that need Android resources.
     */
    void initUserModule(Context context);

    void bindUserContext(Context context);

    /**
     * Fills the given UserInfo for userId and returns it.
     */
    UserInfo requestUserInfoFor(String userId, UserInfo userInfo) throws MoerException;

    void requestUserRank(HttpCallback callback);

    void requestUserTags(HttpCallback callback);

    /**
     * The type names which flag to set and status is its new value; the result arrives through the
     * callback.
     */
    void requestSetFlag(String type, boolean status, HttpCallback callback);

    void requestFollowing(String value, HttpCallback callback);

    void requestUserNotice(String userId, HttpCallback callback);

    void requestUserDetail(String userId, HttpCallback callback);

    void requestUserArticles(String userId, HttpCallback callback);

    void requestUserVisit(String userId, HttpCallback callback);

    void requestFollowUser(String userId, String action, HttpCallback callback);

    void requestReportUser(String userId, String action, String username, String content, HttpCallback callback);

    void requestUpdatePassword(String userId, HttpCallback callback);

    void requestUserPage(String userId, HttpCallback callback);

    void requestUserComments(String userId, HttpCallback callback);

    void requestUserLikes(String userId, HttpCallback callback);

    void requestUserPosts(String userId, HttpCallback callback);

    void requestPortfolio(String prefix, HttpCallback callback);

    void requestUserStocks(HttpCallback callback);

    void requestUserCount(String userId, HttpCallback callback);

    void requestToggleFollow(String userId, boolean follow, HttpCallback callback);

    /**
     * The second variant also sends a target along with the draft.
     */
    void submitDraft(String id, ArticleDraft draft, HttpCallback callback);

    void submitDraftFor(String id, String target, ArticleDraft draft, HttpCallback callback);

    void requestUserList(HttpCallback callback);

    void requestUserAccount(HttpCallback callback);

    void requestUserBlock(HttpCallback callback);

    UserProfile getUserProfile();

    /**
     * Takes a JSON string even though it clears data; parse failures surface as MoerException.
     */
    void clearUserData(String json) throws MoerException;

    int parseAge(String json) throws MoerException;

    void refreshUserInfo(String token);

    boolean isUserBanned(String extras) throws MoerException;

    boolean isUserMuted(String extras) throws MoerException;

    boolean isUserVip(String extras) throws MoerException;

    void requestArticleList(AuthorInfo authorInfo, HttpCallback callback);

    void requestShare(ShareContent shareContent, HttpCallback callback);

    void cacheUserToken(String value);

    void updatePassword(String password) throws MoerException;
}
