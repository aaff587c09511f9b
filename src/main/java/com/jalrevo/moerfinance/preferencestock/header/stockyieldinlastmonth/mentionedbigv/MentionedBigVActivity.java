/*
 * Hosts a MentionedBigVView for the code passed in the intent and shows the intent's title in a
 * title bar with a back button; initTitleBar builds the bar and initContent builds the view and
 * adds its root into the content frame.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class MentionedBigVActivity extends BaseActivity {

    private MentionedBigVView mentionedBigVView;

    private String code;

    private String title;

    @Override
    protected boolean checkParams() {
        code = getIntent().getStringExtra("code");
        title = getIntent().getStringExtra("title");
        // Both extras are required, so checkParams returns false if either the code or the title
        // is missing or empty.
        return !TextUtils.isEmpty(code) && !TextUtils.isEmpty(title);
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener(getTitleListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, title, "", 0);
        // With ellipsize cleared, long titles are not cut off with an ellipsis, and setMaxEms caps
        // the title width at 20 ems.
        titleBar.getTitleTextView().setEllipsize(null);
        titleBar.getTitleTextView().setMaxEms(20);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void initContent() {
        // The code is handed to the view, which passes it to every page request its presenter
        // makes.
        mentionedBigVView = new MentionedBigVView(getContext(), code);
        // The root view is inflated here by hand, so it has to exist before getRootView is read
        // and added to the content frame.
        mentionedBigVView.inflateRootView(null);
        mentionedBigVView.onAttach();
        FrameLayout framelayout = findViewById(com.jalrevo.lib.R.id.content);
        framelayout.addView(mentionedBigVView.getRootView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_mentioned_big_v;
    }

    @Override
    protected View createTopView() {
        return null;
    }

    @Override
    protected void onResumeView() {

    }

    @Override
    protected void onPauseView() {

    }

    @Override
    protected void onProgressUpdate(int progress) {

    }

    @Override
    public void onClick(View view) {
        // Only the view with the left id is handled, and it closes the screen; clicks on any other
        // id do nothing.
        if (view.getId() == R.id.left) {
            finish();
        }
    }
}
