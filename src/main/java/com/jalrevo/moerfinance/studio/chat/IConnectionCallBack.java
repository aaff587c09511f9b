/*
 * Lets the chat service tell a client process that its session conflicted. The client registers a
 * Stub through IChatAidl.registerConnectionCallback. The service calls onConnectionConflict on the
 * proxy it holds, which sends the single transaction code to the client's Stub. ChatMessageBinder
 * makes this call just before it logs the user out.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端调用肥进程的长链接回调接口.
 */
public interface IConnectionCallBack extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IConnectionCallBack {
        /**
         * Must be the same in both processes; enforceInterface rejects a parcel carrying another
         * token.
         */
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.IConnectionCallBack";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.jalrevo.moerfinance.studio.chat.IConnectionCallBack interface,
         * generating a proxy if needed.
         */
        public static IConnectionCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IConnectionCallBack) {
                return (IConnectionCallBack) iin;
            }
            // A binder from another process is wrapped so onConnectionConflict becomes a
            // transaction.
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onConnectionConflict: {
                data.enforceInterface(DESCRIPTOR);
                this.onConnectionConflict();
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IConnectionCallBack {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onConnectionConflict() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The call blocks until the client's Stub returns, and readException rethrows
                    // anything it reported.
                    this.remote.transact(Stub.TRANSACTION_onConnectionConflict, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The only call code; onTransact hands any other code to Binder.onTransact.
         */
        static final int TRANSACTION_onConnectionConflict = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onConnectionConflict() throws RemoteException;
}
