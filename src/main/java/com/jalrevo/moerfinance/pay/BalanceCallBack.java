package com.jalrevo.moerfinance.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of a balance request: the balance text, or completion without one.
 * The pay pages and PayService run in the app's own process, so the binder is used in-process
 * only: asInterface hands back the local object.
 */
public interface BalanceCallBack extends IInterface {

    void onResult(String result) throws RemoteException;

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements BalanceCallBack {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.pay.BalanceCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BalanceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BalanceCallBack) {
                return (BalanceCallBack) local;
            }
            throw new IllegalArgumentException("BalanceCallBack is only available in-process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
