package com.jalrevo.moerfinance.studio.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the chat service when the user signs in or out there.
 */
public interface IStateCallBack extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IStateCallBack {
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.IStateCallBack";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IStateCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IStateCallBack) {
                return (IStateCallBack) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onLogin: {
                data.enforceInterface(DESCRIPTOR);
                this.onLogin();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onLogout: {
                data.enforceInterface(DESCRIPTOR);
                this.onLogout();
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IStateCallBack {
            private final IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    this.remote.transact(Stub.TRANSACTION_onLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLogout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    this.remote.transact(Stub.TRANSACTION_onLogout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onLogin = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLogout = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onLogin() throws RemoteException;

    void onLogout() throws RemoteException;
}
