/*
 * Shows users as rows with a portrait, a name, a VIP icon and a check image for the invite lists.
 * The adapter keeps its own copy of the users. Whether a row is checked is read from
 * InviteManager's shared selection on every bind, so toggling there and calling
 * notifyDataSetChanged is enough to refresh the marks. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.jalrevo.moerfinance.group.invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private final List<UserInfo> users = new ArrayList<>();

    private LayoutInflater inflater;

    public UserListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of the given list and always signals a change.
     */
    public void setUsers(List<UserInfo> list) {
        if (users != null) {
            users.clear();
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public UserInfo getUserAt(int position) {
        return users.get(position);
    }

    /**
     * Returns the ids in list order, one per row, with duplicates kept.
     */
    public List<String> getUserIds() {
        List<String> ids = new ArrayList<>();
        for (UserInfo user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    /**
     * Empties the rows; the selection in InviteManager is left as it is.
     */
    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    public String getUserIdAt(int position) {
        return users.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        UserViewHolder2 holder;
        if (view == null) {
            view = inflater.inflate(R.layout.group_invite_user_list_item, null);
            holder = new UserViewHolder2();
            holder.checkBox = view.findViewById(R.id.invite_check);
            holder.portrait = view.findViewById(com.jalrevo.pay.R.id.portrait);
            holder.nameView = view.findViewById(com.jalrevo.pay.R.id.name);
            holder.vipType = (ImageView) view.findViewById(com.jalrevo.pay.R.id.vip_type);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder2) view.getTag();
        }
        UserInfo user = getUserAt(position);
        // With no portrait URL, the previous image and tag are cleared and the default background
        // is set. The VIP icon is set on every bind.
        if (TextUtils.isEmpty(user.getPortraitUrl())) {
            holder.portrait.setImageDrawable(null);
            holder.portrait.setTag(null);
            holder.portrait.setBackgroundResource(com.jalrevo.pay.R.drawable.default_portrait);
        } else if (!user.getPortraitUrl().equals(holder.portrait.getTag())) {
            ImageLoadUtils.displayLargePortrait(user.getPortraitUrl(), holder.portrait);
            holder.portrait.setTag(user.getPortraitUrl());
        }
        LoginUtil.setVipIcon(user.getType(), holder.vipType);
        holder.nameView.setText(user.getNickName());
        // The checked state comes from InviteManager, not from the adapter. It therefore survives
        // setUsers and is shared by both invite lists.
        holder.checkBox.setSelected(InviteManager.getInstance().isSelected(user.getId()));
        return view;
    }

    class UserViewHolder2 {
        private ImageView portrait;
        private ImageView checkBox;
        private TextView nameView;
        private ImageView vipType;

    }
}
