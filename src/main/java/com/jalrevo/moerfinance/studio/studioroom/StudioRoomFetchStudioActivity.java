/*
 * Opens the studio room named by the "groupId" extra, passing on the area type and action extras.
 * A cached session with type "1" opens straight away; otherwise the room is fetched and parsed,
 * set as the current room, and then opened. Whatever the outcome, every path through loadData ends
 * in finish, so this screen never stays open behind the room.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * 取得直播间信息后打开直播间
 */
public class StudioRoomFetchStudioActivity extends BaseActivity {

    private static final String TAG = "StudioRoomFetchStudioActivity";

    /**直播室id*/
    private String groupId;

    private int areaType;

    private String action;

    /**
     * Sets only the room id, so a room opened this way gets area type -1.
     */
    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, StudioRoomFetchStudioActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public static void start(Context context, String groupId) {
        context.startActivity(createIntent(context, groupId));
    }

    /**
     * Adds the area type to the same intent; the key must match the one read in initParams and
     * forwarded in openStudioRoom.
     */
    public static void startWithAreaType(Context context, String groupId, int areaType) {
        Intent intent = createIntent(context, groupId);
        intent.putExtra("studio_room_area_type", areaType);
        context.startActivity(intent);
    }

    @Override
    protected boolean initParams() {
        groupId = getIntent().getStringExtra("groupId");
        areaType = getIntent().getIntExtra("studio_room_area_type", -1);
        // Only forwarded to the room screen; it is null when the extra is absent.
        action = getIntent().getStringExtra("action");
        // A missing or empty groupId makes initParams report failure.
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_check_group_or_studio;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {
        // A room already cached opens at once without a network fetch; a session kept only for
        // messages that arrived for the room (no room type yet) is fetched like an unknown room.
        com.jalrevo.moerfinance.core.chat.ChatSession cached = StudioManager.getInstance().findChat(groupId);
        if (cached != null && "1".equals(cached.getType())) {
            openStudioRoom(groupId);
            finish();
        } else {
            // The loading dialog appears only on the fetch path, and each callback dismisses it.
            LoadingUtils.show(getContext(), R.string.loading);
            StudioManager.getInstance().fetchRoom(groupId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    LoadingUtils.dismiss(getContext());
                    try {
                        // A parse failure goes to the shared handler, no room opens, and the
                        // activity still finishes below.
                        StockGroup chat = StudioManager.getInstance().parseStudio(response.result.toString());
                        // 这里把拉取到的直播间设置成当前直播间
                        StudioManager.getInstance().setCurrentRoom(chat);
                        // Opens with the id from the parsed room rather than the requested
                        // groupId.
                        openStudioRoom(chat.getId());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                    }
                    StudioRoomFetchStudioActivity.this.finish();
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    Logger.exception(TAG, "onFailure: " + message, exception);
                    LoadingUtils.dismiss(getContext());
                    StudioRoomFetchStudioActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onUpdate(int type) {

    }

    @Override
    public void onClick(View v) {

    }

    private void openStudioRoom(String id) {
        Intent intent = new Intent(getContext(), StudioRoomActivity.class);
        intent.putExtra("groupId", id);
        // Area type is -1 when the starter gave none.
        intent.putExtra("studio_room_area_type", areaType);
        intent.putExtra("action", action);
        startActivity(intent);
    }
}
