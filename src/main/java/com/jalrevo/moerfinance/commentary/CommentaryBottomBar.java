/*
 * Binds one commentary's praise and comment counts to a bottom bar and hosts a bottom-anchored
 * dialog for typing a comment or reply. onInit must run before setCommentary, because it looks up
 * the views and builds the dialog; setCommentary then fills the bar through updateViews.
 * togglePraise and changeCommentCount change the counts on the shared Commentary object and redraw
 * the bar, while sendPraiseRequest only forwards the request to the listener given to setListener.
 * Clicks on the bar's areas and on the send button go to the base class's click listener, and two
 * text watchers together keep sending disabled for empty or over-long input.
 */
package com.jalrevo.moerfinance.commentary;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.pay.R;

/**
 * 评论区域的底部操作栏，包括点赞，评论，分享等
 */
public class CommentaryBottomBar extends BaseViewGroup {

    /**
     * Four consecutive action codes, 1001 to 1004, each one above the previous so they stay
     * distinct.
     */
    public static final int ACTION_PRAISE = 1001;
    public static final int ACTION_SHARE = ACTION_PRAISE + 1;
    public static final int ACTION_COMMENT = ACTION_SHARE + 1;
    public static final int ACTION_COMMENT_COUNT = ACTION_COMMENT + 1;
    /**
     * Longest comment, in characters, that may be sent; both text watchers compare the input
     * length against it.
     */
    private static final int MAX_COMMENT_LENGTH = 1000;
    private Commentary commentary;
    private CommentaryDetailFragment.CommentActionListener praiseListener;
    private View praiseArea;
    private TextView praiseText;
    private TextView commentText;
    private ImageView praiseIcon;
    /**
     * replyTarget and replyIndex hold the reply context passed to showInput; -1 means no index has
     * been given yet.
     */
    private Comment replyTarget;
    private int replyIndex = -1;
    private ConfirmDialog inputDialog;
    private InputViews inputViews;
    private RelativeLayout inputFooter;

    /**
     * Holds the two views inside the inflated input footer so they are looked up once, in onInit.
     */
    class InputViews {
        EditText inputArea;
        Button sendButton;
    }

    public CommentaryBottomBar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        praiseArea = getRootView().findViewById(com.caibuluo.app.R.id.praise_area);
        praiseIcon = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.praise_icon);
        praiseText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.praise);
        commentText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.comment);
        praiseArea.setOnClickListener(getClickListener());
        getRootView().findViewById(com.caibuluo.app.R.id.share_area).setOnClickListener(getClickListener());
        getRootView().findViewById(com.caibuluo.app.R.id.comment_area).setOnClickListener(getClickListener());
        getRootView().findViewById(com.caibuluo.app.R.id.comment_count_area).setOnClickListener(getClickListener());

        // Inflated with a null parent because it becomes the dialog's content in initInputDialog,
        // not part of the bar itself.
        inputFooter = (RelativeLayout) LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.comment_input_footer, null);
        inputViews = new InputViews();
        inputViews.inputArea = (EditText) inputFooter.findViewById(com.caibuluo.app.R.id.inputarea);
        // limitWatcher is added before the watcher below, and watchers run in the order added, so
        // for empty text limitWatcher first enables the button and the second watcher then
        // disables it; for 1001 characters both leave it disabled.
        inputViews.inputArea.addTextChangedListener(limitWatcher);
        inputViews.sendButton = (Button) inputFooter.findViewById(com.caibuluo.app.R.id.send);
        inputViews.sendButton.setOnClickListener(getClickListener());
        inputViews.inputArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys and disables the button; non-empty text turns it blue but keeps
                // it disabled past MAX_COMMENT_LENGTH, e.g. 1000 characters enables it and 1001
                // does not.
                if (TextUtils.isEmpty(s)) {
                    inputViews.sendButton.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
                    inputViews.sendButton.setEnabled(false);
                } else {
                    inputViews.sendButton.setTextColor(getContext().getResources().getColor(R.color.color_blue_dark));
                    inputViews.sendButton.setEnabled(s.length() <= MAX_COMMENT_LENGTH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog is built last because it needs inputFooter, inflated above.
        initInputDialog();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.commentary_detail_bottom_bar;
    }

    /**
     * Requires onInit to have run, since updateViews touches the views found there.
     */
    public void setCommentary(Commentary commentary) {
        this.commentary = commentary;
        updateViews();
    }

    private void updateViews() {
        praiseArea.setSelected(commentary.isPraised());
        praiseIcon.setSelected(commentary.isPraised());
        // An empty or "0" count shows the label string instead of a number: "0" shows the praise
        // label, "12" shows 12; the comment count below follows the same rule.
        praiseText.setText(TextUtils.isEmpty(commentary.getPraiseCount()) || commentary.getPraiseCount().equals("0") ?
                getContext().getResources().getString(R.string.praise_bottom) : commentary.getPraiseCount());
        // Selected state and text colour both follow isPraised, so the area, icon and number
        // change together.
        praiseText.setTextColor(getContext().getResources().getColor(
                commentary.isPraised() ? com.jalrevo.lib.R.color.color2 : R.color.color18));
        commentText.setText(TextUtils.isEmpty(commentary.getCommentCount()) || commentary.getCommentCount().equals("0") ?
                getContext().getResources().getString(R.string.comment) : commentary.getCommentCount());
    }

    public void setListener(CommentaryDetailFragment.CommentActionListener listener) {
        this.praiseListener = listener;
    }

    /**
     * Sends "2" when already praised and "1" otherwise, so the code depends on the state before
     * togglePraise flips it; any exception, including no listener having been set, is caught and
     * printed.
     */
    public void sendPraiseRequest() {
        try {
            if (commentary.isPraised()) {
                praiseListener.praiseComment(CommentaryUtils.buildCommentaryKey(commentary.getId(), true), "2", null);
            } else {
                praiseListener.praiseComment(CommentaryUtils.buildCommentaryKey(commentary.getId(), true), "1", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the local state and the count right away without waiting for the server. The count
     * must parse as an integer; an empty count string is treated as 0, as updateViews does.
     */
    public void togglePraise() {
        // Example: not praised with count "5" becomes praised with "6"; toggling again gives back
        // "5".
        commentary.setPraised(!commentary.isPraised());
        praiseArea.setSelected(commentary.isPraised());

        int praiseCount = TextUtils.isEmpty(commentary.getPraiseCount()) ? 0 : Integer.parseInt(commentary.getPraiseCount());
        if (commentary.isPraised()) {
            praiseCount++;
        } else {
            praiseCount--;
        }
        commentary.setPraiseCount(String.valueOf(praiseCount));
        praiseIcon.setSelected(commentary.isPraised());
        praiseText.setText(TextUtils.isEmpty(commentary.getPraiseCount()) || commentary.getPraiseCount().equals("0") ?
                getContext().getResources().getString(R.string.praise_bottom) : commentary.getPraiseCount());
        praiseText.setTextColor(getContext().getResources().getColor(
                commentary.isPraised() ? com.jalrevo.lib.R.color.color2 : R.color.color18));
    }

    /**
     * Same parsing rule as togglePraise: the comment count must be empty or a numeric string, and
     * decrementing from 0 gives -1.
     */
    public void changeCommentCount(boolean inc) {
        // Example: "3" with inc true becomes "4"; "1" with inc false becomes "0", which then shows
        // the comment label.
        int commentCount = TextUtils.isEmpty(commentary.getCommentCount()) ? 0 : Integer.parseInt(commentary.getCommentCount());
        if (inc) {
            commentCount++;
        } else {
            commentCount--;
        }
        commentary.setCommentCount(String.valueOf(commentCount));
        commentText.setText(TextUtils.isEmpty(commentary.getCommentCount()) || commentary.getCommentCount().equals("0") ?
                getContext().getResources().getString(R.string.comment) : commentary.getCommentCount());
    }

    /**
     * The reply context is stored before the dialog opens; the hint is set after show, and the
     * keyboard is then requested for the input field.
     */
    public void showInput(String hint, int replyIndex, Comment replyTarget) {
        this.replyTarget = replyTarget;
        this.replyIndex = replyIndex;
        inputDialog.show();
        inputViews.inputArea.setHint(hint);
        KeyboardUtils.showSoftInput(getContext(), inputViews.inputArea);
    }

    private void hideInput() {
        // The keyboard is hidden first, then the text is cleared, which fires both watchers and
        // leaves the send button disabled for the next showInput.
        KeyboardUtils.hideSoftInput(getContext(), inputViews.inputArea);
        inputViews.inputArea.setText("");
        inputDialog.dismiss();
    }

    private void initInputDialog() {
        // The context must be an Activity, otherwise this cast throws.
        inputDialog = new ConfirmDialog((Activity) getContext(), inputFooter);
        inputDialog.getWindow().setBackgroundDrawableResource(com.jalrevo.lib.R.drawable.round_corner_shape);
        inputDialog.getWindow().setWindowAnimations(R.style.popup_animation);

        Window window = inputDialog.getWindow();
        // Full parent width and bottom gravity make the dialog span the bottom edge of the screen
        // like a footer.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

        // Cancelling goes through hideInput, so the keyboard and the typed text are cleared just
        // as on any other close.
        inputDialog.setCancelListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                hideInput();
                return true;
            }
        });

    }

    /**
     * Shows a toast and disables sending whenever the text exceeds MAX_COMMENT_LENGTH, on every
     * change while it stays over the limit; otherwise it enables sending and leaves the empty case
     * to the watcher added after it.
     */
    private TextWatcher limitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > MAX_COMMENT_LENGTH) {
                ToastUtils.show(R.string.comment_content_over_limit);
                inputViews.sendButton.setEnabled(false);
            } else {
                inputViews.sendButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
