/*
 * Shows a pull-to-refresh list of either the user's questions or the user's answers, chosen by
 * listType. getTasks registers one task keyed by listType, and runTask maps that id to loadAnswers
 * or loadQuestions. Both page through AskManager using the shared pageCursor and pass the response
 * to AskManager for parsing. AskManager's results come back through onDataReady, which copies
 * AskManager's list for listType into QuestionAdapter. Pulling down restarts from index 0 and
 * replaces the rows; pulling up continues after the rows already shown and sets loadingMore so the
 * parse call is told to append. Tapping a row opens QuestionDetailActivity with that question's
 * id.
 */
package com.jalrevo.moerfinance.ask;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.ask.ResideMenuQuestion;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerListFragment extends BaseViewGroup {
    private PullToRefreshListView listView;
    /**
     * Created in onInit. onDataReady, onBackPressed and the request callbacks all assume onInit
     * has already run.
     */
    private QuestionAnswerListFragment.QuestionAdapter adapter;
    private final String LOG_TAG = "ResideMenuQuestionAndAnswerList";
    /**
     * A single cursor is shared by every request from this list. The refresh listener sets it just
     * before each load, so the last pull decides which page is fetched next.
     */
    private final ArticleDraft pageCursor = new PageCounter();
    /**
     * Used as the task id, as the key for AskManager.getQuestions and as the type of the empty
     * view.
     */
    private final int listType;
    /**
     * The count task (AskManager.TASK_MY_QUESTION_COUNT or TASK_MY_ANSWER_COUNT), passed to the
     * parse calls together with listType.
     */
    private final int countTask;

    /**
     * Read when the response is parsed, not when the request starts, so it holds the value from
     * the most recent pull. It stays false for the first load.
     */
    private boolean loadingMore;

    public QuestionAnswerListFragment(Context context, int listType, int countTask) {
        super(context);
        this.listType = listType;
        this.countTask = countTask;
    }

    @Override
    public void onInit() {
        listView = new PullToRefreshListView(getContext());
        adapter = new QuestionAdapter(getContext());
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDivider(null);
        // With BOTH, pull-down and pull-up each reach the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        // The empty view shows while the adapter has no rows.
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), listType));
        getRootView().addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = false;
                // With the start index at 0 and loadingMore false, the parse call is asked to
                // replace the list rather than append to it.
                pageCursor.setStartIndex(0);
                runTask(listType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                // For example, with 20 rows shown the loaded count becomes 20, so the next request
                // continues after them.
                pageCursor.setLoadedCount(adapter.getCount());
                runTask(listType);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header rows. With one header, a click at position 3 maps
                // to adapter index 2.
                int headerViewsCount = listView.getRefreshableView().getHeaderViewsCount();

                ResideMenuQuestion item = adapter.getQuestion(position - headerViewsCount);

                Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                intent.putExtra("bundle_key_question_id", item.getId());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> taskList = new ArrayList<>();
        // Only one task, keyed by listType, so runTask and onDataReady receive this list's own
        // id.
        taskList.add(new RequestTask(listType, 0));
        return taskList;
    }

    @Override
    public void runTask(int id) {
        // answer list or question list request
        if (id == 268828686) {
            loadAnswers();
        } else if (id == 268828687) {
            loadQuestions();
        }
    }

    private void loadQuestions() {
        AskManager.getInstance().loadMyQuestionList(pageCursor, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(LOG_TAG, "loadMyQuestionList:" + response.result.toString());
                // Stopping first means the refresh indicator clears even when parsing throws.
                stopRefreshing();
                try {
                    // Stores results in AskManager; the adapter is refreshed only later through
                    // onDataReady for listType.
                    AskManager.getInstance().parseMyQuestionList(listType, countTask, response.result.toString(), loadingMore);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(),
                            (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.debug(LOG_TAG, "onFailure: " + message, e);
                stopRefreshing();
                // No new data arrives on failure, so the current rows are redrawn unchanged and
                // the previous page stays.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadAnswers() {
        AskManager.getInstance().loadMyAnswerList(pageCursor, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(LOG_TAG, "loadMyAnswerList:" + response.result.toString());
                stopRefreshing();
                try {
                    // As with questions, the adapter only changes when onDataReady later fires for
                    // listType.
                    AskManager.getInstance().parseMyAnswerList(listType, countTask, response.result.toString(),
                            loadingMore);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(),
                            (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.debug(LOG_TAG, "onFailure: " + message, e);
                stopRefreshing();
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void stopRefreshing() {
        // Posted to listView, so the indicator closes on the UI thread one second (1000 ms) after
        // the response.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Skips the scroll when the list shows no rows.
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDataReady(int id) {
        // Each instance handles only its own listType and ignores results meant for the other
        // list.
        if (id == listType) {
            adapter.setQuestions(AskManager.getInstance().getQuestions(listType));
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.question_and_answer_menu_list;
    }

    public class QuestionAdapter extends BaseAdapter {
        /**
         * setQuestions copies the given items into this list. Later changes to AskManager's list
         * do not show until the next setQuestions call.
         */
        private List<ResideMenuQuestion> questions = new ArrayList<>();
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        public QuestionAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        public void setQuestions(List<ResideMenuQuestion> questions) {
            // A null list leaves the current rows as they are, while an empty list clears them.
            if (questions != null) {
                this.questions.clear();
                this.questions.addAll(questions);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        public ResideMenuQuestion getQuestion(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just row positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and stored in the tag. Recycled rows
            // reuse the holder.
            if (convertView == null) {
                convertView = inflater.inflate(com.caibuluo.app.R.layout.my_question_or_answer_item, null);
                ViewHolder holder = new ViewHolder();
                holder.container = convertView.findViewById(R.id.container);
                holder.questionArea = convertView.findViewById(com.caibuluo.app.R.id.question_area);
                holder.stateText = convertView.findViewById(com.caibuluo.app.R.id.question_state);
                holder.timeText = convertView.findViewById(com.caibuluo.app.R.id.question_time);
                convertView.setTag(holder);
            }
            ResideMenuQuestion question = getQuestion(position);
            bindItem(position, question, (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void bindItem(int position, ResideMenuQuestion question, ViewHolder holder) {
            // Rebuilds the HTML content into questionArea on every bind and tags it with the row
            // position.
            new HtmlContentBuilder(getContext()).setContainer(holder.questionArea).setContent(question.getContent()).
                    setTextColor(com.jalrevo.pay.R.color.color5).setTextSize(15).setSpacingEnabled(false)
                    .setTag(Integer.valueOf(position)).setCustomMovement(true).build();

            // The string state is compared against "2", "4" and "5". Any other value, including
            // null, falls to the last branch.
            if ("2".equals(question.getState())) {
                holder.stateText.setText(com.jalrevo.pay.R.string.is_answered);
                holder.stateText.setTextColor(getContext().getResources().getColor(
                        com.jalrevo.lib.R.color.color8));
            } else if ("4".equals(question.getState())) {
                // The label differs between the question list and the answer list. Only the colour
                // is shared with the other handled states.
                holder.stateText.setText(isQuestionList() ?
                        com.jalrevo.pay.R.string.super_V_refuse_answered : com.jalrevo.pay.R.string.is_denied);
                holder.stateText.setTextColor(getContext().getResources().getColor(
                        com.jalrevo.lib.R.color.color8));
            } else if ("5".equals(question.getState())) {
                holder.stateText.setText(com.jalrevo.pay.R.string.delay_not_answered);
                holder.stateText.setTextColor(getContext().getResources().getColor(
                        com.jalrevo.lib.R.color.color8));
            } else {
                // The default label also depends on isQuestionList, and this branch is the only
                // one that uses the dark blue colour.
                holder.stateText.setText(isQuestionList() ?
                        com.jalrevo.pay.R.string.not_answered : com.jalrevo.pay.R.string.pending);
                holder.stateText.setTextColor(getContext().getResources().getColor(
                        com.jalrevo.pay.R.color.color_blue_dark));
            }
            holder.timeText.setText(question.getTime());
        }

        protected class ViewHolder {
            private LinearLayout questionArea;
            private TextView stateText;
            private TextView timeText;
            private RelativeLayout container;
        }
    }

    // true for the "my questions" list
    private boolean isQuestionList() {
        return 268828687 == listType;
    }
}
