/*
 * Lazily created singleton that opens an account-opening page picked by the "type" query parameter
 * of the given URL. The value "an_xin" opens one fixed H5 page through OpenAccountController with
 * a localized title; any other value hands a different fixed page to IfassPluginManager.
 */
package com.jalrevo.moerfinance.openaccount;

import android.content.Context;
import android.net.Uri;

import cn.com.solrinix.kaihu.utils.OpenAccountController;

import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.pay.R;
import com.jalvirex.mobile.account.base.IfassPluginManager;

import java.util.HashMap;

public class OpenAccountHelper {

    private static OpenAccountHelper instance;

    private OpenAccountHelper() {
    }

    public static OpenAccountHelper getInstance() {
        if (instance == null) {
            synchronized (OpenAccountHelper.class) {
                if (instance == null) {
                    instance = new OpenAccountHelper();
                }
            }
        }
        return instance;
    }

    public void openAccount(Context context, String url) {
        // getQueryParameter gives null when the URL has no "type" parameter, and the
        // constant-first equals then sends that case to the else branch instead of throwing.
        String typeStr = Uri.parse(url).getQueryParameter("type");
        if ("an_xin".equals(typeStr)) {
            // The last argument is chosen by AppConfig2.isRelease, so release and non-release
            // builds pass different key strings. open() runs on the controller that create()
            // returns.
            OpenAccountController.create(context,"https://sjkh.solrinix.com.cn/h5kh/index.htm?qd=more0016&branch=1013&bank=0&sceneid=1",context.getResources().getString(R.string.open_account_title_an_xin),"CHANNEL_ID_PLACEHOLDER",AppConfig2.isRelease?"APP_KEY_PLACEHOLDER_1":"APP_KEY_PLACEHOLDER_2").open();
        } else {
            IfassPluginManager.call(context, "https://kaihu.china-invs.cn/H5/m/open/index.html?short_code=MEJRclNcL6s1jq", new HashMap<>());
        }
    }
}
