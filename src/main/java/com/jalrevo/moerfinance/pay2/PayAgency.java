/*
 * Process-wide singleton that sends pay, balance, subscribe and verify requests to a bound
 * PayService over Binder. Each start method stores its listener first. If no service interface is
 * held yet, it records a pending action and binds. onServiceConnected registers the callback stubs
 * and the stored preferences, then replays the pending action once. Service callbacks arrive off
 * the main thread and are reposted to a main-looper Handler, which calls the stored listener and
 * then clears it. init should run first so a context exists; otherwise bindPayService falls back
 * to AppContextHolder.
 */
package com.jalrevo.moerfinance.pay2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.account.recommend.PaySuccessActivity;
import com.jalrevo.moerfinance.api.IPayApi;
import com.jalrevo.moerfinance.core.article.BuyArticleApiImpl;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.context.ClientInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.interfaces.pay.LoginListener;
import com.jalrevo.moerfinance.interfaces.pay.PayListener;
import com.jalrevo.moerfinance.interfaces.pay.PayResultListener;
import com.jalrevo.moerfinance.pay.BalanceCallBack;
import com.jalrevo.moerfinance.pay.BaseLoadGoodsMethod;
import com.jalrevo.moerfinance.pay.IPayService;
import com.jalrevo.moerfinance.pay.IRechargeCallBack;
import com.jalrevo.moerfinance.pay.PayCallBack;
import com.jalrevo.moerfinance.pay.PayService;

public class PayAgency {

    private static final String TAG = "PayAgency";

    private static volatile PayAgency instance;

    /**
     * Handler message codes. Each binder callback maps to exactly one code, so handleMessage knows
     * which cast and dispatch method applies.
     */
    private final int MSG_PAY_SUCCESS = 2001;
    private final int MSG_PAY_ERROR = 2002;
    private final int MSG_SUBSCRIBE_DONE = 2003;
    private final int MSG_SUBSCRIBE_CANCEL = 2004;
    private final int MSG_RESULT_STRING = 2005;
    private final int MSG_RESULT_DONE = 2006;

    /**
     * Values of pendingAction. Zero means nothing to replay once the service connects.
     */
    private final int PENDING_PAY = 1;
    private final int PENDING_SUBSCRIBE = 2;
    private final int PENDING_TRANSFER = 3;

    private Context context;
    private IPayService payService;
    /**
     * A single slot. A second start call before the connection arrives overwrites it, so only the
     * latest action is replayed.
     */
    private int pendingAction = 0;
    private BaseLoadGoodsMethod payRequest;
    private PayListener payListener;
    private PayResultListener resultListener;
    private LoginListener subscribeListener;

    /**
     * Bound to the main looper so every listener call, and the PaySuccessActivity launch, happens
     * on the UI thread, whatever thread the Binder callback used.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_SUCCESS:
                    dispatchSuccess((Order) msg.obj);
                    break;
                case MSG_PAY_ERROR:
                    dispatchError((MoerException) msg.obj);
                    break;
                case MSG_SUBSCRIBE_DONE:
                    onSubscribeDone();
                    break;
                case MSG_SUBSCRIBE_CANCEL:
                    onSubscribeCancel();
                    break;
                case MSG_RESULT_STRING:
                    notifyResult((String) msg.obj);
                    break;
                case MSG_RESULT_DONE:
                    notifyDone();
                    break;
            }
        }
    };

    /**
     * The Binder delivers these on its own threads, so they only wrap the payload in a Message and
     * leave all listener work to the handler.
     */
    private PayCallBack.Stub orderCallback = new PayCallBack.Stub() {
        @Override
        public void onSuccess(Order order) {
            handler.sendMessage(obtainMessage(MSG_PAY_SUCCESS, order));
        }

        @Override
        public void onError(MoerException me) {
            handler.sendMessage(obtainMessage(MSG_PAY_ERROR, me));
        }
    };

    private IRechargeCallBack.RechargeCallBackStub rechargeCallback = new IRechargeCallBack.RechargeCallBackStub() {
        @Override
        public void onRechargeSuccess() {
            handler.sendEmptyMessage(MSG_SUBSCRIBE_DONE);
        }

        @Override
        public void onRechargeFailed() {
            handler.sendEmptyMessage(MSG_SUBSCRIBE_CANCEL);
        }
    };

    private BalanceCallBack.Stub balanceCallback = new BalanceCallBack.Stub() {
        @Override
        public void onResult(String result) {
            handler.sendMessage(obtainMessage(MSG_RESULT_STRING, result));
        }

        @Override
        public void onComplete() {
            handler.sendEmptyMessage(MSG_RESULT_DONE);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "onServiceConnected");
            payService = IPayService.PayServiceStub.asInterface(service);
            // Callbacks are registered before the pending action is replayed, so results of the
            // replayed call have somewhere to go. A RemoteException skips the remaining setters,
            // but the replay below still runs.
            try {
                payService.setResultCallBack(orderCallback);
                payService.setBalanceCallBack(balanceCallback);
                payService.setRechargeCallBack(rechargeCallback);
                payService.setRequestCallBack(SpManager.getInstance().getRequestCallBack());
                payService.setUserPreferences(SpManager.getInstance().getUserPreferences());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // payService is now non-null, so each start method takes its direct branch and uses
            // the request and listener it stored earlier.
            switch (pendingAction) {
                case PENDING_PAY:
                    startPay(payRequest, payListener);
                    break;
                case PENDING_SUBSCRIBE:
                    startSubscribe(subscribeListener);
                    break;
                case PENDING_TRANSFER:
                    startTransfer(resultListener);
                    break;
                default:
                    break;
            }
            // Cleared after the replay so a later reconnect does not repeat the same action.
            pendingAction = 0;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "onServiceDisconnected");
            // Requests a new binding. payService is only replaced when onServiceConnected fires
            // again.
            bindPayService();
        }
    };

    private PayAgency() {
    }

    public static PayAgency getInstance() {
        if (instance == null) {
            synchronized (PayAgency.class) {
                if (instance == null) {
                    instance = new PayAgency();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // a new application binds its own pay service (one that an earlier one bound is not its own)
        payService = null;
        // Registers BuyArticleApiImpl as the IPayApi implementation with ApiManager each time init
        // runs.
        ApiManager.getInstance().register(IPayApi.class, BuyArticleApiImpl.class);
    }

    public void bindPayService() {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The result comes back
        // asynchronously through serviceConnection, never as a return value here.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Request and listener are kept in fields before the branch so the replay in
     * onServiceConnected and the later dispatch both use them.
     */
    public void startPay(BaseLoadGoodsMethod payReq, PayListener listener) {
        payRequest = payReq;
        payListener = listener;
        if (payService == null) {
            pendingAction = PENDING_PAY;
            bindPayService();
        } else {
            try {
                payService.startPayment(payReq);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The balance result comes back through balanceCallback and is delivered by notifyResult or
     * notifyDone.
     */
    public void startTransfer(PayResultListener resultListener) {
        this.resultListener = resultListener;
        if (payService == null) {
            pendingAction = PENDING_TRANSFER;
            bindPayService();
        } else {
            try {
                payService.requestBalance();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The outcome arrives through rechargeCallback: success goes to onSubscribeDone, failure to
     * onSubscribeCancel.
     */
    public void startSubscribe(LoginListener listener) {
        subscribeListener = listener;
        if (payService == null) {
            pendingAction = PENDING_SUBSCRIBE;
            bindPayService();
        } else {
            try {
                payService.openRechargeAfterPay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No listener is stored; payVerify results reach whatever callbacks the service already holds.
     */
    public void startRefresh() {
        if (payService == null) {
            pendingAction = 4;
            bindPayService();
        } else {
            try {
                payService.payVerify();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null error while a pay listener is set drops that listener and its request without calling
     * onError, and leaves subscribeListener untouched. A null error with no listener falls through
     * and clears everything.
     */
    private void dispatchError(MoerException me) {
        if (me == null && payListener != null) {
            payListener = null;
            payRequest = null;
            return;
        }
        if (payListener != null) {
            payListener.onError(me);
        }
        clearListeners();
    }

    /**
     * The optional success page is started before the listener's onSuccess. FLAG_ACTIVITY_NEW_TASK
     * is needed because context can be the application context rather than an Activity.
     */
    private void dispatchSuccess(Order order) {
        if (shouldShowSuccessPage(order)) {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            intent.putExtra("purchase_success_result_order", order);
            intent.putExtra("purchase_success_is_finish_myself", shouldFinishSelf());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        dispatchComplete(order);
    }

    /**
     * For example, payType "6" with no listener returns true through shouldNotifyUser. Payload
     * "2", or a null order, returns false.
     */
    private boolean shouldShowSuccessPage(Order order) {
        if (order == null) {
            return false;
        }
        // 支付类型为 1、6、10 时才可能跳转支付成功页
        if ("1".equals(order.getPayType()) || "6".equals(order.getPayType()) || "10".equals(order.getPayType())) {
            return shouldNotifyUser();
        }
        return false;
    }

    /**
     * With no listener the success page defaults to shown; a listener decides through
     * needShowSuccessPage.
     */
    private boolean shouldNotifyUser() {
        if (payListener != null) {
            return payListener.needShowSuccessPage();
        }
        return true;
    }

    /**
     * Defaults to false when no listener is set; the value is passed to PaySuccessActivity as an
     * extra.
     */
    private boolean shouldFinishSelf() {
        if (payListener != null) {
            return payListener.needFinishSelf();
        }
        return false;
    }

    private void dispatchComplete(Order order) {
        if (payListener != null) {
            payListener.onSuccess(order);
        }
        clearListeners();
    }

    /**
     * notifyDone and notifyResult each null resultListener after one call, so whichever message
     * arrives first consumes it. If onResult arrives first, the later onComplete finds nothing to
     * notify.
     */
    private void notifyDone() {
        if (resultListener != null) {
            resultListener.onComplete();
            resultListener = null;
        }
    }

    private void notifyResult(String result) {
        if (resultListener != null) {
            resultListener.onResult(result);
            resultListener = null;
        }
    }

    /**
     * Both subscribe outcomes end with clearListeners, which also drops any pay listener and
     * request still waiting.
     */
    private void onSubscribeCancel() {
        if (subscribeListener != null) {
            subscribeListener.onFailure();
        }
        clearListeners();
    }

    private void onSubscribeDone() {
        if (subscribeListener != null) {
            subscribeListener.onSuccess();
        }
        clearListeners();
    }

    /**
     * resultListener is not touched here; only notifyResult and notifyDone clear it.
     */
    private void clearListeners() {
        if (payListener != null) {
            payListener = null;
        }
        if (subscribeListener != null) {
            subscribeListener = null;
        }
        if (payRequest != null) {
            payRequest = null;
        }
    }

    /**
     * Packs the code and payload that handleMessage switches on and casts back.
     */
    private Message obtainMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

}
