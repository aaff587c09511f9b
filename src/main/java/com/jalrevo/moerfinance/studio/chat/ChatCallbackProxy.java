package com.jalrevo.moerfinance.studio.chat;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Sending side shared by the proxies of the chat service's callbacks ({@link IStateCallBack},
 * {@link OnReceiveStudioMessageListener}, {@link StudioInfoChangeCallBack}): each call writes the
 * interface token and its arguments, goes through the remote binder, and rethrows here what the
 * other side threw. Both parcels go back to the pool even when the call fails.
 */
abstract class ChatCallbackProxy implements IInterface {

    /** Writes the arguments of one call after the interface token. */
    interface ArgumentWriter {
        void writeTo(Parcel data);
    }

    private final IBinder remote;
    private final String descriptor;

    ChatCallbackProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** A 0/1 flag, then the value if it is not null; {@link ChatCallbackStub#readNullable} reads it back. */
    static void writeNullable(Parcel data, Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /** Makes call {@code code} on the remote side with the arguments {@code arguments} writes. */
    void call(int code, ArgumentWriter arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            arguments.writeTo(data);
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Makes call {@code code}, which has no arguments, on the remote side. */
    void call(int code) throws RemoteException {
        call(code, data -> {
        });
    }
}
