/*
 * Hosts a newsflash list screen: a title bar built in the layout's top_bar view, and a
 * NewsflashListFragment added to the content frame. The externalId intent extra is passed into the
 * fragment's constructor. The activity's refresh event scrolls the list to the top and reloads it.
 * The fragment's notification is scheduled on resume and cancelled on pause, so it runs only while
 * the screen is in the foreground.
 */
package com.jalrevo.moerfinance.newsflash;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.newsflash.R;

public class NewsflashListActivity extends BasePluginActivity {

    private NewsflashListFragment listFragment;

    private String externalId;

    protected static final String TAG = "NewsflashListActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected boolean readIntentExtras() {
        // Read before super.readIntentExtras() so the value is set by the time initViews passes it to the
        // fragment.
        externalId = getIntent().getStringExtra("externalId");
        return super.readIntentExtras();
    }

    @Override
    protected View createTopBar() {
        // Returns no view; initTitleBar supplies the top bar instead by wrapping the existing
        // top_bar view.
        return null;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        // Sets a back icon on the left and the detail title string, with empty right text and no
        // right icon.
        titleBar.setBarContentSimple("", R.drawable.back, getString(R.string.newsflash_detail_title),
                "", 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        // The fragment is driven by hand: onViewAttached and then onAttach create its root view,
        // which can then be styled and added to the frame. externalId must already have been read
        // from the intent at this point.
        listFragment = new NewsflashListFragment(getContext(),externalId);
        listFragment.onViewAttached(null);
        listFragment.onAttach();
        listFragment.getRootView().setBackgroundResource(R.color.color11);
        FrameLayout frameLayout = findViewById(R.id.content);
        frameLayout.addView(listFragment.getRootView());
    }

    @Override
    protected void onProgressChanged(int progress) {

    }

    @Override
    public void onClick(View v) {
         // Only the title bar's left view closes the screen; every other click is ignored.
         if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        listFragment.scrollToTopAndRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with cancelNotification in onPause, so the notification is scheduled again each
        // time the screen returns.
        listFragment.scheduleNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        listFragment.cancelNotification();
    }

    @Override
    protected void onCreateExtra() {

    }

    @Override
    protected void onDestroyExtra() {

    }
}
