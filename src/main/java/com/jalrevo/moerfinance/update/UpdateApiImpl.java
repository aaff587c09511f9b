/*
 * Answers the version name from the version preferences, or an empty string when reading them
 * throws a RemoteException.
 */
package com.jalrevo.moerfinance.update;

import android.os.RemoteException;

import com.jalrevo.moerfinance.api.IUpdateApi;
import com.jalrevo.moerfinance.core.sp.SpManager;

/**
 * The version name kept in the version preferences.
 */
public class UpdateApiImpl implements IUpdateApi {

    @Override
    public String getVersionName() {
        try {
            return SpManager.getInstance().getVersionPreferences().getVersionName();
        } catch (RemoteException e) {
            // Callers get an empty string, not null or an exception, when the preferences cannot
            // be read.
            return "";
        }
    }
}
