/*
 * Shows an article's comment section: a count header, then one row per comment, with taps that
 * open a context menu, open a commenter's profile or toggle a like. bindData stores the article,
 * renderComments rebuilds the container from row holders cached in itemHolders, and
 * refreshComments fills those rows from the comment list by the same index, so it must run after
 * renderComments. Menu choices copy, like, delete, reply through the host activity's comment
 * footer, or open a second report dialog whose choice is routed by reportMode. Network callbacks
 * change the shared comment objects in place and then redraw the rows.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ArticleDetailActivity;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;

public class CommentViewHolder extends BaseViewHolder {

    private final static String TAG = "CommentViewHolder";

    private final static int STATE_IDLE = 0;
    private final static int STATE_REPLY = 2;


    /**
     * Values for reportMode. The int field starts at 0, the same as STATE_NONE, so a tap in the
     * report dialog does nothing until a mode is set.
     */
    private final static int STATE_NONE = 0;
    private final static int MODE_REPORT = 1;//举报
    private final static int MODE_REPLY_ACTION = 2;
    private final static int MODE_DELETE = 3;


    private ArticleData article;
    /**
     * The list object held by the article's comment info, not a copy made here, so praiseComment
     * and replyComment change those same comment objects.
     */
    private ArrayList<ArticleComment> comments;
    private TextView commentText;
    private LinearLayout container;
    /**
     * Footer owned by ArticleDetailActivity; it stays null under any other context, and then
     * replying and reporting do nothing.
     */
    private CommentFooter commentInputView;
    /**
     * Replaced on every showMenu call; each menu listener closes over this field and dismisses
     * whichever dialog it holds at that moment.
     */
    private PopupMenuDialog menuDialog;
    /**
     * Rebuilt by showReportOptions; a clicked position indexes into it, and its last entry is the
     * free-text "other" reason.
     */
    private ArrayList<String> reportOptions;
    private int reportMode;

    /**
     * Created on first use and then reused; its listener and adapter are replaced each time it is
     * shown.
     */
    private PopupMenuDialog reportDialog;


    /**
     * Only grows. Rows at indexes below its size are reused on later binds, so views are inflated
     * once per position.
     */
    private ArrayList<CommentItemHolder> itemHolders = new ArrayList<CommentViewHolder.CommentItemHolder>();


    /**
     * Looks up the header text and the row container. The comment footer is fetched only when the
     * context is an ArticleDetailActivity.
     */
    public CommentViewHolder(Context context, View itemView) {
        super(context, itemView);
        commentText = (TextView) itemView.findViewById(com.caibuluo.app.R.id.comment_text);
        container = (LinearLayout) itemView.findViewById(com.jalrevo.core.R.id.container);
        if (context instanceof ArticleDetailActivity) {
            commentInputView = ((ArticleDetailActivity) context).getCommentInputView();
        }
    }

    @Override
    public void bindData(ArticleData data) {
        this.article = data;
        // Returns early if the article, its comment info or its list is missing, leaving the rows
        // from the last bind on screen.
        if (article == null || article.getCommentInfo() == null || article.getCommentInfo().getComments() == null) return;
        comments = article.getCommentInfo().getComments();
        // An empty count string shows as 0, so "" gives 0 and "12" gives 12 in the formatted
        // header.
        commentText.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.article_comment_count), TextUtils.isEmpty(article.getCommentInfo().getCommentCount()) ? 0 : article.getCommentInfo().getCommentCount()));
        renderComments(comments);
        refreshComments();
    }

    /**
     * Clears the container and adds back one row per comment, inflating a holder only when none
     * exists at that index. For example, a first bind with 3 comments creates 3 holders; a later
     * bind with 5 adds 2 more; a bind with 2 reuses the first two and leaves the rest cached but
     * detached.
     */
    private void renderComments(ArrayList<ArticleComment> comments) {
        container.removeAllViews();
        int max = comments.size();
        if (max < 1) {
            // With no comments an empty-state view from the factory takes the rows' place; the
            // loop below then adds nothing.
            container.addView(EmptyViewFactory.createEmptyViewForType(getContext(), 268828676));
        }
        for (int i = 0; i < max; i++) {
            if (i >= itemHolders.size()) {
                View contentView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.evaluate_list_item, null);
                CommentItemHolder holder = new CommentItemHolder();
                holder.itemView = contentView;
                holder.portrait = (ImageView) contentView.findViewById(com.caibuluo.app.R.id.evaluate_portrait);
                holder.authorTag = (TextView) contentView.findViewById(com.caibuluo.app.R.id.author_tag);
                holder.nameText = (TextView) contentView.findViewById(com.caibuluo.app.R.id.observer);
                holder.timeText = (TextView) contentView.findViewById(R.id.time);
                holder.contentText = (TextView) contentView.findViewById(com.caibuluo.app.R.id.evaluate_content);
                holder.praiseCount = (TextView) contentView.findViewById(com.caibuluo.app.R.id.praise_count);
                holder.praiseIcon = (ImageView) contentView.findViewById(com.caibuluo.app.R.id.praise_icon);
                holder.praiseArea = contentView.findViewById(com.caibuluo.app.R.id.praise_area);
                itemHolders.add(holder);
            }

            // Re-adding a cached row works only because removeAllViews above detached it; a view
            // that still has a parent cannot be added again.
            container.addView(itemHolders.get(i).itemView);

        }

        // For article types "4" and "3", a spacer coloured color11 and gap_90 tall is added after
        // the last row.
        if ("4".equals(article.getArticleType()) || ("3".equals(article.getArticleType()))) {
            View v = new View(getContext());
            v.setBackgroundColor(getContext().getResources().getColor(R.color.color11));
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.gap_90)));
        }
    }

    /**
     * Writes each comment's like state, name, reply prefix, content, time, portrait and author tag
     * into the holder at the same index. It requires itemHolders to hold at least comments.size()
     * entries, which renderComments ensures. praiseComment calls it again to redraw every row.
     */
    public void refreshComments() {
        int max = comments.size();
        for (int i = 0; i < max; i++) {
            ArticleComment comment = comments.get(i);
            CommentItemHolder commentItemHolder = itemHolders.get(i);
            commentItemHolder.praiseCount.setText(comment.getPraiseCount());
            commentItemHolder.praiseCount.setTextColor(getContext().getResources().getColor(comment.isPraised() ? R.color.color2 : com.jalrevo.pay.R.color.color18));
            commentItemHolder.praiseIcon.setSelected(comment.isPraised());
            commentItemHolder.nameText.setText(comment.getUserName());
            // Rows are reused and the content is built with append, so it is cleared first;
            // without this, text from an earlier bind would pile up.
            commentItemHolder.contentText.setText("");
            // A reply shows "name:" as a tappable prefix ahead of the content. bindContent clears
            // the text again, which is harmless because nothing has been appended yet.
            if (!comment.getReplyToName().isEmpty()) {
                bindContent(commentItemHolder, comment);
            }
            commentItemHolder.contentText.append(comment.getContent());
            commentItemHolder.timeText.setText(comment.getTime());
            commentItemHolder.portrait.setFocusable(false);
            ImageLoadUtils.displayDefault(comment.getPortraitUrl(), commentItemHolder.portrait);
            // The author tag is shown when the displayed commenter name matches the article's user
            // name.
            if (commentItemHolder.nameText.getText().equals(article.getUserName())) {
                commentItemHolder.authorTag.setVisibility(View.VISIBLE);
            } else {
                commentItemHolder.authorTag.setVisibility(View.GONE);
            }
            // The same comment is tagged on four views. The shared listener switches on view id,
            // so a view whose id matches none of its cases is ignored.
            bindClick(comment, commentItemHolder.itemView);
            bindClick(comment, commentItemHolder.contentText);
            bindClick(comment, commentItemHolder.portrait);
            bindClick(comment, commentItemHolder.praiseArea);
        }
    }

    /**
     * Turns the reply-to name into a link that opens that user's profile, drawn in the highlight
     * colour without underline. LinkMovementMethod is what lets a ClickableSpan receive taps in a
     * TextView.
     */
    private void bindContent(CommentItemHolder itemHolder, final ArticleComment comment) {
        SpannableString spanableInfo = new SpannableString(comment.getReplyToName());
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(DimenUtils.HIGHLIGHT_COLOR);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openUserDetail(comment.getReplyToUserId());
            }
        }, 0, comment.getReplyToName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemHolder.contentText.setText("");
        itemHolder.contentText.append(spanableInfo);
        itemHolder.contentText.append(":");
        itemHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod makes the TextView focusable; turning focus back off keeps the row's
        // own clicks working.
        itemHolder.contentText.setFocusable(false);
    }


    /**
     * The tag carries the comment to the shared listener. It is rewritten on each refresh, so a
     * reused row points at its current comment.
     */
    private void bindClick(ArticleComment comment, View view) {
        view.setTag(comment);
        view.setOnClickListener(clickListener);
    }

    /**
     * Reads the comment from the tapped view's tag and ignores views without one. Content and like
     * taps go through a login check first; portrait taps open the profile without one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArticleComment comment = (ArticleComment) view.getTag();
            if (comment == null) return;
            switch (view.getId()) {
                case R.id.content:
                case com.caibuluo.app.R.id.evaluate_content:

                    if (LoginUtil.checkLogin(getContext())) {
                        onCommentClick(comment);
                    }
                    break;
                case com.caibuluo.app.R.id.evaluate_portrait:
                    openUserDetail(comment.getUserId());
                    break;
                case com.caibuluo.app.R.id.praise_area:
                    if (LoginUtil.checkLogin(getContext())) {

                        praiseComment(comment);
                    }
                    break;
            }

        }
    };


    /**
     * Chooses a menu. When the current user wrote the article and its state is "0", the user's own
     * comments get the copy menu and others get the owner menu, which adds delete. Otherwise own
     * comments get the copy menu and others get the reply/like/report menu. For example, the
     * author tapping a reader's comment on a state "0" article sees reply, like, report and
     * delete.
     */
    private void onCommentClick(final ArticleComment comment) {
        if (article == null) {
            ToastUtils.showToast(com.jalrevo.pay.R.string.common_operation_fast);
            return;
        }
        if (LoginUtil.isCurrentUser(article.getAuthorId()) && "0".equals(article.getArticleState())) {
            if (LoginUtil.isCurrentUser(comment.getUserId())) {
                showCopyMenu(comment);
            } else {
                showOwnerMenu(comment);
            }
        } else {
            if (LoginUtil.isCurrentUser(comment.getUserId())) {
                showCopyMenu(comment);
            } else {
                showOtherMenu(comment);
            }
        }
    }

    /**
     * Items are copy, like or unlike depending on isPraised, and delete, handled by position 0 to
     * 2. showMenu must run first because it creates the dialog the listener is attached to.
     */
    private void showCopyMenu(final ArticleComment comment) {
        String[] texts = new String[]{getStringRes(com.jalrevo.pay.R.string.copy), getStringRes(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise), getStringRes(com.jalrevo.pay.R.string.delete)};
        showMenu(texts);
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        copyComment(comment);
                        break;
                    case 1:
                        praiseComment(comment);
                        break;
                    case 2:
                        deleteComment(comment);
                        break;
                }
                // Dismissed for every position, including positions no case handles.
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
    }


    /**
     * Four items by position: reply, like or unlike, report, delete.
     */
    private void showOwnerMenu(final ArticleComment comment) {
        String[] texts = new String[]{getStringRes(com.jalrevo.pay.R.string.reply), getStringRes(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise), getStringRes(com.jalrevo.pay.R.string.common_report), getStringRes(com.jalrevo.pay.R.string.common_delete)};
        showMenu(texts);
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        replyComment(comment);
                        break;
                    case 1:
                        praiseComment(comment);
                        break;
                    case 2:
                        showReportOptions(comment);
                        break;
                    case 3:
                        deleteComment(comment);
                        break;
                }
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
    }


    /**
     * Three items by position: reply, like or unlike, report. There is no delete.
     */
    private void showOtherMenu(final ArticleComment comment) {
        String[] texts = new String[]{getStringRes(com.jalrevo.pay.R.string.reply), getStringRes(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise), getStringRes(com.jalrevo.pay.R.string.common_report)};
        showMenu(texts);
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        replyComment(comment);
                        break;
                    case 1:
                        praiseComment(comment);
                        break;
                    case 2:
                        showReportOptions(comment);
                        break;
                }
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
    }

    /**
     * Sends the opposite of the current like state. Only after the server's acknowledgement parses
     * does it flip the local flag and change the count by one, then redraw all rows. The count
     * string is parsed with Integer.valueOf, so it has to be a decimal integer.
     */
    private void praiseComment(final ArticleComment comment) {
        ArticleManager.getInstance().praiseComment(comment.getId(), !comment.isPraised(), "", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> responseInfo) {
                Logger.debug(TAG, "# ArticleDetail zanComment #" + responseInfo.result.toString());
                try {
                    ArticleManager.getInstance().parseAcknowledgement(responseInfo.result.toString());
                    int praiseCount = Integer.valueOf(comment.getPraiseCount());
                    if (comment.isPraised()) {
                        comment.setPraised(false);
                        praiseCount--;
                    } else {
                        comment.setPraised(true);
                        praiseCount++;
                    }
                    // Keeps the count at zero or above. For example, unliking with a stored count
                    // of "0" gives -1, which is stored as "0".
                    praiseCount = (praiseCount < 0) ? 0 : praiseCount;
                    comment.setPraiseCount(String.valueOf(praiseCount));
                    refreshComments();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "# ArticleDetailActivity zanComment # onFailure " + msg, error);
            }
        });
    }


    private void copyComment(ArticleComment comment) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The comment content serves as both the clip label and the copied text.
        ClipData clip = ClipData.newPlainText(comment.getContent(), comment.getContent());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. When the result parses as a success, it
     * asks the host activity to reload its content and shows a toast, so the context must be an
     * ArticleDetailActivity.
     */
    private void deleteComment(final ArticleComment comment) {
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.edit_delete_favorite_message);
        ArticleManager.getInstance().deleteComment(comment.getId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> responseInfo) {
                Logger.info(TAG, "OWNER_DELETE" + responseInfo.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if (ArticleManager.getInstance().parseOperationResult(responseInfo.result.toString())) {
                        ((ArticleDetailActivity) getContext()).refreshContentList();
                        ToastUtils.showToast(com.jalrevo.pay.R.string.delete_comment_success);
                    }
                } catch (MoerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "OWNER_DELETE" + msg, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }


    /**
     * Replies only for a VIP user or one passing the bound-phone check. The article must also have
     * pay type "0" or be of type "1" or "2", and comments must be open; otherwise a toast says
     * why. It then turns the tapped comment into the reply target and opens the footer in reply
     * mode.
     */
    private void replyComment(ArticleComment comment) {

        if (LoginUtil.isVipUser() || LoginUtil.checkBindPhone(getContext())) {
            if ("0".equals(article.getPayType()) || "1".equals(article.getArticleType()) || "2".equals(article.getArticleType())) {
                if (canReply()) {
                    if (commentInputView != null) {
                        commentInputView.getViews().getInput().setHint("" + comment.getUserName() + ":");
                        // A parent id of "0" marks a top-level comment; its own id becomes the
                        // parent. For example, comment "57" with parent "0" gets parent "57".
                        if (comment.getParentId().equals("0")) {
                            comment.setParentId(comment.getId());
                        }
                        comment.setReplyToUserId(comment.getUserId());
                        comment.setCommentType("2");
                        // If the footer is already open, only the hint and the comment's fields
                        // change; setComment and setMode are not called again.
                        if (!commentInputView.isShowing()) {
                            commentInputView.setComment(comment);
                            commentInputView.setMode(CommentFooter.MODE_REPLY);
                            commentInputView.show();
                        }
                    }
                } else {
                    ToastUtils.showToast(com.jalrevo.pay.R.string.author_forbid_comment);
                }
            } else {
                ToastUtils.showToast(com.jalrevo.pay.R.string.forbid_reply);
            }
        }
    }

    /**
     * A comment switch of "1" closes replies. With no article, replies are also refused.
     */
    private boolean canReply() {
        return article != null && (!"1".equals(article.getCommentSwitch()));
    }

    /**
     * Five reasons, in order; the position of each is used later, and the last one is "other".
     */
    private void showReportOptions(ArticleComment comment) {
        reportOptions = new ArrayList<String>();
        reportOptions.add(getStringRes(com.jalrevo.pay.R.string.ask_question_opretion_report_advert));
        reportOptions.add(getStringRes(com.jalrevo.pay.R.string.ask_question_opretion_report_unfriendly));
        reportOptions.add(getStringRes(com.jalrevo.pay.R.string.ask_question_opretion_report_illegal));
        reportOptions.add(getStringRes(com.jalrevo.pay.R.string.ask_question_opretion_report_sensitive));
        reportOptions.add(getStringRes(com.jalrevo.pay.R.string.ask_question_opretion_report_other));

        reportMode = MODE_REPORT;
        showReportDialog(comment, reportOptions);
    }

    private void showReportDialog(ArticleComment comment, ArrayList<String> reportOptions) {
        if (reportDialog == null) {
            // The cast requires the context to be a BaseActivity.
            reportDialog = new PopupMenuDialog((BaseActivity) getContext());
        }
        // A new listener is bound to this comment each time, so the reused dialog reports the
        // right one.
        reportDialog.setItemClickListener(new ReportItemClickListener(comment));
        reportDialog.setAdapter(new ActionListAdapter(getContext(), reportOptions));
        reportDialog.showMenu();
    }

    /**
     * The last option (index 4 of 5) opens the footer in question mode with an empty hint so the
     * user can type a reason. Any other index submits that option's text as the reason, with type
     * 1 and an empty stock code.
     */
    protected void onReportOptionSelected(ArticleComment comment, int position) {
        if (position == reportOptions.size() - 1) {//最后一项“其他”
            if (commentInputView != null) {
                commentInputView.getViews().getInput().setHint("");
                commentInputView.setComment(comment);
                commentInputView.setMode(CommentFooter.MODE_QUESTION);
                commentInputView.show();
            }
        } else {
            reportComment(comment.getId(), reportOptions.get(position), 1, "");
        }
    }

    /**
     * Reporting goes through the footer, so nothing is sent when it is absent.
     */
    private void reportComment(String commentId, String message, int type, String stockCode) {
        if (commentInputView != null) {
            commentInputView.reportComment(commentId, message, type, stockCode);
        }
    }


    /**
     * Reports the article by its writer id and article id with the chosen reason text. A loading
     * dialog stays up until either callback, and a toast appears only when verifyResponse returns
     * true.
     */
    private void reportArticle(String reason) {
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
        ArticleManager.getInstance().reportArticle(article.getWriterId(), getArticleId(), reason, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> responseInfo) {
                Logger.debug(TAG, "# ArticleDetailActivity reportArticle #" + responseInfo.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    boolean isSuccess = ArticleManager.getInstance().verifyResponse(responseInfo.result.toString());
                    if (isSuccess) {

                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_success);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "# ArticleDetailActivity reportArticle # onFailure " + msg, error);
                LoadingUtils.dismiss(getContext());

            }
        });
    }


    /**
     * Builds a fresh dialog that closes on an outside tap, but does not show it; callers attach
     * their item listener and then call show.
     */
    private void showMenu(String[] texts) {
        menuDialog = new PopupMenuDialog((BaseActivity) getContext());
        menuDialog.setCanceledOnTouchOutside(true);
        ActionListAdapter adapter = new ActionListAdapter(getContext(), texts);
        menuDialog.setAdapter(adapter);
    }


    /**
     * Holds the comment a report dialog was opened for. It closes the dialog first, then routes by
     * reportMode: MODE_REPORT handles the chosen comment reason, and MODE_REPLY_ACTION reports the
     * whole article, but only when an article id is present.
     */
    private class ReportItemClickListener implements AdapterView.OnItemClickListener {

        private ArticleComment comment;

        public ReportItemClickListener(ArticleComment comment) {
            this.comment = comment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            reportDialog.dismiss();
            if (reportMode == MODE_REPORT) {
                onReportOptionSelected(comment, position);
            } else if (reportMode == MODE_REPLY_ACTION) {
                if (!TextUtils.isEmpty(getArticleId())) {
                    reportArticle(reportOptions.get(position));
                }
            }

        }

    }

    /**
     * Null when no article is bound.
     */
    private String getArticleId() {
        return article != null ? article.getArticleId() : null;
    }


    public String getStringRes(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Opens the profile screen, passing the user id under the "theId" extra.
     */
    private void openUserDetail(String userId) {
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        intent.putExtra("theId", userId);
        getContext().startActivity(intent);
    }


    /**
     * View references for one comment row, filled once when renderComments inflates the row and
     * reused on every later bind.
     */
    class CommentItemHolder {
        View itemView;
        ImageView portrait;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView praiseCount;
        TextView authorTag;
        ImageView praiseIcon;
        View praiseArea;
    }
}
