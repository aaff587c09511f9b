package com.jalrevo.moerfinance.core.sp;

import android.os.IBinder;

import com.jalrevo.moerfinance.i.preferences.IUserPreferences;

/**
 * Shares the app's user preferences with the chat service's process: the app hands out its
 * preferences as a binder, the service reads through it.
 */
public class PreferencesBinderProvider {

    /** App side: the user preferences as a binder. */
    public static class BinderFactory {
        public IBinder createBinder() {
            return SpManager.getInstance().getUserPreferences().asBinder();
        }
    }

    /** Service side: the user preferences are read through the app's binder. */
    public static class ServiceBinder {
        public void bindServices(IBinder binder) {
            if (binder != null) {
                SpManager.getInstance().setUserPreferences(IUserPreferences.Stub.asInterface(binder));
            }
        }
    }
}
