package com.jalrevo.moerfinance.i.preferences;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Version of the app, as handed to modules.
 */
public interface VersionPreferences extends IInterface {

    String getVersionName() throws RemoteException;

    int getVersionCode() throws RemoteException;

    /**
     * The version name.
     */
    String getVersion() throws RemoteException;

    /**
     * Local binder of this interface. The modules that receive it (pay) run in the app's own
     * process, so asInterface hands back the object itself.
     */
    abstract class Stub extends Binder implements VersionPreferences {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.i.preferences.VersionPreferences";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VersionPreferences asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VersionPreferences) {
                return (VersionPreferences) local;
            }
            throw new IllegalStateException("VersionPreferences is only available in process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String getVersion() throws RemoteException {
            return getVersionName();
        }
    }
}
