/*
 * Keeps a pull-to-refresh list of one user's followed users, with the rows held in
 * PersonListManager under the key (userId, listType). runTask for this type shows any cached rows
 * at once, resets that entry and requests fresh data. The HTTP success callback only parses the
 * response into the manager, and the adapter receives rows later through onDataReady. Tapping a
 * row opens UserDetailActivity for that user. When the list belongs to the logged-in user, each
 * row also gets a follow button that calls UserManager and flips the row's followed flag locally
 * once the server confirms.
 */
package com.jalrevo.moerfinance.user.attention;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.person.PersonListManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AttentionListView extends BaseViewGroup {

    private static final String TAG = "PersonList";
    /**
     * Serves as the task type, the second half of the PersonListManager key and the empty-view
     * type, so all three must agree.
     */
    private final int listType;
    private PullToRefreshListView listView;
    private AttentionAdapter adapter;
    private String userId;
    /**
     * Passed unchanged to every requestPersonList call, on both pull directions.
     */
    private String cursor;
    /**
     * Computed in setUserId; it is read on every getView, so rows drawn before setUserId show no
     * follow button.
     */
    private boolean isSelf;

    public AttentionListView(Context context, int type) {
        super(context);
        listType = type;
    }

    public void setCursor(String aCursor) {
        cursor = aCursor;
    }

    @Override
    public void onInit() {
        adapter = new AttentionAdapter();
        listView = new PullToRefreshListView(getContext());
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        // BOTH enables pull-down, which resets and reloads, and pull-up, which loads without
        // resetting.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), listType));
        getRootView().addView(listView);

        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only pull-down clears the manager's entry first, so pull-up continues from
                // whatever state the manager kept.
                PersonListManager.getInstance().reset(userId, listType);
                loadFromNetwork();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFromNetwork();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                // Positions from the ListView count its header views, so the header count is
                // subtracted to get the adapter index. For example, with one header, tapped
                // position 3 maps to adapter row 2.
                intent.putExtra("theId", String.valueOf(adapter.getItemAt(position - listView.getRefreshableView().getHeaderViewsCount()).getId()));
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();

        // Registers one request task for this list type, which later arrives back as runTask
        // with the same type.
        items.add(new RequestTask(listType, 0));
        return items;
    }

    @Override
    public void runTask(int type) {
        if (type == listType) {
            // Cached rows are shown only when non-empty; the list is reloaded from the network in
            // either case.
            if (!PersonListManager.getInstance().getPersonList(userId, listType).isEmpty()) {
                onDataReady(type);
            }
            PersonListManager.getInstance().reset(userId, listType);
            loadFromNetwork();
        }
    }

    private void loadFromNetwork() {
        PersonListManager.getInstance().requestPersonList(userId, listType, cursor, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "#" + listType + "# :" + response.result.toString());
                // The refresh indicator is stopped on both success and failure, each time after a
                // delay.
                stopRefreshDelayed();
                try {
                    // Rows reach the adapter through onDataReady, not here.
                    PersonListManager.getInstance().parsePersonList(response.result.toString(), userId, listType);
                } catch (MoerException e) {
                    // A parse error goes to the shared handler and leaves the adapter's current
                    // rows unchanged.
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }


            @Override
            public void onFailure(HttpException e, String content) {
                Logger.exception(TAG, "#" + listType + "# :" + content, e);
                stopRefreshDelayed();
                // On failure the adapter is only redrawn with the rows it already holds.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void stopRefreshDelayed() {
        // Posts completeRefresh to the list's queue to run 800 ms later, rather than ending the
        // refresh at once.
        listView.postDelayed(this::completeRefresh, 800);
    }

    private void completeRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void onDataReady(int type) {
        if (type == listType) {
            // Replaces the adapter's rows with the manager's whole list for this user and type; a
            // null list is ignored by setData.
            adapter.setData(PersonListManager.getInstance().getPersonList(userId, listType));
        }
    }

    /**
     * Shows a loading dialog and asks the server for the opposite of the row's current followed
     * state. The dialog is dismissed on both success and failure. The local flag flips only when
     * parseAttentionResult returns true, and a network failure shows a toast instead.
     */
    private void toggleFollow(final AttentionUser item) {
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
        UserManager.getInstance().changeAttention(String.valueOf(item.getId()), !item.isFollowed(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                try {
                    if (UserManager.getInstance().parseAttentionResult(response.result.toString())) {
                        // item is the row object held by the adapter, so flipping it and redrawing
                        // updates that button's label and colours.
                        item.setFollowed(!item.isFollowed());
                        adapter.notifyDataSetChanged();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String content) {
                Logger.exception(TAG, "onFailure: " + content, e);
                LoadingUtils.dismiss(getContext());
                Toast.makeText(getContext(), com.jalrevo.lib.R.string.exception_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.my_attentions;
    }

    @Override
    public void onBackPressed() {
        // Scrolls to the top only when the ListView reports any rows.
        if (listView.getRefreshableView().getCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String aUserId) {
        userId = aUserId;
        // equals is called on the profile id, so a null userId gives false instead of throwing.
        isSelf = UserManager.getInstance().getUserProfile().getId().equals(userId);
    }

    class AttentionAdapter extends BaseAdapter {
        /**
         * setData copies elements into this list, so later changes to the manager's list appear
         * only after the next setData.
         */
        private final List<AttentionUser> attentions = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void setData(List<AttentionUser> items) {
            // A null argument keeps the existing rows; an empty list clears them.
            if (items != null) {
                attentions.clear();
                attentions.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so it shifts whenever the data changes.
            return position;
        }

        @Override
        public int getCount() {
            return attentions.size();
        }

        public AttentionUser getItemAt(int position) {
            return attentions.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once, and its subviews are cached in a ViewHolder stored as the
            // view's tag; recycled views reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(com.caibuluo.app.R.layout.attention_list_item, null);
                holder = new ViewHolder();
                holder.portrait = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.attention_portrait);
                holder.nameText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.attention_name);
                holder.fansText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.attention_fans);
                holder.descriptionText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.attention_declare);
                holder.followButton = (TextView) convertView.findViewById(com.caibuluo.app.R.id.attention_btn);
                holder.vipIcon = (ImageView) convertView.findViewById(com.jalrevo.pay.R.id.vip_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AttentionUser attentionUser = getItemAt(position);
            // The portrait's tag holds the URL last loaded into it, so a recycled view that shows
            // the same URL is not reloaded. An empty URL clears both image and tag, so the next
            // non-empty URL always loads.
            if (TextUtils.isEmpty(attentionUser.getPortraitUrl())) {
                holder.portrait.setImageDrawable(null);
                holder.portrait.setTag(null);
                holder.portrait.setBackgroundResource(com.jalrevo.pay.R.drawable.default_portrait);
            } else if (!attentionUser.getPortraitUrl().equals(holder.portrait.getTag())) {
                ImageLoadUtils.displayLargePortrait(attentionUser.getPortraitUrl(), holder.portrait);
                holder.portrait.setTag(attentionUser.getPortraitUrl());
            }
            LoginUtil.setVipIcon(attentionUser.getType(), holder.vipIcon);

            holder.nameText.setText(attentionUser.getNickName());
            holder.fansText.setText("粉丝:" + attentionUser.getFansCount());
            holder.descriptionText.setText(attentionUser.getPersonalDescription());
            // The follow button is shown only on the logged-in user's own list. INVISIBLE keeps
            // its layout space, so row layout is the same either way.
            if (isSelf) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setText(attentionUser.isFollowed() ? "已关注" : "＋关注");
                holder.followButton.setTextColor(Color.parseColor(attentionUser.isFollowed() ? "#FFDF9D09" : "#FFFFFFFF"));
                holder.followButton.setBackgroundResource(attentionUser.isFollowed() ? com.jalrevo.lib.R.drawable.round_corner_golden_12_selector : com.jalrevo.lib.R.drawable.round_corner_orange_12_selector);
                // The listener is replaced on every bind, so a recycled button always acts on the
                // user of the current row.
                holder.followButton.setOnClickListener(v -> onFollowClick(attentionUser, v));
            } else {
                holder.followButton.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private void onFollowClick(AttentionUser item, View view) {
            toggleFollow(item);
        }
    }

    /**
     * Caches one row's subviews, found once at inflation and kept as the row view's tag.
     */
    static class ViewHolder {
        private ImageView portrait;   // 头像
        private ImageView vipIcon;  // 用户等级标识
        private TextView nameText;  // 用户名
        private TextView fansText;  // 粉丝
        private TextView descriptionText;  // 个人介绍
        private TextView followButton;  // 关注按钮

    }
}
