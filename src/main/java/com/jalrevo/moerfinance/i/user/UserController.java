/*
 * Declares the user module's controller, which pairs two kinds of method. Request methods take an
 * HttpCallback and return nothing, so their results reach the caller only through it. Parse and
 * save methods take a response string and either return a value, store it, or throw MoerException.
 * Local state is read and written through getters and setters such as isUserLoggedIn,
 * isFirstLaunch and getUserProfile. initUserModule and bindUserContext are the two methods that
 * take an Android Context.
 */
package com.jalrevo.moerfinance.i.user;

import android.content.Context;

import com.jalrevo.moerfinance.core.ai.recommend.RecommendCatalog;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ai.user.RecommendInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.share.OAuthInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public interface UserController {
    /**
     * Parses an already extracted JSONArray of users, whereas parseFanList takes the whole
     * response text.
     */
    ArrayList<UserInfo> parseUsers(JSONArray users) throws MoerException;

    GiftInfo parseGiftInfo(String body) throws MoerException;
    boolean isUserEnabled(String result) throws MoerException;
    String parseVerifyPhone(String body) throws MoerException;

    ArrayList<RecommendCatalog> parseRecommendCatalogs(String body) throws MoerException;

    boolean parseBlackUserResult(String json) throws MoerException;

    /**
     * saveUserState and saveFansAndInviteStatus take response text and keep what they read instead
     * of returning it.
     */
    void saveUserState(String result) throws MoerException;

    void setPortraitUrl(String portraitUrl);

    boolean parseEditResult(String json) throws MoerException;

    ArticleInfo parseMonthlySubscriptionInfo(String json) throws MoerException;

    List<String> parseUserServices(String result) throws MoerException;

    UserInfo parseUserInfo(String result) throws MoerException;

    boolean isFirstLaunch();

    boolean parseOpenAuthority(String key, String result) throws MoerException;

    boolean isUploadSucceeded(String extras) throws MoerException;

    String parseBoundPhone(String json) throws MoerException;

    UserInfo parseUserModel(String json) throws MoerException;

    /**
     * Returns an int, not a boolean like the other bind and unbind parse methods.
     */
    int parseBindPhone(String json) throws MoerException;

    String parseUserBio(String json) throws MoerException;

    boolean parseUnbindResult(String extras) throws MoerException;

    ArrayList<RecommendInfo> parseRecommendUsers(String extras) throws MoerException;

    ArrayList<UserInfo> parseFanList(String json) throws MoerException;

    /**
     * Passes the caller's IUserParser.UserInfoType through, so one method can update the profile
     * from an info, article list or login response.
     */
    void updateUserProfile(String result, IUserParser.UserInfoType type) throws MoerException;

    String parseImageUrl(String result) throws MoerException;

    String getUserName();

    String getNickname();

    boolean isUserLoggedIn();

    void setFirstLaunch(boolean value);

    void saveFansAndInviteStatus(String result) throws MoerException;

    /**
     * Both this and bindUserContext take a Context; the interface sets no order between them.
     */
    void initUserModule(Context context);

    void bindUserContext(Context context);

    /**
     * Fills the given UserInfo with the article of the response and returns it.
     */
    UserInfo parseUserArticles(String result, UserInfo userInfo) throws MoerException;

    void checkCanChangePhone(HttpCallback callback);

    void requestWarmPrompt(HttpCallback callback);

    /**
     * Follows the user when follow is true and unfollows otherwise; the result arrives through the
     * callback.
     */
    void changeAttention(String userId, boolean follow, HttpCallback callback);

    /**
     * The upload takes a local file path; parseImageUrl reads a URL back from a response string.
     */
    void uploadImage(String path, HttpCallback callback);

    void sendBindVerifyCode(String phone, HttpCallback callback);

    void fetchUserInfo(String userId, HttpCallback callback);

    void sendUnbindVerifyCode(String phone, HttpCallback callback);

    void requestOpenAuthority(String userId, HttpCallback callback);

    void checkBindVerifyCode(String phone, String smsCode, HttpCallback callback);

    void submitFeedback(String content, String contact, String firstImageUrl, String secondImageUrl, HttpCallback callback);

    void changeUserName(String userName, HttpCallback callback);

    void requestRecommendUsers(String userId, HttpCallback callback);

    void requestMonthlySubscriptionInfo(String userId, HttpCallback callback);

    void checkPhoneIsBound(String phone, HttpCallback callback);

    void requestProduct(String userId, HttpCallback callback);

    void releaseDeviceToken(String token, HttpCallback callback);

    void requestSelectArticles(HttpCallback callback);

    void batchAttention(String userId, HttpCallback callback);

    void changeBlackUser(String userId, boolean isBlack, HttpCallback callback);

    /**
     * fetchUserArticlesByFree also sends a free flag along with the draft.
     */
    void fetchUserArticles(String id, ArticleDraft draft, HttpCallback callback);

    void fetchUserArticlesByFree(String id, String free, ArticleDraft draft, HttpCallback callback);

    void requestFansAndInviteStatus(HttpCallback callback);

    void requestPhoneInfo(HttpCallback callback);

    void requestUnreadMessages(HttpCallback callback);

    /**
     * Returns the profile object, which adds a token, a new-user flag and a recommend list to
     * UserInfo.
     */
    UserProfile getUserProfile();

    /**
     * Stores the nickname and portrait of the response's data in the user profile; a bad response
     * surfaces as MoerException.
     */
    void saveUserInfoResponse(String json) throws MoerException;

    int parseUnreadMessages(String json) throws MoerException;

    /**
     * Takes the phone number itself, whereas savePhoneBindInfo and saveUserState take a response
     * string.
     */
    void savePhone(String phone);

    boolean parseSendCodeResult(String extras) throws MoerException;

    boolean parseFeedbackResult(String extras) throws MoerException;

    /**
     * Answers from a response body, not from stored profile state.
     */
    boolean isUserVip(String extras) throws MoerException;

    void editUserInfo(AuthorInfo authorInfo, HttpCallback callback);

    /**
     * Takes the third-party OAuthInfo as is; UserRxService.thirdPartyLogin has the same shape.
     */
    void thirdPartyLogin(OAuthInfo shareContent, HttpCallback callback);

    void updateNickName(String value);

    void savePhoneBindInfo(String result) throws MoerException;
}
