/*
 * Feeds a list with short commentaries, switching between a single empty-state row and one row per
 * commentary according to dataState, which setCommentaries sets. getView binds each row through a
 * ViewHolder. It tags the clickable child views with the commentary id, the author's user id or
 * the row position, and routes all their clicks through one shared listener. A praise click, after
 * a login check, shows a loading indicator and sends the praise or un-praise request. When the
 * response is judged successful, it flips the flag and count on the captured commentary and
 * redraws the list.
 */
package com.jalrevo.moerfinance.commentary;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 短评适配器
 */
public class CommentaryAdapter extends BaseAdapter {

    private static final String TAG = "CommentaryAdapter";
    /**
     * Both constants serve as the values of dataState and as the view types returned by
     * getItemViewType, so they must stay 0 and 1 to fall within the range 0 to getViewTypeCount()
     * minus one that the list requires.
     */
    private final int VIEW_TYPE_EMPTY = 0;    // 列表类型：空结果
    private final int VIEW_TYPE_ITEM = 1;     // 列表类型：短评
    /**
     * Created lazily by getEmptyView unless setEmptyView supplied one; once set, the same instance
     * is returned for the empty row on every request.
     */
    private View emptyView;                   // 空列表视图
    /**
     * Starts at the int default 0, which equals VIEW_TYPE_EMPTY, so until setCommentaries receives
     * a non-empty list the adapter reports one row that shows the empty view.
     */
    private int dataState;                    // 数据状态（有结果/空结果）
    private Context context;                  // 上下文
    private LayoutInflater inflater;          // 布局加载器
    /**
     * Owned by the adapter: setCommentaries copies the caller's elements into it instead of
     * keeping the caller's list, and rows read from it only while dataState is VIEW_TYPE_ITEM.
     */
    private final List<Commentary> commentaries = new ArrayList<>(); // 短评集合

    public CommentaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 切换点赞（取消点赞）状态
     *
     * @param position 点赞状态改变视图在列表中所在位置
     */
    private void togglePraise(final int position) {
        // The loading indicator is shown before the request goes out and is dismissed in the
        // success branch, the MoerException branch and the failure callback.
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
        // The commentary object is captured here, so the callback updates this same object even if
        // setCommentaries has replaced the list's contents in the meantime.
        final Commentary commentary = getCommentary(position);
        // "2" is sent when the commentary is already praised and "1" otherwise, so this one method
        // both praises and withdraws a praise.
        String ifPraise = commentary.isPraised() ? "2" : "1";
        CommentaryDataManager.getInstance().praiseCommentary(CommentaryUtils.buildCommentaryKey(commentary.getId(), true),ifPraise, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    // Local state changes only when the response body passes isResponseSuccess;
                    // otherwise the flag and count stay as they were, though the indicator is
                    // still dismissed.
                    if (CommentaryDataManager.getInstance().isResponseSuccess(response.result.toString())) {
                        updatePraiseState(commentary);
                    }
                    LoadingUtils.dismiss(getContext());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    LoadingUtils.dismiss(getContext());
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure:" + message, exception);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * 更新点赞（取消点赞）状态
     *
     * @param commentary 点赞状态改变的短评对象
     */
    private void updatePraiseState(Commentary commentary) {
        // Flips the flag first and then moves the count the same way, for example from "5" to "6"
        // when praising. An empty count is taken as zero; Integer.parseInt throws on a non-numeric count.
        commentary.setPraised(!commentary.isPraised());
        int praiseCount = TextUtils.isEmpty(commentary.getPraiseCount()) ? 0 : Integer.parseInt(commentary.getPraiseCount());
        if (commentary.isPraised()) {
            commentary.setPraiseCount(String.valueOf(praiseCount + 1));
        } else {
            commentary.setPraiseCount(String.valueOf(praiseCount - 1));
        }
        notifyDataSetChanged();
    }

    /**
     * 设置适配器集合
     *
     * @param commentaries 设置短评集合
     */
    public void setCommentaries(List<Commentary> commentaries) {
        // A null or empty list only switches to the empty state; the old items are kept and
        // the list is notified of the change.
        if (commentaries != null && commentaries.size() > 0) {
            this.commentaries.clear();
            this.commentaries.addAll(commentaries);
            // Switching dataState here also changes getCount from 1 to the list size and the view
            // type of every row.
            dataState = VIEW_TYPE_ITEM;
            notifyDataSetChanged();
        } else {
            dataState = VIEW_TYPE_EMPTY;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取最后一条短评的分页id
     *
     * @return 最后一条短评的分页id，列表为空时为null
     */
    public String getLastCommentaryId() {
        // It checks the stored list rather than dataState, so after setCommentaries received an
        // empty list it still returns the paging id of the last item kept from before.
        String id = null;
        if (commentaries.size() > 0) {
            id = commentaries.get(commentaries.size() - 1).getPagingId();
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the adapter is either wholly in the empty
        // state or wholly showing items.
        return dataState;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list keep recycled empty and item views apart, so getView never
        // receives the empty view as convertView for an item row.
        return 2;
    }

    @Override
    public int getCount() {
        // In the empty state the count is 1, not 0, so the list draws the empty view as its single
        // row.
        return dataState == VIEW_TYPE_EMPTY ? 1 : commentaries.size();
    }

    @Override
    public Object getItem(int position) {
        return getCommentary(position);
    }

    public Commentary getCommentary(int position) {
        // Returns null in the empty state, and getItem passes that on; togglePraise only reaches
        // it through a praise area, which exists only in item rows.
        return dataState == VIEW_TYPE_EMPTY ? null : commentaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            ViewHolder holder;
            // A row is inflated only when no recycled item view is offered; otherwise the holder
            // stored in its tag is reused, so every field set below must be set again for each
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.commentary_marker_item, null);
                holder = new ViewHolder();
                holder.itemView = convertView.findViewById(R.id.commentary_item_view);
                holder.portrait = (ImageView) convertView.findViewById(R.id.user_portrait);
                holder.bullishIcon = (ImageView) convertView.findViewById(R.id.bullish_icon);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.timeText = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.contentText = (TextView) convertView.findViewById(R.id.commentary_text);
                holder.imageContainer = (FrameLayout)convertView.findViewById(R.id.image_container);
                holder.praiseNumber = (TextView) convertView.findViewById(R.id.commentary_praise_number);
                holder.commentNumber = (TextView) convertView.findViewById(R.id.commentary_comment_number);
                holder.praiseIcon = (ImageView) convertView.findViewById(R.id.commentary_praise_icon);
                holder.praiseArea = convertView.findViewById(R.id.commentary_praise_area);
                holder.commentArea = convertView.findViewById(R.id.commentary_comment_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Commentary commentary = getCommentary(position);
            ImageLoadUtils.displayDefault(commentary.getPortraitUrl(), holder.portrait);
            holder.userName.setText(commentary.getUserName());
            holder.contentText.setText(commentary.getContent());
            if (commentary.getTextLinks() != null) {
                CommentaryUtils.renderCommentary(holder.contentText, commentary.getContent(),
                        commentary.getTextLinks(), getContext());
            }
            CommentaryUtils.showPictures(holder.imageContainer, commentary.getImages());
            // Bullish type "1" or "2" each picks an icon, a row background color and a time dot.
            // Any other value, null included, hides the icon, uses white and removes the dot. That
            // branch is needed because a recycled row may still carry the previous row's icon and
            // dot.
            if ("1".equals(commentary.getBullishType())){
                //如果是看涨
                holder.bullishIcon.setBackgroundResource(R.drawable.kanzhang);
                holder.bullishIcon.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(com.jalrevo.lib.R.color.color29);
                bindTimeText(holder, commentary, true);
            }else if ("2".equals(commentary.getBullishType())){
                //如果是看跌
                holder.bullishIcon.setBackgroundResource(R.drawable.kandie);
                holder.bullishIcon.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(com.jalrevo.lib.R.color.color31);
                bindTimeText(holder, commentary, true);
            }else{
                holder.bullishIcon.setVisibility(View.GONE);
                convertView.setBackgroundResource(com.jalrevo.pay.R.color.WHITE);
                bindTimeText(holder, commentary, false);
            }

            // clickListener tells the targets apart by view id, and each target carries its data
            // in its tag. The row, the text and the comment area carry the commentary id, the
            // portrait and the name carry the author's user id, and the praise area carries the
            // position.
            holder.itemView.setTag(commentary.getId());
            holder.itemView.setOnClickListener(clickListener);
            holder.portrait.setTag(commentary.getUserId());
            holder.userName.setTag(commentary.getUserId());
            // togglePraise uses this position tag to look the commentary up again when the praise
            // area is clicked.
            holder.praiseArea.setTag(position);
            holder.contentText.setTag(commentary.getId());
            holder.commentArea.setTag(commentary.getId());
            holder.portrait.setOnClickListener(clickListener);
            holder.userName.setOnClickListener(clickListener);
            holder.praiseArea.setOnClickListener(clickListener);
            holder.contentText.setOnClickListener(clickListener);
            holder.commentArea.setOnClickListener(clickListener);
            // An empty count shows as "0"; updatePraiseState uses the same zero fallback when it
            // computes the next number.
            holder.praiseNumber.setText(TextUtils.isEmpty(commentary.getPraiseCount()) ? "0" : commentary.getPraiseCount());
            // Praised rows get a different count color and a selected praise icon, both redrawn
            // when updatePraiseState calls notifyDataSetChanged.
            holder.praiseNumber.setTextColor(getContext().getResources().getColor(commentary.isPraised()
                    ? com.jalrevo.lib.R.color.color2 : com.jalrevo.pay.R.color.color18));
            holder.commentNumber.setText(!TextUtils.isEmpty(commentary.getCommentCount()) ? commentary.getCommentCount() : "0");
            holder.praiseIcon.setSelected(commentary.isPraised());
        } else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            // The empty view is fetched only when nothing is recycled; a recycled view of this
            // type can only be the empty view, because the two view types keep item rows out.
            if (convertView == null) {
                convertView = getEmptyView();
            }
        }
        return convertView;
    }

    /**
     * 绑定时间
     *
     * @param holder     列表项视图
     * @param commentary 短评
     * @param showPoint  是否显示指示点
     */
    private void bindTimeText(ViewHolder holder, Commentary commentary, boolean showPoint) {
        holder.timeText.setText(commentary.getTime());
        if (showPoint) {
            // setCompoundDrawables uses the drawable's own bounds, which start at zero size, so
            // they are set to its minimum width and height, for example a 12×12 dot gets bounds
            // 0,0,12,12.
            Drawable pointDrawable = getContext().getResources().getDrawable(R.drawable.tips_grey_point);
            pointDrawable.setBounds(0, 0, pointDrawable.getMinimumWidth(), pointDrawable.getMinimumHeight());
            holder.timeText.setCompoundDrawables(null, null, pointDrawable, null);
        } else {
            // Clearing all four compound drawables removes a dot left over from a recycled bullish
            // row.
            holder.timeText.setCompoundDrawables(null, null, null, null);
        }
    }

    protected View getEmptyView() {
        if (emptyView == null) {
            // The factory is called only on the first request, with VIEW_TYPE_EMPTY as its type
            // argument, and the result is cached for later calls.
            emptyView = EmptyViewFactory.createEmptyViewForType(getContext(), VIEW_TYPE_EMPTY);
        }

        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        // A null argument is ignored, which keeps the current view or leaves getEmptyView to
        // create one.
        if (emptyView != null) {
            this.emptyView = emptyView;
        }
    }

    /**
     * One listener shared by every row: it picks an action from the view id and reads its data
     * from the view's tag, so it depends on getView having set both the tag and the listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.user_portrait:
                case R.id.user_name:
                    intent = new Intent(getContext(), UserDetailActivity.class);
                    // The author's user id from the tag is passed to the user screen under the
                    // "theId" extra.
                    intent.putExtra("theId", (String) v.getTag());
                    getContext().startActivity(intent);
                    break;
                case R.id.commentary_praise_area:
                    // The praise request is sent only when checkLogin returns true.
                    if(!LoginUtil.checkLogin(getContext())){
                        break;
                    }
                    // The tag holds the boxed position set in getView, which this cast unboxes.
                    togglePraise((int) v.getTag());
                    break;
                case R.id.commentary_text:
                case R.id.commentary_item_view:
                case R.id.commentary_comment_area:
                    intent = new Intent(getContext(), CommentaryDetailActivity.class);
                    // The row, the text and the comment area all open the detail screen with the
                    // commentary id under "commentaryId", the extra that
                    // CommentaryDetailActivity.parseIntent requires to be non-empty.
                    intent.putExtra("commentaryId", (String) v.getTag());
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    public Context getContext() {
        return context;
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        View itemView;
        ImageView portrait;
        ImageView bullishIcon;
        TextView userName;
        TextView timeText;
        TextView contentText;
        FrameLayout imageContainer;
        TextView praiseNumber;
        TextView commentNumber;
        ImageView praiseIcon;
        View praiseArea;
        View commentArea;
    }
}
