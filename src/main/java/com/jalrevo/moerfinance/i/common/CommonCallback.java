/*
 * Defines a cross-process callback over Android Binder: the interface lists ten calls, Stub
 * receives them on the serving side and Proxy2 sends them from the calling side. A client turns an
 * IBinder into a CommonCallback with Stub.asInterface, which returns the local object when one is
 * registered in this process and otherwise wraps the binder in Proxy2. Each proxy call writes the
 * descriptor token and its arguments into a Parcel, transacts under a fixed code and reads the
 * reply. Stub.onTransact checks the token, calls the implementation and writes results in the
 * matching order. The four getters hand back further Binder interfaces, and the two error calls
 * carry a MoerException in both directions.
 */
package com.jalrevo.moerfinance.i.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.i.preferences.ChannelPreferences;
import com.jalrevo.moerfinance.i.preferences.DeviceTokenPreferences;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;
import com.jalrevo.moerfinance.i.preferences.VersionPreferences;

/**
 * Every method declares RemoteException, which the proxy versions propagate from transact and
 * readException when the transport or the serving side fails.
 */
public interface CommonCallback extends IInterface {
    public IServerPreferences getConfig() throws RemoteException;
    public VersionPreferences getProfile() throws RemoteException;
    public ChannelPreferences getSettings() throws RemoteException;
    public DeviceTokenPreferences getNotifier() throws RemoteException;

    /**
     * onError and onFailure take a Parcelable MoerException that may be null; across the binder it
     * travels behind a presence flag and is written back into the caller's object after the call.
     */
    public void onError(MoerException data) throws RemoteException;
    public void onFailure(MoerException data) throws RemoteException;
    public void onComplete() throws RemoteException;

    public String getToken() throws RemoteException;
    public void onRefresh() throws RemoteException;
    public boolean isActive() throws RemoteException;


    // Server-side binder that dispatches incoming transactions to the implementation.
    public abstract class Stub extends Binder implements CommonCallback {
        /**
         * DESCRIPTOR is the interface token: the constructor registers this object under it,
         * proxies write it first into every request, and enforceInterface rejects a request whose
         * token differs, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.i.common.ICommonCallBack";
        /**
         * Codes run from FIRST_CALL_TRANSACTION plus 0 to plus 9, and stub and proxy both read
         * these constants, so adding or reordering calls changes the numbering seen by any peer
         * compiled against other values.
         */
        static final int TRANSACTION_getConfig = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getProfile = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSettings = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getNotifier = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onComplete = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getToken = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onRefresh = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it, so callers in the same process call it directly without marshaling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder belongs to a
         * Stub in this process, and otherwise a new Proxy2 on every call, so two calls with the
         * same remote binder yield distinct proxy objects.
         */
        public static CommonCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CommonCallback) {
                return (CommonCallback) iin;
            }
            return new Proxy2(obj);

        }

        /**
         * The stub is itself the Binder, so it returns this; Proxy2 instead returns the remote
         * binder it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the serving side for each incoming transaction. The INTERFACE_TRANSACTION probe
         * is answered with the descriptor. Every known code first checks the token, then calls
         * this object's implementation, writes writeNoException and finally its results. Returning
         * true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getConfig:{
                    data.enforceInterface(DESCRIPTOR);
                    IServerPreferences intent = this.getConfig();
                    reply.writeNoException();
                    // Getter results cross as binders: the returned interface's asBinder, or null
                    // when the implementation returns null, which writeStrongBinder accepts.
                    reply.writeStrongBinder(intent != null ? intent.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getProfile:{
                    data.enforceInterface(DESCRIPTOR);
                    VersionPreferences intent = this.getProfile();
                    reply.writeNoException();
                    reply.writeStrongBinder(intent != null ? intent.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    ChannelPreferences intent = this.getSettings();
                    reply.writeNoException();
                    reply.writeStrongBinder(intent != null ? intent.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getNotifier:{
                    data.enforceInterface(DESCRIPTOR);
                    DeviceTokenPreferences intent = this.getNotifier();
                    reply.writeNoException();
                    reply.writeStrongBinder(intent != null ? intent.asBinder() : null);
                    return true;
                }
                case TRANSACTION_onError:{
                    data.enforceInterface(DESCRIPTOR);
                    MoerException moerException;
                    // The proxy writes 1 before a non-null exception and 0 for null, so this flag
                    // decides whether a MoerException is unparceled; for example, flag 0 leads to
                    // onError(null).
                    if (0 != data.readInt()) {
                        moerException = MoerException.CREATOR.createFromParcel(data);
                    } else {
                        moerException = null;
                    }
                    this.onError(moerException);
                    reply.writeNoException();
                    // After the call the exception goes back into the reply behind the same 1/0
                    // flag, so changes the implementation made to it reach the caller's object;
                    // flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking it as a returned
                    // value.
                    if (moerException != null) {
                        reply.writeInt(1);
                        moerException.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same in-and-out handling as onError, under its own transaction code.
                case TRANSACTION_onFailure:{
                    data.enforceInterface(DESCRIPTOR);
                    MoerException moerException;
                    if (0 != data.readInt()) {
                        moerException = MoerException.CREATOR.createFromParcel(data);
                    } else {
                        moerException = null;
                    }
                    this.onFailure(moerException);
                    reply.writeNoException();
                    if (moerException != null) {
                        reply.writeInt(1);
                        moerException.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onComplete:{
                    data.enforceInterface(DESCRIPTOR);
                    this.onComplete();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getToken:{
                    data.enforceInterface(DESCRIPTOR);
                    String intent = this.getToken();
                    reply.writeNoException();
                    reply.writeString(intent);
                    return true;
                }
                case TRANSACTION_onRefresh:{
                    data.enforceInterface(DESCRIPTOR);
                    this.onRefresh();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isActive:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean i = this.isActive();
                    reply.writeNoException();
                    // Booleans cross the binder as ints, 1 for true and 0 for false.
                    reply.writeInt((i ? 1 : 0));
                    return true;
                }
            }
            // Codes not matched above, such as ones from a peer with more calls, go to Binder's
            // default handling instead of this implementation.
            return super.onTransact(code, data, reply, flags);
        }

        // Client-side proxy that marshals calls to the remote binder.
        private static class Proxy2 implements CommonCallback {
            /**
             * The binder of the serving Stub; every call of this proxy is sent through it with
             * transact.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Not part of CommonCallback; it exposes the token this proxy writes at the start of
             * each request.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Pattern shared by every proxy call: obtain request and reply parcels, write the
             * token, transact with flags 0 so the call waits for the reply, let readException
             * rethrow a failure reported by the stub, then read the result; the finally block
             * recycles both parcels even when transact or readException throws.
             */
            @Override
            public IServerPreferences getConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IServerPreferences result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getConfig, data, reply, 0);
                    reply.readException();
                    // The reply holds a binder that
                    // IServerPreferences.ServerPreferencesStub.asInterface converts into a local
                    // object or proxy; this getter uses that stub class while the other three use
                    // a class named Stub.
                    result = IServerPreferences.ServerPreferencesStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public VersionPreferences getProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VersionPreferences result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getProfile, data, reply, 0);
                    reply.readException();
                    result = VersionPreferences.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public ChannelPreferences getSettings() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChannelPreferences result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSettings, data, reply, 0);
                    reply.readException();
                    result = ChannelPreferences.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public DeviceTokenPreferences getNotifier() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DeviceTokenPreferences result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getNotifier, data, reply, 0);
                    reply.readException();
                    result = DeviceTokenPreferences.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the exception behind a presence flag, 1 followed by its contents or 0 for
             * null, written with flags 0 because here it is an argument rather than a return
             * value.
             */
            @Override
            public void onError(MoerException data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                    // When the stub echoes the exception back, readFromParcel overwrites the
                    // fields of the caller's own object, so the caller sees changes made on the
                    // serving side.
                    if (0 != _reply.readInt()) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(MoerException data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Even with no arguments or result, the call waits for the reply and runs
             * readException, so a failure on the serving side surfaces here as an exception.
             */
            @Override
            public void onComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getToken, data, reply, 0);
                    reply.readException();
                    // readString can yield null, matching a null token written by the stub's
                    // writeString.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void onRefresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onRefresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isActive, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, which matches the stub's 1/0 encoding.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

    }
}
