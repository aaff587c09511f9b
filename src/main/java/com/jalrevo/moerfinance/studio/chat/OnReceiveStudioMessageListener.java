/*
 * Carries received chat messages across a binder, one at a time or as a list. Proxy2 writes the
 * message, or the typed list, into the Parcel under its transaction code. Stub reads it back with
 * StudioMessage.CREATOR and calls onReceive or onReceiveList. A single message may be null, which
 * is why it goes through the writeNullable and readNullable pair of the shared base classes.
 */
package com.jalrevo.moerfinance.studio.chat;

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
    abstract class Stub extends ChatCallbackStub implements OnReceiveStudioMessageListener {
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.OnReceiveStudioMessageListener";

        public Stub() {
            // Given the descriptor and onReceiveList's code, the higher of the two.
            super(DESCRIPTOR, TRANSACTION_onReceiveList);
        }

        public static OnReceiveStudioMessageListener asInterface(IBinder obj) {
            return localOrProxy(obj, DESCRIPTOR, OnReceiveStudioMessageListener.class, Proxy2::new);
        }

        @Override
        protected void dispatch(int code, Parcel data) throws RemoteException {
            // Unknown codes fall through without a call.
            switch (code) {
            case TRANSACTION_onReceive:
                this.onReceive(readNullable(data, StudioMessage.CREATOR));
                break;
            case TRANSACTION_onReceiveList:
                // Reads the list that writeTypedList wrote in Proxy2; a null list that was sent
                // comes back as null.
                this.onReceiveList(data.createTypedArrayList(StudioMessage.CREATOR));
                break;
            }
        }

        private static class Proxy2 extends ChatCallbackProxy implements OnReceiveStudioMessageListener {

            Proxy2(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onReceive(StudioMessage message) throws RemoteException {
                call(Stub.TRANSACTION_onReceive, data -> writeNullable(data, message));
            }

            @Override
            public void onReceiveList(List<StudioMessage> list) throws RemoteException {
                call(Stub.TRANSACTION_onReceiveList, data -> data.writeTypedList(list));
            }
        }

        /**
         * These codes must match between Stub.dispatch and Proxy2; renumbering one side alone
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_onReceive = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReceiveList = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onReceive(StudioMessage message) throws RemoteException;

    void onReceiveList(List<StudioMessage> list) throws RemoteException;
}
