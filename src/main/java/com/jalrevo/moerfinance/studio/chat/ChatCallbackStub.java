package com.jalrevo.moerfinance.studio.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.function.Function;

/**
 * Receiving side shared by the Stubs of the chat service's callbacks ({@link IStateCallBack},
 * {@link OnReceiveStudioMessageListener}, {@link StudioInfoChangeCallBack}): it registers itself
 * under its descriptor, answers the descriptor query, checks the interface token of each call
 * and writes the no-exception marker after it. The calls are numbered from
 * {@link IBinder#FIRST_CALL_TRANSACTION} up, as in AIDL-generated code; codes past the last one
 * go to {@link Binder#onTransact}.
 */
public abstract class ChatCallbackStub extends Binder implements IInterface {

    private final String descriptor;
    private final int lastTransactionCode;

    protected ChatCallbackStub(String descriptor, int lastTransactionCode) {
        this.descriptor = descriptor;
        this.lastTransactionCode = lastTransactionCode;
        this.attachInterface(this, descriptor);
    }

    /**
     * The object itself when the binder lives in this process (and is of the given type), null
     * for a null binder, and otherwise a new proxy that sends each call through the binder.
     */
    protected static <T extends IInterface> T localOrProxy(IBinder obj, String descriptor, Class<T> type,
                                                           Function<IBinder, T> newProxy) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(descriptor);
        if (type.isInstance(iin)) {
            return type.cast(iin);
        }
        return newProxy.apply(obj);
    }

    /** Reads what {@link ChatCallbackProxy#writeNullable} wrote: a 0/1 flag, then the value if 1. */
    protected static <T> T readNullable(Parcel data, Parcelable.Creator<T> creator) {
        return (0 != data.readInt()) ? creator.createFromParcel(data) : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        if (code >= FIRST_CALL_TRANSACTION && code <= lastTransactionCode) {
            data.enforceInterface(descriptor);
            dispatch(code, data);
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    /** Reads the arguments of call {@code code} from {@code data} and makes the call on this object. */
    protected abstract void dispatch(int code, Parcel data) throws RemoteException;
}
