/*
 * Builds an Alipay order string, signs it with the RSA private key from AlipayConstants, and hands
 * it to the Alipay SDK's PayTask on a new thread. payOrder chains buildOrderInfo, signContent and
 * getSignTypeParam into one payInfo string. The SDK's raw result string goes back to the caller's
 * Handler as a message with what set to PAY_RESULT_FLAG. When the SDK returns null or throws, no
 * message is sent, so the caller gets no callback for those cases.
 */
package com.jalrevo.moerfinance.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalrevo.moerfinance.core.network.ServerConfig;
import com.jalrevo.moerfinance.util.AppConfig2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayHelper {

    /**
     * Used both to build PayTask objects and as the Toast context, so it must stay alive while a
     * payment runs.
     */
    private final Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 生成订单，签名后调用支付宝 SDK 发起支付。
     *
     * @param tradeNo    商户订单号
     * @param subject    商品名称
     * @param body       商品详情
     * @param price      商品金额
     * @param mHandler   异步处理回调
     */
    public void payOrder(String tradeNo, String subject, String body, String price,
                         final Handler mHandler) {
        // The signature is computed over exactly this text, so the same orderInfo string must be
        // the one sent ahead of the sign field.
        String orderInfo = buildOrderInfo(tradeNo, subject, body, price);
        String sign = signContent(orderInfo);
        try {
            // If UTF-8 encoding fails, the raw signature is sent unencoded.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Final shape: orderInfo&sign="<encoded sign>"&sign_type="RSA".
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignTypeParam();

        final String finalPayInfo = payInfo;
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and the
        // result crosses back to the handler's thread as a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                try {
                    String result = alipay.pay(finalPayInfo, true);
                    if (result != null) {
                        Message msg = new Message();
                        msg.what = AlipayConstants.PAY_RESULT_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e){
                    if (AppConfig2.debug) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows the Alipay SDK version string from PayTask.getVersion as a short toast.
     */
    public void showPayStatus() {
        PayTask alipay = new PayTask(activity);
        String autoPayStatus = alipay.getVersion();
        Toast.makeText(activity, autoPayStatus, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String buildOrderInfo(String tradeNo, String subject, String body, String price) {

        String orderInfo = "partner=\"YOUR_ALIPAY_PARTNER_ID\"" + AlipayConstants.partner;

        orderInfo += "&out_trade_no=\"" + tradeNo + "\"";

        orderInfo += "&subject=\"" + subject + "\"";

        orderInfo += "&body=\"" + body + "\"";

        orderInfo += "&total_fee=\"" + price + "\"";

        orderInfo += "&notify_url=\"" + AlipayConstants.alipayNotifyUrl + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&_input_charset=\"utf-8\"";

        // Sets the order timeout to 30 minutes.
        orderInfo += "&it_b_pay=\"30m\"";

        // The synchronous return URL comes from the web base URL, while notify_url comes from the
        // pay base URL.
        orderInfo += "&return_url=\"" + ServerConfig.getWebBaseUrl() + "/moerPay/appAliReturnUrl_aliReturnUrl.t\"";

        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String signContent(String content) {
        // The key is the rsaPrivate constant, which pairs with the sign_type of RSA declared in
        // getSignTypeParam.
        return SignUtils.sign(content,
                AlipayConstants.rsaPrivate);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignTypeParam() {
        return "sign_type=\"RSA\"";
    }

}
