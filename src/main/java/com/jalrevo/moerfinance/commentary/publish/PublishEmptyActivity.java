/*
 * Screen that shows only a layout with a title bar and a back icon. A tap on the left button
 * finishes it, and the other lifecycle hooks do nothing.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class PublishEmptyActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_publish_empty_commentary;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initStatusBar() {
        // The title bar is bound to the layout's top_bar view and sends clicks to this activity,
        // and it is attached before its content is set.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "", "", 0);
    }

    @Override
    public void onClick(View v) {
        // Only the left button is handled; other ids are ignored.
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected void onPageChanged(int page) {

    }
}
