/*
 * Shows a list of authors, each row with a portrait, a VIP level icon, a name and a description.
 * setAuthors swaps in a new list and asks the list view to redraw. getView reuses recycled rows
 * through a holder kept in the view's tag, and bindView copies one bean's fields onto that
 * holder's views.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.couponcard.AuthorListBean;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;

public class AuthorListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 until setAuthors is first called.
     */
    private ArrayList<AuthorListBean> authors = new ArrayList<>();

    public AuthorListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return authors.size();
    }

    @Override
    public Object getItem(int position) {
        return getAuthor(position);
    }

    public AuthorListBean getAuthor(int position) {
        return authors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the id is simply the row index.
        return position;
    }

    public void setAuthors(ArrayList<AuthorListBean> list) {
        // The adapter keeps the caller's list itself, not a copy, so later edits the caller makes
        // to that list show up on the next redraw.
        authors = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AuthorViewHolder holder;
        // A null convertView means there is no row to recycle: a row is inflated, its four child
        // views are looked up once, and the holder is stored as the tag. A recycled row reuses its
        // stored holder instead.
        if (convertView == null) {
            holder = new AuthorViewHolder();
            convertView = inflater.inflate(R.layout.coupon_card_author_list_item, null);
            holder.portrait = (ImageView) convertView.findViewById(R.id.attention_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.attention_name);
            holder.declare = (TextView) convertView.findViewById(R.id.attention_declare);
            holder.vipType = (ImageView) convertView.findViewById(com.jalrevo.pay.R.id.vip_type);
            convertView.setTag(holder);
        } else {
            holder = (AuthorViewHolder) convertView.getTag();
        }
        bindView(holder, authors.get(i));
        return convertView;
    }

    private void bindView(AuthorViewHolder holder, AuthorListBean bean) {
        // All four views are set on every bind, because a recycled row still shows the previous
        // author's data.
        ImageLoadUtils.displayPortrait(bean.getImg(), holder.portrait, false);
        LoginUtil.setVipIcon(bean.getAuthorLevel(), holder.vipType);
        holder.name.setText(bean.getAuthorName());
        holder.declare.setText(bean.getAuthorDesc());
    }

    class AuthorViewHolder {
        ImageView portrait;
        ImageView vipType;
        TextView name;
        TextView declare;
    }

}
