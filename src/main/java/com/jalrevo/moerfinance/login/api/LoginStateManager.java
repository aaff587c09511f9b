/*
 * Writes the phone-binding flag and the bound number into SpManager's user preferences through one
 * shared instance. Each write catches a RemoteException and logs it, so the caller is not told
 * when a write fails.
 */
package com.jalrevo.moerfinance.login.api;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * Keeps the signed-in account's phone-binding state in the user preferences.
 */
public class LoginStateManager {
    /**
     * Created when the class loads. The private constructor means this is the only instance.
     */
    private static final LoginStateManager INSTANCE = new LoginStateManager();

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    private LoginStateManager() {
    }

    public void setPhoneBound(boolean bound) {
        try {
            SpManager.getInstance().getUserPreferences().setBindPhone(bound);
        } catch (RemoteException e) {
            Logger.exception("LoginStateManager", "setPhoneBound", e);
        }
    }

    public void setBoundPhone(String phone) {
        try {
            SpManager.getInstance().getUserPreferences().setPhoneNumber(phone);
        } catch (RemoteException e) {
            Logger.exception("LoginStateManager", "setBoundPhone", e);
        }
    }
}
