/*
 * A debug-only test page that reads values from the preference services and device info into text
 * views, starts a test payment and fires a tracking event. onCreate finishes the activity unless
 * AppConfig2.DEBUG is true or the stored version name marks a development build. initViews binds
 * four text views and gives eight buttons the listener from getClickListener(), and onClick then
 * branches on the clicked view id. Preference reads go through SpManager and may throw
 * RemoteException, which is only printed, so the page keeps its old text.
 */
package com.jalrevo.moerfinance;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.context.DeviceInfoManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.i.preferences.VersionPreferences;
import com.jalrevo.moerfinance.pay.PaymentMethodActivity;
import com.jalrevo.moerfinance.pay.record.PayRecordManager;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

public class MainPageActivity extends BasePluginActivity {

    private TextView versionText;
    private TextView macText;
    private TextView serverText;
    private TextView uidText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 仅在调试配置或开发版本中保留此页面
        if (!AppConfig2.DEBUG && !isDebugBuild()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The version text goes into the view with id balance, not a view named after versions.
        versionText = (TextView) findViewById(R.id.balance);
        macText = (TextView) findViewById(R.id.mac);
        serverText = (TextView) findViewById(R.id.server);
        uidText = (TextView) findViewById(R.id.uid);
        findViewById(R.id.get_ver).setOnClickListener(getClickListener());
        findViewById(R.id.get_mac).setOnClickListener(getClickListener());
        findViewById(R.id.get_server).setOnClickListener(getClickListener());
        findViewById(R.id.get_uid).setOnClickListener(getClickListener());
        findViewById(R.id.logout).setOnClickListener(getClickListener());
        findViewById(R.id.recharge).setOnClickListener(getClickListener());
        findViewById(R.id.onclick).setOnClickListener(getClickListener());
        findViewById(R.id.is_debug).setOnClickListener(getClickListener());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_ver) {
            try {
                // Shows the version name and code side by side; a null preferences object gets a
                // toast instead.
                VersionPreferences versionPreferences = SpManager.getInstance().getVersionPreferences();
                if (versionPreferences == null) {
                    ToastUtils.show("versionInfo is null");
                } else {
                    versionText.setText("VerName" + versionPreferences.getVersionName() + "      VerCode" + versionPreferences.getVersionCode());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.get_mac) {
            // An empty or null device info string is reported with a toast and leaves the text
            // unchanged.
            String deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
            if (TextUtils.isEmpty(deviceInfo)) {
                ToastUtils.show("deviceInfo is null");
            } else {
                macText.setText(deviceInfo);
            }
        } else if (id == R.id.get_server) {
            IServerPreferences serverPreferences = SpManager.getInstance().getServerPreferences();
            if (serverPreferences == null) {
                ToastUtils.show("serverPreferences is null");
            } else {

                try {
                    // Two checks guard the display: a missing preferences object and an empty host
                    // each end in a toast.
                    String value = serverPreferences.getServerHost();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.show("server host is null");
                    } else {
                        serverText.setText(value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.get_uid) {
            IUserPreferences userPreferences = SpManager.getInstance().getUserPreferences();
            if (userPreferences == null) {
                ToastUtils.show("serverPreferences is null");
            } else {
                try {
                    // The uid view shows the user token; a missing preferences object or an empty
                    // token ends in a toast.
                    String token = userPreferences.getToken();
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.show("server host is null");
                    } else {
                        uidText.setText(token);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.logout) {
            String deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();

        } else if (id == R.id.recharge) {
            // Clears saved pay records before opening the payment method page, and passes the
            // amount as the string "0.01" under the extra "recharge_amount".
            PayRecordManager.getInstance().clear();
            Intent intent = new Intent(getContext(), PaymentMethodActivity.class);
            intent.putExtra("recharge_amount", "0.01");
            startActivity(intent);

        } else if (id == R.id.onclick) {
            // The tracking label is the fixed value "8" for every click.
            EventTracker.onEvent(getContext(), EventIds.MAIN_PAGE_EVENT, "8");
        } else if (id == R.id.is_debug) {
            // Shows a fixed message; it does not read any debug flag.
            ToastUtils.show("is debug false");
        }

    }

    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }

    /**
     * Treats the build as a development one when the stored version name contains "dev", "build"
     * or "beta"; for example "1.4.0-beta" returns true and "1.4.0" returns false. A
     * RemoteException leaves the result false.
     */
    private boolean isDebugBuild() {
        boolean debug = false;
        try {
            VersionPreferences versionPreferences = SpManager.getInstance().getVersionPreferences();
            String versionName = versionPreferences.getVersionName();
            debug = versionName.contains("dev") || versionName.contains("build") || versionName.contains("beta");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return debug;
    }
}
