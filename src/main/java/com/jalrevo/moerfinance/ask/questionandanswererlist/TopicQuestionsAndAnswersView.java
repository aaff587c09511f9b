/*
 * Shows a paged list of answered questions in a pull-to-refresh list that loads more from the
 * bottom, and tracks whether a free question card entry should sit above the list. init creates
 * the presenter and attaches this view. onAttach builds the list, wires the listeners and requests
 * the first page. Each pull-up moves the page counter forward and loads again. The presenter
 * passes results back through setQuestions and completeRefreshDelayed. On every host resume a
 * status request adds or removes the free card header. A tapped row opens question detail, and a
 * tapped answerer area opens that user's detail.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.freequestioncard.FreeQuestionCardActivity;
import com.jalrevo.moerfinance.ask.questionandanswererlist.mvp.QuestionAndAnswerPresenter;
import com.jalrevo.moerfinance.ask.questionandanswererlist.mvp.QuestionListResult.QuestionItem;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.ask.FreeCardStatus;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.ask.manager.AskRepository;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicQuestionsAndAnswersView extends BaseViewGroup<QuestionAndAnswerContract.Presenter> implements QuestionAndAnswerContract.View, HeaderScrollHelper.ScrollableContainer {

    /**
     * log tag
     */
    private static final String TAG = "TopicQuestionsAndAnswers";

    /**
     * 下拉刷新组件
     */
    private PullToRefreshListView refreshListView;

    /**
     * 问答适配器
     */
    private QuestionListAdapter adapter;

    /**
     * 数据加载器
     */
    private ArticleDraft dataLoader = new PageCounter();

    /**
     * 问答列表
     */
    private List<QuestionItem> questions = new ArrayList<>();

    /**
     * True while the entry view is a list header. It makes add and remove each happen once in a
     * row, and the ListView header count it changes is what onQuestionItemClick subtracts.
     */
    private boolean freeCardHeaderAdded = false;

    public TopicQuestionsAndAnswersView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // loadQuestions in onAttach calls this presenter, so init has to run first.
        presenter = new QuestionAndAnswerPresenter(new AskRepository());
        presenter.attachView(this);
    }

    private void  loadFreeCardStatus() {
        AskManager.getInstance().fetchFreeCardStatus(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // The raw result is turned into a string and parsed. The header is shown only
                    // for a non-null, available status and removed in every other case.
                    FreeCardStatus freeCardStatus = AskManager.getInstance().parseFreeCardStatus(response.result.toString());
                    if (freeCardStatus != null && freeCardStatus.isAvailable()) {
                        addFreeCardHeader();
                    } else {
                        removeFreeCardHeader();
                    }
                } catch (MoerException e) {
                    // A parse failure goes to ExceptionHandler and leaves the header as it was.
                    ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // A network failure is only logged, and the header keeps its current state.
                Logger.exception(TAG, "onFailure: " + strMsg, exception);
            }
        });
    }

    private void removeFreeCardHeader() {
        if (freeCardHeaderAdded) {
            // removeHeaderView needs the exact view that was added. getFreeCardEntryView returns
            // one cached instance, so the two always match.
            refreshListView.getRefreshableView().removeHeaderView(getFreeCardEntryView());
            freeCardHeaderAdded = false;
        }
    }

    private void addFreeCardHeader() {
        if (!freeCardHeaderAdded) {
            refreshListView.getRefreshableView().addHeaderView(getFreeCardEntryView());
            freeCardHeaderAdded = true;
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The list is created in code and placed inside the layout's frame container.
        refreshListView = new PullToRefreshListView(getContext());
        FrameLayout questionsLayout = (FrameLayout) getRootView().findViewById(R.id.topic_questions_and_answers);
        ListView listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        adapter = new QuestionListAdapter(getContext());
        refreshListView.setAdapter(adapter);
        // Only pulling up from the end triggers loading, which is why the pull-down callback below
        // is empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        questionsLayout.addView(refreshListView);

        // Listeners are attached before the first load so that early rows already respond.
        setupItemClickListener();
        setupRefreshListener();
        loadQuestions();
    }

    /**
     * 装载问题
     */
    private void loadQuestions() {
        // The presenter receives the paging state and the current list, and answers through
        // setQuestions.
        presenter.loadQuestions(dataLoader,questions);
    }

    private void setupRefreshListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before loading, so each pull-up requests the next page
                // rather than the current one again.
                dataLoader.nextPage();
                loadQuestions();
            }
        });
    }

    /**
     * Inflated once on first use and reused after that.
     */
    private View freeCardEntryView;

    public View getFreeCardEntryView() {
        if (freeCardEntryView == null) {
            freeCardEntryView = LayoutInflater.from(getContext()).inflate(R.layout.free_question_card_entry, null);
            freeCardEntryView.setOnClickListener(this::onFreeCardEntryClick);
        }
        return freeCardEntryView;
    }

    private void onFreeCardEntryClick(View view) {
        Intent intent = new Intent(getContext(), FreeQuestionCardActivity.class);
        getContext().startActivity(intent);
    }

    private void setupItemClickListener() {
        refreshListView.setOnItemClickListener(this::onQuestionItemClick);
    }

    private void onQuestionItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows too, so the header count is subtracted to reach the
        // adapter index. For example, with a header count of 1, a tap at position 3 opens the
        // question at index 2.
        int headerCount = refreshListView.getRefreshableView().getHeaderViewsCount();
        position -= headerCount;
        QuestionItem item = adapter.getQuestion(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
        // The id is sent as a string under this key.
        intent.putExtra("bundle_key_question_id", String.valueOf(item.getId()));
        getContext().startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Scrolls back to the top only when the list has rows.
        if (refreshListView.getRefreshableView().getChildCount() > 0) {
            refreshListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    public View getScrollableView() {
        // Returns the pull-to-refresh wrapper rather than the inner ListView.
        return refreshListView;
    }

    @Override
    public void onViewAttached(View root) {
        super.onViewAttached(root);
    }

    /**
     * The free-card status is refreshed when the hosting screen resumes, which updates the header
     * for the next time it is shown.
     */
    @Override
    public void onHostResume() {
        super.onHostResume();
        loadFreeCardStatus();
    }

    @Override
    public void setQuestions(List<QuestionItem> data) {
        // The field now points at the presenter's list. The adapter copies the rows into its own
        // list, and an empty list leaves the shown rows as they were.
        questions = data;
        adapter.setData(questions);
    }

    /**
     * 结束刷新状态
     */
    private void completeRefresh() {
        refreshListView.onRefreshComplete();
    }

    @Override
    public void completeRefreshDelayed() {
        // The refresh indicator ends one second (1000 ms) later instead of at once.
        refreshListView.postDelayed(this::completeRefresh, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_questions_and_answers;
    }

    /**
     * 问答列表适配器
     */
    class QuestionListAdapter extends BaseAdapter {

        /**
         * 问答列表
         */
        private List<QuestionItem> questions = new ArrayList<>();

        /**
         * 与视图相关的布局装载操作,将布局文件转换为视图对象
         */
        private final LayoutInflater inflater;


        /**
         * One listener is shared by all rows. It reads the answerer id from the tag that getView
         * sets on each row.
         */
        private View.OnClickListener itemClickListener = this::onAnswerInfoClick;

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        /**
         * 构造函数
         *
         * @param context 视图构成所需上下文
         */
        public QuestionListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        private void onAnswerInfoClick(View view) {
            // Reacts only to clicks on the answerer area.
            if (view.getId() == R.id.answer_base_info) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", (String) view.getTag());
                getContext().startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return questions == null ? 0 : questions.size();
        }

        public QuestionItem getQuestion(int position) {
            // There is no range check, so an index outside 0 to getCount() - 1 throws
            // IndexOutOfBoundsException from List.get.
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id, so ids are not stable across data changes.
            return position;
        }

        /**
         * 数据不为空时替换列表并通知 adapter 刷新
         *
         * @param data 新的加载请求回来的数据
         */
        public void setData(List<QuestionItem> data) {
            // An empty result is ignored and the previous rows stay. Otherwise the rows are
            // copied, so later changes to the caller's list do not show until setData runs again.
            if (data.size() > 0) {
                questions.clear();
                questions.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionItem question = getQuestion(position);
            ViewHolder viewHolder;
            // A new row is inflated only when there is nothing to recycle. A recycled row brings
            // back its ViewHolder from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.question_and_answer, null, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Stock rows are rebuilt on each bind: the old ones are cleared and one row is
            // inflated per stock. With no stocks the container is only hidden.
            if (question.getStocks().size() > 0) {
                viewHolder.stockInfo.removeAllViews();
                viewHolder.stockInfo.setVisibility(View.VISIBLE);
                for (QuestionItem.StockItem stock : question.getStocks()) {
                    View view = inflater.inflate(R.layout.question_and_answer_item_stock_info, null);
                    TextView stockName = (TextView) view.findViewById(com.jalrevo.lib.R.id.stock_name);
                    stockName.setText(getContext().getString(com.jalrevo.pay.R.string.question_stock_name, stock.getName()));
                    viewHolder.stockInfo.addView(view);
                }
            } else {
                viewHolder.stockInfo.setVisibility(View.GONE);
            }
            viewHolder.answerTimeText.setText(question.getAnswerTime());
            viewHolder.nameText.setText(question.getAnswererName());
            // Each bind renders the question content into questionsArea with a new builder, using
            // fixed color, size and spacing settings and HTML mode turned off.
            new HtmlContentBuilder(getContext()).setContainer(viewHolder.questionsArea).setContent(question.getContent()).setTextColor(com.jalrevo.pay.R.color.color5).setTextSize(15).setCustomMovement(true)
                    .setLineSpacing(com.jalrevo.lib.R.dimen.gap_5).setHtmlMode(false).setCalculateSpacing(true).build();
            // A picture count of zero uses a string that leaves the picture count out.
            if (question.getPictureCount() == 0) {
                viewHolder.answerNumberText.setText(getContext().getString(com.jalrevo.pay.R.string.answer_number_no_picture,question.getAnswerCount()));
            } else {
                viewHolder.answerNumberText.setText(getContext().getString(com.jalrevo.pay.R.string.answer_number,question.getAnswerCount(),question.getPictureCount()));
            }

            // The placeholder is set before the load request, so a recycled row starts from the
            // default portrait.
            viewHolder.portrait.setImageResource(com.jalrevo.pay.R.drawable.default_portrait);
            ImageLoadUtils.displayPortrait(question.getPortraitUrl(), viewHolder.portrait);
            LoginUtil.setVipIcon(String.valueOf(question.getUserType()), viewHolder.userType);
            // The price type is turned into a string and compared with "0", "1" and "2". Any other
            // value falls through to the default branch.
            String priceType = String.valueOf(question.getPriceType());
            // "0" shows the free label in color1 with no icon.
            if ("0".equals(priceType)) {
                viewHolder.priceArea.setBackgroundResource(R.drawable.question_answer_free_bg);
                viewHolder.halfPriceText.setVisibility(View.GONE);
                viewHolder.priceText.setText(com.jalrevo.pay.R.string.answer_is_free);
                viewHolder.priceText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                viewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                //免费限额
            } else if ("2".equals(priceType)) {
                // "2" also uses the free background, with a different label, a leading icon and
                // gap_4 padding.
                viewHolder.priceArea.setBackgroundResource(R.drawable.question_answer_free_bg);
                viewHolder.halfPriceText.setVisibility(View.GONE);
                viewHolder.priceText.setText(com.jalrevo.pay.R.string.answer_is_free_limit);
                viewHolder.priceText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                viewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_answer_free_limit_icon, 0, 0, 0);
                viewHolder.priceText.setCompoundDrawablePadding( getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_4));
            } else if ("1".equals(priceType)) {
                // "1" shows the half-price label and the price itself in blue, with a coin icon
                // and gap_2 padding.
                viewHolder.priceArea.setBackgroundResource(R.drawable.question_answer_half_price_bg);
                viewHolder.halfPriceText.setVisibility(View.VISIBLE);
                viewHolder.priceText.setText(question.getPrice());
                viewHolder.priceText.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_2d92cc));
                viewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.moer_coin_blue, 0, 0, 0);
                viewHolder.priceText.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_2));

            } else {
                // A recycled row may carry another price type's styling, so the layout's own
                // background and color are restored and the label and icon are cleared.
                viewHolder.priceArea.setBackgroundDrawable(viewHolder.defaultPriceBackground);
                viewHolder.halfPriceText.setVisibility(View.GONE);
                viewHolder.priceText.setTextColor(viewHolder.defaultPriceTextColor);
                viewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.priceText.setText("点进来看");
            }
            // The answerer id is stored as the tag that onAnswerInfoClick reads.
            viewHolder.answerBaseInfo.setTag(question.getAnswererId());
            viewHolder.answerBaseInfo.setOnClickListener(itemClickListener);
            return convertView;
        }

        /**
         * 问答列表项
         */
        class ViewHolder {
            public RelativeLayout container;     // 根容器
            public LinearLayout questionsArea;
            public LinearLayout stockInfo;
            public RelativeLayout answerInfoLayout;
            public RelativeLayout answerBaseInfo;
            public ImageView portrait;
            public ImageView userType;
            public LinearLayout authorInfo;
            public TextView nameText;
            public TextView answerNumberText;
            public TextView answerTimeText;
            public LinearLayout priceArea;
            public TextView halfPriceText;
            public TextView priceText;
            public View divider;
            /**
             * Captured once when the holder is created and used by the default price branch.
             */
            public Drawable defaultPriceBackground;
            public ColorStateList defaultPriceTextColor;

            public ViewHolder(View view) {
                container = (RelativeLayout) view.findViewById(com.jalrevo.core.R.id.container);
                questionsArea = (LinearLayout) view.findViewById(R.id.questions_area);
                stockInfo = (LinearLayout) view.findViewById(R.id.stock_info);
                answerInfoLayout = (RelativeLayout) view.findViewById(R.id.answer_info_layout);
                answerBaseInfo = (RelativeLayout) view.findViewById(R.id.answer_base_info);
                portrait = (ImageView) view.findViewById(R.id.questions_answer_portrait);
                userType = (ImageView) view.findViewById(R.id.user_type);
                authorInfo = (LinearLayout) view.findViewById(R.id.author_info);
                nameText = (TextView) view.findViewById(R.id.questions_answer_name);
                answerNumberText = (TextView) view.findViewById(R.id.questions_answer_number);
                answerTimeText = (TextView) view.findViewById(R.id.answer_time);
                priceArea = (LinearLayout) view.findViewById(R.id.price_area);
                halfPriceText = (TextView) view.findViewById(R.id.half_price);
                priceText = (TextView) view.findViewById(R.id.price);
                divider = view.findViewById(com.jalrevo.pay.R.id.divider);
                // Read right after inflation, before any binding, so these hold the layout's own
                // background and text color and not those of an earlier row.
                defaultPriceBackground = priceArea.getBackground();
                defaultPriceTextColor = priceText.getTextColors();
            }
        }
    }
}
