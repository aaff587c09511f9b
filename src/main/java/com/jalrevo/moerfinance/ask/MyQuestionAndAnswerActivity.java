/*
 * Hosts a MyQuestionAndAnswerPage inside the article_content frame, under a title bar built in
 * code. initTopBar builds the bar and keeps its right view hidden with no listener. initViews then
 * hands that view to the page, so initTopBar must run first. Clicks from the bar and the page both
 * come back to onClick: back closes the activity, and the right action opens AskHomePageActivity
 * for the current user, for VIP users only. An intent extra can start the page on its question
 * tab.
 */
package com.jalrevo.moerfinance.ask;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

public class MyQuestionAndAnswerActivity extends BaseActivity{
    /**
     * Read in initViews; the value ENTER_INDEX_FLAG starts the page on the question tab.
     */
    public static final String ENTER_INDEX_EXTRA = "KEY_ENTER_INDEX";
    public static final String ENTER_INDEX_FLAG = "1";
    private MyQuestionAndAnswerPage questionAndAnswerPage;
    private View rightActionView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // Non-VIP users get no response. The extra key is the one AskHomePageActivity
                // reads, and the id is the logged-in user's own.
                if (LoginUtil.isVipUser()) {
                    Intent intent = new Intent(getContext(), AskHomePageActivity.class);
                    intent.putExtra("ask_home_page_user_id", UserDataManager.getInstance().getUserData().getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initTopBar() {
        TitleBar title = new TitleBar(this);
        title.setRootView(findViewById(R.id.top_bar));
        title.setClickListener(getClickListener());
        title.setOnTitleClickListener(this);
        title.onAttach();
        title.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.my_question_and_answer, R.string.common_null,
                com.caibuluo.app.R.drawable.setting_dark_icon);
        rightActionView = title.getRightView();
        rightActionView.setOnClickListener(null);
        rightActionView.setVisibility(View.GONE);
        title.showDivider();
        setTopBar(title.getRootView());
    }

    @Override
    protected void onPreLoad() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        FrameLayout articleLayout = (FrameLayout) findViewById(com.caibuluo.app.R.id.article_content);
        questionAndAnswerPage = new MyQuestionAndAnswerPage(getContext());
        questionAndAnswerPage.setClickListener(getClickListener());
        questionAndAnswerPage.setActionView(rightActionView);
        questionAndAnswerPage.inflateRootView(articleLayout);
        questionAndAnswerPage.onAttach();
        // A missing or different value keeps the page's default tab.
        if (ENTER_INDEX_FLAG.equals(getIntent().getStringExtra(ENTER_INDEX_EXTRA))) {
            questionAndAnswerPage.showQuestionTab();
        }
        articleLayout.addView(questionAndAnswerPage.getRootView());
    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    public void onRefresh() {
        // A refresh is passed to the page's back handling, and only once initViews has created the
        // page.
        if (questionAndAnswerPage != null) {
            questionAndAnswerPage.onBackPressed();
        }
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_articlelist;
    }
}
