/*
 * Screen for entering a proxy IP, a port and a yes/no choice of whether to use it, stored through
 * ArticleProxyPreferences. When the views are set up, the current proxy (the most recently saved
 * one, or the detected system proxy) prefills both inputs and the radio choice, and its IP is
 * shown in the address label. The set button checks that the trimmed IP and port are non-empty,
 * saves the config and closes the screen on success. Cancel only hides the keyboard and closes.
 */
package com.jalrevo.moerfinance.flutter.proxy;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.flutter.proxy.model.ProxyConfig;
import com.jalrevo.moerfinance.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理设置页面
 */
public class ArticleProxySettingActivity extends BaseActivity {

    private RelativeLayout contentArea;
    private LinearLayout operateArea;
    private RelativeLayout topBarLoginArea;
    private TextView proxyAddressView;
    private EditText ipInput;
    private ImageView switchProxyIcon;
    private EditText portInput;
    private TextView useProxyText;
    private TextView setProxyButton;
    private ImageView cancelIcon;

    private RadioGroup proxyGroup;
    private RadioButton proxyYesRadio;
    private RadioButton proxyNoRadio;

    private ArticleProxyPreferences proxyPreferences;
    private List<ProxyConfig> proxyList = new ArrayList<>();
    private ProxyConfig currentProxy;


    @Override
    protected int getLayoutId() {
        // Non-zero, so the base activity inflates this layout and never consults getLayoutView.
        return com.caibuluo.app.R.layout.activity_proxy;
    }

    @Override
    protected View getLayoutView() {
        // Ignored because getLayoutId already supplies a layout.
        return null;
    }

    @Override
    protected void initStatusBar() {
        // Transparent status bar through the base activity's ImmersionBar helper.
        initDefaultStatusBar();
    }

    @Override
    protected void initViews() {
        contentArea = findViewById(R.id.content_area);
        operateArea = findViewById(R.id.operate_area);
        topBarLoginArea=findViewById(com.caibuluo.app.R.id.top_bar_login_area);
        proxyAddressView = findViewById(com.caibuluo.app.R.id.proxy_address);
        ipInput = findViewById(com.caibuluo.app.R.id.ip);
        switchProxyIcon = findViewById(com.caibuluo.app.R.id.switch_proxy);
        portInput = findViewById(com.caibuluo.app.R.id.port_number);
        useProxyText = findViewById(com.caibuluo.app.R.id.use_proxy);
        cancelIcon = findViewById(com.caibuluo.app.R.id.cancel);
        setProxyButton = findViewById(com.caibuluo.app.R.id.set_proxy);
        proxyYesRadio = findViewById(com.caibuluo.app.R.id.proxy_yes);
        proxyNoRadio = findViewById(com.caibuluo.app.R.id.proxy_no);
        proxyGroup = findViewById(com.caibuluo.app.R.id.proxy_group);
        proxyPreferences=new ArticleProxyPreferences(this);

        proxyList=proxyPreferences.loadProxyList();
        // May be a detected system proxy, which always has useProxy set, so the yes radio gets
        // checked in that case.
        currentProxy=proxyPreferences.getCurrentProxy();
        // Null when nothing is saved and no usable system proxy was found; the inputs stay empty
        // and no radio is checked.
        if (currentProxy!=null){
            ipInput.setText(currentProxy.getIp());
            portInput.setText(currentProxy.getPort());
            if (currentProxy.isUseProxy()){
                proxyYesRadio.setChecked(true);
            }else {
                proxyNoRadio.setChecked(true);
            }
            // The address format string is filled with the current proxy's IP.
            proxyAddressView.setText(getString(com.jalrevo.pay.R.string.proxy_address,currentProxy.getIp()));
        }else {
            // Placeholder text is shown when there is no proxy.
            proxyAddressView.setText(getString(com.jalrevo.pay.R.string.proxy_address,"无"));
        }

        // The activity is itself the click listener through the base class; onClick dispatches on
        // the view id.
        setProxyButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onItemSelected(int position) {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.caibuluo.app.R.id.set_proxy) {
            saveProxySettings();

        } else if (i == com.caibuluo.app.R.id.cancel) {
            hideKeyboardAndFinish();

        }
    }

    private void saveProxySettings(){
        ProxyConfig config=new ProxyConfig();
        // Both inputs are trimmed, so whitespace-only text counts as empty and is rejected with a
        // toast.
        String ip=ipInput.getText().toString().trim();
        String port=portInput.getText().toString().trim();
        if (StringUtils.isEmpty(ip)){
            ToastUtils.show("代理ip地址不能为空");
            return;
        }
        if (StringUtils.isEmpty(port)){
            ToastUtils.show("端口号不能为空");
            return;
        }
        config.setIp(ip);
        config.setPort(port);
        // useProxy is true only when the yes radio is checked; with neither radio checked it is
        // false.
        config.setUseProxy(proxyGroup.getCheckedRadioButtonId() == com.caibuluo.app.R.id.proxy_yes);

        // saveProxy puts this config at the head of the list, so getCurrentProxy returns it from
        // now on; false means the preferences commit failed, and the screen stays open.
        if (proxyPreferences.saveProxy(config)){
            ToastUtils.show("设置成功");
            hideKeyboardAndFinish();
        }else {
            ToastUtils.show("设置失败");
        }

    }

    private void hideKeyboardAndFinish() {
        // Hides the keyboard for both inputs before finishing, whichever one has focus.
        KeyboardUtils.hideSoftInput(getContext(), ipInput);
        KeyboardUtils.hideSoftInput(getContext(), portInput);
        finish();
    }
}
