/*
 * Hosts the 7x24 news list: it sets up a title bar with a back button and attaches a
 * SevenTwentyFourNewsPage to the content frame.
 */
package com.jalrevo.moerfinance.news;

import android.view.View;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class SevenTwentyFourNewsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_seven_twenty_four_news;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.init();
        // Shows the fixed 7x24 news title with only a back icon.
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.seven_twenty_four_news, 0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        // The page is attached to the content frame and onAttach starts it; the activity keeps no
        // reference to it afterwards.
        SevenTwentyFourNewsPage page = new SevenTwentyFourNewsPage(getContext());
        page.setClickListener(getClickListener());
        page.setRootView(findViewById(com.jalrevo.lib.R.id.content));
        page.onAttach();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onColorChanged(int color) {
    }

    /**
     * Only the back button is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
        }
    }
}
