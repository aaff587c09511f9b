package com.jalrevo.moerfinance.api;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;

import io.reactivex.Observable;

/**
 * What the user module offers the other modules through ApiManager (registered by
 * UserManager.initUserModule).
 */
public interface IUserApi {

    /**
     * A registered user module is always available.
     */
    default boolean isAvailable() {
        return true;
    }

    void logout(Context context);

    void reOpenMainPage(Context context);

    Observable<String> getUserStudio(String userId);

    void checkIfShowNewsflashMessageNotificationStateDialog(Context context);

    boolean isShowNewsflashMessageNotificationStateDialog(long postTime);

    boolean isCanUnbindPhone();

    boolean isUserBindPhone();

    void checkUserCanChangePhone(HttpCallback callback);

    void updateBoundPhoneState(String destPhoneNumber) throws MoerException;
}
