/*
 * Shows one newsflash loaded by id and manages its comment list and comment input. Callers set the
 * id and the showComments options, then call bindData; it inflates when scrollView is still unset,
 * and onInit, which is where scrollView gets set, reads replyComment for the input hint and calls
 * onRefresh, which loads by newsflashId, so both setters belong before that. Each load, comment
 * send or praise answer redraws from the model stored in newsflash; showCommentList rebuilds every
 * comment row from it. replyComment is shared by the click listener, the input hint and
 * sendComment and decides whether the next comment is a reply.
 */
package com.jalrevo.moerfinance.newsflash.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.newsflash.NewsflashCommentItem;
import com.jalrevo.moerfinance.newsflash.data.NewsflashRepository;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.moerfinance.newsflash.share.ShareCommentCard;
import com.jalrevo.newsflash.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One newsflash with its comments: the user can praise a comment, reply to it, share it, or write
 * a comment of their own. It can open scrolled to the comments, with the input open, or replying
 * to a given comment.
 */
public class NewsflashDetailView extends BaseViewGroup {

    /**
     * Each detail view has its own repository instance.
     */
    private final NewsflashRepository repository = new NewsflashRepository();
    private String newsflashId;
    /**
     * These two flags apply once: they are cleared after the first successful load, so a later
     * refresh does not scroll or open the keyboard again.
     */
    private boolean toComment;
    private boolean openInput;
    /**
     * The comment the next send replies to; null means a top-level comment.
     */
    private Newsflash.NewsflashComment replyComment;
    /**
     * The last model shown; showCommentList reads its count and comments.
     */
    private Newsflash newsflash;

    private ScrollView scrollView;
    private TextView titleView;
    private TextView timeView;
    private LinearLayout contentContainer;
    private FrameLayout imageContainer;
    private LinearLayout commentContainer;
    private TextView commentCountView;
    private EditText inputView;

    public NewsflashDetailView(Context context) {
        super(context);
    }

    public void setNewsflashId(String newsflashId) {
        this.newsflashId = newsflashId;
    }

    /**
     * Whether to scroll to the comments and open the input, and the comment to reply to (or null).
     */
    public void showComments(boolean toComment, boolean openInput, Newsflash.NewsflashComment replyComment) {
        this.toComment = toComment;
        // Replying needs the input, so a given replyComment turns openInput on even when false is
        // passed.
        this.openInput = openInput || replyComment != null;
        this.replyComment = replyComment;
    }

    /**
     * Inflates the view on first use, then shows the newsflash when one is given.
     */
    public void bindData(Newsflash data) {
        // scrollView doubles as the marker that the layout was inflated, since only onInit sets
        // it.
        if (scrollView == null) {
            inflateRootView(null);
        }
        // A null newsflash only ensures inflation; the load started from onInit fills the view.
        if (data != null) {
            showNewsflash(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.newsflash_detail;
    }

    @Override
    public void onInit() {
        super.onInit();
        scrollView = getRootView().findViewById(R.id.scroll_view);
        titleView = getRootView().findViewById(R.id.title);
        timeView = getRootView().findViewById(R.id.time);
        contentContainer = getRootView().findViewById(R.id.content_container);
        imageContainer = getRootView().findViewById(R.id.image_container);
        commentContainer = getRootView().findViewById(R.id.comment_container);
        commentCountView = getRootView().findViewById(R.id.comment_count);
        inputView = getRootView().findViewById(R.id.comment_input);
        getRootView().findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        if (replyComment != null) {
            // A reply target given before init gets its hint here; later targets set it in the
            // click listener.
            inputView.setHint(getContext().getString(R.string.newsflash_reply_hint, replyComment.getUserName()));
        }
        // Initialization itself starts the first load.
        onRefresh();
    }

    public void onRefresh() {
        repository.loadNewsflashDetail(newsflashId).subscribe(new ResponseSubscriber<Newsflash>(null) {
            @Override
            public void onSuccess(Newsflash result) {
                showNewsflash(result);
                if (toComment) {
                    toComment = false;
                    // Posting defers the scroll until the newly added views are laid out, so the
                    // comment count view's top reflects the new content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, commentCountView.getTop());
                        }
                    });
                }
                if (openInput) {
                    openInput = false;
                    inputView.requestFocus();
                    // Focus is requested first so the keyboard opens for the input.
                    KeyboardUtils.showSoftInput(getContext(), inputView);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ExceptionHandler.getInstance().handle(getContext(), e);
            }
        });
    }

    private void showNewsflash(Newsflash data) {
        newsflash = data;
        titleView.setText(data.getMessageTitle());
        timeView.setText(data.getDateWeekTime());
        IContentApi api = ApiManager.getInstance().getApi(IContentApi.class);
        // Cleared before both branches so repeated calls do not stack content.
        contentContainer.removeAllViews();
        // Without the content API, or when it is not available, the description is shown as plain
        // text in a new TextView.
        if (api != null && api.isAvailable()) {
            api.getHtmlContentBuilder(getContext()).setTextSize(16).setTextColor(R.color.color_303E44)
                    .setHtmlEnabled(true).setContainer(contentContainer).setContent(data.getMessageDescription()).build();
            if (data.getMessageImages() != null && !data.getMessageImages().isEmpty()) {
                // Image URLs are passed in the order the model lists them.
                ArrayList<String> images = new ArrayList<>();
                for (Newsflash.NewsflashImage image : data.getMessageImages()) {
                    images.add(image.getImageUrl());
                }
                imageContainer.setVisibility(View.VISIBLE);
                api.getContentImage(imageContainer, images);
            } else {
                imageContainer.setVisibility(View.GONE);
            }
        } else {
            TextView text = new TextView(getContext());
            text.setText(data.getMessageDescription());
            contentContainer.addView(text);
        }
        showCommentList();
    }

    private void showCommentList() {
        commentContainer.removeAllViews();
        // The count text comes from the model's comment count, not from the size of the list.
        commentCountView.setText(getContext().getString(R.string.newsflash_comment_count_tip, String.valueOf(newsflash.getCommentCount())));
        // A null list leaves only the count shown and the container empty.
        if (newsflash.getCommentList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Newsflash.NewsflashComment comment : newsflash.getCommentList()) {
            NewsflashCommentItem item = new NewsflashCommentItem(getContext());
            // Each row is inflated with the container as parent but not attached; it is added once
            // bound.
            item.setRootView(inflater.inflate(R.layout.newsflash_list_item_comment_item, commentContainer, false));
            // One listener serves every row; it reads the user id, comment or newsflash back from
            // the clicked view's tags.
            item.setClickListener(commentClickListener);
            item.onAttach();
            item.setNewsflash(newsflash);
            item.bindComment(comment);
            commentContainer.addView(item.getRootView());
        }
    }

    private final View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Name and portrait clicks carry the user id as a String tag.
            if (v.getId() == R.id.name || v.getId() == R.id.portrait_area) {
                ARouter.getInstance().build("/user/UserDetail").withString("theId", (String) v.getTag()).navigation();
            } else if (v.getId() == R.id.praise) {
                // Praise is sent only when checkLogin returns true.
                if (LoginUtil.checkLogin(getContext())) {
                    praise((Newsflash.NewsflashComment) v.getTag());
                }
            } else if (v.getId() == R.id.reply || v.getId() == R.id.newsflash_comment_item) {
                // Tapping a comment or its reply button retargets the next send to that comment.
                replyComment = (Newsflash.NewsflashComment) v.getTag();
                inputView.setHint(getContext().getString(R.string.newsflash_reply_hint, replyComment.getUserName()));
                inputView.requestFocus();
                KeyboardUtils.showSoftInput(getContext(), inputView);
            } else if (v.getId() == R.id.share_comment) {
                // The share card is inflated and attached off screen before share is called.
                ShareCommentCard card = new ShareCommentCard(getContext());
                card.inflateRootView(null);
                card.onAttach();
                // Sharing reads the newsflash and comment from two keyed tags rather than the
                // plain tag.
                card.share((Newsflash) v.getTag(R.id.tag_first), (Newsflash.NewsflashComment) v.getTag(R.id.tag_second));
            }
        }
    };

    private void praise(final Newsflash.NewsflashComment comment) {
        // Sends the opposite of the current praise state; the server's state and count are written
        // back, then all rows are rebuilt.
        repository.praiseComment(comment.getCommentId(), !comment.getIsPraise()).subscribe(new ResponseSubscriber<JSONObject>(null) {
            @Override
            public void onSuccess(JSONObject result) {
                comment.setIsPraise(result.optBoolean("isPraise"));
                comment.setCommentPraiseCount(result.optString("commentPraiseCount"));
                showCommentList();
            }
        });
    }

    private void sendComment() {
        // Input is trimmed, so whitespace alone counts as empty.
        final String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(R.string.newsflash_comment_empty);
            return;
        }
        // The login check comes after the empty check, so an empty input never reaches it.
        if (!LoginUtil.checkLogin(getContext())) {
            return;
        }
        // With no reply target the reply id is null and the comment is top level.
        repository.sendComment(newsflashId, content, replyComment == null ? null : replyComment.getCommentId())
                .subscribe(new ResponseSubscriber<Newsflash>(null) {
                    @Override
                    public void onSuccess(Newsflash result) {
                        // After success the input returns to a plain comment: text, hint and reply
                        // target are reset, and the returned newsflash with its new comment is
                        // shown.
                        inputView.setText("");
                        inputView.setHint(R.string.newsflash_comment_hint);
                        replyComment = null;
                        KeyboardUtils.hideSoftInput(getContext(), inputView);
                        showNewsflash(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the typed text and reply target are kept.
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                });
    }
}
