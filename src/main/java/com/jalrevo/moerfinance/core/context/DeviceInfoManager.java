package com.jalrevo.moerfinance.core.context;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.i.common.CommonCallback;


/**
 * The device information the modules send, taken from the host app's callback when a module runs
 * with one (the pay module), else read on this device; and the clipboard check handed to the host
 * when its service may not be started here.
 */
public class DeviceInfoManager {

    private static volatile DeviceInfoManager instance;

    private CommonCallback callback;

    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager();
                }
            }
        }
        return instance;
    }

    private DeviceInfoManager() {
    }

    public void setCallback(CommonCallback callback) {
        this.callback = callback;
    }

    /**
     * The device information as JSON.
     */
    public String getDeviceInfo() {
        if (callback != null) {
            try {
                return callback.getToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return DeviceInfo.toJsonString();
    }

    public String getMacAddress() {
        return DeviceInfo.getMacAddress();
    }

    /**
     * The clipboard check when this side may not start a service: handed to the host app through
     * its callback (onComplete), which starts the clipboard service when it may; the app's own
     * callback when no module handed one in.
     */
    public void handleClipContent() {
        CommonCallback host = callback != null ? callback : SpManager.getInstance().getRequestCallBack();
        try {
            host.onComplete();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
