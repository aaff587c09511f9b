/*
 * Declares the parsing side of the user module. Most methods take a raw response string;
 * parseUserArray instead takes an already parsed JSONArray. Each returns a model, a flag or a
 * string, and reports bad input as MoerException. The void methods named save keep what they read
 * as stored state instead of returning it, and parseUserData is steered by the nested
 * UserInfoType.
 */
package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.ai.recommend.RecommendCatalog;
import com.jalrevo.moerfinance.core.ai.user.NewFansInfo;
import com.jalrevo.moerfinance.core.ai.user.PhoneBindInfo;
import com.jalrevo.moerfinance.core.ai.user.RecommendInfo;
import com.jalrevo.moerfinance.core.ai.user.ServiceInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.callback.ArticleInfo;
import com.jalrevo.moerfinance.login.model.BaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public interface IUserParser {
    PhoneBindInfo parsePhoneBindInfo(String json) throws MoerException;

    boolean isVerified(String response) throws MoerException;

    /**
     * Unlike the other save methods, which take a response, this one takes a user id.
     */
    void saveFansAndInviteStatus(String userId) throws MoerException;

    String parseNickname(String response) throws MoerException;

    String parseImageUrl(String response) throws MoerException;

    ArticleInfo parseMonthlySubscriptionInfo(String response) throws MoerException;

    Map<String, String> parseParams(String response) throws MoerException;

    void saveUserInfo(String response) throws MoerException;

    String parseVerifyPhone(String response) throws MoerException;

    /**
     * Fills and returns a BaseUser supplied by the caller; the type argument selects among the
     * INFO, ARTICLE_LIST and LOGIN forms of the data.
     */
    BaseUser parseUserData(String json, BaseUser user, UserInfoType type) throws MoerException;

    int parseFirstLogin(String json) throws MoerException;

    ArrayList<RecommendCatalog> parseRecommendCatalogs(String json) throws MoerException;

    ArrayList<UserInfo> parseUserList(String response) throws MoerException;

    ServiceInfo parseServiceInfo(String response) throws MoerException;

    boolean isEnabled(String response) throws MoerException;

    UserInfo parseUserCounts(String json) throws MoerException;

    ArrayList<RecommendInfo> parseRecommendUsers(String json) throws MoerException;

    boolean parseCanBind(String response) throws MoerException;

    GiftInfo parseGiftInfo(String response) throws MoerException;

    void saveUser(String response) throws MoerException;

    /**
     * Works on an already parsed JSONArray, whereas parseUserList takes the response text.
     */
    ArrayList<UserInfo> parseUserArray(JSONArray users) throws MoerException;

    boolean parseBlackUserResult(String response) throws MoerException;

    boolean parseAttentionResult(String response) throws MoerException;

    /**
     * A generic success check; the parse...Result methods around it also return the outcome of a
     * specific operation as a boolean.
     */
    boolean parseSuccess(String response) throws MoerException;

    boolean parseUnbindResult(String response) throws MoerException;

    boolean isAccountValid(String response) throws MoerException;

    boolean parseEditResult(String response) throws MoerException;

    String parseBoundPhone(String response) throws MoerException;

    String parseLocation(String response) throws MoerException;

    String parseSignature(String response) throws MoerException;

    boolean parseFeedbackResult(String response) throws MoerException;

    boolean parseSendCodeResult(String response) throws MoerException;

    List<String> parseStringList(String response) throws MoerException;

    NewFansInfo parseNewFansInfo(String response) throws MoerException;

    /**
     * The three kinds of response parseUserData tells apart; UserController.updateUserProfile
     * passes one through as well.
     */
    public enum UserInfoType {
        INFO, ARTICLE_LIST, LOGIN
    }
}
