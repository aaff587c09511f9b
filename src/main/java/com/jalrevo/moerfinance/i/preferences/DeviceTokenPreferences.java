package com.jalrevo.moerfinance.i.preferences;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The push device token.
 */
public interface DeviceTokenPreferences extends IInterface {

    String getDeviceToken() throws RemoteException;
    void setDeviceToken(String value) throws RemoteException;
    void clearDeviceToken() throws RemoteException;

    /**
     * Local binder of this interface. The modules that receive it (pay) run in the app's own
     * process, so asInterface hands back the object itself.
     */
    abstract class Stub extends Binder implements DeviceTokenPreferences {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.i.preferences.DeviceTokenPreferences";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceTokenPreferences asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceTokenPreferences) {
                return (DeviceTokenPreferences) local;
            }
            throw new IllegalStateException("DeviceTokenPreferences is only available in process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
