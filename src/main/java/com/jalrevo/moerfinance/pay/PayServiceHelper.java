package com.jalrevo.moerfinance.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

/**
 * The pay pages' side of PayService: binds to it once (PayService.onBind starts this) and passes the
 * pages' results to it: the paid order or error of the pay page, and the recharge outcome.
 */
public class PayServiceHelper {

    private static volatile PayServiceHelper instance;

    private IPayService service;
    private boolean bound;
    /** The application it bound for: a new application (as each test makes) binds its own service again. */
    private Context boundFor;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IPayService.PayServiceStub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
        }
    };

    public static PayServiceHelper getInstance() {
        if (instance == null) {
            synchronized (PayServiceHelper.class) {
                if (instance == null) {
                    instance = new PayServiceHelper();
                }
            }
        }
        return instance;
    }

    private PayServiceHelper() {
    }

    public boolean isBound() {
        return bound && boundFor == AppContextHolder.getInstance().getContext();
    }

    public void init(Context context) {
        boundFor = context;
        bound = context.bindService(new Intent(context, PayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void reportOrder(Order order) {
        try {
            if (service != null) {
                service.reportOrder(order);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reportError(MoerException e) {
        try {
            if (service != null) {
                service.reportError(e);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    public void reportRechargeError(MoerException e) {
        try {
            if (service != null) {
                service.reportRechargeError(e);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the recharge page (the pay page's balance is short).
     */
    public void openRecharge() {
        try {
            if (service != null) {
                service.openRecharge();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The recharge succeeded.
     */
    public void reportRechargeSuccess() {
        try {
            if (service != null) {
                service.reportRechargeSuccess();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The recharge page closed without a confirmed recharge.
     */
    public void reportRechargeFailed() {
        try {
            if (service != null) {
                service.reportRechargeFailed();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
