package com.jalrevo.moerfinance.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.i.common.CommonCallback;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;

/**
 * Binder interface of PayService: starts a purchase, opens or checks a recharge, asks for the balance,
 * takes the results the pay pages report, and registers the callbacks of PayAgency.
 * The pay pages and PayService run in the app's own process, so the binder is used in-process
 * only: asInterface hands back the local object.
 */
public interface IPayService extends IInterface {

    void startPayment(BaseLoadGoodsMethod baseGoods) throws RemoteException;

    void openRechargeAfterPay() throws RemoteException;

    void openRecharge() throws RemoteException;

    void payVerify() throws RemoteException;

    void reportOrder(Order order) throws RemoteException;

    void reportError(MoerException ex) throws RemoteException;

    void reportRechargeSuccess() throws RemoteException;

    void reportRechargeFailed() throws RemoteException;

    void requestBalance() throws RemoteException;

    void setResultCallBack(PayCallBack callback) throws RemoteException;

    void setBalanceCallBack(BalanceCallBack callback) throws RemoteException;

    void setRechargeCallBack(IRechargeCallBack callback) throws RemoteException;

    void setUserPreferences(IUserPreferences callback) throws RemoteException;

    void setRequestCallBack(CommonCallback callback) throws RemoteException;

    void reportRechargeError(MoerException ex) throws RemoteException;

    abstract class PayServiceStub extends Binder implements IPayService {

        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.pay.IPayService";

        public PayServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPayService) {
                return (IPayService) local;
            }
            throw new IllegalArgumentException("IPayService is only available in-process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
