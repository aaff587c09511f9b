/*
 * Shows a user's question and answer block. showQa fills the title, counts and description from a
 * QaBean and sets up the ask button by who is viewing. The page's owner gets a settings entry that
 * opens the ask home page, and everyone else gets a button that starts a new question to that
 * user. Both click listeners are built in onInit and read the userId field when clicked, so the
 * latest showQa call decides the target.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.AskHomePageActivity;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 问答
 */
public class QuestionAnswerView extends BaseViewGroup {

    // 标题
    private TextView titleView;
    // 标题下方的描述信息
    private TextView subTitleView;
    // 含有回答数和赞数的Linear
    private LinearLayout numberContainer;
    // 回答数
    private TextView answerCountView;
    // 赞数
    private TextView praiseCountView;

    // 介绍
    private TextView introduceView;

    // 问一问
    private TextView askButton;

    // 问答说明的Layout
    private LinearLayout descLayout;

    // 问答信息
    private PersonalServiceDetailInfo.QaBean qa;

    // 点击问一问
    private View.OnClickListener askClickListener;
    // 点击问答设置
    private View.OnClickListener homeClickListener;

    // 用户ID
    private String userId;

    public QuestionAnswerView(Context context) {
        super(context);
    }


    @Override
    public void onInit() {

        descLayout = (LinearLayout) getRootView().findViewById(R.id.question_answer_desc);
        numberContainer = (LinearLayout) getRootView().findViewById(R.id.number_container);
        titleView = (TextView) getRootView().findViewById(R.id.question_answer);
        subTitleView = (TextView) getRootView().findViewById(R.id.question_answer_desc_text);
        answerCountView = (TextView) getRootView().findViewById(R.id.number_of_answer);
        praiseCountView = (TextView) getRootView().findViewById(R.id.number_of_praise);
        introduceView = (TextView) getRootView().findViewById(R.id.introduce);
        askButton = (TextView) getRootView().findViewById(R.id.ask);

        // Built once in onInit and reused; userId is read at click time, not when the listener is
        // created.
        askClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskUtils.startAskingAQuestion(getContext(), userId, null);
                EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_QA_ASK_CLICK);
            }
        };

        homeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AskHomePageActivity.class);
                // The home page receives the user id under this extra key.
                intent.putExtra("ask_home_page_user_id", userId);
                getContext().startActivity(intent);
            }
        };
    }

    public void showQa(String userId, PersonalServiceDetailInfo.QaBean qa) {
        this.userId = userId;
        this.qa = qa;
        // An empty or null title hides the whole block, and the other fields are set only when a
        // title exists.
        if (TextUtils.isEmpty(qa.getTitle())) {
            getRootView().setVisibility(View.GONE);
        } else {
            getRootView().setVisibility(View.VISIBLE);
            titleView.setText(qa.getTitle());
            subTitleView.setText(qa.getSubTitle());
            answerCountView.setText(qa.getAnswer());
            praiseCountView.setText(qa.getZan());
            // The description line is always shown here, even when the feature text is empty.
            introduceView.setText(getContext().getString(com.jalrevo.pay.R.string.service_description, qa.getFeatureDesc()));
            // userId must be non-null; matching the logged-in user's id picks the settings entry,
            // and any other id picks the ask button.
            if (userId.equals(UserDataManager.getInstance().getUserData().getId())) {
                askButton.setText(com.jalrevo.pay.R.string.ask_home_page_setting);
                // Text and listener are both set on every call, so a reused view switches
                // correctly between owner and visitor.
                askButton.setOnClickListener(homeClickListener);
            } else {
                askButton.setText(com.jalrevo.pay.R.string.ask_now);
                askButton.setOnClickListener(askClickListener);
            }
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.personal_services_question_and_answer_view;
    }
}
