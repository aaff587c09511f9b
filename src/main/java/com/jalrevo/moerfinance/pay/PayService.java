/*
 * Bound service that exposes IPayService to other processes: the anonymous stub forwards remote
 * calls to private methods here, and those methods either launch the payment or recharge screens
 * or broadcast results to client callbacks. Clients register listeners through the set...CallBack
 * methods into four RemoteCallbackLists, each serving a different kind of event: orders, balance,
 * recharge outcome and errors. PayRecordManager is the shared state. startPayment stores the goods
 * being bought, and when a recharge later succeeds, dispatchPayment resumes that purchase instead
 * of announcing the recharge. setRequestCallBack also loads SpManager, DeviceInfoManager and the
 * debug flag that the recharge screen reads.
 */
package com.jalrevo.moerfinance.pay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.context.DeviceInfoManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.pay.checkout.PaymentApi2;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.common.CommonCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.pay.record.PayRecordManager;
import com.jalrevo.moerfinance.util.AppConfig2;

public class PayService extends Service {

    /**
     * Receive onSuccess for orders passed to reportOrder and onError for exceptions passed to
     * reportError; filled by setResultCallBack.
     */
    private final RemoteCallbackList<PayCallBack> orderListeners = new RemoteCallbackList<>();
    /**
     * Registered through setBalanceCallBack and used by the balance notifications notifyBalance
     * and notifyBalanceComplete.
     */
    private final RemoteCallbackList<BalanceCallBack> balanceListeners = new RemoteCallbackList<>();
    /**
     * Sent onRechargeSuccess when a recharge succeeds with no pending goods, and onRechargeFailed
     * on reportRechargeFailed; filled by setRechargeCallBack.
     */
    private final RemoteCallbackList<IRechargeCallBack> rechargeListeners = new RemoteCallbackList<>();

    /**
     * Filled by setRequestCallBack and sent onError by notifyPayError, both for recharge errors
     * reported remotely and for balance responses that fail to parse.
     */
    private final RemoteCallbackList<CommonCallback> resultListeners = new RemoteCallbackList<>();

    private String tag = getClass().getSimpleName();

    /**
     * Most methods delegate to the service's private methods; the set...CallBack methods register
     * listeners directly.
     */
    private IPayService.PayServiceStub binder = new IPayService.PayServiceStub() {

        PayService service = PayService.this;

        @Override
        public void startPayment(BaseLoadGoodsMethod baseGoods) {
            service.startPayment(baseGoods);
        }

        @Override
        public void openRechargeAfterPay() throws RemoteException {
            service.openRechargeAfterPay();
        }

        @Override
        public void openRecharge() {
            service.openRecharge();
        }

        @Override
        public void payVerify() {
            // payVerify maps to cancelRecharge, which only asks RechargeManager to check the
            // recharge result.
            service.cancelRecharge();
        }

        @Override
        public void reportOrder(Order order) {
            service.notifyOrder(order);
        }

        @Override
        public void reportError(MoerException ex) {
            service.notifyException(ex);
        }

        @Override
        public void reportRechargeSuccess() {
            // A reported recharge success goes through dispatchPayment, which may resume a pending
            // purchase rather than notify recharge listeners.
            service.dispatchPayment();
        }

        @Override
        public void reportRechargeFailed() {
            service.notifyRechargeFailed();
        }

        @Override
        public void requestBalance() throws RemoteException {
            service.fetchBalance();
        }

        @Override
        public void setResultCallBack(PayCallBack callback) {
            orderListeners.register(callback);
        }

        @Override
        public void setBalanceCallBack(BalanceCallBack callback) {
            balanceListeners.register(callback);
        }

        @Override
        public void setRechargeCallBack(IRechargeCallBack callback) {
            rechargeListeners.register(callback);
        }

        @Override
        public void setUserPreferences(IUserPreferences callback) {
            SpManager.getInstance().setUserPreferences(callback);
        }

        @Override
        public void setRequestCallBack(CommonCallback callback) throws RemoteException {
            // The client's config, profile, settings and notifier are copied into SpManager before
            // registration, so code reading SpManager has them once this call returns.
            SpManager.getInstance().setConfig(callback.getConfig());
            SpManager.getInstance().setProfile(callback.getProfile());
            SpManager.getInstance().setSettings(callback.getSettings());
            SpManager.getInstance().setNotifier(callback.getNotifier());
            resultListeners.register(callback);
            DeviceInfoManager.getInstance().setCallback(callback);
            // The client's isActive value becomes the global debug flag; RechargeActivity uses it
            // to add small test amounts to its grid.
            AppConfig2.debugMode = callback.isActive();
        }

        @Override
        public void reportRechargeError(MoerException ex) {
            service.notifyPayError(ex);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // PayServiceHelper is initialized with the application context only when it is not yet
        // bound; every client gets the same binder instance.
        if (!PayServiceHelper.getInstance().isBound()) {
            PayServiceHelper.getInstance().init(getApplicationContext());
        }
        return binder;
    }

    private void notifyOrder(Order order) {
        // beginBroadcast and finishBroadcast must be paired. A RemoteException from one dead
        // client is caught, so the loop still reaches the remaining clients. The other notify
        // methods follow the same pattern.
        int n = orderListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                orderListeners.getBroadcastItem(i).onSuccess(order);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        orderListeners.finishBroadcast();
    }

    private void notifyException(MoerException ex) {
        int n = orderListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                orderListeners.getBroadcastItem(i).onError(ex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        orderListeners.finishBroadcast();
    }

    private void notifyBalance(String data) {
        int n = balanceListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                balanceListeners.getBroadcastItem(i).onResult(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        balanceListeners.finishBroadcast();
    }

    private void notifyBalanceComplete() {
        int n = balanceListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                balanceListeners.getBroadcastItem(i).onComplete();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        balanceListeners.finishBroadcast();
    }

    private void dispatchPayment() {
        // Goods stored by startPayment mark an unfinished purchase. After a recharge, that
        // purchase is relaunched instead of telling recharge listeners.
        if (hasPendingPayment()) {
            startPayment(PayRecordManager.getInstance().getGoods());
        } else {
            int n = rechargeListeners.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    rechargeListeners.getBroadcastItem(i).onRechargeSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            rechargeListeners.finishBroadcast();
        }
    }

    private void notifyRechargeFailed() {
        int n = rechargeListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                rechargeListeners.getBroadcastItem(i).onRechargeFailed();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        rechargeListeners.finishBroadcast();
    }

    private void startPayment(BaseLoadGoodsMethod baseGoods) {
        // Clearing first leaves only this purchase's goods in the record, and dispatchPayment will
        // reuse them after a recharge.
        PayRecordManager.getInstance().clear();
        PayRecordManager.getInstance().setGoods(baseGoods);
        Intent payIntent = new Intent(PayService.this, PayActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
        // not from an Activity.
        payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(payIntent);
    }


    private void openRechargeAfterPay() {
        // Unlike openRecharge, this clears the payment record before showing the recharge screen.
        // openRecharge leaves it untouched, so goods stored by startPayment stay visible to
        // hasPendingPayment.
        PayRecordManager.getInstance().clear();
        Intent recharge = new Intent(this, RechargeActivity.class);
        recharge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(recharge);
    }

    private void openRecharge() {
        Intent recharge = new Intent(this, RechargeActivity.class);
        recharge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(recharge);
    }

    private void cancelRecharge() {
        RechargeManager.getInstance().checkRechargeResult();
    }

    private void fetchBalance() {
        // On success the response is parsed and the balance broadcast. A parse error sends
        // onComplete to balance listeners and the exception to resultListeners, and a network
        // failure sends only onComplete.
        PaymentApi2.getInstance().requestBalance(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(tag, "onSuccess: " + response.data.toString());
                try {
                    notifyBalance(PaymentApi2.getInstance().parseBalance(response.data.toString()));
                } catch (MoerException e) {
                    notifyBalanceComplete();
                    notifyPayError(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(tag, "onFailure: " + msg, e);
                notifyBalanceComplete();
            }
        });

    }

    private void notifyPayError(MoerException ex) {
        int n = resultListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                resultListeners.getBroadcastItem(i).onError(ex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        resultListeners.finishBroadcast();
    }

    /**
     * Any goods left in PayRecordManager count as a pending purchase.
     */
    private boolean hasPendingPayment() {
        return PayRecordManager.getInstance().getGoods() != null;
    }

}
