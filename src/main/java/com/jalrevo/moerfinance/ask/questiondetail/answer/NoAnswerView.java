/*
 * Base for answer-area variants without an answer body. It adds a recommended related-answer block
 * and a check of whether the signed-in user is the question's answerer. onLoadData requests a
 * recommendation for the current question, and its callback parses the reply into AskManager. The
 * class registers for the recommended-answer task, and onMessage binds whatever AskManager then
 * holds. onInit hides the block and binds any recommendation already cached, so the block shows
 * either at once or when the message arrives.
 */
package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.QuestionEntity;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.impl.BaseUserData;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示问题详情中没有回答内容的部分的父类
 * 展示相关问题的部分
 */

public abstract class NoAnswerView extends AnswerDetailBaseView {
    private static final String LOG_TAG = "AbstractNoAnswer";
    private View recommendedLayout;
    private  RelativeLayout container;

    private LinearLayout stockInfoLayout;
    private TextView  titleView;
    private TextView answererView;
    private TextView timeView;
    private LayoutInflater inflater;
    public NoAnswerView(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getMessageHandlers() {
        List<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestTask(AskManager.TASK_RECOMMENDED_ANSWER, 0));
        return list;
    }

    @Override
    public void onMessage(int msg) {
        // Any message binds the current cached recommendation, whatever msg is.
        bindAnswer(AskManager.getInstance().getRecommendedAnswer());
    }

    @Override
    public void onLoadData(int what) {
        // A detail with no question skips the request, so the block stays as onInit left it.
        QuestionEntity entity = getDetail().getQuestion();
        if (entity == null) {
            return;
        }
        // 获取相关回答
        AskManager.getInstance().requestRecommendedAnswer(entity.getQuestionId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    // This callback only parses into AskManager and does not bind the view itself.
                    AskManager.getInstance().parseRecommendedAnswer(response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(LOG_TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    public void onInit() {
        // The base onInit runs first, so the shared setup is done before this class looks up its
        // own views.
        super.onInit();
        inflater = LayoutInflater.from(getContext());
        recommendedLayout = getRootView().findViewById(R.id.question_recommended_layout);
        container = (RelativeLayout) getRootView().findViewById(com.jalrevo.core.R.id.container);
        stockInfoLayout =  (LinearLayout) getRootView().findViewById(R.id.stock_info);
         titleView = (TextView) getRootView().findViewById(R.id.related_question_title);
        LinearLayout answererLayout = (LinearLayout) getRootView().findViewById(R.id.answer_info_layout);
         answererView = (TextView) getRootView().findViewById(R.id.related_question_answer_name);
         timeView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        // 先隐藏推荐回答
        recommendedLayout.setVisibility(View.GONE);
        // 若已有推荐回答则直接展示
        bindAnswer(AskManager.getInstance().getRecommendedAnswer());
    }

    private void bindAnswer(final QuestionAndAnswer answer) {
        // A null answer, unbound views (timeView still null) or an empty question id hide the
        // block and stop here.
        if (answer == null || timeView == null || TextUtils.isEmpty(answer.getQuestionId())) {
            recommendedLayout.setVisibility(View.GONE);
            return;
        }
        // Old stock rows are cleared first, so rebinding does not stack rows from an earlier
        // answer.
        stockInfoLayout.removeAllViews();
        if (answer.getStocks() == null || answer.getStocks().size() == 0) {
            stockInfoLayout.setVisibility(View.GONE);
        }
        else {
            stockInfoLayout.setVisibility(View.VISIBLE);
            // Inflates one row per stock string and shows the string as the stock name.
            for (String stockString : answer.getStocks()) {
                View item = inflater.inflate(R.layout.question_answer_item_stock_info,null);
                TextView textView = (TextView) item.findViewById(com.jalrevo.lib.R.id.stock_name);
                textView.setText(stockString);
                stockInfoLayout.addView(item);
            }
        }
        titleView.setText(answer.getTitle());
        answererView.setText(answer.getAnswererName());
        timeView.setText(answer.getTime());
        // A tap opens another detail page for the recommended question, using the same id extra
        // key that QuestionDetailActivity.parseIntent reads.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyId = answer.getQuestionId();
                Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                intent.putExtra("bundle_key_question_id",replyId);
                getContext().startActivity(intent);
            }
        });
        recommendedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the detail, its question, the answerer id and the user data all exist
     * and the ids match. Any missing piece gives false.
     */
    protected boolean isViewerAnswerer(){
        QuestionAndAnswerDetail detail = getDetail();
        if (detail == null) {
            return false;
        }
        QuestionEntity entity = detail.getQuestion();
        if (entity == null) {
            return false;
        }
        String answererId = entity.getAnswererId();
        if (answererId == null) {
            return false;
        }
        BaseUserData data = UserDataManager.getInstance().getUserData();
        if (data != null && answererId.equals(data.getUserId())) {
            return true;
        }
        return false;
    }
}
