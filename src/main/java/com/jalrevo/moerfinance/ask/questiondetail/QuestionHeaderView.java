/*
 * Renders the question half of the detail page: the asker's portrait, name, price and date, the
 * rich-text content, an optional investment scale and up to three stock rows. It registers for the
 * question-detail task and one other numeric task. On the detail task it reads the detail cached
 * in AskManager and renders it; on the other it starts a share that asks first. Rendering waits
 * until onInit has bound the views, so an entity set before then is stored but not drawn until
 * setEntity is called again. shareAnswer takes its text from the first child of the rendered
 * content area, so it depends on rendering having happened.
 */
package com.jalrevo.moerfinance.ask.questiondetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.ask.reply.ReplyAnswerHelper;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.QuestionEntity;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.api.network.SimpleHttpCallback;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情中的问题部分
 */

public class QuestionHeaderView extends BaseViewGroup {
    /**
     * Question currently shown. Each setEntity call replaces it and triggers a re-render.
     */
    private QuestionEntity entity;

    /**
     * Set true only at the end of onInit. Until then renderQuestion returns early, because the
     * view fields are still null.
     */
    private boolean bound = false;
    private ImageView portrait;
    private TextView nameView;
    private TextView priceView;
    private TextView dateView;
    private LinearLayout contentArea;
    /**
     * The three slots cap the shown stocks at three. Holders are created on first use and reused
     * on later renders.
     */
    private StockItemHolder[] stockHolders = new StockItemHolder[3];
    private LinearLayout stockLayout;
    private TextView scaleView;
    private LayoutInflater inflater;

    /**
     * Set by the activity before inflation. It is used both for the repeated detail request and
     * for sharing.
     */
    private String questionId;

    public QuestionHeaderView(Context context) {
        super(context);
    }

    public void setEntity(QuestionEntity entity) {
        this.entity = entity;
        renderQuestion();
    }

    /**
     * Listens for the detail-loaded event to render the question and for the share event to offer
     * sharing the answer.
     */
    @Override
    public List<ListItem> getMessageHandlers() {
        List<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestTask(AskManager.TASK_QUESTION_DETAIL, 0));
        list.add(new RequestTask(268828694, 0));
        return list;
    }

    @Override
    public void onMessage(int what) {
        if (what == AskManager.TASK_QUESTION_DETAIL) {
            // Reads the detail cached in AskManager rather than anything carried by the message. A
            // missing detail or question leaves the current display unchanged.
            QuestionAndAnswerDetail detail = AskManager.getInstance().getQuestionDetail();
            if (detail != null && detail.getQuestion() != null) {
                setEntity(detail.getQuestion());
            }
        }
        else if (what == 268828694) {
            shareAnswer(true);
        }
    }

    /**
     * Once its tasks are registered the header asks for the detail itself, so that it hears of it even when the
     * page's own request (sent before the header is on show) was answered first.
     */
    @Override
    public void onLoadData(int what) {
        if (what == AskManager.TASK_QUESTION_DETAIL) {
            // Task ids other than the detail task start no request.
            AskManager.getInstance().requestQuestionDetail(questionId, new SimpleHttpCallback());
        }
    }

    @Override
    public void onInit() {
        // The inflater is kept for building stock rows in renderQuestion.
        inflater = LayoutInflater.from(getContext());
        portrait = (ImageView) getRootView().findViewById(R.id.questioner_portrait);
        nameView = (TextView) getRootView().findViewById(R.id.questioner_name);
        priceView = (TextView) getRootView().findViewById(R.id.questioner_price);
        dateView = (TextView) getRootView().findViewById(R.id.questioner_date);
        contentArea = (LinearLayout) getRootView().findViewById(R.id.question_area);
        stockLayout = (LinearLayout) getRootView().findViewById(R.id.question_detail_stock_layout);
        scaleView = (TextView) getRootView().findViewById(R.id.personal_investment_scale);
        bound = true;
    }

    private void renderQuestion() {
        if (!bound) {
            return;
        }

        // A bound view with no entity yet draws nothing and keeps the layout's defaults.
        if (entity == null) {
            return;
        }
        // 头像
        ImageLoadUtils.displayDefault(entity.getPortraitUrl(), portrait);
        // The click opens the asker's profile, with the asker id under "theId". The listener reads
        // the entity field at tap time, so it follows whichever entity was set last.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", entity.getQuestionerId());
                getContext().startActivity(intent);
            }
        });
        // 名称
        nameView.setText(entity.getQuestionerName());
        // 价格
        priceView.setText(entity.getPrice());
        // 提问日期
        dateView.setText(entity.getDate());
        // 内容
        HtmlContentBuilder builder = new HtmlContentBuilder(getContext());
        // Builds the question text into contentArea, whose first child getLeadingText later reads
        // as the share text.
        builder.setTextSize(15).setTextColor(com.jalrevo.lib.R.color.color11).setSpacingEnabled(false).setLinkColor(com.jalrevo.lib.R.color.question_detail_link_text_color).setContent(entity.getContent()).setContainer
                (contentArea).setCustomMovement(true).setLineSpacing(com.jalrevo.lib.R.dimen.gap_5).setSpacingEnabled(true).build();
        // The scale line appears only for a non-empty scale, which is formatted into the resource
        // string. Otherwise it is hidden.
        if (!StringUtils.isEmpty(entity.getInvestmentScale())) {
            scaleView.setVisibility(View.VISIBLE);
            scaleView.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.personal_investment_scale_in_question_detail), entity
                            .getInvestmentScale()));
        } else {
            scaleView.setVisibility(View.GONE);
        }
        // 股票
        final List<StockInQuestion> list = entity.getStocks();
        // With no stocks (null or empty list), the whole stock block is hidden and rendering stops
        // here, after the text fields are already set.
        if (list == null || list.size() == 0) {
            stockLayout.setVisibility(View.GONE);
            return;
        }
        stockLayout.setVisibility(View.VISIBLE);
        // Rows from an earlier render are detached first. The reused holder views would otherwise
        // still have a parent and could not be added again.
        stockLayout.removeAllViews();
        // Example: five stocks show only the first three rows, while two stocks fill holders 0 and
        // 1 and leave holder 2 unused.
        for (int i = 0; i < list.size() && i < 3; i++) {
            if (stockHolders[i] == null) {
                stockHolders[i] = new StockItemHolder();
                View itemView = inflater.inflate(R.layout.stock_in_question_detail_item, null);
                stockHolders[i].contentView = itemView.findViewById(com.jalrevo.lib.R.id.content);
                stockHolders[i].statusView = (TextView) itemView.findViewById(R.id.has_or_wait);
                stockHolders[i].positionView = (TextView) itemView.findViewById(R.id.stock_position);
                stockHolders[i].stockNameView = (TextView) itemView.findViewById(com.jalrevo.lib.R.id.stock_name);
                stockHolders[i].stockPriceView = (TextView) itemView.findViewById(R.id.stock_price);
            }

            // Copied into finals so that each row's listener opens its own stock.
            final String code = list.get(i).getStockCode();
            final String name = list.get(i).getStockName();
            // 处理跳转
            stockHolders[i].contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), StockDetailActivity.class);
                    intent.putExtra("stock_code", code);
                    intent.putExtra("stock_name", name);
                    getContext().startActivity(intent);
                }
            });
            // 名称
            stockHolders[i].stockNameView.setText(name);
            // 股票持有状态
            if ("1".equals(list.get(i).getStatus())) {
                stockHolders[i].statusView.setText(getContext().getString(com.jalrevo.pay.R.string.has));
                stockHolders[i].positionView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.stock_position_in_question_detail), list.get(i).getPosition()));
                String price = list.get(i).getPrice();
                try {
                    // Example: price "12.5" is shown formatted as "12.50". A non-numeric price
                    // throws NumberFormatException and falls through to the dashes below.
                    stockHolders[i].stockPriceView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.stock_price_in_question_detail), new
                            DecimalFormat("#0.00").format(Double
                            .parseDouble(price))));
                } catch (NumberFormatException e) {
                    stockHolders[i].stockPriceView.setText("———");
                }
            } else {
                stockHolders[i].statusView.setText(getContext().getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait));
                stockHolders[i].positionView.setText("———");
                stockHolders[i].stockPriceView.setText("———");
            }
            // Rows are appended in list order, so the layout shows stocks in the order the entity
            // gives them.
            stockLayout.addView(stockHolders[i].contentView);
        }
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    /**
     * true asks first through the confirm-share dialog, false shares at once; both pass the
     * question id and its leading text.
     */
    public void shareAnswer(boolean confirmFirst) {
        if (confirmFirst) {
            ReplyAnswerHelper.confirmShare(getContext(), questionId, getLeadingText());
        }
        else {
            ReplyAnswerHelper.shareAnswer(getContext(), questionId, getLeadingText());
        }
    }

    private String getLeadingText() {
        // Only the first child counts, and only if it is a TextView. Otherwise the share text is
        // empty.
        View textView = contentArea.getChildAt(0);
        if (textView != null && textView instanceof TextView) {
            return ((TextView)textView).getText().toString();
        }
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_detail_header;
    }

    /**
     * Views of one stock row. contentView is the row root that is added to stockLayout and
     * receives the click.
     */
    protected class StockItemHolder {
        TextView statusView;
        TextView positionView;
        TextView stockNameView;
        TextView stockPriceView;
        View contentView;
    }
}
