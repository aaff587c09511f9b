/*
 * Shows the logged-out placeholder for the stock group page, whose login button opens the login
 * page.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login2.LoginAgency;

/**
 * 自选股，未登陆视图
 */
public class UnloginPreferenceStockFragment extends PreferenceStockContentFragment {

    /**
     * Acts only on clicks from the view with id login; any other id is ignored.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login://登陆
                    LoginAgency.getInstance().openLoginPage(getContext());
                    break;
                default:
                    break;
            }
        }
    };

    public UnloginPreferenceStockFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_page_content_unlogin_preference_stock;
    }

    @Override
    public View.OnClickListener getLoginClickListener() {
        return loginClickListener;
    }

    @Override
    public void initView() {
        // The layout must contain a view with id login, or the call below throws. The listener is
        // fetched through the overridable getLoginClickListener.
        View view = getContentView().findViewById(R.id.login);
        view.setOnClickListener(getLoginClickListener());
    }
}
