/*
 * Schedules two repeating server requests for a studio room page on top of
 * CheckNewMessageViewGroup, and routes their results and the unread counts back to the page.
 * getTasks adds the tasks, and runTask starts the request for a task id after the base class has
 * handled it. The HTTP callbacks then act on the response text through StudioManager.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.NewMessageQuery;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:studioRooms room 可以查询的数据
 *
 */
 
public class StudioRoomLoader extends CheckNewMessageViewGroup {

    private static final String TAG = "StudioRoom";
    /**
     * Page that supplies the room id, owner id, title and tab index, and receives tab syncs and
     * unread counts.
     */
    private StudioRoomPage studioRoom;

    public StudioRoomLoader(Context context, StudioRoomPage studioRoom) {
        super(context);
        this.studioRoom = studioRoom;
    }

    @Override
    public String getRoomId() {
        return studioRoom.getRoomId();
    }

    /**
     * Keeps whatever tasks the base class returns, starting from an empty list if it returns null,
     * and appends both requests.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = super.getTasks();
        if (items == null) {
            items = new ArrayList<ListItem>();
        }
        // Both tasks use the same 10000 value. The request codes must match the cases in
        // runTask.
        items.add(new RequestTask(269484061, 10000));
        items.add(new RequestTask(269484072, 10000));
        return items;
    }

    /**
     * Base handling runs first for every id; ids not listed here fall to default and do nothing
     * more.
     */
    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
        switch (taskId) {
            case 269484061:
                // The open-state request is skipped while the page is on tab index 0; on other
                // tabs, an opened studio triggers syncTabState.
                if (studioRoom.getTabIndex() != 0) {
                    StudioManager.getInstance().requestStudioOpenState(studioRoom.getRoomOwnerId(), studioRoom.getInfoTitle(), new HttpCallback() {
                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            Logger.info(TAG, response.result.toString());
                            try {
                                // A MoerException from reading the response is dropped, so a bad
                                // response leaves the tab as it is.
                                if (StudioManager.getInstance().isStudioOpened(response.result.toString())) {
                                    studioRoom.syncTabState();
                                }
                            } catch (MoerException e) {
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.exception(TAG, "onFailure: " + msg, error);
                        }
                    });
                }
                break;
            case 269484072:
                StudioManager.getInstance().requestStudioStatus(new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(TAG, response.result.toString());
                        try {
                            // The status response text goes to refreshIfNeeded; a MoerException
                            // from it is dropped, and request failures are only logged.
                            StudioManager.getInstance().refreshIfNeeded(response.result.toString());
                        } catch (MoerException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.exception(TAG, "onFailure: " + msg, error);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataReady(int taskId) {
        super.onDataReady(taskId);
    }

    /**
     * Unread counts from the base class's query go straight to the page.
     */
    @Override
    public void onQueryReady(NewMessageQuery counts) {
        studioRoom.applyUnreadCounts(counts);
    }
}
