/*
 * Implements IUserApi by delegating to UserManager and SettingManager; only logout has its own
 * branching. logout binds the context to UserManager, then opens LogoutActivity when
 * MainPageActivity is on top of the running task, or otherwise restarts the main page in a cleared
 * task.
 */
package com.jalrevo.moerfinance.user;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.setting.SettingManager;

import java.util.List;

import io.reactivex.Observable;

/**
 * 描述  用户相关接口
 */
public class UserApiImpl implements IUserApi {

    @Override
    public void logout(Context context) {
        UserManager.getInstance().bindUserContext(context);
        // The check reads only the topmost activity of the most recent task.
        if (isMainPageActivityTop(context)) {
            Intent intent = new Intent(context, LogoutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            reOpenMainPage(context);
        }
    }

    /**
     * Compares the fully qualified class name of the top activity reported by getRunningTasks(1)
     * with MainPageActivity's class name.
     */
    private boolean isMainPageActivityTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        ComponentName componentName = rti.get(0).topActivity;

        String targetActivityName = componentName.getClassName();
        String currentActivityName = MainPageActivity.class.getName();

        return targetActivityName.equals(currentActivityName);
    }

    @Override
    public void reOpenMainPage(Context context) {
        Intent mainIntent = new Intent(context, MainPageActivity.class);
        // The value is stored as a String, not an int, so the receiving activity must read it as a
        // string extra.
        mainIntent.putExtra("mainpage_message_type", String.valueOf(5));
        // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so the main
        // page becomes the only one left.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
    }

    @Override
    public Observable<String> getUserStudio(String userId) {
        return UserManager.getInstance().observeOwnGroup(userId);
    }

    @Override
    public void checkIfShowNewsflashMessageNotificationStateDialog(Context context) {
        // Uses the same dialog key, 4, as isShowNewsflashMessageNotificationStateDialog; the two
        // must change together.
        SettingManager.showDialogIfNeeded(context, 4, null);
    }

    @Override
    public boolean isShowNewsflashMessageNotificationStateDialog(long postTime) {
        return SettingManager.shouldShowDialog(4, postTime);
    }

    @Override
    public boolean isCanUnbindPhone() {
        // Returns the logged-in state only; no phone-specific condition is checked here.
        return UserManager.getInstance().isLoggedIn();
    }

    @Override
    public boolean isUserBindPhone() {
        return UserManager.getInstance().isPhoneBound();
    }

    @Override
    public void checkUserCanChangePhone(HttpCallback callback) {
        UserManager.getInstance().checkCanChangePhone(callback);
    }

    @Override
    public void updateBoundPhoneState(String destPhoneNumber) throws MoerException {
        UserManager.getInstance().updateBoundPhone(destPhoneNumber);
    }
}
