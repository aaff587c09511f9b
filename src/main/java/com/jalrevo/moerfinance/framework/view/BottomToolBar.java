/*
 * Builds a horizontal bar in code: a hidden text of double weight, then praise, collect, comment
 * and share items of equal weight. Each item click goes to both optional listeners. The praise
 * state comes through a PraiseManager listener registered for the current article id; it updates
 * the checkbox and tells both listeners. setCollected, setPraised and setCommentCount only store
 * values until refresh shows them, while setText and setBottomText change the views at once.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.PraiseManager;

/**
 * The action bar under an article or a course: praise, collect, comment (with the count) and
 * share. Clicks go to the listener set; the praise state follows {@link PraiseManager} for the
 * article id.
 */
public class BottomToolBar {
    private final Context context;
    private final ViewGroup contentLayout;
    private final LinearLayout view;
    private final TextView textView;
    private final CheckBox praiseView;
    private final CollectView collectView;
    private final TextView commentView;
    private final View shareView;

    private String articleId;
    private boolean praised;
    /**
     * Stays null until PraiseManager reports a change for the article, unlike praised, which
     * setPraised also writes.
     */
    private Boolean praiseState;
    private boolean collected;
    private String commentCount;
    private ToolBarListener toolBarListener;
    private OnToolBarListener onToolBarListener;

    /**
     * Keeps both praise fields and the checkbox in step, then tells each listener that is set;
     * either listener may be null.
     */
    private final PraiseManager.PraiseListener praiseListener = new PraiseManager.PraiseListener() {
        @Override
        public void onPraiseChanged(String id, boolean isPraised) {
            praised = isPraised;
            praiseState = isPraised;
            praiseView.setChecked(isPraised);
            if (toolBarListener != null) {
                toolBarListener.onLikeChanged(isPraised);
            }
            if (onToolBarListener != null) {
                onToolBarListener.onCheckedChanged(isPraised);
            }
        }
    };

    /**
     * All four items share this listener, so a receiver tells them apart by view id, such as
     * R.id.praise_area.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (toolBarListener != null) {
                toolBarListener.onClick(v);
            }
            if (onToolBarListener != null) {
                onToolBarListener.onItemClick(v);
            }
        }
    };

    public BottomToolBar(Context context, ViewGroup contentLayout) {
        this.context = context;
        this.contentLayout = contentLayout;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setVisibility(View.GONE);
        // With weight 2 against four items of weight 1, the text takes a third of the width when
        // shown, e.g. 240 of 720 px. While it is GONE, the four items share the full width.
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        praiseView = new CheckBox(context);
        praiseView.setId(R.id.praise_area);
        praiseView.setText("0");
        collectView = new CollectView(context);
        collectView.setId(R.id.collect_area);
        commentView = new TextView(context);
        commentView.setId(R.id.comment_area);
        commentView.setGravity(Gravity.CENTER);
        TextView share = new TextView(context);
        share.setId(R.id.share_area);
        share.setGravity(Gravity.CENTER);
        share.setText("\u5206\u4eab");
        shareView = share;
        // Each of the four items gets the same click listener and equal weight, in this order
        // after the text.
        for (View item : new View[]{praiseView, collectView, commentView, shareView}) {
            item.setOnClickListener(clickListener);
            view.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public View getView() {
        return view;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /** The article (or course) whose praise state this bar follows. */
    public BottomToolBar setArticleId(String id) {
        // Removes the listener from the previous id first, so only the newest id drives this bar.
        if (articleId != null) {
            PraiseManager.getInstance().unregister(articleId, praiseListener);
        }
        articleId = id;
        // The listener stays registered under this id until another setArticleId call replaces it.
        PraiseManager.getInstance().register(id, praiseListener);
        return this;
    }

    public BottomToolBar setCollected(boolean isCollected) {
        collected = isCollected;
        return this;
    }

    public BottomToolBar setPraised(boolean isPraised) {
        praised = isPraised;
        return this;
    }

    public BottomToolBar setCommentCount(String count) {
        commentCount = count;
        return this;
    }

    /** Shows the states set before. */
    public void refresh() {
        // Applies the stored values. A null comment count shows "0", the same as the praise item's
        // starting text.
        praiseView.setChecked(praised);
        collectView.setCollected(collected);
        commentView.setText(commentCount == null ? "0" : commentCount);
    }

    public void setBottomText(String text) {
        textView.setText(text);
        // Null or empty text hides the view, which gives its width back to the four items.
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The comment count, as the article page updates it once its comments come (setBottomBarText). */
    public void setText(String text) {
        // Stored as well as shown, so a later refresh keeps this count and not an older one.
        commentCount = text;
        commentView.setText(text);
    }

    public CollectView getCollectView() {
        return collectView;
    }

    /**
     * Returns the same view as getCollectView.
     */
    public CollectView getCollectButton() {
        return collectView;
    }

    /** The praise state the user ended with, or null when it never changed here. */
    public Boolean getPraiseState() {
        return praiseState;
    }

    public PraiseManager.PraiseListener getListener() {
        return praiseListener;
    }

    public void setListener(ToolBarListener listener) {
        this.toolBarListener = listener;
    }

    public void setOnToolBarListener(OnToolBarListener listener) {
        this.onToolBarListener = listener;
    }

    public Context getContext() {
        return context;
    }

    /** The collect button: checked when collected. */
    public static class CollectView extends CheckBox {
        public CollectView(Context context) {
            super(context);
        }

        /**
         * Only sets the checked state; clicks reach the bar's shared click listener.
         */
        public void setCollected(boolean isCollected) {
            setChecked(isCollected);
        }
    }

    public interface ToolBarListener {
        void onClick(View v);

        void onLikeChanged(boolean isLike);
    }

    public interface OnToolBarListener {
        void onCheckedChanged(boolean checked);

        void onItemClick(View v);
    }
}
