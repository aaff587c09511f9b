/*
 * Sends a group id from the launching intent to the matching screen. parseIntentExtras reads the
 * id, an optional room-area type and an action, and accepts the intent only when the id is
 * non-empty. loadGroupOrStudio shows a loading dialog and fetches the id's detail. From the parsed
 * chat type it opens either the group detail screen or a studio screen, and the activity finishes
 * after any response. The view-setup and click overrides are empty.
 */
package com.jalrevo.moerfinance.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

/**
 * 检查是研习室还是群组
 */
public class CheckGroupOrStudioActivity extends BaseActivity {

    private static final String TAG = "CheckGroupOrStudioActivity";

    private String groupId;
    private String roomAreaType;
    private String action;

    @Override
    protected boolean parseIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        roomAreaType = getIntent().getStringExtra("studio_room_area_type");
        action = getIntent().getStringExtra("action");
        // An empty or missing groupId makes this return false; all three fields are still
        // assigned, and roomAreaType and action may stay null.
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected void loadGroupOrStudio() {
        // Both callbacks dismiss this dialog before finish, so no response path leaves it showing.
        LoadingUtils.show(getActivityContext(), R.string.loading);
        InviteManager.getInstance().fetchDetail(groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                LoadingUtils.dismiss(getActivityContext());
                try {
                    // parseChatType may throw MoerException, which the catch below handles; its
                    // string result is compared only against "2" and "1".
                    String detail = InviteManager.getInstance().parseChatType(response.result.toString());
                    if (detail.equals("2")) {//判断是群还是研习室，群是2
                        Intent intent = new Intent(CheckGroupOrStudioActivity.this, GroupDetailActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    } else if (detail.equals("1")) {//1 为研习室
                        Intent intent = StudioUtils.createStudioIntent(CheckGroupOrStudioActivity.this, groupId);
                        try {
                            // The room-area type is forwarded as an int, so "3" becomes 3; a null
                            // or non-numeric value throws NumberFormatException, which is ignored
                            // so the studio still opens without that extra.
                            intent.putExtra("studio_room_area_type", Integer.parseInt(roomAreaType));
                        } catch (NumberFormatException ignore) {
                        }
                        intent.putExtra("action", action);
                        startActivity(intent);
                    } else {
                        // Any other chat type opens no screen and only shows a load-failure toast.
                        Toast.makeText(CheckGroupOrStudioActivity.this, "很抱歉，加载失败...", Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    // A parse error goes to the shared exception handler instead of opening a
                    // screen.
                    ExceptionHandler.getInstance().handle(getActivityContext(), (AppException) e);
                }
                // Runs after every success outcome (group, studio, toast or handled error), so
                // this activity never stays on the back stack.
                finish();
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(TAG, "onFailure: " + message, e);
                LoadingUtils.dismiss(getActivityContext());
                // A network failure is only logged; the activity closes without navigating or
                // telling the user.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return com.caibuluo.app.R.layout.activity_check_group_or_studio;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void onStateChanged(int state) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
