/*
 * Full-screen host for CourseViewGroup under a title bar that has a back button and a search
 * button. initViews creates the course view, inflates it, attaches it and adds it to the content
 * container. Back closes the screen, search opens the search route, and onRefresh scrolls the
 * course list to the top.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class VideoCourseActivity extends BaseActivity {
    private CourseViewGroup courseView;
    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_video_course;
    }

    @Override
    protected void onBackgroundChanged(int backgroundResource) {

    }

    @Override
    protected void initTitleBar() {
        final TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setRootView(findViewById(R.id.top_bar));
        mTitleBar.setTitleText(getTitleText());
        // The cast requires this activity to implement StatusListener at runtime.
        mTitleBar.setOnTitleClickListener((StatusListener) this);
        mTitleBar.init();
        mTitleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.video_course), getString(R.string.common_null), com.jalrevo.lib.R.drawable.search);
        mTitleBar.hideDivider();
        setTopBar(mTitleBar.getRootView());
    }

    /**
     * inflateRootView must come before onAttach, which expects the root FrameLayout, and the root
     * is added to the container only after that.
     */
    @Override
    protected void initViews() {
        courseView = CourseViewGroup.create(getContext());
        courseView.inflateRootView(null);
        courseView.onAttach();
        FrameLayout layout = findViewById(com.jalrevo.lib.R.id.content_container);
        layout.addView(courseView.getRootView());

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Left closes the screen. Right opens the "/search/Search" route.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            ARouter.getInstance().build("/search/Search").navigation(getContext());
        }
    }

    /**
     * Reuses the course view's back behaviour, scrolling its list to the top when it has rows.
     */
    @Override
    public void onRefresh() {
        if(courseView!=null){
            courseView.onBackPressed();
        }
    }
}
