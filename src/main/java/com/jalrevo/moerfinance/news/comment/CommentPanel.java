/*
 * Builds a vertical layout with a ListView over the comment bar, puts the content page in as the
 * list's header and fills the list with the comments fetched under sourceId. The comment bar calls
 * back into this class through CommentOperator to send, praise, report and delete, and its taps
 * come through footerClickListener. The comments list is shared with the adapter and refilled in
 * place on each load, and the bar's comment count is taken from its size. inflateRootView,
 * setSourceId and setOperator must all come before onInit, which uses the list and bar, the key
 * and the header.
 */
package com.jalrevo.moerfinance.news.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.news.NewsItem;
import com.jalrevo.moerfinance.core.news.data.NewsDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A news item with its comments: the content page (the operator) on top, the comments under it and
 * the comment bar (CommentFooter) at the bottom. The comments of the item are kept on the server
 * under the news id (sourceId); articleId tells the kind of news.
 */
public class CommentPanel extends BaseViewGroup implements CommentOperator {

    private static final String TAG = "CommentPanel";

    /**
     * The key for loading, sending under, praising and reporting; while it is empty, loadComments
     * makes no request.
     */
    private String sourceId;
    private String articleId;
    private BaseViewGroup operator;

    private ListView listView;
    private CommentFooter footer;
    private CommentAdapter adapter;
    /**
     * The bar's state; loadComments and bindNews re-bind it to the bar after changing it.
     */
    private final ArticleInfo article = new ArticleInfo();
    private final List<Comment> comments = new ArrayList<>();

    public CommentPanel(Context context) {
        super(context);
    }

    /**
     * The comment bar's taps: the comment entry opens the input, send sends it, the praise area
     * praises the item, the comment count shows the comments; the others (share) go to the page.
     */
    private final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.caibuluo.app.R.id.comment_area) {
                footer.showNewCommentInput();
            } else if (id == com.caibuluo.app.R.id.send) {
                footer.submitComment();
            } else if (id == com.caibuluo.app.R.id.praise_area) {
                footer.toggleArticlePraise();
            } else if (id == com.caibuluo.app.R.id.comment_count_area) {
                scrollToComments();
            } else if (getClickListener() != null) {
                getClickListener().onClick(v);
            }
        }
    };

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
        // Also keeps the bar's article id in step with the comment key.
        article.setId(sourceId);
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * The content page shown above the comments.
     */
    public void setOperator(BaseViewGroup operator) {
        this.operator = operator;
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getContext());
        // A height of 0 with weight 1 lets the list take all the height the bar leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        footer = new CommentFooter(getContext(), this);
        footer.setClickListener(footerClickListener);
        footer.inflateRootView(root);
        root.addView(footer.getRootView());
        setRootView(root);
        onRootViewCreated(root);
    }

    @Override
    public void onInit() {
        if (operator != null) {
            // If no operator was set before this call, the list has no header and comments start
            // at position 0.
            listView.addHeaderView(operator.getRootView());
        }
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header: with the content header, position 1 is comment 0,
                // and the range check skips the header itself.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < comments.size()) {
                    footer.showCommentMenu(comments.get(index));
                }
            }
        });
        footer.setCommentHandler(this);
        // The bar gets the article before the first load; until comments arrive, its comment count
        // is the default "0".
        footer.onAttach();
        footer.bindArticle(article);
        loadComments();
    }

    public void bindNews(NewsItem news) {
        // Only the article's id is replaced here; sourceId, which loading, praising and reporting
        // use, keeps the value set earlier.
        article.setId(news.getId());
        article.setContent(news.getContent());
        article.setPraised(news.isPraised());
        footer.bindArticle(article);
    }

    /**
     * Shows the comments: the list moves to the first comment, under the content.
     */
    public void scrollToComments() {
        // The first comment sits right after the header views, so its position equals the header
        // count: 1 with the content page, 0 without it.
        listView.setSelection(listView.getHeaderViewsCount());
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the comments again (after one was sent or deleted).
     */
    public void reloadComments() {
        loadComments();
    }

    private void loadComments() {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        CommentaryDataManager.getInstance().fetchComments(null, "", sourceId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    List<Comment> list = CommentaryDataManager.getInstance().parseComments(response.data.toString(), true);
                    // The list is replaced rather than appended to, so reloading after a send or
                    // delete adds no duplicate rows; with 7 comments the count shows as "7".
                    comments.clear();
                    comments.addAll(list);
                    article.setCommentCount(String.valueOf(comments.size()));
                    footer.bindArticle(article);
                    adapter.notifyDataSetChanged();
                } catch (MoerException e) {
                    Logger.exception(TAG, "parseComments", e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // On failure, the old comments and count stay as shown.
                Logger.exception(TAG, "loadComments: " + message, error);
            }
        });
    }

    @Override
    public void sendComment(Comment comment, HttpCallback callback) {
        // A comment on the item itself hangs under the item.
        if (TextUtils.isEmpty(comment.getParentId())) {
            comment.setParentId(sourceId);
        }
        CommentaryDataManager.getInstance().publishComment(comment, callback);
    }

    @Override
    public void praiseArticle(HttpCallback callback) {
        // Sends the opposite of the current praise state, so an item already praised asks for the
        // praise to be withdrawn; the article's flag is not changed here.
        NewsDataManager.getInstance().praiseNews(!article.isPraised(), sourceId, articleId, callback);
    }

    @Override
    public void praiseComment(Comment comment, HttpCallback callback) {
        // Sends "2" when the comment is already praised and "1" when not, so the same call toggles
        // it.
        CommentaryDataManager.getInstance().praiseComment(comment.getCommentId(), comment.isPraised() ? "2" : "1", callback);
    }

    @Override
    public void report(String id, String userId, String reason, String content, String type) {
        // The report is filed under the news id, with the reported id and its author. Success is
        // only logged, failure shows a short toast, and the caller gets no result.
        CommentaryDataManager.getInstance().submitReport(sourceId, reason, userId, id, type, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "report sent");
            }

            @Override
            public void onFailure(HttpException error, String message) {
                ToastUtils.showShort(com.jalrevo.lib.R.string.exception_operation_fail);
            }
        });
    }

    @Override
    public void delete(String id, String type, HttpCallback callback) {
        CommentaryDataManager.getInstance().operateCommentary(id, type, callback);
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Comment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // A new row is built only when no recycled row is given; it holds the name line at
            // child 0 and the content at child 1, which the code below relies on.
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                // 12 dp turned into pixels, e.g. 24 px at density 2.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
                row.setPadding(padding, padding, padding, padding);
                TextView name = new TextView(getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                name.setTypeface(Typeface.DEFAULT_BOLD);
                row.addView(name);
                TextView content = new TextView(getContext());
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.addView(content);
            }
            Comment comment = getItem(position);
            String name = comment.getUserName() == null ? "" : comment.getUserName();
            if (!TextUtils.isEmpty(comment.getTime())) {
                // Two spaces separate the name and the time; with no name, the line is just the
                // two spaces and the time.
                name = name + "  " + comment.getTime();
            }
            ((TextView) row.getChildAt(0)).setText(name);
            String content = comment.getContent() == null ? "" : comment.getContent();
            if (!TextUtils.isEmpty(comment.getReplyUserName())) {
                // A reply is shown as "@userA: text" for a reply to userA.
                content = "@" + comment.getReplyUserName() + ": " + content;
            }
            ((TextView) row.getChildAt(1)).setText(content);
            return row;
        }
    }
}
