/*
 * A process-wide singleton holds the handler of the open recharge page. checkRechargeResult asks
 * PaymentApi2 for the recharge result, parses it, and posts one message to that handler.
 * setHandler must be called before a check so the answer has a target. After release, results that
 * arrive late are dropped silently.
 */
package com.jalrevo.moerfinance.pay;

import android.os.Handler;
import android.os.Message;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.checkout.PaymentApi2;

/**
 * Confirms a recharge with the server and tells the open recharge page through its handler:
 * message 3003 when the server has the recharge paid, message 2 (with the state text) otherwise.
 */
public class RechargeManager {

    public static final int MSG_CHECK_RESULT = 2;
    public static final int MSG_RECHARGE_SUCCESS = 3003;

    private static volatile RechargeManager instance;

    private Handler handler;

    public static RechargeManager getInstance() {
        if (instance == null) {
            synchronized (RechargeManager.class) {
                if (instance == null) {
                    instance = new RechargeManager();
                }
            }
        }
        return instance;
    }

    private RechargeManager() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void release() {
        handler = null;
    }

    public void checkRechargeResult() {
        PaymentApi2.getInstance().requestRechargeResult(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // A true result from parsing counts as paid. A false result sends the fixed
                    // unpaid text, and a parse error sends its message, both under
                    // MSG_CHECK_RESULT.
                    if (PaymentApi2.getInstance().parseRechargeResult(response.data.toString())) {
                        send(MSG_RECHARGE_SUCCESS, null);
                    } else {
                        send(MSG_CHECK_RESULT, "未支付");
                    }
                } catch (MoerException e) {
                    send(MSG_CHECK_RESULT, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A network failure is reported in the same way as an unpaid result, with the
                // callback's message as the text.
                send(MSG_CHECK_RESULT, msg);
            }
        });
    }

    private void send(int what, Object obj) {
        // A local copy is used so that a release() between the null check and the send cannot
        // cause a NullPointerException.
        Handler target = handler;
        if (target != null) {
            // The obj is null for a success, so the handler reads the text only for
            // MSG_CHECK_RESULT.
            Message message = target.obtainMessage(what, obj);
            target.sendMessage(message);
        }
    }
}
