/*
 * Lists VIP questions and answers. Like the stock ask screen, it hosts a QuestionAndAnswerPage
 * under a title bar with back and search actions, and it also picks the page's default tab from
 * the QUESTION_LIST_TAB_TYPE intent extra. parseIntent stores the tab type, initViews passes it to
 * the page before attaching it, and onRefresh forwards to the page.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class QuestionListActivity extends BaseActivity {

    private QuestionAndAnswerPage answerList;
    private String tabType;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // left closes the screen; right, the search icon set in initTopBar, opens the search route
        // through ARouter.
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            ARouter.getInstance().build("/search/Search")
                    .navigation(getActivity());
        }
    }

    @Override
    protected boolean parseIntent() {
        // The extra may be absent, in which case tabType is null and goes to setDefaultTab as it
        // is. The result of the intent check is left to the base implementation.
        tabType = getIntent().getStringExtra("QUESTION_LIST_TAB_TYPE");
        return super.parseIntent();
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_answer_main_list;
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
        // Empty left text with a back icon, the vip_ask_title title, and common_null text with a
        // search icon on the right.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.vip_ask_title), getString(R.string.common_null), com.jalrevo.lib.R.drawable.search);
        // The title bar's right text view is restyled with color2 at text_13 size, given in
        // pixels.
        TextView tv = titleBar.getRightText();
        tv.setTextColor(getResources().getColor(com.jalrevo.lib.R.color.color2));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.text_13));
        // Hides the divider under the title bar.
        titleBar.hideDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        FrameLayout container = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container);
        answerList = new QuestionAndAnswerPage(getActivity());
        // The default tab is set before onViewAttached and onAttach run on the page.
        answerList.setDefaultTab(tabType);
        answerList.setClickListener(getClickListener());
        answerList.onViewAttached(null);
        answerList.onAttach();
        // The background is applied to the page's root view after attaching and before the view is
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
    public void onRefresh() {
        // answerList stays null until initViews has run; after that, the refresh is forwarded to
        // the page's onBackPressed.
        if (answerList != null) {
            answerList.onBackPressed();
        }
    }
}
