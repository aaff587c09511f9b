package com.jalrevo.moerfinance.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder object that describes the goods of a purchase: the pay page registers its listener and asks
 * it to load the goods, and gets back the order to check out (or an error).
 * The pay pages and PayService run in the app's own process, so the binder is used in-process
 * only: asInterface hands back the local object.
 */
public interface BaseLoadGoodsMethod extends IInterface {

    void registerListener(OnInitGoodsInfoListener listener) throws RemoteException;

    void loadGoods() throws RemoteException;

    abstract class Stub extends Binder implements BaseLoadGoodsMethod {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.pay.BaseLoadGoodsMethod";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BaseLoadGoodsMethod asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BaseLoadGoodsMethod) {
                return (BaseLoadGoodsMethod) local;
            }
            throw new IllegalArgumentException("BaseLoadGoodsMethod is only available in-process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
