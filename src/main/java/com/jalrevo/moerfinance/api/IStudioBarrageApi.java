package com.jalrevo.moerfinance.api;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

import io.reactivex.Observable;

/**
 * The studio barrage (the scrolling live messages of a studio) as the user module offers it
 * through ApiManager.
 */
public interface IStudioBarrageApi {

    /**
     * false when no barrage module is registered.
     */
    boolean isAvailable();

    BaseViewGroup getStudioBarrageViewGroup(Context context, String androidRoomId, String iosRoomId);

    /**
     * The studio of a user as the server answers it (img, gid).
     */
    Observable<String> getUserStudio(String userId);
}
