/*
 * Lets the answerer prepare an answer to a question and open the full editor. The header shows the
 * signed-in user's portrait, VIP badge and name, plus the given description. The text field is a
 * read-only preview; tapping it, or the answer-detail button, opens ReplyAnswerActivity for a
 * result. During view setup, a draft saved for the question id is restored into the preview along
 * with its related stocks, and getEditedContent turns the preview back into HTML with stock links.
 * The deny button asks for confirmation; denyAnswer then tells the server, removes the draft and
 * posts AskManager.TASK_ANSWER_DETAIL so the page reloads.
 */
package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.htmlParser.HtmlDrawableHelper;
import com.jalrevo.moerfinance.article.htmlParser.HtmlImageGetter;
import com.jalrevo.moerfinance.article.htmlParser.HtmlParser;
import com.jalrevo.moerfinance.ask.questiondetail.AnswerContentInReply;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.ask.reply.ReplyAnswerActivity;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ask.AnswerContentDao;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.user.UserDetailActivity;

public class AnswerInputView extends BaseViewGroup {

    private final static String TAG = "AnswerInputEnter";

    private TextView sizeTipView;
    private EditText answerInput;
    private RelativeLayout unusedContainer;
    private RelativeLayout unusedLayout;
    /**
     * Holds the last content passed to setContent; it is sent to ReplyAnswerActivity so the editor
     * opens with it.
     */
    private String answerContent;
    /**
     * Set by the owner before the view is inflated; it keys the draft lookup, the reply screen
     * extras and the deny request.
     */
    private String questionId;
    private String authorId;
    private String answererDescription;

    private final HtmlParser.ImageGetterCallback imageGetter = new HtmlParser.ImageGetterCallback() {
        @Override
        public Drawable getDrawable(String source) {
            try {
                Uri uri = Uri.parse(source);
                return HtmlDrawableHelper.toDrawable(HtmlDrawableHelper.loadBitmap(getContext(),
                        getContext().getContentResolver(), uri), getContext().getResources());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    };

    public AnswerInputView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_detail_answer_input_enter;
    }

    @Override
    public void onInit() {
        initViews();
    }

    public void initViews() {
        ImageView portraitView = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        ImageView vipTypeView = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.vip_type);
        TextView answererNameView = (TextView) getRootView().findViewById(R.id.answerer_name);
        TextView answererDescriptionView = (TextView) getRootView().findViewById(R.id.answerer_description);
        View answerDetailBtn = getRootView().findViewById(R.id.answer_detail);
        sizeTipView = (TextView) getRootView().findViewById(R.id.answer_text_size_tip);
        answerInput = (EditText) getRootView().findViewById(R.id.answer_detail_input);
        getRootView().findViewById(R.id.answer_detail_input);
        // The field is not focusable, so tapping it opens the full editor through clickListener
        // instead of editing in place.
        answerInput.setFocusable(false);

        answerInput.setOnClickListener(clickListener);
        answerDetailBtn.setOnClickListener(clickListener);
        getRootView().findViewById(R.id.deny_answer).setOnClickListener(clickListener);

        // The header is filled from the signed-in user's data, not from the question's answerer
        // fields.
        ImageLoadUtils.displayDefault(UserDataManager.getInstance().getUserData().getPortraitUrl(), portraitView);
        LoginUtil.setVipIcon(UserDataManager.getInstance().getUserData().getVipType(), vipTypeView);
        answererNameView.setText(UserDataManager.getInstance().getUserData().getNickName());

        // Counts the characters of any content already held, or 0 when there is none; a restored
        // draft below replaces the tip with its stored length.
        int len = answerContent != null ? answerContent.length() : 0;
        sizeTipView.setText(String.format(
                getContext().getResources().getString(com.jalrevo.pay.R.string.answer_detail_text_limit), len));
        answererDescriptionView.setText(answererDescription);

        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", UserDataManager.getInstance().getUserData().getUserId());
                getContext().startActivity(intent);
            }
        });

        // Restores a draft saved under this question id; with no saved draft, the preview stays
        // empty.
        AnswerContentInReply answerContentInReply = AnswerContentDao.findByQuestionId(getContext(), questionId);
        if (null != answerContentInReply) {
            // Related stocks go to the shared AskDataManager first, because getEditedContent later
            // reads them there to rebuild stock links.
            AskDataManager.getInstance().setRelatedStocks(answerContentInReply.getRelatedStocks());
            setContent(answerContentInReply.getContent(), answerContentInReply.getContentLength());
            // The draft also carries an answer type, which is handed to the hosting activity when
            // it is a QuestionDetailActivity.
            if(getContext() instanceof QuestionDetailActivity){
                ((QuestionDetailActivity)getContext()).setAnswerType(answerContentInReply.getAnswerType());
            }
        }
    }

    /**
     * The length is shown as given rather than measured from the content, so callers pass the
     * stored or counted length. A null content leaves both the text and the tip unchanged.
     */
    public void setContent(String content, int length) {
        if (content != null) {
            this.answerContent = content;
            answerInput.setLinkTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color3));
            // The HTML is parsed with an image getter bound to the input field and then set as
            // clickable links, using the link colour set just above.
            TextLinkUtils.setLinkedText(getContext(),
                    HtmlParser.fromHtml(content, new HtmlImageGetter(answerInput, getContext())), answerInput);
            sizeTipView.setText(String.format(
                    getContext().getResources().getString(com.jalrevo.pay.R.string.answer_detail_text_limit), length));
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both the button and the preview open the same editor screen.
                case R.id.answer_detail:
                case R.id.answer_detail_input: {
                    // The context must be a BaseActivity, which receives the editor's result under
                    // request code 3000.
                    Intent intent = new Intent(getContext(), ReplyAnswerActivity.class);
                    intent.putExtra("bundle_key_reply_answer_content", answerContent);
                    // A missing description is sent as an empty string, while the other extras may
                    // be null.
                    intent.putExtra("bundle_key_answerer_description", answererDescription == null ? "" : answererDescription);
                    intent.putExtra("bundle_key_question_id", questionId);
                    intent.putExtra("bundle_key_question_author_id", authorId);

                    // The share-to-studio flag is added only when the host is a
                    // QuestionDetailActivity.
                    if (getContext() instanceof QuestionDetailActivity) {
                        intent.putExtra("bundle_key_answerer_share_to_studio", ((QuestionDetailActivity) getContext()).isShareToStudio());
                    }

                    ((BaseActivity) getContext()).startActivityForResult(intent, 3000);
                    break;
                }
                case R.id.deny_answer: {
                    // Only the positive button leads to denyAnswer; the dialog's message is a
                    // centred TextView sized from the text_18 dimension.
                    ConfirmDialog confirmDialog = new ConfirmDialog((BaseActivity) getContext(), com.jalrevo.core.R.string.common_warm_tip,
                            com.jalrevo.pay.R.string.common_cancel, com.jalrevo.pay.R.string.common_determine);
                    confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public boolean onClick() {
                            denyAnswer();
                            return true;
                        }
                    });
                    TextView contentView = new TextView(getContext());
                    contentView.setText(com.jalrevo.pay.R.string.deny_answer_dialog);
                    contentView.setGravity(Gravity.CENTER_HORIZONTAL);
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
                    confirmDialog.addContentView(contentView);
                    confirmDialog.show();
                    break;
                }
            }
        }
    };

    private void denyAnswer() {
        // Loading is shown before the request and dismissed in both callbacks.
        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
        AskManager.getInstance().requestDenyAnswer(questionId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    // Only a positive parse result triggers the reload and the draft removal; a
                    // false result leaves the page and the draft as they are.
                    if (AskManager.getInstance().parseDenyAnswerResult(response.result.toString())) {
                        // Posting TASK_ANSWER_DETAIL makes views registered for that id, such as
                        // AnswerInfoView, fetch the answer again and rebuild their content.
                        EventCenter.getInstance().post(AskManager.TASK_ANSWER_DETAIL);
                        // The local draft is deleted once the server accepts the denial, so a
                        // later setup does not restore it.
                        AnswerContentDao.deleteByQuestionId(getContext(), questionId);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, exception);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * Must be called before initViews runs so that the draft lookup uses this id.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Shown in the header and sent as a reply screen extra; initViews reads it, so it must be set
     * before setup.
     */
    public void setDescription(String description) {
        this.answererDescription = description;
    }

    /**
     * Rebuilds HTML from the preview's current text, using the related stocks and codes held in
     * AskDataManager to restore stock links.
     */
    public String getEditedContent() {
        return AskUtils.toHtmlWithStockLinks(answerInput.getEditableText(),
                AskDataManager.getInstance().getRelatedStocks(), AskDataManager.getInstance().getRelatedStockCodes());
    }
}
