/*
 * Declares the user network service in two shapes. Most methods start a request and return
 * nothing, so the outcome reaches only the given HttpCallback. The last seven return an
 * io.reactivex Observable: three emit String bodies, one a Boolean, and three ready models
 * (DeviceRecord, AiInfo, InvestPackageInfo). Inputs are ids, phone numbers, SMS codes and a paging
 * ArticleDraft.
 */
package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ai.user.DeviceRecord;
import com.jalrevo.moerfinance.core.ai.user.InvestPackageInfo;
import com.jalrevo.moerfinance.core.user.model.AiInfo;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.share.OAuthInfo;

import io.reactivex.Observable;

/**
 * User requests in two forms: callback methods report through HttpCallback, and the observe
 * methods return io.reactivex streams.
 */
public interface UserRxService {
    /**
     * The draft carries the paging state; loadUserArticlesByFree is the same request with a free
     * flag added.
     */
    void loadUserArticles(String theId, ArticleDraft articleDraft, HttpCallback callback);

    /**
     * A free flag of "0" is left out of the request.
     */
    void loadUserArticlesByFree(String theId, String free, ArticleDraft articleDraft, HttpCallback callback);

    void loadUserInfo(String userId, HttpCallback callback);

    void loadRecommendUsers(String theId, HttpCallback callback);

    /**
     * One method covers both directions through isAdd.
     */
    void changeAttentionStatus(String theId, boolean isAdd, HttpCallback callback);

    void loadFansAndInviteStatus(HttpCallback callback);

    void batchAttention(String theId, HttpCallback callback);

    void registerDeviceToken(String mobileToken, HttpCallback callback);

    void releaseDeviceToken(String token, HttpCallback callback);

    void verifySmsCode(String email, String smsCode, String type, HttpCallback callback);

    void changeBlackUser(String nickname, boolean isBand, HttpCallback callback);

    void loadUnreadMessages(HttpCallback callback);

    void changeUserName(String userName, HttpCallback callback);

    /**
     * Pairs with verifySmsCode, which takes the same email and type plus the received code.
     */
    void requestSmsCode(String email, String type, HttpCallback callback);

    /**
     * Unlike UserController.bindPhone and UserApi.bindPhone, this form also takes isThirdLogin.
     */
    void bindPhone(String mobile, String smsCode, boolean isThirdLogin, String password, HttpCallback callback);

    void loadBindingStatus(HttpCallback callback);

    void thirdPartyLogin(OAuthInfo data, HttpCallback callback);

    void unbindPhone(String mobile, String smsCode, HttpCallback callback);

    void loadMonthlySubscriptionInfo(String theId, HttpCallback callback);

    void loadPacketPay(String theId, HttpCallback callback);

    void saveUserInfo(AuthorInfo authorInfo, HttpCallback callback);

    void sendOpinion(String url, String nickName, String personalDescription, String writerInterest, HttpCallback callback);

    void uploadPhoto(String path, HttpCallback callback);

    void checkPhoneBinding(HttpCallback callback);

    void loadWarmPrompt(HttpCallback callback);

    void loadRecommendBigV(HttpCallback callback);

    void loadSelectBigV(HttpCallback callback);

    void loadSelectArticles(HttpCallback callback);

    void loadNewFansCount(HttpCallback callback);

    void loadOpenAuthority(String userId, HttpCallback callback);

    void checkPhoneIsBound(String phone, HttpCallback callback);

    void loadAuthorStatistics(String userId, HttpCallback callback);

    void loadVipServiceType(String userId, HttpCallback callback);

    /**
     * Stream forms: the caller subscribes.
     */
    Observable<String> loadOwnGroup(String uid);

    /**
     * Emits a DeviceRecord model rather than text, so the subscriber receives an already built
     * object.
     */
    Observable<DeviceRecord> registerDevice(String gid);

    /**
     * Emits a Boolean outcome for setting or clearing the article's top flag through isTop.
     */
    Observable<Boolean> changeArticleTop(String articleId, boolean isTop);

    /**
     * The stream form of loadUserInfo for the same user id, emitting a String.
     */
    Observable<String> observeUserInfo(String userId);

    Observable<String> loadPrivateStudioInfo(String studioId);

    Observable<AiInfo> loadAiInfo(String studioId);

    Observable<InvestPackageInfo> loadInvestPackageInfo(String studioId);
}
