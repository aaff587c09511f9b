package com.jalrevo.moerfinance.i.preferences;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Analytics key, channel and secret of the app.
 */
public interface ChannelPreferences extends IInterface {

    String getAppKey() throws RemoteException;
    void setAppKey(String value) throws RemoteException;
    String getChannel() throws RemoteException;
    void setChannel(String value) throws RemoteException;
    String getSecret() throws RemoteException;
    void setSecret(String value) throws RemoteException;
    void commit() throws RemoteException;

    /**
     * Local binder of this interface. The modules that receive it (pay) run in the app's own
     * process, so asInterface hands back the object itself.
     */
    abstract class Stub extends Binder implements ChannelPreferences {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.i.preferences.ChannelPreferences";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ChannelPreferences asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ChannelPreferences) {
                return (ChannelPreferences) local;
            }
            throw new IllegalStateException("ChannelPreferences is only available in process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
