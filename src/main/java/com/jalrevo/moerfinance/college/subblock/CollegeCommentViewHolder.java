/*
 * Renders an article's comments as rows inflated inside one container and turns taps on those rows
 * into actions that mostly need a login: a popup menu, toggling praise, opening a profile,
 * replying, deleting and reporting. bindData stores the article and its comment list. showComments
 * builds or reuses one CommentViews per comment, and refreshViews fills each row and tags its
 * clickable views with the comment so one shared listener can act on it. Praise updates the
 * comment in memory and redraws; delete goes through ArticleManager; replies and comment reports
 * go through the hosting activity's CommentFooter. Report handling keeps its state in reportStep
 * and reportItems between the menu and the dialog.
 */
package com.jalrevo.moerfinance.college.subblock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.college.BaseCollegeDetailActivity;
import com.jalrevo.moerfinance.college.CommentFooter;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.course.ArticleInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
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
import java.util.List;

public class CollegeCommentViewHolder extends BaseCollegeViewHolder {

    private static final String TAG = "CollegeCommentViewHolder";

    /**
     * Menu positions are indexes within each menu, so values repeat: copy and reply share slot 0,
     * report and delete share slot 2, and praise is slot 1 in every menu. MENU_LAST is the fourth
     * slot, used only by the four-item menu.
     */
    private static final int MENU_COPY = 0;
    private static final int MENU_REPLY = 0;
    private static final int MENU_REPORT = 2;
    private static final int MENU_PRAISE = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_LAST = 3;

    private LinearLayout container;
    private List<ArticleComment> comments;
    private ArticleInfo article;
    /**
     * Row holders are only ever added. Rows beyond the current comment count stay cached but are
     * not put back into the container.
     */
    private ArrayList<CommentViews> viewHolders = new ArrayList<>();
    private PopupMenuDialog menuDialog;
    private PopupMenuDialog reportDialog;
    /**
     * When this is 1, a tapped report reason is sent for a comment; when it is 2, the reason goes
     * to an article report instead. showReportMenu sets it to 1.
     */
    private int reportStep;
    private ArrayList<String> reportItems;
    private CommentFooter commentFooter;
    private String articleId;

    public CollegeCommentViewHolder(Context context, View itemView) {
        super(context, itemView);
        container = itemView.findViewById(com.jalrevo.core.R.id.container);
        // The footer comes only from a BaseCollegeDetailActivity host. In any other context it
        // stays null, and reply and report actions that need it do nothing.
        if (context instanceof BaseCollegeDetailActivity) {
            commentFooter = ((BaseCollegeDetailActivity) context).getCommentFooter();
        }
    }

    /**
     * articleId is copied into replies built by replyComment; with the two-argument constructor it
     * stays null.
     */
    public CollegeCommentViewHolder(Context context, View itemView, String articleId) {
        this(context, itemView);
        this.articleId = articleId;
    }

    @Override
    public void bindData(ArticleInfo data) {
        // A null article or null comment list leaves the previously shown rows untouched.
        if (data != null && data.getComments() != null) {
            article = data;
            showComments(data.getComments());
            refreshViews();
        }
    }

    private void showComments(@NonNull List<ArticleComment> comments) {
        this.comments = comments;
        // Clearing first lets rows be re-added in order. The holder at each index is reused on
        // later binds, so binding 3 comments after 5 re-adds only holders 0 to 2.
        container.removeAllViews();
        final int size = comments.size();
        // With no comments the loop below adds nothing, so the placeholder is the container's only
        // child.
        if (size < 1) {
            //容器无任何内容时,展示占位图
            container.addView(EmptyViewFactory.createEmptyViewForType(getContext(), 268828676));
        }
        for (int i = 0; i < size; i++) {
            if (i >= viewHolders.size()) {
                // Inflated with a null parent, so the layout params on the XML root are not
                // applied against the container.
                View itemView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.course_evaluate_list_item, null);
                CommentViews commentView = new CommentViews();
                commentView.itemView = itemView;
                commentView.authorTagView = itemView.findViewById(com.caibuluo.app.R.id.author_tag);
                commentView.authorView = itemView.findViewById(com.caibuluo.app.R.id.observer);
                commentView.timeView = itemView.findViewById(R.id.time);
                commentView.contentView = itemView.findViewById(com.caibuluo.app.R.id.evaluate_content);
                commentView.praiseCountView = itemView.findViewById(com.caibuluo.app.R.id.praise_count);
                commentView.praiseIcon = itemView.findViewById(com.caibuluo.app.R.id.praise_icon);
                commentView.praiseArea = itemView.findViewById(com.caibuluo.app.R.id.praise_area);
                viewHolders.add(commentView);
            }
            container.addView(viewHolders.get(i).itemView);
        }
    }


    /**
     * Needs comments and article set by bindData, and one holder per comment, which showComments
     * provides. Every row is rewritten from the model, which is why a successful praise can simply
     * call this again.
     */
    public void refreshViews() {
        final int size = comments.size();
        for (int i = 0; i < size; i++) {
            ArticleComment comment = comments.get(i);
            CommentViews viewHolder = viewHolders.get(i);
            viewHolder.praiseCountView.setText(comment.getPraiseCount());
            viewHolder.praiseCountView.setTextColor(getContext().getResources().getColor(comment.isPraised() ? R.color.color2 : com.jalrevo.pay.R.color.color18));
            viewHolder.praiseIcon.setSelected(comment.isPraised());
            viewHolder.authorView.setText(comment.getAuthorName());
            // Content is cleared before the optional reply prefix so text from a reused row does
            // not carry over; the comment text is appended after the prefix.
            viewHolder.contentView.setText("");
            if (!comment.getReplyName().isEmpty()) {
                bindReply(viewHolder, comment);
            }
            viewHolder.contentView.append(comment.getContent());
            viewHolder.timeView.setText(comment.getTime());
            // The tag shows when the displayed author text equals the article's user name, as for
            // a comment written by the article's author.
            if (viewHolder.authorView.getText().equals(article.getUserName())) {
                viewHolder.authorTagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.authorTagView.setVisibility(View.GONE);
            }
            // Each clickable view holds the comment as its tag so the single shared listener can
            // find it; the view id decides the action.
            bindClick(comment, viewHolder.itemView);
            bindClick(comment, viewHolder.contentView);
            bindClick(comment, viewHolder.praiseArea);
            bindClick(comment, viewHolder.authorView);
        }
    }

    private void bindReply(CommentViews viewHolder, final ArticleComment comment) {
        // The span covers the whole reply name; for a 4-character name it runs from 0 to 4. The
        // finished text reads 回复, then the linked name, a colon, and then the content that
        // refreshViews appends.
        SpannableString spannableString = new SpannableString(comment.getReplyName());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(DimenUtils.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openUserDetail(comment.getReplyUserId());
            }
        }, 0, comment.getReplyName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.contentView.setText("回复");
        viewHolder.contentView.append(spannableString);
        viewHolder.contentView.append(":");
        // The movement method is what delivers taps to the ClickableSpan. Setting it also makes
        // the view focusable, so focus is turned off again after it.
        viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentView.setFocusable(false);
    }

    private void bindClick(ArticleComment comment, View target) {
        target.setTag(comment);
        target.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view with no comment in its tag is ignored.
            final ArticleComment comment = (ArticleComment) v.getTag();
            if (comment == null) {
                return;
            }
            // Content and praise taps need a login; a tap on the author name opens the profile
            // without one.
            switch (v.getId()) {
                case com.caibuluo.app.R.id.evaluate_content:
                case R.id.content:
                    if (LoginUtil.checkLogin(getContext())) {
                        onCommentClicked(comment);
                    }
                    break;
                case com.caibuluo.app.R.id.praise_area:
                    if (LoginUtil.checkLogin(getContext())) {
                        praiseComment(comment);
                    }
                    break;
                case com.caibuluo.app.R.id.evaluate_portrait:
                    openUserDetail(comment.getUserId());
                    break;
                case com.caibuluo.app.R.id.observer:
                    if (comment != null) {
                        Intent intent = new Intent(getContext(), UserDetailActivity.class);
                        intent.putExtra("theId", comment.getUserId());
                        getContext().startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Without a bound article the tap only shows a toast.
     */
    private void onCommentClicked(final ArticleComment comment) {
        if (article == null) {
            ToastUtils.showToast(com.jalrevo.pay.R.string.common_operation_fast);
            return;
        }

        // Picks the menu by role. The comment's own author gets copy, praise and delete. The
        // article owner on another user's comment gets reply, praise, report and delete. Anyone
        // else gets reply, praise and report.
        if (LoginUtil.isCurrentUser(article.getUserId())) {
            if (LoginUtil.isCurrentUser(comment.getUserId())) {//评论主
                showOwnerMenu(comment);
            } else {//文章主
                showOtherMenu(comment);
            }
        } else {
            if (LoginUtil.isCurrentUser(comment.getUserId())) {
                showOwnerMenu(comment);
            } else {
                showGuestMenu(comment);
            }
        }
    }

    private void showOwnerMenu(final ArticleComment comment) {
        // showMenu creates a new menuDialog on each call, so the listener set next belongs to this
        // dialog. Item order must match the MENU_ constants.
        showMenu(new String[]{getString(com.jalrevo.pay.R.string.copy), getString(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise), getString(com.jalrevo.pay.R.string.delete)});
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case MENU_COPY:
                        copyComment(comment);
                        break;
                    case MENU_PRAISE:
                        praiseComment(comment);
                        break;
                    case MENU_DELETE:
                        deleteComment(comment);
                        break;
                }
                // The menu is dismissed after any choice.
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
    }

    private void showOtherMenu(final ArticleComment comment) {
        // This menu has four items, so delete sits at index 3 and is matched by MENU_LAST rather
        // than MENU_DELETE.
        showMenu(new String[]{getString(com.jalrevo.pay.R.string.reply), getString(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise), getString(com.jalrevo.pay.R.string.common_report), getString(com.jalrevo.pay.R.string.common_delete)});
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case MENU_REPLY:
                        replyComment(comment);
                        break;
                    case MENU_PRAISE:
                        praiseComment(comment);
                        break;
                    case MENU_REPORT:
                        showReportMenu(comment);
                        break;
                    case MENU_LAST:
                        deleteComment(comment);
                        break;
                }
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
    }

    private void showGuestMenu(final ArticleComment comment) {
        // Three items: positions 0, 1 and 2 map to reply, praise and report.
        showMenu(new String[]{getString(com.jalrevo.pay.R.string.reply), getString(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise), getString(com.jalrevo.pay.R.string.common_report)});
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case MENU_REPLY:
                        replyComment(comment);
                        break;
                    case MENU_PRAISE:
                        praiseComment(comment);
                        break;
                    case MENU_REPORT:
                        showReportMenu(comment);
                        break;
                }
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
    }

    private void praiseComment(final @NonNull ArticleComment comment) {
        // Asks for the opposite of the current praised state. The flag and count change only in
        // onSuccess, after verifyResponse accepts the body.
        ArticleManager.getInstance().praiseComment(comment.getId(), !comment.isPraised(), "2", new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "# zanComment #" + response.body.toString());
                try {
                    ArticleManager.getInstance().verifyResponse(response.body.toString());
                    // A count of "5" on a comment not yet praised becomes "6" and praised; on a
                    // praised comment it becomes "4". The floor below keeps "0" from going to -1.
                    int count = Integer.valueOf(comment.getPraiseCount());
                    if (comment.isPraised()) {
                        comment.setPraised(false);
                        count--;
                    } else {
                        comment.setPraised(true);
                        count++;
                    }
                    if (count < 0) {//点赞数量不小于0
                        count = 0;
                    }
                    comment.setPraiseCount(String.valueOf(count));
                    refreshViews();
                } catch (MoerException e) {
                    // A rejected response goes to the shared exception handler, and the row keeps
                    // its old state.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A network failure is only logged; the comment and its row stay as they were.
                Logger.exception(TAG, "# zanComment # onFailure " + msg, e);
            }
        });
    }

    private void copyComment(ArticleComment comment) {
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The comment text serves as both the clip label and the clip content.
        ClipData content = ClipData.newPlainText(comment.getContent(), comment.getContent());
        manager.setPrimaryClip(content);
    }

    private void deleteComment(final ArticleComment comment) {
        // The loading indicator stays up until one of the two callbacks dismisses it.
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.edit_delete_favorite_message);
        ArticleManager.getInstance().deleteComment(comment.getId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.error(TAG, "OWNER_DELETE" + response.body.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    // Only when parseOperationResult returns true does the hosting activity get
                    // onCommentSubmitted and the success toast appear; no row is removed here.
                    if (ArticleManager.getInstance().parseOperationResult(response.body.toString())) {
                        //删除成功
                        ((BaseCollegeDetailActivity) getContext()).onCommentSubmitted();
                        ToastUtils.showToast(com.jalrevo.pay.R.string.delete_comment_success);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(TAG, "OWNER_DELETE" + msg, e);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    private void replyComment(final ArticleComment comment) {
        // A reply needs a bound phone, as checked by LoginUtil, and a footer.
        if (LoginUtil.checkBindPhone(getContext())) {
            if (commentFooter != null) {
                ArticleComment reply = new ArticleComment();
                commentFooter.getViews().getInputArea().setHint("回复" + comment.getAuthorName() + ":");
                // A parent id of "0" marks a top-level comment, so the reply is threaded under the
                // comment itself. The reply is a new comment; the shown one stays as it is.
                reply.setParentId(comment.getParentId());
                if (comment.getParentId().equals("0")) {
                    reply.setParentId(comment.getId());
                }
                reply.setReplyToUserId(comment.getUserId());
                reply.setReplyType("2");
                reply.setArticleId(articleId);
                // If the footer is already showing, the prepared reply is dropped and only the
                // input hint above has changed.
                if (!commentFooter.isShowing()) {
                    commentFooter.setComment(reply);
                    commentFooter.setMode(1);
                    commentFooter.show();
                }
            }
        }
    }

    private void showReportMenu(final ArticleComment comment) {
        // The reason list is rebuilt for each report. Its last entry is the free-text option that
        // onReportSelected finds by position.
        reportItems = new ArrayList<>();
        reportItems.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_advert));
        reportItems.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_unfriendly));
        reportItems.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_illegal));
        reportItems.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_sensitive));
        reportItems.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_other));
        reportStep = 1;
        showReportDialog(comment, reportItems);
    }

    private void showReportDialog(final ArticleComment comment, ArrayList<String> items) {
        // The dialog and its adapter are built once, with the items from the first call; later
        // calls reuse them and only replace the listener.
        if (reportDialog == null) {
            reportDialog = new PopupMenuDialog((BaseActivity) getContext());
            ActionListAdapter adapter = new ActionListAdapter(getContext(), items);
            reportDialog.setAdapter(adapter);
        }
        // the listener carries the comment being reported, so it is set on every call
        reportDialog.setItemClickListener(new ReportClickListener(comment));
        reportDialog.show();
    }

    /**
     * Links a tapped report reason to the comment that was captured when the dialog opened.
     */
    private class ReportClickListener implements AdapterView.OnItemClickListener {

        private ArticleComment comment;

        public ReportClickListener(ArticleComment comment) {
            super();
            this.comment = comment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses the dialog first, then acts according to reportStep.
            reportDialog.dismiss();
            if (reportStep == 1) {
                onReportSelected(comment, position);
            } else if (reportStep == 2) {
                // In step 2 the chosen reason text is reported against the article, and only when
                // the article has an id.
                if (!TextUtils.isEmpty(article.getArticleId())) {
                    reportArticle(reportItems.get(position));
                }
            }
        }

    }

    protected void onReportSelected(ArticleComment comment, int position) {
        // With five reasons, position 4 is the free-text case: the footer opens in mode 2 holding
        // the reported comment so the user can type the reason. Positions 0 to 3 send the chosen
        // reason text at once.
        if (position == reportItems.size() - 1) {
            //其他理由由用户输入举报内容
            if (commentFooter != null) {
                commentFooter.getViews().getInputArea().setHint("请输入举报内容~");
                commentFooter.setComment(comment);
                commentFooter.setMode(2);
                commentFooter.show();
            }
        } else {
            String advertReason = reportItems.get(position);
            // The 1 and the empty string are passed unchanged to the footer's reportComment.
            forwardReport(comment.getId(), advertReason, 1, "");
        }
    }

    /**
     * Without a footer the report is skipped.
     */
    private void forwardReport(String commentId, String reason, int publishable, String replyType) {
        if (commentFooter != null) {
            commentFooter.reportComment(commentId, reason, publishable, replyType);
        }
    }

    private void reportArticle(String reason) {
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
        final ArticleManager articleManager = ArticleManager.getInstance();
        // Reports the article by its owner id and article id with the reason text. The success
        // toast appears only when verifyResponse returns true.
        articleManager.reportArticle(article.getUserId(), article.getArticleId(), reason, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "# reportArticle #" + response.body.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if (articleManager.verifyResponse(response.body.toString())) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_success);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(TAG, "# reportArticle # onFailure " + msg, e);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    private void showMenu(String[] itemArray) {
        // A new dialog for each menu; a touch outside cancels it.
        menuDialog = new PopupMenuDialog((BaseActivity) getContext());
        menuDialog.setCanceledOnTouchOutside(true);
        ActionListAdapter adapter = new ActionListAdapter(getContext(), itemArray);
        menuDialog.setAdapter(adapter);
    }

    private String getString(int strId) {
        return getContext().getString(strId);
    }

    /**
     * Opens the profile for the given id under the extra key theId, the same key the author-name
     * tap uses.
     */
    private void openUserDetail(String userId) {
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        intent.putExtra("theId", userId);
        getContext().startActivity(intent);
    }

    /**
     * View references for one row, filled once at inflation in showComments and reused on every
     * refresh.
     */
    class CommentViews {
        View itemView;
        TextView authorView;
        TextView authorTagView;
        TextView timeView;
        TextView contentView;
        TextView praiseCountView;
        ImageView praiseIcon;
        View praiseArea;
    }

}
