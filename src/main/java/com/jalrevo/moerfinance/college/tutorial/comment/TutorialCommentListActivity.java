/*
 * Shows every comment of one tutorial camp in a ListView that loads more pages as it scrolls. The
 * scroll listener calls loadData when the last row comes into view. loadData uses the loading and
 * hasMore flags to skip overlapping or pointless requests, asks for the next page and appends what
 * comes back. Each row's like area carries its comment as a tag, so one shared click listener
 * knows which comment to like or unlike.
 */
package com.jalrevo.moerfinance.college.tutorial.comment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.college.tutorial.TutorialActions;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.tutorial.parser.TutorialParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.interfaces.comment.Comment;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;

/**
 * All comments of a tutorial camp (extras "camp_id", "tutorial_writer_id"), loaded page by page as
 * the list reaches its end; the author's own comments carry the author tag.
 */
public class TutorialCommentListActivity extends BaseActivity {

    private static final String TAG = "TutorialCommentList";

    private String campId;
    private String writerId;
    /**
     * Number of pages loaded so far; the next request asks for page + 1.
     */
    private int page = 0;
    /**
     * True while a request is out. onScroll fires many times during one fling, and this flag
     * limits them to one request.
     */
    private boolean loading;
    /**
     * Becomes false after an empty page, which ends paging for this screen.
     */
    private boolean hasMore = true;
    private final ArrayList<Comment> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();

    private final View.OnClickListener collectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row's comment, set in getView, and LoginUtil.checkLogin decides
            // whether to go on. The view can be cast because the listener is attached only to the
            // RelativeLayout collect area.
            if (v.getTag() instanceof Comment && LoginUtil.checkLogin(getContext())) {
                TutorialActions.collectComment(getContext(), (Comment) v.getTag(), (RelativeLayout) v);
            }
        }
    };

    @Override
    protected boolean parseIntentExtras() {
        campId = getIntent().getStringExtra("camp_id");
        writerId = getIntent().getStringExtra("tutorial_writer_id");
        return !TextUtils.isEmpty(campId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tutorial_comment_list;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.tutorial_comment_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is at least partly visible: with 10 rows above, 5
                // visible and 15 in all, 10 + 5 >= 15. Requiring a total above 0 keeps an empty
                // list from triggering loads here.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The first request asks for page 1; after two successful pages, page is 2 and the next
        // request asks for 3.
        TutorialParser.getInstance().requestComments(campId, page + 1, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Cleared before parsing, so a bad answer does not block later loads.
                loading = false;
                try {
                    ArrayList<Comment> list = TutorialParser.getInstance().parseComments(response.result.toString());
                    // page advances only after a successful parse, so a failed or rejected request
                    // is retried for the same page on the next scroll.
                    page++;
                    // An empty page means the end has been reached.
                    hasMore = !list.isEmpty();
                    comments.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                // Cleared here as well, so the next scroll can retry.
                loading = false;
                Logger.exception(TAG, "onFailure: " + error, e);
            }
        });
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so no state from another comment carries over.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_comment_item, parent, false);
            Comment comment = comments.get(position);
            ((TextView) root.findViewById(R.id.observer)).setText(comment.getUserName());
            ((TextView) root.findViewById(com.jalrevo.lib.R.id.time)).setText(comment.getTime());
            // The author tag shows only for comments whose user id matches the writer id. With no
            // writer id it is always hidden.
            root.findViewById(R.id.author_tag).setVisibility(writerId != null && writerId.equals(comment.getUserId()) ? View.VISIBLE : View.GONE);
            TextView content = (TextView) root.findViewById(R.id.tutorial_comment_content);
            // A reply is shown as the replied-to name, a full-width colon, then the text.
            content.setText(TextUtils.isEmpty(comment.getReplyToName()) ? comment.getContent()
                    : comment.getReplyToName() + "：" + comment.getContent());
            TextView collectCount = (TextView) root.findViewById(R.id.collect_count);
            collectCount.setText(comment.getCollectCount());
            ((ImageView) root.findViewById(R.id.collect_icon)).setSelected(comment.isCollected());
            RelativeLayout collectArea = (RelativeLayout) root.findViewById(R.id.collect_area);
            // Tags the area with its comment so that collectListener can find it.
            collectArea.setTag(comment);
            collectArea.setOnClickListener(collectListener);
            return root;
        }
    }
}
