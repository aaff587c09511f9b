/*
 * Shows a fallback panel for the follow tab: a request for an attention summary fills a header
 * (title and subtitle) and a column of article rows built by hand into a LinearLayout. Each row
 * carries its ArticleOrder as the view tag, and one shared click listener routes clicks on the
 * portrait, follow button, like button or the row itself. Like and follow results change the
 * ArticleOrder in place and then redraw the affected views. onInit must run before runTask's
 * callback, because the header views, container and inflater are looked up there. A follow change
 * is reported to an optional ChangeListener so the owner can reload its feed.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.callback.ResultCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.attention.AttentionSummary;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

public class EmptyMyFollowDynamic extends BaseViewGroup {

    private static final String TAG = "EmptyMyFollowDynamic";
    private TextView guideText;
    private TextView titleText;
    private LinearLayout container;
    private LayoutInflater inflater;
    private AttentionSummary followData;
    private ChangeListener listener;
    /**
     * Shared by every row and every clickable child; the ArticleOrder comes back from the view tag
     * set in createItemView, so any view wired to this listener must have that tag set.
     */
    private View.OnClickListener orderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ArticleOrder order = (ArticleOrder) v.getTag();
            EventTracker.onEvent(getContext(), EventIds.MY_FOLLOW_EMPTY_ITEM_CLICK);
            // The view id selects the action; the row root has no matching id, so a click anywhere
            // else on the row falls to the default branch and opens the article detail.
            switch (v.getId()) {
                case R.id.portrait:
                    Intent portraitIntent = new Intent(getContext(), UserDetailActivity.class);
                    portraitIntent.putExtra("theId", order.getAuthorId());
                    getContext().startActivity(portraitIntent);
                    break;
                case R.id.add_concern:
                    onConcernClick(order);
                    break;
                case R.id.praise:
                    onPraiseClick(order, (LinearLayout) v);
                    break;
                default:
                    FlutterRouter.openArticleDetail(getContext(), order.getArticleId());
                    break;
            }
        }
    };

    public EmptyMyFollowDynamic(Context context) {
        super(context);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        EventTracker.onEvent(getContext(), EventIds.MY_FOLLOW_EMPTY_SHOW);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // One fixed task id; runTask ignores the type it is given and always requests the summary.
        items.add(new RequestTask(269025286, 0));
        return items;
    }

    @Override
    public void runTask(int type) {
        AttentionManager.getInstance().requestSummary(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.result.toString());
                try {
                    // The summary is parsed into the shared followData field before the header and
                    // list read it; a parse failure goes to ExceptionHandler and leaves the
                    // previous header and rows on screen.
                    followData = AttentionManager.getInstance().parseSummary(response.result.toString());
                    bindHeader();
                    renderList();
                } catch (MoerException me) {
                    ExceptionHandler.getInstance().handle(getContext(), me);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure is only logged, so the panel keeps whatever it showed before.
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    public void onInit() {
        // These lookups feed bindHeader, renderList and createItemView, so they must happen before
        // the first summary arrives.
        inflater = LayoutInflater.from(getContext());
        guideText = (TextView) getRootView().findViewById(R.id.guide);
        titleText = (TextView) getRootView().findViewById(R.id.mode_title);
        container = (LinearLayout) getRootView().findViewById(R.id.container);
    }

    private void bindHeader() {
        guideText.setText(followData.getSubTitle());
        titleText.setText(followData.getTitle());
    }

    private void renderList() {
        ArrayList<ArticleOrder> items = followData.getArticles();
        // A null or empty article list returns before removeAllViews, so the rows from the last
        // non-empty summary stay visible.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The container is cleared first so that re-rendering after a follow toggle replaces the
        // rows instead of appending a second copy.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ArticleOrder item = items.get(i);
            container.addView(createItemView(item));
        }
    }

    private View createItemView(final ArticleOrder order) {
        // Inflated with the container as parent but not attached, so the item's layout params
        // apply; renderList adds it afterwards.
        View v = inflater.inflate(R.layout.my_follow_dynamic_empty_item, container, false);
        ImageView portrait = (ImageView) v.findViewById(R.id.portrait);
        TextView nameText = (TextView) v.findViewById(R.id.name);
        TextView tagText = (TextView) v.findViewById(R.id.tag);
        TextView timeText = (TextView) v.findViewById(R.id.time);
        ImageView concernImg = (ImageView) v.findViewById(R.id.add_concern);

        TextView titleText = (TextView) v.findViewById(R.id.title);
        TextView summaryText = (TextView) v.findViewById(R.id.summary);

        TextView commentCount = (TextView) v.findViewById(R.id.comment_count);
        final LinearLayout praise = (LinearLayout) v.findViewById(R.id.praise);
        final TextView praiseCount = (TextView) v.findViewById(R.id.praise_count);
        final ImageView praiseIcon = (ImageView) v.findViewById(R.id.praise_icon);
        //绑定数据
        ImageLoadUtils.displayDefault(order.getAuthorPortrait(), portrait);
        // The follow icon is chosen from the order's current attention flag; after a follow toggle
        // the whole list is re-rendered so this line picks up the new state.
        BackgroundUtils.setBackground(concernImg, (order.isAttention()) ? getContext().getResources().getDrawable(R.drawable.followed)
                : getContext().getResources().getDrawable(R.drawable.follow));
        nameText.setText(order.getAuthorName());
        tagText.setText(order.getTag());
        timeText.setText(order.getPublishTime());

        titleText.setText(order.getTitle());
        summaryText.setText(order.getSummary());

        commentCount.setText(order.getCommentCount());
        updateLikeState(praiseIcon, praiseCount, order);

        //绑定事件
        praise.setTag(order);
        v.setTag(order);
        portrait.setTag(order);
        concernImg.setTag(order);

        praise.setOnClickListener(orderClickListener);
        v.setOnClickListener(orderClickListener);
        portrait.setOnClickListener(orderClickListener);
        concernImg.setOnClickListener(orderClickListener);
        return v;
    }

    /**
     * Icon and count get the same selected state, so a state-list drawable or colour on either
     * reflects the liked state; the count text is the order's string as stored.
     */
    private void updateLikeState(ImageView praiseIcon, TextView praiseCount, ArticleOrder order) {
        if (order.isPraised()) {
            praiseIcon.setSelected(true);
            praiseCount.setSelected(true);
        } else {
            praiseIcon.setSelected(false);
            praiseCount.setSelected(false);
        }
        praiseCount.setText(order.getPraiseCount());
    }

    /**
     * 点赞
     */
    private void onPraiseClick(final ArticleOrder order, final LinearLayout praise) {
        // The current flag is sent with the request, so the server side can tell a like from an
        // unlike.
        boolean isLiked = order.isPraised();
        ArticleUtil.praiseArticle(order.getArticleId(), isLiked, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                try {
                    // The count is parsed from the stored string; a value that is not a number
                    // throws, is caught below, and leaves both the order and the views unchanged.
                    int count = Integer.parseInt(order.getPraiseCount());
                    if (success) {
                        // On success the flag and count flip together, e.g. count "12" and not
                        // praised becomes "13" and praised, while "13" and praised goes back to
                        // "12" and not praised.
                        if (order.isPraised()) {
                            count--;
                            order.setPraised(false);
                        } else {
                            count++;
                            order.setPraised(true);
                        }
                        order.setPraiseCount(String.valueOf(count));
                    }
                    // Runs on failure too, redrawing from the unchanged order; it relies on the
                    // praise layout holding the icon as child 0 and the count text as child 1.
                    updateLikeState((ImageView) praise.getChildAt(0), (TextView) praise.getChildAt(1), order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关注点击事件
     */
    private void onConcernClick(final ArticleOrder order) {
        // The current attention flag is passed so the request can follow or unfollow accordingly.
        AttentionUtil.sendFollowRequest(getContext(),
                false,
                order.getAuthorId(),
                order.getAuthorName(),
                order.isAttention(),
                new AttentionUtil.FollowCallback() {
                    @Override
                    public void onResult(boolean isFollow) {
                        // A false result leaves the order, the list and the listener untouched.
                        if (!isFollow) {
                            return;
                        }
                        // The flag is flipped locally rather than re-fetched, then every row is
                        // rebuilt from followData so the new icon shows.
                        order.setAttention(!order.isAttention());
                        renderList();
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_follow_dynamic_empty;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    public interface ChangeListener {
        void onChanged();
    }
}
