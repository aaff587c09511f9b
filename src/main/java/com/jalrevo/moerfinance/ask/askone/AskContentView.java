/*
 * Builds the ask-a-question form: free question text, up to three attached stocks, an optional
 * investment-scale choice and an agreement toggle. The form is submitted either as a free question
 * or as a paid one that must clear PayLauncher before it counts as sent. Callers set askType and
 * the price through setPriceAndType, and the answerer id and object through the package setters;
 * these values choose the submit path and feed the free-card lookup. onInit binds the views and
 * listeners. onViewAttached restores a saved draft, and onViewDetached saves one unless the asked
 * flag shows the question went out. A successful send clears the draft and shows a dialog whose
 * dismissal finishes the hosting BaseActivity.
 */
package com.jalrevo.moerfinance.ask.askone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.MyQuestionAndAnswerActivity;
import com.jalrevo.moerfinance.ask.questionandanswererlist.FreeAskHelper;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.LimitFreeAnswerer;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.List;

/**
 * 问股页面viewgroup
 */
public class AskContentView extends BaseViewGroup {

    private static final String TAG = "AskContentBaseView";
    /** 问题发送成功tag*/
    private boolean asked = false;
    /**
     * 问题内容编辑框最大输入限制
     */
    private final int maxQuestionLength = 200;

    /**
     * 添加的股票list
     */
    private AskingAddedStockView addedStockView;

    /**
     * 被提问人id
     */
    private String answererId;

    /**
     * 被回答人
     */
    private Answerer answerer;

    /**
     * 问题详情输入框
     */
    private EditText questionDetailInput;

    /**
     * 添加股票入口布局
     */
    private LinearLayout addStockQuestionLayout;

    /**
     * 问题输入字数限制提示
     */
    private TextView textSizeTip;

    /**
     * 立即提问
     */
    private TextView askImmediately;

    /**
     * 投资规模
     */
    private final TextView[] investmentScaleViews = new TextView[3];

    /**
     * 问股价格
     */
    private TextView priceView;

    /**
     * 是否勾选协议
     */
    private TextView agreeSelectState;

    /** 得到免费提问的布局*/
    private LinearLayout freeCardColumn;
    /** 免费提问卡的分割线*/
    private View freeCardDivider;

    /** 免费提问卡被提的名字*/
    private TextView whoseCard;
    /** 提问卡剩余数量*/
    private TextView cardResidueNumber;

    /**
     * 问股类型
     */
    private String askType;

    /**
     * Package-private, so only this package creates it. Every view field stays null until onInit
     * runs.
     */
    AskContentView(Context context){
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ask_content;
    }

    /**
     * 刷新免费提问卡信息
     */
    private ConfirmDialog.OnConfirmClickListener refreshListener = new ConfirmDialog.OnConfirmClickListener() {
        // The same listener is passed to FreeAskHelper as both the confirm and the cancel handler,
        // so either choice re-queries the card count and redraws the free-card row.
        @Override
        public boolean onClick() {
            requestFreeCardCount();
            return true;
        }
    };

    /**
     * One listener serves every clickable control and dispatches on the view id. The keyboard is
     * hidden first on every click, even when the case then returns early.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            switch (v.getId()){
                case R.id.to_ask_questions:
                    // 去提问
                    if(LoginUtil.checkLogin(getContext())){// 已登录
                        // The listener is also handed to FreeAskHelper below, so ids other than
                        // those bound in onInit can reach this switch.
                        requestFreeCardCount();
                    }
                    break;
                case R.id.get_person_free_card:
                    // 得到免费提问卡
                    if(!LoginUtil.checkLogin(getContext())){
                        return;
                    }
                    requestFreeCardCount();
                    // Wraps the current answerer for the free-ask dialog. answerer must already be
                    // set here, or getAnswererId is called on null.
                    LimitFreeAnswerer limitFreeAnswerer = new LimitFreeAnswerer();
                    limitFreeAnswerer.setAnswererId(answerer.getAnswererId());
                    limitFreeAnswerer.setAnswerer(answerer);
                    FreeAskHelper.showFreeAskDialog(getContext(), limitFreeAnswerer, clickListener, refreshListener, refreshListener);
                    break;
                case R.id.add_stock_in_question:
                    // 添加股票
                    Intent intent = new Intent(getContext(), AskingAddStockActivity.class);
                    // The picker starts from the current stock list. Its result goes to the host
                    // activity's onActivityResult under request code 2100, not to this view, and
                    // the context must be a BaseActivity for the cast to hold.
                    intent.putParcelableArrayListExtra("bundle_key_stock_list", addedStockView.getStocks());
                    ((BaseActivity)getContext()).startActivityForResult(intent, 2100);
                    break;
                case R.id.agree_the_agreement:
                    // The agreement checkbox is modelled by the selected state of a TextView;
                    // validateQuestion reads it back.
                    agreeSelectState.setSelected(!agreeSelectState.isSelected());
                    break;
                case R.id.agreement:
                    // 查看协议
                    AskUtils.openAgreement(getContext());
                    break;
                case R.id.pay_and_ask:
                    // 支付并发送
                    if(!validateQuestion()){
                        return;
                    }
                    if(!LoginUtil.checkLogin(getContext())){
                        return;
                    }
                    // AskHeaderView sets type "-1" for an answerer who is not a favorite. A null
                    // askType (never set) is neither "-1" nor "1", so it takes the paid path.
                    if("-1".equals(askType)){
                        ToastUtils.showShortRes(com.jalrevo.pay.R.string.ask_server_is_closed);
                        return;
                    }
                    // The question is built before the loading indicator appears, and both network
                    // callbacks dismiss that indicator.
                    PortfolioStocks question = buildQuestion();
                    LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
                    if("1".equals(askType)){//免费问股
                        // Free path: only a true parse result counts as sent. A false result
                        // leaves the form and the draft untouched, with the loading indicator
                        // already dismissed.
                        AskManager.getInstance().submitFreeQuestion(answererId, UserDataManager.getInstance().getUserData().getId(), question, new HttpCallback() {
                            @Override
                            public <T> void onSuccess(HttpResponse<T> response) {
                                LoadingUtils.dismiss(getContext());
                                Logger.debug(TAG, response.result.toString());
                                try {
                                    if(AskManager.getInstance().parseFreeQuestionResult(response.result.toString())){
                                        onQuestionSent();
                                    }
                                } catch (MoerException e) {
                                    ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Logger.exception(TAG, "onFailure: " + msg, error);
                                LoadingUtils.dismiss(getContext());
                            }
                        });
                    }else{// 付费问股
                        // Paid path: the price is sent exactly as displayed. The response must
                        // yield a non-empty order token, or nothing happens after the indicator
                        // closes. Only a successful payment calls onQuestionSent; on failure asked
                        // stays false, so the draft is still saved on detach.
                        AskManager.getInstance().submitPaidQuestion(answererId, UserDataManager.getInstance().getUserData().getId(), question, priceView.getText().toString(), new HttpCallback() {
                            @Override
                            public <T> void onSuccess(HttpResponse<T> response) {
                                LoadingUtils.dismiss(getContext());
                                Logger.debug(TAG, response.result.toString());
                                try {
                                    String orderInfo = AskManager.getInstance().parseOrderInfo(response.result.toString());
                                    if(!TextUtils.isEmpty(orderInfo)){
                                        PayLauncher.payByToken(orderInfo, new PayCallback() {
                                            @Override
                                            public void onSuccess(Order order) {
                                                onQuestionSent();
                                            }

                                            @Override
                                            public void onFailure(MoerException error) {
                                                ToastUtils.showShort("很抱歉，支付提问失败");
                                                EventTracker.onEvent(getContext(), EventIds.ASK_PAY_FAILURE);
                                            }
                                        });
                                    }
                                } catch (MoerException e) {
                                    ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Logger.exception(TAG, "onFailure: " + msg, error);
                                LoadingUtils.dismiss(getContext());
                            }
                        });
                    }
                    break;
                // The three scale ids map to indices 0, 1 and 2, the same order used to fill
                // investmentScaleViews in onInit.
                case R.id.personal_investment_scale_first:
                    selectInvestmentScale(0);
                    break;
                case R.id.personal_investment_scale_second:
                    selectInvestmentScale(1);
                    break;
                case R.id.personal_investment_scale_third:
                    selectInvestmentScale(2);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The scale is null when no scale view is selected, and the stocks are whatever addedStockView
     * holds at call time.
     */
    private PortfolioStocks buildQuestion(){
        // Trimming and collapsing repeated newlines happens only here. The length check in
        // validateQuestion counts the raw text, so "a\n\n\nb" counts 5 characters there but
        // is sent as "a\nb".
        return PortfolioStocks.of(
                questionDetailInput.getText().toString().trim().replaceAll("\n+", "\n"),
                getSelectedScale(), addedStockView.getStocks());
    }

    /**
     * A null draft leaves the form as it is. A draft with a null or unknown scale clears every
     * scale selection through selectScale.
     */
    private void fillQuestion(PortfolioStocks question) {
        if (question == null) {
            return;
        }
        questionDetailInput.setText(question.getContent());
        setStockList(question.getStocks());
        selectScale(question.getScale());
    }

    /**
     * False before onInit creates addedStockView; otherwise it reports whether a stock row
     * currently has an open item.
     */
    public boolean isStockAdapterVisible() {
        return addedStockView != null && addedStockView.hasOpenItem();
    }

    /**
     * The draft is cleared and asked is set before any dialog appears. Finishing the activity
     * triggers onViewDetached, and it must not save the sent text again.
     */
    private void onQuestionSent() {
        AskManager.getInstance().saveQuestionDraft((PortfolioStocks) null);
        asked = true;
        AskUtils.dismissIfHandled(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 提问发送成功提示框
                ConfirmDialog confirmDialog = new ConfirmDialog((BaseActivity)getContext(), com.jalrevo.pay.R.string.common_null,
                        com.jalrevo.pay.R.string.studio_roger, com.jalrevo.pay.R.string.check_my_question);
                confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public boolean onClick() {
                        Intent intent = new Intent(getContext(), MyQuestionAndAnswerActivity.class);
                        intent.putExtra("KEY_ENTER_INDEX", "1");
                        getContext().startActivity(intent);
                        return true;
                    }
                });
                // However the dialog closes, this listener finishes the host activity.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((BaseActivity) getContext()).finish();
                    }
                });
                TextView textView = new TextView(getContext());
                textView.setText(com.jalrevo.pay.R.string.question_send_success);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                // getDimension already returns pixels, so the PX unit keeps the size from being
                // scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
                confirmDialog.addContentView(textView);
                confirmDialog.show();
            }
        });
    }

    /**
     * Acts like a radio group that can be emptied. With index 1 selected, tapping 1 clears it,
     * leaving none; tapping 2 leaves only 2 selected. Indices outside 0 to 2 are ignored.
     */
    private void selectInvestmentScale(int index) {
        if(index < 0 || index > 2) {
            return;
        }
        if(index == getSelectedScaleIndex()) {// 重复操作
            investmentScaleViews[index].setSelected(false);
            return;
        }
        for(int i = 0; i < investmentScaleViews.length; i++) {
            investmentScaleViews[i].setSelected(i == index);
        }
    }

    /**
     * Returns the first selected index, or -1 when none is selected.
     */
    private int getSelectedScaleIndex() {
        for(int i = 0; i < investmentScaleViews.length; i++) {
            if(investmentScaleViews[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the selected view's label text, which is the value stored in the question; null
     * means no scale was chosen.
     */
    private String getSelectedScale() {
        for(TextView view: investmentScaleViews) {
            if(view.isSelected()) {
                return view.getText().toString();
            }
        }
        return null;
    }

    /**
     * Matches by label text. A value equal to no label, including null, deselects all three, so a
     * restored draft only reselects if the labels are unchanged.
     */
    void selectScale(String scale) {
        for(TextView view : investmentScaleViews) {
            view.setSelected(view.getText().toString().equals(scale));
        }
    }

    /**
     * 校验问题描述与协议勾选状态
     * @return 是否通过
     */
    private boolean validateQuestion() {
        // Both bounds are inclusive in the passing range: length 1 through 200 passes, 0 and 201
        // fail.
        final int size = questionDetailInput.getText().toString().length();
        if(size <= 0){
            ToastUtils.showShort("请填写问题描述");
            return false;
        }
        if(size > maxQuestionLength){
            ToastUtils.showShort("问题描述字数超过限制");
            return false;
        }
        if(!agreeSelectState.isSelected()){
            // The toast text is "请同意" followed by the rules string.
            ToastUtils.showShort("请同意" + getContext().getResources().getString(com.jalrevo.pay.R.string.ask_home_page_rules));
            return false;
        }
        return true;
    }

    /**
     * 设置价格及支付方式
     *
     * @param price  价钱
     * @param type   支付类型
     */
    public void setPriceAndType(String price, String type) {
        // The click handler reads type "1" as free, "-1" as closed, and any other value as paid.
        priceView.setText(price);
        askType = type;
    }

    /**
     * 设置被提问人id
     * @param answererId answererId
     */
    void setAnswererId(String answererId) {
        this.answererId = answererId;
    }

    /**
     * @param answerer answerer
     */
    void setAnswerer(Answerer answerer) {
        this.answerer = answerer;
    }

    /**
     * 获取免费提问次数
     */
    public void requestFreeCardCount() {
        // Uses the current answererId. The parsed result replaces the answerer field, because the
        // previous object is passed in to be filled. On failure the call only logs, so the
        // free-card row keeps its previous visibility.
        AskManager.getInstance().requestFreeCardInfo(answererId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    answerer = AskManager.getInstance().parseFreeCardInfo(response.result.toString(), answerer);
                    // The row appears only when cards are enabled, not used up, and the count is
                    // above zero; any other combination hides the row and its divider.
                    if(answerer.isFreeCardEnabled() && !answerer.isFreeCardUsedUp() && answerer.getFreeCardCount() > 0){
                        whoseCard.setText(com.jalrevo.pay.R.string.someone_card);
                        cardResidueNumber.setText(String.format(getContext().getResources()
                                .getString(com.jalrevo.pay.R.string.card_residue_number), answerer.getFreeCardCount()));
                        freeCardColumn.setVisibility(View.VISIBLE);
                        freeCardDivider.setVisibility(View.VISIBLE);
                    }else{
                        freeCardColumn.setVisibility(View.GONE);
                        freeCardDivider.setVisibility(View.GONE);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    public void onInit() {
        // Returning false means the touch is not consumed, so normal handling continues after the
        // keyboard is hidden.
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        freeCardColumn = (LinearLayout) getRootView().findViewById(R.id.get_person_free_card_column);
        freeCardDivider = getRootView().findViewById(R.id.get_person_free_card_divide);
        whoseCard = (TextView) getRootView().findViewById(R.id.whose_card);
        cardResidueNumber = (TextView) getRootView().findViewById(R.id.card_residue_number);
        getRootView().findViewById(R.id.get_person_free_card).setOnClickListener(clickListener);
        investmentScaleViews[0] = (TextView) getRootView().findViewById(R.id.personal_investment_scale_first);
        investmentScaleViews[1] = (TextView) getRootView().findViewById(R.id.personal_investment_scale_second);
        investmentScaleViews[2] = (TextView) getRootView().findViewById(R.id.personal_investment_scale_third);
        LinearLayout addQuestionInStockLayout = (LinearLayout) getRootView().findViewById(R.id.add_stock_in_question);
        addStockQuestionLayout = (LinearLayout) getRootView().findViewById(R.id.add_stock_in_question_layout);
        LinearLayout stockLayout = (LinearLayout) getRootView().findViewById(R.id.added_stock_container);
        textSizeTip = (TextView) getRootView().findViewById(R.id.input_text_size_tip);
        LinearLayout payLayout = (LinearLayout) getRootView().findViewById(R.id.pay_and_ask);
        priceView = (TextView) getRootView().findViewById(R.id.price);
        LinearLayout agreeLayout = (LinearLayout) getRootView().findViewById(R.id.agree_the_agreement);
        agreeSelectState = (TextView) getRootView().findViewById(R.id.agree_select_state);
        TextView agreement = (TextView) getRootView().findViewById(R.id.agreement);
        agreement.setOnClickListener(clickListener);
        questionDetailInput = (EditText) getRootView().findViewById(R.id.question_detail_input);
        askImmediately = (TextView) getRootView().findViewById(R.id.ask_immediately);

        // fillQuestion and updateAddStockEntry both use addedStockView, so it has to exist before
        // a draft is restored or stocks are set.
        addedStockView = new AskingAddedStockView(getContext());
        addedStockView.setItemLayoutRes(R.layout.ask_stock_in_question_item);
        addedStockView.setRootView(stockLayout);
        addedStockView.onAttach();
        questionDetailInput.setFocusable(true);
        questionDetailInput.setFocusableInTouchMode(true);

        // Removing a stock can bring the count under three, so the add entry is recomputed.
        addedStockView.setOnRemoveListener(new AskingAddedStockView.OnRemoveListener() {
            @Override
            public void onItemRemoved() {
                updateAddStockEntry();
            }
        });

        questionDetailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final int size = s.toString().length();
                // Over the limit, the tip shows the negative remainder: 205 characters gives "-5".
                if(size > maxQuestionLength) {
                    textSizeTip.setText(String.valueOf(maxQuestionLength - size));
                    textSizeTip.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                }else {
                    // At or under the limit the tip shows the current count through the format
                    // string, e.g. 120 characters gives the text-limit string filled with 120.
                    textSizeTip.setText(getContext().getString(com.jalrevo.pay.R.string.question_detail_text_limit, size));
                    textSizeTip.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
                }
            }
        });
        questionDetailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionDetailInput.requestFocus();
                KeyboardUtils.showSoftInput(getContext(), questionDetailInput);
            }
        });

        // The watcher fires only on changes, so the tip is set once here for the initial text.
        textSizeTip.setText(getContext().getString(com.jalrevo.pay.R.string.question_detail_text_limit, questionDetailInput.getText().toString().length()));
        // The agreement starts out checked.
        agreeSelectState.setSelected(true);
        agreeLayout.setOnClickListener(clickListener);
        investmentScaleViews[0].setOnClickListener(clickListener);
        investmentScaleViews[1].setOnClickListener(clickListener);
        investmentScaleViews[2].setOnClickListener(clickListener);
        addQuestionInStockLayout.setOnClickListener(clickListener);
        payLayout.setOnClickListener(clickListener);
        // setFlags replaces the paint's existing flags instead of adding underline to them.
        agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getContext(), questionDetailInput);
    }

    /**
     * Saves the current form as a draft unless a question was sent during this attachment.
     */
    @Override
    public void onViewDetached(View view) {
        hideKeyboard();
        if(!asked) {
            AskManager.getInstance().saveQuestionDraft(buildQuestion());
        }
        super.onViewDetached(view);
    }

    @Override
    public void onViewAttached(View view) {
        // Resets asked on each attach, so a later detach saves a draft again.
        asked = false;
        fillQuestion(AskManager.getInstance().getQuestionDraft());
        super.onViewAttached(view);
    }
    
    void setStockList(List<StockInQuestion> stocks) {
        addedStockView.setStocks(stocks);
        updateAddStockEntry();
    }

    /**
     * 重新计算一些添加类按钮的状态等
     */
    private void updateAddStockEntry() {
        // The add entry shows while fewer than three stocks are attached: two stocks keep it
        // visible, three hide it.
        addStockQuestionLayout.setVisibility(addedStockView.getStocks().size() < 3 ? View.VISIBLE : View.GONE);
    }
}
