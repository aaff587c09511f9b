/*
 * Manages a bottom-anchored input dialog on the article detail screen, used to post a top-level
 * comment, a reply or a question report depending on the current mode. The constructor inflates
 * the input row, keeps the send button disabled while the text is empty, and builds the dialog
 * once. show() and hide() open and close the dialog together with the soft keyboard. submit()
 * routes the typed text by mode to publishComment or reportComment on ArticleManager, and the
 * shared ArticleComment given through setComment carries the parent and comment ids those calls
 * need.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jalrevo.moerfinance.article.ArticleDetailActivity;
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
    public static final int MODE_ARTICLE = 0;
    public static final int MODE_REPLY = 1;
    public static final int MODE_QUESTION = 2;
    private static final String TAG = "CommentFooter";

    private static final int DEFAULT_MODE = MODE_REPLY;
    private RelativeLayout footerView;
    /**
     * Supplied by setComment before sending. sendComment writes the type and content into this
     * same object, and reply and question modes read its parent id and comment id, so it must be
     * non-null by then.
     */
    private ArticleComment comment;
    private ConfirmDialog dialog;
    private ArticleDetailActivity activity;
    /**
     * True after show() until the next hide(); only those two methods change it.
     */
    private boolean showing;
    //当前是回帖?问题?还是文章?
    private int mode;
    private FooterViews views;


    public CommentFooter(final ArticleDetailActivity activity) {
        this.activity = activity;
        footerView = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.comment_input_footer, null);
        views = new FooterViews();
        views.input = (EditText) footerView.findViewById(R.id.inputarea);
        views.sendButton = (Button) footerView.findViewById(R.id.send);
        views.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys out and disables send, so clearing the input, as hide() does,
                // also disables it again.
                if (TextUtils.isEmpty(s)) {
                    views.sendButton.setTextColor(activity.getResources().getColor(R.color.color8));
                    views.sendButton.setEnabled(false);
                } else {
                    views.sendButton.setTextColor(activity.getResources().getColor(R.color.color_blue_dark));
                    views.sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        views.input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        views.sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The field is still null during construction, so the dialog is built here exactly once
        // per footer.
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

    public ArticleDetailActivity getActivity() {
        return activity;
    }

    private void initDialog() {
        dialog = new ConfirmDialog(getActivity(), footerView);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_shape);
        dialog.getWindow().setWindowAnimations(R.style.popup_animation);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // Back hides the footer, clearing the input and the keyboard, but returns false, so the
        // dialog still receives the key and handles it as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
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

    public void show() {
        dialog.show();
        KeyboardUtils.showSoftInput(getActivity(), views.input);
        showing = true;
    }

    private void submit() {
        // mode starts at 0, which is MODE_ARTICLE, until setMode changes it, and values other than
        // the three constants do nothing. Reply mode sends only when the activity has a loaded
        // article; otherwise the footer stays open.
        switch (mode) {
            case MODE_ARTICLE:
                sendComment(null);
                break;
            case MODE_REPLY:
                if (getActivity() != null && getActivity().getArticle() != null) {
                    sendComment(comment.getParentId());
                }
                break;
            case MODE_QUESTION:
                submitQuestion();
                break;

        }
    }

    public void reportComment(String commentId, String content, int type, String stockCode) {
        // The loading spinner is dismissed in both callbacks, before any toast or error handling.
        LoadingUtils.show(getActivity(), R.string.common_operationed);

        ArticleManager.getInstance().reportComment(commentId, content, type, stockCode, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "# ArticleDetailActivity reportComment #" + response.body.toString());
                LoadingUtils.dismiss(getActivity());
                try {
                    // verifyResponse may throw MoerException, and the exception is passed to the
                    // handler as an ExceptionCallback.
                    if (ArticleManager.getInstance().verifyResponse(response.body.toString())) {
                        Toast.makeText(getActivity(), R.string.common_submit_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.common_submit_failed, Toast.LENGTH_SHORT).show();

                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle((Context) getActivity(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "# ArticleDetailActivity reportComment # onFailure " + msg, error);
                LoadingUtils.dismiss(getActivity());

            }
        });
    }

    private void submitQuestion() {
        // With an article loaded, the footer is hidden whether or not text was entered, and an
        // empty message only shows a toast. Without an article, the footer stays open and keeps
        // the input.
        if (getActivity().getArticle() != null) {
            String msg = views.input.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(R.string.ask_question_report_null);
            } else {
                // Questions are reported against the current comment's id with type 1 and an empty
                // stock code.
                reportComment(comment.getCommentId(), msg, 1, "");
            }
            hide();
        } else {
            ToastUtils.showToast(R.string.common_operation_fast);
        }
    }

    public void hide() {
        // Clearing the text triggers the watcher set up in the constructor, which disables the
        // send button for the next show.
        KeyboardUtils.hideSoftInput(getActivity(), views.input);
        views.input.setText("");
        showing = false;
        dialog.dismiss();
    }

    private void sendComment(final String commentId) {
        // Empty input returns silently and leaves the footer open. Whitespace-only input such as "
        // " passes this check but trims to length 0, so it gets the at-least-one-word toast
        // instead.
        if (TextUtils.isEmpty(views.input.getText())) {
            return;
        }
        if (views.input.getText().toString().trim().length() < 1) {
            ToastUtils.showToast(R.string.comment_not_less_than_one_words);
            return;
        }
        // Type and content are copied into the shared comment before hide() below clears the
        // input, so the request carries the typed text.
        comment.setCommentType("1");
        comment.setContent(views.input.getText().toString());
        if (getActivity() != null && getActivity().getArticle() != null) {
            LoadingUtils.show(getActivity(), R.string.common_operationed);
            // commentId is null for a top-level comment and the parent id for a reply; the
            // article's author id is sent with it.
            ArticleManager.getInstance().publishComment(getActivity().getArticle().getArticleId(), comment, commentId,getActivity().getArticle().getAuthorId(),
                    new HttpCallback() {

                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            Logger.info(TAG, "# ArticleDetailActivity reportComment #" + response.body.toString());
                            try {
                                // validateResponse throws when the response is refused. On success
                                // the loading spinner is left to refreshContentList to dismiss.
                                ArticleManager.getInstance().validateResponse(response.body.toString());
                                getActivity().refreshContentList();
                            } catch (MoerException e) {
                                LoadingUtils.dismiss(getActivity());
                                ExceptionHandler.getInstance().handle((Context) getActivity(), (ExceptionCallback) e);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.exception(TAG, "# ArticleDetailActivity reportComment # onFailure " + msg, error);
                            LoadingUtils.dismiss(getActivity());

                        }
                    });
        }
        // Runs even when the activity or article is missing and nothing was sent, which closes the
        // footer and discards the text.
        hide();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Exposes the input and send button to the activity. The outer class writes these private
     * fields directly in its constructor.
     */
    public class FooterViews {
        private EditText input;
        private Button sendButton;

        public Button getSendButton() {
            return sendButton;
        }

        public EditText getInput() {
            return input;
        }
    }
}
