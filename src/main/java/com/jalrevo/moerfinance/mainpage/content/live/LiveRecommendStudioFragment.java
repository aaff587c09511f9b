/*
 * Shows one studio room inside an empty frame layout, as a recommend page of the live tab.
 * loadStudio takes the chat from StudioManager's cache, or fetches and parses it, while a loading
 * indicator shows. showStudio then builds the StudioRoomPage once and attaches its view.
 * scheduleRemoval refreshes the room state and posts REFRESH_WHAT, whose handler detaches the room
 * view; a showStudio call before then removes that pending message. Activity and permission
 * results reach the room once it exists.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomPage;

public class LiveRecommendStudioFragment extends BaseViewGroup {

    /**
     * Message code for the delayed detach; handling it removes the room view from this frame and
     * does not reload anything.
     */
    public static final int REFRESH_WHAT = 5323;
    private static final String TAG = "LiveRecommendStudio";
    private String studioId;
    private String sourceId;
    private StudioRoomPage studioRoom;

    public LiveRecommendStudioFragment(Context context) {
        super(context);
    }

    /**
     * The loading indicator is dismissed on every path: cache hit, fetch success and fetch
     * failure. On success the parsed room also becomes StudioManager's current room. A parse
     * MoerException goes to ExceptionHandler, and nothing is shown.
     */
    public void loadStudio(final String studioId) {
        LoadingUtils.show(getContext(), R.string.loading);
        StockGroup stockGroup = (StockGroup) StudioManager.getInstance().findChat(studioId);
        if (stockGroup != null) {
            LoadingUtils.dismiss(getContext());
            showStudio(studioId, stockGroup);
        } else {
            StudioManager.getInstance().fetchRoom(studioId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    LoadingUtils.dismiss(LiveRecommendStudioFragment.this.getContext());
                    Logger.info(TAG, response.result.toString());
                    try {
                        StockGroup stockGroup = StudioManager.getInstance().parseStudio(response.result.toString());
                        StudioManager.getInstance().setCurrentRoom(stockGroup);
                        LiveRecommendStudioFragment.this.showStudio(studioId, stockGroup);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(LiveRecommendStudioFragment.this.getContext(), e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LoadingUtils.dismiss(LiveRecommendStudioFragment.this.getContext());
                    Logger.exception(TAG, "onFailure: " + msg, error);
                }
            });
        }
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The room is created and entered only on the first call, so later calls reuse that first
     * room. sourceId must be set before then, because it is read only at creation.
     */
    public void showStudio(String studioId, StockGroup stockGroup) {
        if (studioRoom == null) {
            studioRoom = new StudioRoomPage(getContext());
            studioRoom.inflateRootView((ViewGroup) null);
            studioRoom.setRoomType(sourceId);
            studioRoom.enterRoom(studioId, stockGroup, null);
            studioRoom.onAttach();
            studioRoom.setTopBarVisible(true);
            studioRoom.setActive(false);
        }
        // Cancels a detach still pending from scheduleRemoval, so a page shown again keeps its
        // room.
        getHandler().removeMessages(REFRESH_WHAT);
        // The parent check avoids adding the same view twice, which ViewGroup.addView rejects with
        // an exception.
        if (studioRoom.getRootView().getParent() == null) {
            getRootView().addView(studioRoom.getRootView());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (studioRoom != null) {
            studioRoom.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionRequestResult(boolean granted, int requestCode) {
        if (studioRoom != null) {
            studioRoom.onPermissionRequestResult(granted, requestCode);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // REFRESH_WHAT is consumed here by returning true; every other message goes to the base
        // handler.
        if (msg.what == REFRESH_WHAT) {
            if (studioRoom != null) {
                if (studioRoom.getRootView().getParent() != null) {
                    getRootView().removeView(studioRoom.getRootView());
                }
            }
            return true;
        }

        return super.handleMessage(msg);
    }

    public void reloadStudio() {
        // Reloads using the id given to setStudioId.
        loadStudio(studioId);
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    /**
     * onPageSelected calls this for every recommend page not being shown; the detach happens 1000
     * ms later unless showStudio cancels it.
     */
    public void scheduleRemoval() {
        if (studioRoom != null) {
            studioRoom.refreshRoomState();
        }
        getHandler().sendEmptyMessageDelayed(REFRESH_WHAT, 1000l);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.empty_frame_layout;
    }

    @Override
    public void onInit() {
        super.onInit();
    }
}
