package com.jalrevo.moerfinance.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of a recharge: succeeded or failed/cancelled.
 * The pay pages and PayService run in the app's own process, so the binder is used in-process
 * only: asInterface hands back the local object.
 */
public interface IRechargeCallBack extends IInterface {

    void onRechargeSuccess() throws RemoteException;

    void onRechargeFailed() throws RemoteException;

    abstract class RechargeCallBackStub extends Binder implements IRechargeCallBack {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.pay.IRechargeCallBack";

        public RechargeCallBackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRechargeCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRechargeCallBack) {
                return (IRechargeCallBack) local;
            }
            throw new IllegalArgumentException("IRechargeCallBack is only available in-process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
