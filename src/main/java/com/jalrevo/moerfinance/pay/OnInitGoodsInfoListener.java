package com.jalrevo.moerfinance.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

/**
 * Binder callback of BaseLoadGoodsMethod.loadGoods: the order to check out, or the error.
 * The pay pages and PayService run in the app's own process, so the binder is used in-process
 * only: asInterface hands back the local object.
 */
public interface OnInitGoodsInfoListener extends IInterface {

    void onSuccess(Order order) throws RemoteException;

    void onError(MoerException e) throws RemoteException;

    abstract class Stub extends Binder implements OnInitGoodsInfoListener {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.pay.OnInitGoodsInfoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnInitGoodsInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OnInitGoodsInfoListener) {
                return (OnInitGoodsInfoListener) local;
            }
            throw new IllegalArgumentException("OnInitGoodsInfoListener is only available in-process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
