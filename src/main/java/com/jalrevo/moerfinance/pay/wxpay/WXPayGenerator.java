/*
 * Drives a WeChat Pay app payment in two stages. pay stores the order fields and starts
 * PrepayIdTask. On a background thread, that task builds a signed XML order, posts it to the
 * unified order endpoint with HttpTool and parses the XML reply into a map. Back on the main
 * thread, handleResult keeps that map in prepayResult, and buildPayReq fills and signs a PayReq
 * from it. sendPayRequest then hands the request to the WeChat app. The order fields, prepayResult
 * and payReq are instance state shared between these steps, so the steps must run in this order.
 */
package com.jalrevo.moerfinance.pay.wxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Xml;

import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.pay.wxpay.model.NameValuePair;
import com.jalrevo.moerfinance.pay.wxpay.model.SimpleNameValuePair;
import com.jalrevo.pay.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;

public class WXPayGenerator {
    private static final String LOG_TAG = "WXPayGenerator";

    private static final String appPackageName = "com.example.app";
    private final Activity activity;
    private final PayReq payReq;
    /**
     * Parsed unified order reply. It is set in handleResult just before buildPayReq, which reads
     * prepay_id from it.
     */
    private Map<String, String> prepayResult;

    /**
     * Collects the signing string, the final sign and the prepay_id as the steps run.
     */
    private final StringBuffer debugLog;
    private final IWXAPI wxApi;


    /**
     * body, outTradeNo and totalFee are written by pay on the caller's thread and read later by
     * genProductArgs on the task's background thread.
     */
    private String body;
    private String outTradeNo;
    private String totalFee;

    public WXPayGenerator(Activity activity) {
        this.activity = activity;
        payReq = new PayReq();
        debugLog = new StringBuffer();

        // The API object is created without an app id and registered separately, both here and
        // again before each send.
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp(WxPayConstants.appId);
    }

    private void requestPrepayId() {
        new PrepayIdTask().execute();
    }


    /**
     * AsyncTask.execute must be called on the main thread, so this method must be called there
     * too. Each call starts a new task.
     */
    public void pay(String body, String notifyInfo, String outTradeNo, String totalFee) {
        this.body = body;
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;

        requestPrepayId();
    }

    private Context getAppContext(Context context) {
        try {
            return context.createPackageContext(appPackageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Joins the pairs as name=value& in list order without sorting, then appends key=apiKey. For
     * pairs a=1 and b=2 the digest input is "a=1&b=2&key=<apiKey>". The digest is upper-cased
     * before it is returned.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WxPayConstants.apiKey);


        // getBytes() uses the platform default charset, so non-ASCII values are hashed in that
        // encoding.
        String appSign = DigestUtil.digest(sb.toString().getBytes()).toUpperCase();
        Logger.debug(LOG_TAG, "genPackageSign = " + appSign);
        return appSign;
    }

    /**
     * Same digest as genPackageSign, but it also records the signed string in debugLog.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WxPayConstants.apiKey);

        this.debugLog.append("sign str\n").append(sb.toString()).append("\n\n");
        String appSign = DigestUtil.digest(sb.toString().getBytes()).toUpperCase();
        Logger.debug(LOG_TAG, "genAppSign = " + appSign);
        return appSign;
    }

    /**
     * Writes each pair as <name>value</name> inside one <xml> root, with no escaping. For example,
     * pair a=1 gives <xml><a>1</a></xml>.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<").append(params.get(i).getName()).append(">");
            sb.append(params.get(i).getValue());
            sb.append("</").append(params.get(i).getName()).append(">");
        }
        sb.append("</xml>");

        Logger.debug(LOG_TAG, "toXml =  " + sb.toString());
        return sb.toString();
    }

    /**
     * Flattens a one-level XML reply into a map of element name to text, skipping the root "xml"
     * element. A repeated element keeps its last value. Any parse error, or an element with child
     * elements (which makes nextText throw), returns null.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("xml".equals(nodeName) == false) {
                            // nextText leaves the parser on the matching end tag, so the following
                            // next() moves on to the sibling element.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            Logger.exception(LOG_TAG, "decodeXml e = " + e.toString(), e);
        }
        return null;
    }

    /**
     * Each call hashes 32 fresh random bytes, so the order and the pay request get different
     * nonces.
     */
    private String genNonceStr() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return DigestUtil.digest(seed);
    }

    private long genTimestamp() {
        // Converts milliseconds to whole seconds, truncating. For example, 12,345 ms becomes 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns the signed order XML, or null if any step throws. A null result makes postHttpsJson
     * send no body.
     */
    private String genProductArgs() {
        try {
            String nonceStr = genNonceStr();
            List<NameValuePair> simpleNameValuePairs = new LinkedList<>();
            simpleNameValuePairs.add(new SimpleNameValuePair("", ""));
            simpleNameValuePairs.add(new SimpleNameValuePair("", outTradeNo));
            simpleNameValuePairs.add(
                    new SimpleNameValuePair("", ""));
            simpleNameValuePairs.add(new SimpleNameValuePair("", nonceStr));
            simpleNameValuePairs.add(new SimpleNameValuePair("", WxPayConstants.wxNotifyUrl));
            simpleNameValuePairs.add(new SimpleNameValuePair("", body));
            simpleNameValuePairs.add(
                    new SimpleNameValuePair("", ""));
            simpleNameValuePairs.add(new SimpleNameValuePair("", totalFee));
            simpleNameValuePairs.add(
                    new SimpleNameValuePair("", ""));

            // The sign is computed over the pairs added so far and appended afterwards, so it is
            // not part of its own input.
            String packageSign = genPackageSign(simpleNameValuePairs);
            simpleNameValuePairs.add(new SimpleNameValuePair("", packageSign));

            String xmlstring = toXml(simpleNameValuePairs);

            // Re-reads the default-charset bytes as ISO8859-1, giving one char per byte, so that
            // HttpTool's writeBytes sends the original bytes unchanged.
            xmlstring = new String(xmlstring.getBytes(), "ISO8859-1");
            return xmlstring;

        } catch (Exception e) {
            Logger.exception(LOG_TAG, "genProductArgs fail, ex = " + e.getMessage(), e);
            return null;
        }

    }

    /**
     * Requires a non-null prepayResult. If the reply has no prepay_id, prepayId is set to null and
     * the request is still signed and sent.
     */
    private void buildPayReq() {
        payReq.appId = WxPayConstants.appId;
        payReq.partnerId = WxPayConstants.partnerId;
        payReq.prepayId = prepayResult.get("prepay_id");
        payReq.packageValue = WxPayConstants.partnerId;
        payReq.nonceStr = genNonceStr();
        payReq.timeStamp = String.valueOf(genTimestamp());


        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new SimpleNameValuePair("", payReq.appId));
        signParams.add(new SimpleNameValuePair("", payReq.nonceStr));
        signParams.add(new SimpleNameValuePair("", payReq.packageValue));
        signParams.add(new SimpleNameValuePair("", payReq.partnerId));
        signParams.add(new SimpleNameValuePair("", payReq.prepayId));
        signParams.add(new SimpleNameValuePair("", payReq.timeStamp));

        // The sign covers exactly the six values above, in this order, so changing any of them
        // afterwards makes the sign invalid.
        payReq.sign = genAppSign(signParams);

        this.debugLog.append("sign\n").append(payReq.sign).append("\n\n");
        Logger.debug(LOG_TAG, "genPayReq = " + signParams.toString());
    }

    private void sendPayRequest() {
        wxApi.registerApp(WxPayConstants.appId);
        wxApi.sendReq(payReq);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs the network
     * call off it.
     */
    private class PrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog progressDialog;

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            return fetchPrepayId(params);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only while the activity is alive, so progressDialog may stay
            // null.
            if (activity != null && !activity.isFinishing()) {
                progressDialog = ProgressDialog.show(activity,
                        activity.getString(R.string.common_warm_tip),
                        activity.getString(R.string.getting_prepayid));
            }

        }

        /**
         * A null result, caused by a network or parse failure, skips the payment without notice.
         * The dialog is still dismissed either way.
         */
        protected void handleResult(Map<String, String> result) {
            if (result != null) {
                debugLog.append("prepay_id\n").append(result.get("prepay_id")).append("\n\n");

                prepayResult = result;

                buildPayReq();

                sendPayRequest();
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected Map<String, String> fetchPrepayId(Void... params) {

            String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";

            String entity = genProductArgs();

            Logger.debug(LOG_TAG, "GetPrepayIdTask entity = " + entity);
            // The body sent here is the XML built by genProductArgs.
            String result = HttpTool.postHttpsJson(url, entity);
            Map<String, String> xmlResult = null;
            try {
                // A null or empty reply leaves xmlResult null, which handleResult treats as
                // failure.
                if (result != null) {
                    if (result.length() != 0) {
                        xmlResult = decodeXml(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return xmlResult;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            handleResult(result);
        }
    }

}
