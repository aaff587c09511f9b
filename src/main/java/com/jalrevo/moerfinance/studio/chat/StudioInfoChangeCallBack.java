package com.jalrevo.moerfinance.studio.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

/**
 * Told by the chat service when a studio got a new message or a new unread count.
 */
public interface StudioInfoChangeCallBack extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements StudioInfoChangeCallBack {
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.StudioInfoChangeCallBack";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static StudioInfoChangeCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof StudioInfoChangeCallBack) {
                return (StudioInfoChangeCallBack) iin;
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
            case TRANSACTION_onStudioInfoChanged: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                StudioMessage _arg1 = (0 != data.readInt()) ? StudioMessage.CREATOR.createFromParcel(data) : null;
                int _arg2 = data.readInt();
                this.onStudioInfoChanged(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements StudioInfoChangeCallBack {
            private final IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onStudioInfoChanged(String roomId, StudioMessage message, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(type);
                    this.remote.transact(Stub.TRANSACTION_onStudioInfoChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onStudioInfoChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onStudioInfoChanged(String roomId, StudioMessage message, int type) throws RemoteException;
}
