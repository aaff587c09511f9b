/*
 * Implements the CommonCallback.Stub callbacks by forwarding each one. The preference getters go
 * to SpManager, and errors and failures go to ExceptionHandler. onComplete may start
 * ClipDataService, onRefresh logs out through IUserApi, getToken returns device info as JSON, and
 * isActive reads a static flag. Context comes from AppContextHolder, so setContext must be called
 * before onComplete can start the service; onRefresh passes whatever is held, possibly null.
 */
package com.jalrevo.moerfinance.core.context;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IClipApi;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.clipboard.ClipDataService;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.i.common.CommonCallback;
import com.jalrevo.moerfinance.i.preferences.ChannelPreferences;
import com.jalrevo.moerfinance.i.preferences.DeviceTokenPreferences;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;
import com.jalrevo.moerfinance.i.preferences.VersionPreferences;
import com.jalrevo.moerfinance.util.AppConfig2;

public class ClientInfo extends CommonCallback.Stub {

    @Override
    public IServerPreferences getConfig() {
        return SpManager.getInstance().getServerPreferences();
    }

    @Override
    public VersionPreferences getProfile() {
        return SpManager.getInstance().getVersionPreferences();
    }

    @Override
    public ChannelPreferences getSettings() {
        return SpManager.getInstance().getChannelPreferences();
    }

    @Override
    public DeviceTokenPreferences getNotifier() {
        return SpManager.getInstance().getDeviceTokenPreferences();
    }

    @Override
    public void onError(MoerException e) {
        ExceptionHandler.getInstance().handle(e);
    }

    @Override
    public void onFailure(MoerException e) {
        // Failures take the same handling path as errors, so the two callbacks act the same here.
        ExceptionHandler.getInstance().handle(e);
    }

    @Override
    public void onComplete() {
        Context context = AppContextHolder.getInstance().getContext();
        IClipApi clipApi = ApiManager.getInstance().getApi(IClipApi.class);
        // The null check comes first and short-circuits, so the clip API is only asked when a
        // context exists. The service starts only if the service is enabled and isMoerContent also
        // returns true.
        if (context != null && clipApi.isClipServiceEnabled() && clipApi.isMoerContent(context)) {
            // Android 8.0 起以前台服务方式启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a background start must use startForegroundService. The platform
                // then expects the service to call startForeground shortly after it starts.
                context.startForegroundService(new Intent(context, ClipDataService.class));
            } else {
                context.startService(new Intent(context, ClipDataService.class));
            }
        }
    }

    @Override
    public String getToken() {
        // The returned token is the device info serialized as JSON, built fresh on each call.
        return DeviceInfo.toJsonString();
    }

    @Override
    public void onRefresh() {
        Context context = AppContextHolder.getInstance().getContext();
        // Logout gets the context held by AppContextHolder at call time.
        ApiManager.getInstance().getApi(IUserApi.class).logout(context);
    }

	@Override
	public boolean isActive() {
		// Reads the static flag each time, so a change to AppConfig2.active shows up on the next
		// call.
		return AppConfig2.active;
	}
}
