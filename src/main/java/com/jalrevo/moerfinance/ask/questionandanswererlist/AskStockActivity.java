/*
 * Stock Q&A home screen: a title bar with back and search icons above a QuestionAndAnswerPage
 * placed in the content container. The page shares the activity's click listener, so onClick
 * closes the screen for the back id and opens the /search/Search route through ARouter for the
 * right id. onRefresh forwards to the page once it exists.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 选股问答主页
 */
public class AskStockActivity extends BaseActivity{

    private QuestionAndAnswerPage answerList;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_ask_stock;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        // Title clicks are delivered to this activity.
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        // The right slot gets the common_null text and a search icon, and its clicks reach onClick
        // as R.id.right.
        titleBar.setBarContentSimple(
                "",
                com.jalrevo.lib.R.drawable.back,
                getString(R.string.ask_stock)
                , getString(R.string.common_null), com.jalrevo.lib.R.drawable.search);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        FrameLayout container = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container);
        answerList = new QuestionAndAnswerPage(getActivity());
        // The page shares the activity's click listener, so its clicks also arrive in onClick.
        answerList.setClickListener(getClickListener());
        answerList.onViewAttached(null);
        answerList.onAttach();
        // The background is set on the page's root view after onAttach and before the view is
        // added.
        answerList.getRootView().setBackgroundResource(com.jalrevo.lib.R.color.color11);
        container.addView(answerList.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onStateChanged(int state) {

    }

    @Override
    public void onRefresh(){
        // answerList stays null until initViews runs, so an early call does nothing; otherwise the
        // call goes to the page's onBackPressed.
        if (answerList != null){
            answerList.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if(id == R.id.right) {
            // Search is opened by route path, with the activity as the navigation context.
            ARouter.getInstance().build("/search/Search")
                    .navigation(getActivity());
        }
    }
}
