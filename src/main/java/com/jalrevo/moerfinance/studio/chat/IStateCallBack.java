/*
 * Carries the chat service's sign-in and sign-out notices across a binder. Stub is the receiving
 * side: it turns each incoming transaction code into a call of onLogin or onLogout. Proxy2 is the
 * sending side: it turns each of those calls into its code. Neither call carries any data. Both
 * sides go through the shared base classes ChatCallbackStub and ChatCallbackProxy, keyed by the
 * same descriptor string.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the chat service when the user signs in or out there.
 */
public interface IStateCallBack extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends ChatCallbackStub implements IStateCallBack {
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.IStateCallBack";

        public Stub() {
            // The base class is given the descriptor and onLogout's code, the higher of this
            // interface's two codes.
            super(DESCRIPTOR, TRANSACTION_onLogout);
        }

        public static IStateCallBack asInterface(IBinder obj) {
            return localOrProxy(obj, DESCRIPTOR, IStateCallBack.class, Proxy2::new);
        }

        @Override
        protected void dispatch(int code, Parcel data) throws RemoteException {
            // A code other than the two below does nothing here.
            switch (code) {
            case TRANSACTION_onLogin:
                this.onLogin();
                break;
            case TRANSACTION_onLogout:
                this.onLogout();
                break;
            }
        }

        private static class Proxy2 extends ChatCallbackProxy implements IStateCallBack {

            Proxy2(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onLogin() throws RemoteException {
                call(Stub.TRANSACTION_onLogin);
            }

            @Override
            public void onLogout() throws RemoteException {
                call(Stub.TRANSACTION_onLogout);
            }
        }

        static final int TRANSACTION_onLogin = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLogout = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onLogin() throws RemoteException;

    void onLogout() throws RemoteException;
}
