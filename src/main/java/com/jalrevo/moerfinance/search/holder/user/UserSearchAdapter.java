package com.jalrevo.moerfinance.search.holder.user;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.model.Users;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user search tab, one UserHolder per user found; the list is replaced as pages arrive.
 */
class UserSearchAdapter extends RecyclerView.Adapter<UserHolder> {

    private final List<Users.ListBean> data = new ArrayList<>();
    private ItemClickCallback listener;

    void setOnItemClickListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * @param page  the page the list was loaded up to
     * @param users every user loaded so far, earlier pages first
     */
    void setData(int page, List<Users.ListBean> users) {
        data.clear();
        if (users != null) {
            data.addAll(users);
        }
        notifyDataSetChanged();
    }

    List<Users.ListBean> getData() {
        return data;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(View.inflate(parent.getContext(), R.layout.search_list_user_item, null));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        holder.bind(data.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
