/*
 * Bottom-sheet comment input used by a detail activity. It inflates an input field and a send
 * button and wraps them in a ConfirmDialog pinned to the bottom of the screen. It sends the text
 * as a new comment, a reply or a report, depending on the current mode. The activity prepares an
 * ArticleComment with setComment, picks a mode with setMode and calls show; the send button then
 * dispatches on that mode. Network calls go through ArticleManager behind a loading indicator that
 * both callbacks dismiss, and a successful publish calls the activity's onCommentSubmitted. hide
 * clears the text, closes the keyboard and dismisses the dialog.
 */
package com.jalrevo.moerfinance.college;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;

public class CommentFooter {
    public static final int MODE_COMMENT = 0;//对文章评论
    public static final int MODE_REPLY = 1;//对评论的评论
    public static final int MODE_QUESTION = 2;//点击评论的更多内容中的投诉和举报
    private static final String TAG = "CollegeCommentFooter";
    private static final int DEFAULT_MODE = MODE_REPLY;
    private BaseCollegeDetailActivity activity;
    private RelativeLayout footerView;
    private boolean showing;
    private FooterViews views;
    /**
     * Starts at 0, which is MODE_COMMENT, until setMode is called.
     */
    private int mode;
    /**
     * Comment object supplied by the activity. A reply reads its parent id, a report reads its id,
     * and sendComment writes the typed content into it, so it must be set before anything is sent.
     */
    private ArticleComment comment;
    private ConfirmDialog dialog;

    public CommentFooter(BaseCollegeDetailActivity activity) {
        this.activity = activity;
        // Inflated without a parent; the dialog created in initDialog becomes its container.
        footerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.comment_input_footer, null);
        views = new FooterViews();
        views.inputArea = (EditText) footerView.findViewById(R.id.inputarea);
        views.sendButton = (Button) footerView.findViewById(R.id.send);
        views.inputArea.setImeOptions(EditorInfo.IME_ACTION_SEND);
        views.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        views.inputArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button disabled while the field is empty. The setText("") call in
                // hide also triggers this, so the button starts disabled on the next show.
                if (TextUtils.isEmpty(s)) {
                    CommentFooter.this.views.sendButton.setTextColor(activity.getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
                    CommentFooter.this.views.sendButton.setEnabled(false);
                } else {
                    CommentFooter.this.views.sendButton.setTextColor(activity.getContext().getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
                    CommentFooter.this.views.sendButton.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        if (dialog == null) {
            initDialog();
        }
    }

    public FooterViews getViews() {
        return views;
    }

    public void setComment(ArticleComment comment) {
        this.comment = comment;
    }

    public BaseCollegeDetailActivity getActivity() {
        return activity;
    }

    private void initDialog() {
        // The dialog window is made full width and aligned to the bottom, with a rounded
        // background and the popup animation.
        dialog = new ConfirmDialog(this.getActivity(), footerView);
        dialog.getWindow().setBackgroundDrawableResource(com.jalrevo.lib.R.drawable.round_corner_shape);
        dialog.getWindow().setWindowAnimations(com.jalrevo.pay.R.style.popup_animation);
        Window  mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(lp);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false lets the dialog still process the back key after hide has
                // cleared the input and dismissed it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hide();
                }
                return false;
            }
        });

        dialog.setCancelListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                hide();
                return true;
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Reply sends the parent id of the comment it answers and requires an article; comment mode sends null and
     * leaves the article check to sendComment.
     */
    private void onSendClicked() {
        switch (mode) {
            case CommentFooter.MODE_COMMENT:
                sendComment(null);
                break;
            case CommentFooter.MODE_REPLY:
                if (getActivity() != null && getActivity().getArticle() != null) {
                    sendComment(comment.getParentId());
                }

                break;
            case CommentFooter.MODE_QUESTION:
                sendQuestion();
                break;
        }

    }

    /**
     * Shows a loading indicator that both callbacks dismiss. Success is decided by verifyResponse on
     * the response body; a MoerException goes to the global handler.
     */
    public void reportComment(String commentId, String reason, int type, String courseId) {
        LoadingUtils.show(getActivity(), com.jalrevo.pay.R.string.common_operationed);
        ArticleManager.getInstance().reportComment(commentId, reason, type, courseId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "# CourseDetailActivity reportComment #" + response.data.toString());
                LoadingUtils.dismiss(getActivity());
                try {
                    // Success and failure toasts appear only after the loading indicator has
                    // already been dismissed.
                    if (ArticleManager.getInstance().verifyResponse(response.data.toString())) {
                        Toast.makeText(getActivity(), com.jalrevo.pay.R.string.common_submit_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), com.jalrevo.pay.R.string.common_submit_failed, Toast.LENGTH_SHORT).show();
                    }

                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle((Context) getActivity(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "# CourseDetailActivity reportComment # onFailure " + msg, error);
                LoadingUtils.dismiss(getActivity());
            }
        });


    }

    private void sendQuestion() {
        // Without an article, the report is refused with a toast and the footer stays open.
        if (getActivity().getArticle() != null) {
            String reason = views.inputArea.getText().toString();
            // An empty reason only shows a toast, but the footer is still hidden below.
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showToast(com.jalrevo.pay.R.string.ask_question_report_null);
            } else {
                // Reports with type 1 and an empty course id. The call is asynchronous, so hide
                // runs before the result arrives.
                reportComment(comment.getId(), reason, 1,"");
            }
            hide();
        } else {
            ToastUtils.showToast(com.jalrevo.pay.R.string.common_operation_fast);
        }
    }

    public void show() {
        dialog.show();
        // The keyboard is requested for the input field only after the dialog holding it has been
        // shown.
        KeyboardUtils.showSoftInput(getActivity(), views.inputArea);
        showing = true;
    }

    public void hide() {
        KeyboardUtils.hideSoftInput(getActivity(), views.inputArea);
        // Clearing the text fires the watcher, which leaves the send button disabled for the next
        // show.
        views.inputArea.setText("");
        showing = false;
        dialog.dismiss();
    }

    private void sendComment(String reply) {
        // Nothing to send: returns quietly and leaves the footer open; the send button is normally
        // disabled in this state anyway.
        if (TextUtils.isEmpty(views.inputArea.getText())) {
            return;
        }
        // Whitespace-only text, such as three spaces, trims to length 0 and is rejected with a
        // toast, and the footer stays open for editing.
        if (views.inputArea.getText().toString().trim().length() < 1) {
            ToastUtils.showToast(com.jalrevo.pay.R.string.comment_not_less_than_one_words);
            return;
        }
        // The untrimmed text is stored, so leading and trailing spaces are sent as typed.
        comment.setContent(views.inputArea.getText().toString());
        if (getActivity() != null && getActivity().getArticle() != null) {
            LoadingUtils.show(getActivity(), com.jalrevo.pay.R.string.common_operationed);
            // Publishes with the article id, the prepared comment, the reply parent id (null in
            // comment mode) and the article author's id.
            ArticleManager.getInstance().publishComment(getActivity().getArticle().getId(), comment, reply, getActivity().getArticle().getAuthorId(),
                    new HttpCallback() {
                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            Logger.debug(TAG, "# CourseDetailActivity reportComment #" + response.data.toString());
                            LoadingUtils.dismiss(getActivity());
                            try {
                                // validateResponse throws MoerException when the body reports an
                                // error, so only a clean response reaches onCommentSubmitted.
                                ArticleManager.getInstance().validateResponse(response.data.toString());
                                getActivity().onCommentSubmitted();
                            } catch (MoerException e) {
                                LoadingUtils.dismiss(getActivity());
                                ExceptionHandler.getInstance().handle((Context) getActivity(), (ExceptionCallback) e);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.exception(TAG, "# CourseDetailActivity reportComment # onFailure " + msg, error);
                            LoadingUtils.dismiss(getActivity());
                        }
                    });
        }
        // Runs as soon as the request has started, and also when no article exists and nothing was
        // sent, so the footer never waits for the server.
        hide();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Inner holder for the footer's two views. The outer class writes its private fields directly,
     * and the activity reaches the input field through getViews to set its hint.
     */
    public class FooterViews {
        private EditText inputArea;
        private Button sendButton;

        public Button getSendButton() {
            return sendButton;
        }

        public EditText getInputArea() {
            return inputArea;
        }
    }
}
