package com.jalrevo.moerfinance.studio.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.List;

/**
 * Told by the chat service of each message (or batch of messages) it received.
 */
public interface OnReceiveStudioMessageListener extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements OnReceiveStudioMessageListener {
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.OnReceiveStudioMessageListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnReceiveStudioMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnReceiveStudioMessageListener) {
                return (OnReceiveStudioMessageListener) iin;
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
            case TRANSACTION_onReceive: {
                data.enforceInterface(DESCRIPTOR);
                StudioMessage _arg0 = (0 != data.readInt()) ? StudioMessage.CREATOR.createFromParcel(data) : null;
                this.onReceive(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onReceiveList: {
                data.enforceInterface(DESCRIPTOR);
                List<StudioMessage> _arg0 = data.createTypedArrayList(StudioMessage.CREATOR);
                this.onReceiveList(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements OnReceiveStudioMessageListener {
            private final IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceive(StudioMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceiveList(List<StudioMessage> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    this.remote.transact(Stub.TRANSACTION_onReceiveList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onReceive = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReceiveList = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onReceive(StudioMessage message) throws RemoteException;

    void onReceiveList(List<StudioMessage> list) throws RemoteException;
}
