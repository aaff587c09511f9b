/*
 * Implements the studio-barrage API for the user module: it reports itself as available, builds a
 * fresh UserDetailBarrageView for the given Android and iOS room ids, and passes the question of a
 * user's own studio on to UserManager.
 */
package com.jalrevo.moerfinance.user;

import android.content.Context;

import com.jalrevo.moerfinance.api.IStudioBarrageApi;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.user.personalpage.UserDetailBarrageView;

import io.reactivex.Observable;

/**
 * The studio barrage of the user module, registered in ApiManager by UserManager.initUserModule.
 */
public class StudioBarrageApiImpl implements IStudioBarrageApi {

    @Override
    public boolean isAvailable() {
        // Always true, so callers never need to fall back to another implementation.
        return true;
    }

    @Override
    public BaseViewGroup getStudioBarrageViewGroup(Context context, String androidRoomId, String iosRoomId) {
        // A new view is created on each call; the caller owns it and inflates it.
        return new UserDetailBarrageView(context, androidRoomId, iosRoomId);
    }

    @Override
    public Observable<String> getUserStudio(String userId) {
        // The observable comes straight from UserManager.observeOwnGroup for the given user id.
        return UserManager.getInstance().observeOwnGroup(userId);
    }
}
