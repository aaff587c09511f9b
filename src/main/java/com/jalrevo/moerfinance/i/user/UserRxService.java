package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ai.user.UserModel;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.share.ShareInfo;

import io.reactivex.Observable;

/**
 * User requests in two forms: callback methods report through HttpCallback, and the observe
 * methods return io.reactivex w streams.
 */
public interface UserRxService {
    void requestUserSignIn(String mobile, String password, String userId, HttpCallback callback);

    /**
     * Both arguments are strings, so the follow action and the toggle state are sent as text
     * rather than booleans.
     */
    void requestUserFollowing(String followAction, String toggleStatus, HttpCallback callback);

    void requestUserHelpDetail(String followAction, String toggleStatus, HttpCallback callback);

    void requestShare(ShareInfo shareInfo, HttpCallback callback);

    void requestUserProfile(String name, String userId, String nickname, String avatarUrl, HttpCallback callback);

    /**
     * Emits the boolean result of setting the flag named by key to value.
     */
    Observable<Boolean> observeToggle(String key, boolean value);

    /**
     * Status is a boolean, while the other arguments are sent as strings.
     */
    void requestUserPrivacy(String action, String mobile, boolean status, String source, HttpCallback callback);

    void requestSearch(AuthorInfo query, HttpCallback callback);

    void submitDraft(String id, ArticleDraft draft, HttpCallback callback);

    void submitDraftFor(String id, String target, ArticleDraft draft, HttpCallback callback);

    void requestSetFlag(String type, boolean status, HttpCallback callback);

    void requestToggleFollow(String userId, boolean follow, HttpCallback callback);

    void requestUserRank(HttpCallback callback);

    void requestUserTags(HttpCallback callback);

    void requestUserStocks(HttpCallback callback);

    void requestUserList(HttpCallback callback);

    void requestUserInfo(HttpCallback callback);

    void requestUserAccount(HttpCallback callback);

    void requestUserBlock(HttpCallback callback);

    void requestLogout(HttpCallback callback);

    void requestUserFollowers(HttpCallback callback);

    void requestFollowing(String value, HttpCallback callback);

    void requestUserNotice(String userId, HttpCallback callback);

    void requestUserDetail(String userId, HttpCallback callback);

    void requestUserArticles(String userId, HttpCallback callback);

    void requestUserVisit(String userId, HttpCallback callback);

    void requestUpdatePassword(String userId, HttpCallback callback);

    void requestUserPage(String userId, HttpCallback callback);

    void requestUserComments(String userId, HttpCallback callback);

    void requestUserLikes(String userId, HttpCallback callback);

    void requestUserPosts(String userId, HttpCallback callback);

    void requestPhoneVerify(String phone, HttpCallback callback);

    void requestUpdateAvatar(String avatar, HttpCallback callback);

    void requestUserAvatar(String token, HttpCallback callback);

    /**
     * Stream forms of the user-info and token lookups, keyed by userId.
     */
    Observable<UserModel> observeUserInfo(String userId);
    Observable<String> observeToken(String userId);
}
