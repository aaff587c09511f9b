/*
 * Helpers for publishing an answer and for sharing a question. showReplyDialog and
 * showReplyDialogWithInput open a confirm dialog whose publish button calls submitReply.
 * submitReply shows a loading indicator and sends the answer through AskDataManager. On success it
 * stores the server result as reply data, lets the calling screen react, and deletes the locally
 * saved draft for the question. confirmShare opens a share prompt that leads to shareAnswer, which
 * builds the share title, text and link from the detail currently held by AskManager.
 */
package com.jalrevo.moerfinance.ask.reply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.ask.AnswerContentDao;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.ShareQuestionDialog;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.pay.R;

/**
 * 回复问题辅助类
 * <p/>
 */
public class ReplyAnswerHelper {

    private static final String TAG = "ReplyAnswerHelper";

    /**
     * Same as showReplyDialogWithInput but without an EditText, which submitReply reads only when
     * context is a ReplyAnswerActivity.
     */
    public static void showReplyDialog(final Context context, final String questionId, final String authorId, boolean shareToStudio, String answerContent) {
        showReplyDialogWithInput(context, questionId, authorId, shareToStudio, answerContent,null);
    }
    /**
     * 显示回复对话框
     *
     * @param context
     */
    public static void showReplyDialogWithInput(final Context context, final String questionId, final String authorId, final boolean shareToStudio, final String answerContent,
                                                final EditText input) {

        // The cast requires context to be a BaseActivity; the dialog body is the TextView added
        // below.
        ConfirmDialog dialog = new ConfirmDialog((BaseActivity) context, R.string.common_null, R.string.common_cancel, R.string.publish);
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                submitReply(context, questionId, authorId, answerContent, shareToStudio, input);
                return true;
            }
        });
        TextView content = new TextView(context);
        content.setText(R.string.publish_dialog);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_18));
        dialog.addContentView(content);
        dialog.show();
    }

    /**
     * The reply is sent with the answer content given when the dialog opened; input is read only after
     * success, and only when context is a ReplyAnswerActivity, so it may be null for other
     * callers.
     */
    private static void submitReply(final Context context, final String questionId, final String authorId, final String answerContent, final boolean shareToStudio, final EditText input) {
        // Both callback paths dismiss this indicator: onSuccess does so first, and onFailure does
        // so after logging.
        LoadingUtils.show(context, com.jalrevo.core.R.string.loading);
        AskDataManager.getInstance().replyQuestion(questionId, authorId, answerContent, shareToStudio, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(context);
                Logger.debug(TAG, response.result.toString());
                try {
                    // The raw server result is stored as reply data, and the activity branch reads
                    // it back at once to turn the input's text and images into HTML.
                    AskDataManager.getInstance().setReplyData(response.result.toString());
                    ToastUtils.show(R.string.reply_success);

                    // The calling screen decides what follows. The reply activity returns the HTML
                    // and the share flag as its result and closes. The question detail screen
                    // posts two events. Any other context gets only the success toast.
                    if (context instanceof ReplyAnswerActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("bundle_key_reply_answer_content", AskUtils.toHtmlWithImages(input.getEditableText(), AskDataManager.getInstance().getReplyData()));
                        intent.putExtra("bundle_key_answerer_share_to_studio", shareToStudio);
                        ((ReplyAnswerActivity) context).setResult(3002, intent);
                        ((ReplyAnswerActivity) context).finish();
                    } else if (context instanceof QuestionDetailActivity) {
                        EventCenter.getInstance().post(AskManager.TASK_ANSWER_DETAIL);
                        EventCenter.getInstance().post(268828694);
                    }
                    // Reached only when nothing above threw a MoerException, so the draft is kept
                    // whenever a step fails.
                    AnswerContentDao.deleteByQuestionId(context, questionId);
                } catch (MoerException e) {
                    // A MoerException from any step above goes to the global handler, and a
                    // failure toast follows the success toast already shown.
                    ExceptionHandler.getInstance().handle(context, e);
                    ToastUtils.show(R.string.reply_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the indicator is dismissed here; no toast is shown and the saved draft is
                // left in place.
                Logger.debug(TAG, "onFailure: " + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }

    public static void confirmShare(final Context context, final String questionId, final String questionContent) {
        new ShareQuestionDialog(context) {
            @Override
            public void onShare() {
                shareAnswer(context, questionId, questionContent);
            }
        }.show();
    }

    public static void shareAnswer(final Context context, final String questionId, final String questionContent) {
        QuestionAndAnswerDetail content = AskManager.getInstance().getCurrentDetail();
        // The current detail must hold both an answer and a question; otherwise the user sees a
        // toast instead of a share sheet.
        if (content != null && content.getAnswer() != null && content.getQuestion() != null) {
            String questionPrice = content.getQuestion().getPrice();
            float price = 0;
            // A price string that does not parse leaves price at 0, so the question is shared as
            // free. For example, "abc" picks the free tips, while "9.9" formats the paid tips with
            // "9.9".
            try {
                price = Float.valueOf(questionPrice);
            } catch (NumberFormatException e) {

            }
            String shareContent;
            if (price > 0) {
                shareContent = String.format(context.getString(R.string.share_pay_question_tips), questionPrice);
            } else {
                shareContent = context.getString(R.string.share_free_question_tips);
            }

            // context must be an Activity for this cast. The title is the formatted line naming
            // the question's user, then the question text and a closing quotation mark. The link
            // carries the question id, and the content id is the answer's id.
            new ShareDialogBuilder((Activity) context)
                    .setTitle(String.format(context.getString(R.string.someone_answer_question),
                            content.getQuestion().getUserName()) + questionContent + "”")
                    .setContent(shareContent)
                    .setLink("https://www.finance-qa.example/QA/question_goToQuestionShowDetailHtml.htm?id=" + questionId)
                    .setShareType("10")
                    .setContentId(content.getAnswer().getId())
                    .show();
        } else {
            ToastUtils.show(R.string.common_operation_fast);
        }
    }
}
