/*
 * Publishes a reply to a comment. readExtras takes the parent id, reply user id, reply user name
 * and reply id from the intent. On submit they are packed with the typed text into a CommentData
 * and sent through CommentaryDataManager.publishComment behind a loading dialog. A response the
 * manager accepts sets RESULT_OK and closes the screen. Replies are never offered the
 * sync-to-studio option, and the input limit is 1000.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.app.Activity;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.commentary.CommentData;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.pay.R;

public class CommentPublishActivity extends AbstractPublishActivity {

    private static final String TAG = "CommentPublishActivity";

    //最大限制
    public static final int MAX_TEXT_LENGTH = 400;
    //父评论的id
    public static final String EXTRA_PARENT_ID = "commentParentId";
    //回复用户的id
    public static final String EXTRA_REPLY_USER_ID = "commentReplayUserId";
    //回复评论的id
    public static final String EXTRA_REPLY_ID = "commentReplayId";
    //回复评论的用户名称
    public static final String EXTRA_REPLY_USER_NAME = "commentReplayUserName";

    private String parentId;
    private String replyUserId;
    private String replyId;
    private String replyUserName;

    @Override
    public void submit() {
        Comment comment = new CommentData();
        // A null or empty extra becomes "", so each of the four fields in the request is a string
        // even when the caller left it out.
        comment.setParentId(TextUtils.isEmpty(parentId) ? "" : parentId);
        comment.setReplyUserId(TextUtils.isEmpty(replyUserId) ? "" : replyUserId);
        comment.setReplyUserName(TextUtils.isEmpty(replyUserName) ? "" : replyUserName);
        comment.setReplyId(TextUtils.isEmpty(replyId) ? "" : replyId);
        comment.setContent(getContentEdit().getText().toString());
        // The loading dialog stays up until one of the two callbacks dismisses it.
        LoadingUtils.show(getContext(), R.string.common_operationed);
        //发送回调
        CommentaryDataManager.getInstance().publishComment(comment, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    // The raw result is checked by the manager. A body it rejects leaves the
                    // screen open with no message, and a MoerException from the check goes to the
                    // shared ExceptionHandler.
                    if (CommentaryDataManager.getInstance().isResponseSuccess(response.result.toString())) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, exception);
                // A network failure only logs and hides the loading dialog, so the text stays in
                // place for another try.
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    @Override
    protected boolean readExtras() {
        // The extras are read before super.readExtras, which calls the subclass hooks.
        parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        replyUserId = getIntent().getStringExtra(EXTRA_REPLY_USER_ID);
        replyUserName = getIntent().getStringExtra(EXTRA_REPLY_USER_NAME);
        replyId = getIntent().getStringExtra(EXTRA_REPLY_ID);
        return super.readExtras();
    }

    @Override
    public boolean allowsSyncToStudio() {
        return false;
    }

    @Override
    public int getMaxLength() {
        // 400 * 2 + 200 gives 1000, the same limit the commentary screen uses.
        return MAX_TEXT_LENGTH * 2 + 200;
    }
}
