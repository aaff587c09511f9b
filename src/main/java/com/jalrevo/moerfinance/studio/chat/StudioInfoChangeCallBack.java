/*
 * Carries one notice across a binder: a studio's room id, its latest message (which may be null)
 * and a type int. Proxy2 writes the three values into the Parcel in that order under
 * onStudioInfoChanged's code. Stub.dispatch reads them back in the same order and calls
 * onStudioInfoChanged.
 */
package com.jalrevo.moerfinance.studio.chat;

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
    abstract class Stub extends ChatCallbackStub implements StudioInfoChangeCallBack {
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.StudioInfoChangeCallBack";

        public Stub() {
            // The base class gets the descriptor and the single code of this interface.
            super(DESCRIPTOR, TRANSACTION_onStudioInfoChanged);
        }

        public static StudioInfoChangeCallBack asInterface(IBinder obj) {
            return localOrProxy(obj, DESCRIPTOR, StudioInfoChangeCallBack.class, Proxy2::new);
        }

        @Override
        protected void dispatch(int code, Parcel data) throws RemoteException {
            // Only this interface's one code is handled; any other is ignored.
            if (code == TRANSACTION_onStudioInfoChanged) {
                // The reads must follow Proxy2's writes exactly (string, nullable message, int);
                // reordering one side alone makes each value come from the wrong place.
                String roomId = data.readString();
                StudioMessage message = readNullable(data, StudioMessage.CREATOR);
                int type = data.readInt();
                this.onStudioInfoChanged(roomId, message, type);
            }
        }

        private static class Proxy2 extends ChatCallbackProxy implements StudioInfoChangeCallBack {

            Proxy2(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onStudioInfoChanged(String roomId, StudioMessage message, int type) throws RemoteException {
                call(Stub.TRANSACTION_onStudioInfoChanged, data -> {
                    data.writeString(roomId);
                    writeNullable(data, message);
                    data.writeInt(type);
                });
            }
        }

        static final int TRANSACTION_onStudioInfoChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onStudioInfoChanged(String roomId, StudioMessage message, int type) throws RemoteException;
}
