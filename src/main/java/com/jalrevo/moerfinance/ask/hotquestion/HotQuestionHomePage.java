/*
 * Renders a home-page feed card that scrolls hot questions in a marquee. loadData and runTask both
 * call loadQuestions, which asks AskManager for the hot question list; a successful response is
 * parsed into the manager and is not used directly. onDataReady for the same request code reads
 * the parsed questions and entrance tips back from AskManager. It then hides the card when there
 * are no questions, or shows it and starts the marquee. Taps on the title or the ask link open the
 * question list, and taps on a marquee row open that question's detail.
 */
package com.jalrevo.moerfinance.ask.hotquestion;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questionandanswererlist.QuestionListActivity;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.AskEntranceTips;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeView;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;

import java.util.ArrayList;
import java.util.List;

public class HotQuestionHomePage extends FlowItem {

    /**
     * Used as the log tag in loadQuestions.
     */
    private static final String TAG = "HotQuestionEntranceHomePage";

    private TextView tipTextFirst;

    private TextView tipTextSecond;

    /**
     * Null until the first onDataReady. While it is null, runTask still fetches.
     */
    private List<QuestionAndAnswer> questions;

    private MarqueeView marqueeView;

    public HotQuestionHomePage(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // The ask link opens the question list with tab type "1"; the title opens it
                    // with no tab extra.
                    case R.id.find_to_ask:
                        Intent intent = new Intent(getContext(), QuestionListActivity.class);
                        intent.putExtra("QUESTION_LIST_TAB_TYPE", "1");
                        getContext().startActivity(intent);
                        break;
                    case R.id.title:
                        getContext().startActivity(new Intent(getContext(), QuestionListActivity.class));
                        break;
                }
            }
        };
        getContentView().findViewById(R.id.title).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.find_to_ask).setOnClickListener(clickListener);
        tipTextFirst = (TextView) getContentView().findViewById(R.id.tip_text_first);
        tipTextSecond = (TextView) getContentView().findViewById(R.id.tip_text_second);
        marqueeView = (MarqueeView) getContentView().findViewById(R.id.marquee);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ask_hot_question_in_home_page;
    }

    @Override
    public void loadData() {
        loadQuestions();
    }

    @Override
    public List<ListItem> getTasks() {
        // Declares a single task, the hot question request.
        List<ListItem> tasks = new ArrayList<>();
        // request code of the hot question list
        tasks.add(new RequestTask(AskManager.TASK_HOT_QUESTIONS, 0));
        return tasks;
    }

    @Override
    public void runTask(int requestCode) {
        // Runs only for the hot question request; the fetch is skipped once questions have been
        // read, so a repeated run of the task does not request again.
        if (requestCode == AskManager.TASK_HOT_QUESTIONS) {
            if (questions == null) {
                loadQuestions();
            }
        }
    }

    @Override
    public void onDataReady(int requestCode) {
        if (requestCode == AskManager.TASK_HOT_QUESTIONS) {
            // The manager's list may be null or empty, and updateVisibility treats both as "hide
            // the card".
            questions = AskManager.getInstance().getHotQuestions();
            updateVisibility();
            AskEntranceTips tips = AskManager.getInstance().getEntranceTips();
            // Without tips, both tip texts keep whatever they showed before.
            if (tips != null) {
                tipTextFirst.setText(tips.getFirstTip());
                tipTextSecond.setText(tips.getSecondTip());
            }

        }
    }

    /**
     * The response is only parsed into the manager here; the view is updated later in onDataReady,
     * which reads the parsed result back.
     */
    private void loadQuestions() {
        AskManager.getInstance().requestHotQuestions(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug(TAG, httpResponse.result.toString());
                try {
                    AskManager.getInstance().parseHotQuestions(httpResponse.result.toString());
                } catch (MoerException e) {
                    // Parse failures go to the shared exception handler, and questions stays null.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged. Because questions stays null, a later runTask will
                // request again.
                Logger.exception(TAG, "onFailure: " + s, e);
            }
        });
    }

    private void updateVisibility() {
        if (questions == null || questions.isEmpty()) {
            // Hides the whole card root, not just the marquee.
            getRootView().setVisibility(View.GONE);
        } else {
            getRootView().setVisibility(View.VISIBLE);
            startMarquee();
        }
    }

    private void startMarquee() {
        // A new factory is built on each call, so every onDataReady with data replaces the
        // marquee's items and restarts flipping.
        MarqueeFactory<RelativeLayout, QuestionAndAnswer> marqueeFactory = new HotQuestionMarqueeFactory(getContext());
        marqueeFactory.setData(questions);
        marqueeFactory.setOnItemClickListener(new MarqueeFactory.MarqueeClickListener<RelativeLayout, QuestionAndAnswer>() {
            @Override
            public void onItemClick(MarqueeFactory.MarqueeItem<RelativeLayout, QuestionAndAnswer> item) {
                QuestionAndAnswer data = item.data;
                Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                // A row without data still opens the detail screen, with an empty question id.
                intent.putExtra("bundle_key_question_id",
                        data == null ? "" : data.getQuestionId());
                getContext().startActivity(intent);
            }
        });
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
    }

}
