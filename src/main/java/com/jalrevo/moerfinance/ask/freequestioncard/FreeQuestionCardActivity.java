/*
 * Hosts the free question card screen. initTopBar builds a TitleBar on the top_bar view with a
 * back icon and the free_question_card title, then hands its root view to setTopBar. initViews
 * creates a FreeQuestionCardView, runs onViewAttached and then onAttach on it, and adds its root
 * view to the content container. The data hooks are empty, so loading is left to the card view.
 */
package com.jalrevo.moerfinance.ask.freequestioncard;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.ask.freequestioncard.ui.FreeQuestionCardView;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 免费提问卡界面
 */
public class FreeQuestionCardActivity extends BaseActivity {

    private TitleBar titleBar;
    private FreeQuestionCardView cardView;

    @Override
    protected int getLayoutId() {
        // The layout comes from the app module's R class while ids and strings below come from
        // com.jalrevo.pay.R, so both must define their resources for this screen.
        return com.caibuluo.app.R.layout.activity_free_question_card;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        // 标题
        titleBar = new TitleBar(getActivity());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.free_question_card
                , 0, 0);
        titleBar.setTextColors(R.color.text_black, R.color.text_black, 0);
        titleBar.showDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        cardView = new FreeQuestionCardView(getActivity());
        // The card view gets null in onViewAttached and is attached before its root view joins the
        // container, the same sequence the other screens use for their pages.
        cardView.onViewAttached(null);
        cardView.onAttach();
        ((FrameLayout)findViewById(com.jalrevo.lib.R.id.content_container)).addView(cardView.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the left title bar id is handled, and it closes the screen; clicks on any other id
        // are ignored.
        if (id == R.id.left) {
            finish();
        }
    }
}
